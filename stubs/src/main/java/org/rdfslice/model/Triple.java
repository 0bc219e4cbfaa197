/*
 * Stand-in for the rdfslice library (not available): one triple, URIs bare (without angle
 * brackets) and a literal object as its lexical value.
 */
package org.rdfslice.model;

public class Triple {

	private final String subject;
	private final String predicate;
	private final String object;

	public Triple(String subject, String predicate, String object) {
		this.subject = subject;
		this.predicate = predicate;
		this.object = object;
	}

	public String getSubject() {
		return subject;
	}

	public String getPredicate() {
		return predicate;
	}

	public String getObject() {
		return object;
	}
}
