/*
 * Stand-in for the starpath Lucene extras (not available): orders properties by how well their
 * labels match a query.
 */
package org.askw.openqa.starpath.lucene.extra;

import java.util.Comparator;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.search.index.Property;

public class PropertyComparator implements Comparator<Property> {

	private final String query;

	public PropertyComparator(String query) {
		this.query = query;
	}

	/**
	 * Best match first: descending TextNLP2.similarity of the label and the query.
	 */
	@Override
	public int compare(Property p1, Property p2) {
		return Double.compare(TextNLP2.similarity(p2.getLabel(), query), TextNLP2.similarity(p1.getLabel(), query));
	}
}
