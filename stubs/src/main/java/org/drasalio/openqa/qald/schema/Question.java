/*
 * Stand-in for the openqa QALD benchmark library (not available): one QALD question with its
 * attributes, keyword sets, SPARQL query and answers.
 */
package org.drasalio.openqa.qald.schema;

import java.util.ArrayList;
import java.util.List;

public class Question {

	private String id;
	private String answertype;
	private Boolean aggregation;
	private Boolean onlydbo;
	private String query;
	private Answers answers;
	private final List<Keywords> keywords = new ArrayList<Keywords>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAnswertype() {
		return answertype;
	}

	public void setAnswertype(String answertype) {
		this.answertype = answertype;
	}

	public Boolean getAggregation() {
		return aggregation;
	}

	public void setAggregation(Boolean aggregation) {
		this.aggregation = aggregation;
	}

	public Boolean getOnlydbo() {
		return onlydbo;
	}

	public void setOnlydbo(Boolean onlydbo) {
		this.onlydbo = onlydbo;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Answers getAnswers() {
		return answers;
	}

	public void setAnswers(Answers answers) {
		this.answers = answers;
	}

	/**
	 * One entry per keywords element, in every language; the list is live.
	 */
	public List<Keywords> getKeywords() {
		return keywords;
	}
}
