/*
 * Stand-in for the rdfslice library (not available): walks a subject-sorted N-Triples file and
 * gives one Statement per run of consecutive triples with the same subject. The file is read
 * lazily, line by line, by Jena's N-Triples parser.
 */
package org.rdfslice;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RiotReader;
import org.rdfslice.model.Statement;
import org.rdfslice.model.Triple;

import com.hp.hpl.jena.graph.Node;

public class OpenRDFInputStreamInterator implements Iterator<Statement> {

	private final Iterator<com.hp.hpl.jena.graph.Triple> triples;
	private Triple next;

	public OpenRDFInputStreamInterator(String path) throws Exception {
		triples = RiotReader.createIteratorTriples(new FileInputStream(path), Lang.NTRIPLES, null);
		next = read();
	}

	public boolean hasNext() {
		return next != null;
	}

	public Statement next() {
		if (next == null)
			throw new NoSuchElementException();
		List<Triple> run = new ArrayList<Triple>();
		String subject = next.getSubject();
		while (next != null && next.getSubject().equals(subject)) {
			run.add(next);
			next = read();
		}
		return new Statement(subject, run);
	}

	private Triple read() {
		if (!triples.hasNext())
			return null;
		com.hp.hpl.jena.graph.Triple t = triples.next();
		return new Triple(toString(t.getSubject()), toString(t.getPredicate()), toString(t.getObject()));
	}

	/**
	 * URIs bare (without angle brackets), literals as their lexical value, blank nodes as _:label.
	 */
	private static String toString(Node node) {
		if (node.isURI())
			return node.getURI();
		if (node.isLiteral())
			return node.getLiteralLexicalForm();
		return "_:" + node.getBlankNodeLabel();
	}
}
