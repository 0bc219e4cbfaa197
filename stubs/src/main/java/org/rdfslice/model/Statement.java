/*
 * Stand-in for the rdfslice library (not available): the triples of one subject.
 */
package org.rdfslice.model;

import java.util.Iterator;
import java.util.List;

public class Statement implements Iterable<Triple> {

	private final String subject;
	private final List<Triple> triples;

	public Statement(String subject, List<Triple> triples) {
		this.subject = subject;
		this.triples = triples;
	}

	public String getSubject() {
		return subject;
	}

	public Iterator<Triple> iterator() {
		return triples.iterator();
	}
}
