/*
 * Stand-in for the openqa QALD benchmark library (not available): the answers of a question.
 */
package org.drasalio.openqa.qald.schema;

import java.util.ArrayList;
import java.util.List;

public class Answers {

	private final List<Answer> answer = new ArrayList<Answer>();

	/**
	 * The live list: callers add to it.
	 */
	public List<Answer> getAnswer() {
		return answer;
	}
}
