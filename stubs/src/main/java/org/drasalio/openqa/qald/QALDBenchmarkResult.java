/*
 * Stand-in for the openqa QALD benchmark library (not available): the totals over the question
 * results of a run, macro-averaged.
 */
package org.drasalio.openqa.qald;

import java.util.Locale;

public class QALDBenchmarkResult {

	private int questions;
	private int exceptions;
	private double precision;
	private double recall;
	private double fmeasure;

	/**
	 * A result holding an exception counts as a question scoring 0.
	 */
	public void add(QuestionResult result) {
		questions++;
		if (result.getException() != null) {
			exceptions++;
			return;
		}
		precision += result.precision;
		recall += result.recall;
		fmeasure += result.fmeasure;
	}

	/**
	 * The averages are the means of the per-question values (0 when nothing was added).
	 */
	@Override
	public String toString() {
		int n = Math.max(questions, 1);
		return String.format(Locale.ROOT, "questions=%d exceptions=%d precision=%.3f recall=%.3f fmeasure=%.3f",
				questions, exceptions, precision / n, recall / n, fmeasure / n);
	}
}
