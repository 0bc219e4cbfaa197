/*
 * Stand-in for the openqa search library (not available): a predicate of a hit entity with its
 * label.
 */
package org.drasalio.openqa.search.index;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.dbtrends.scc.Literal;
import org.drasalio.openqa.nlp.text.TextNLP2;

public class Property {

	private static final TextNLP2.Filter[] FILTERS = { TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT,
			TextNLP2.Filter.STEM };

	private final String uri;
	private final String label;

	public Property(String uri, String label) {
		this.uri = uri;
		this.label = label;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * Null when the predicate has no English or untagged label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * The query terms that are terms of the label, sorted and concatenated, as xingu.Field builds
	 * its ID from its matched terms: the label "birth place" gives "birthplace" for the query
	 * "place of birth". Empty when none matches.
	 */
	public String getID(String query) throws IOException {
		if (label == null)
			return "";
		List<String> labelTerms = Arrays.asList(TextNLP2.tokenize(label, FILTERS));
		Set<String> matched = new TreeSet<String>();
		for (String queryTerm : TextNLP2.tokenize(query, FILTERS)) {
			if (labelTerms.contains(queryTerm))
				matched.add(queryTerm);
		}
		return TextNLP2.join(matched, "");
	}

	/**
	 * The first English or untagged literal of labels, or null.
	 */
	static String firstLabel(List<Literal> labels) {
		for (Literal literal : labels) {
			if (literal.getLang() == null || literal.getLang().equals("en"))
				return literal.getValue();
		}
		return null;
	}
}
