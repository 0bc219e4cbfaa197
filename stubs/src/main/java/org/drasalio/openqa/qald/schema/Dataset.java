/*
 * Stand-in for the openqa QALD benchmark library (not available): a QALD dataset, the list of
 * its questions.
 */
package org.drasalio.openqa.qald.schema;

import java.util.ArrayList;
import java.util.List;

public class Dataset {

	private final List<Question> question = new ArrayList<Question>();

	/**
	 * The questions in file order; the list is live.
	 */
	public List<Question> getQuestion() {
		return question;
	}
}
