/*
 * Stand-in for the DBtrends SCC model (not available): one triple of a subject, its predicate
 * with the predicate's labels, and one value.
 */
package org.dbtrends.scc;

import java.io.Serializable;
import java.util.List;

public class Property implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String uri;
	private final List<Literal> labels;
	private final Object value;

	public Property(String uri, List<Literal> labels, Object value) {
		this.uri = uri;
		this.labels = labels;
		this.value = value;
	}

	public String getURI() {
		return uri;
	}

	/**
	 * The labels of the predicate.
	 */
	public List<Literal> getLabels() {
		return labels;
	}

	public Object getValue() {
		return value;
	}
}
