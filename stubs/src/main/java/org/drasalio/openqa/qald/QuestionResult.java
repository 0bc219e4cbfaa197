/*
 * Stand-in for the openqa QALD benchmark library (not available): the precision, recall and
 * F-measure of one question, or the exception that kept it from being scored.
 */
package org.drasalio.openqa.qald;

import java.util.Locale;

public class QuestionResult {

	/** Set by QALDBenchmark.evaluate; all 0 for a result made by hand. */
	double precision;
	double recall;
	double fmeasure;

	private Exception exception;

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	@Override
	public String toString() {
		return String.format(Locale.ROOT, "precision=%.3f recall=%.3f fmeasure=%.3f", precision, recall, fmeasure);
	}
}
