/*
 * Decides which entities and properties answer a query. The constructor derives an entity score
 * threshold from the query's token count and the best result score. isSolution(Property)
 * fuzzy-matches the terms of a property label against the query terms. calcSolution ranks
 * properties, drops overlapping ones and keeps labels similar to the query. isSolutionLabel needs
 * setSolutionProperties to have been called first.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.search.index.Property;
import org.apache.commons.lang3.StringUtils;
import org.askw.openqa.starpath.lucene.extra.PropertyComparator;

public class Reasoner implements Serializable {

	private static final long serialVersionUID = 4595766907329125277L;
	String query;
	double maxResultScore;
	double maxPossibleScore;
	double solutionScore;
	String[] queryTerms;
	List<String> solutionProperties;

	public Reasoner(String query, double maxResultScore) {
		this.query = query;
		this.maxResultScore = maxResultScore;

		try {
			int termSize = TextNLP2.tokenize(query, new TextNLP2.Filter[] { TextNLP2.Filter.LOWER_CASE,
					TextNLP2.Filter.STEM }).length;
			// The bound is 10^(2·n) for n lower-cased, stemmed tokens; for example, 2 tokens give
			// 10^4 = 10000. If tokenizing throws, it stays 0.
			this.maxPossibleScore = (float) Math.pow(10, termSize * 2);
		} catch (IOException e) {

			e.printStackTrace();
		}

		try {
			this.queryTerms = TextNLP2.tokenize(query, new TextNLP2.Filter[] { TextNLP2.Filter.LOWER_CASE,
					TextNLP2.Filter.STOP_WORD });
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Only an integer ratio of exactly 5 or 6 scales the bound. For a bound of 10000 and a
		// best score of 52000, the ratio 5 gives 50000. A best score of 45000 gives ratio 4, so
		// the bound stays 10000.
		int degree = 1;
		if ((int) (maxResultScore / maxPossibleScore) == 5)
			degree = 5;
		else if ((int) (maxResultScore / maxPossibleScore) == 6)
			degree = 6;

		this.maxPossibleScore = maxPossibleScore * degree;

		// The threshold is the smaller of the scaled bound and the truncated best score. For
		// example, 1 token gives a bound of 100, and a best score of 37.5 makes the threshold 37.
		this.solutionScore = maxPossibleScore;
		if (maxPossibleScore > maxResultScore)
			this.solutionScore = (int) maxResultScore;
	}

	public boolean isSolution(Entity entity) {
		if (entity.getScore() >= this.solutionScore)
			return true;
		return false;
	}


	public boolean isSolution(Property property) {
		String propertyLabel = property.getLabel();
		try {

			String[] terms = TextNLP2.tokenize(propertyLabel,
					new TextNLP2.Filter[] { TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.STOP_WORD });

			int termSize = terms.length;
			if (termSize == 0)
				return false;
			double percentTerms;

			int containTerm = 0;
			for (String term : terms) {
				for (String queryTerm : queryTerms) {
					int levenshtein = StringUtils.getLevenshteinDistance(term,
							queryTerm);

					// Only at distance exactly 2, with a query term at least as long, is
					// swapSimpleFix tried; the lower of the two distances is kept.
					if (levenshtein == 2 && queryTerm.length() >= term.length()) {

						String newTerm = TextNLP2.swapSimpleFix(term, queryTerm);
						int newLevenshtein = StringUtils.getLevenshteinDistance(
								newTerm, queryTerm);
						if (levenshtein > newLevenshtein) {
							levenshtein = newLevenshtein;
						}

					}

					// The tolerance is term length / 3 in integer division: a 6-letter term allows
					// 2 edits, and terms under 3 letters must match exactly. Every matching
					// term/query-term pair counts, so the ratio can exceed 1.
					if (levenshtein <= term.length() / 3) {
						containTerm++;
					}
				}

			}

			percentTerms = (double) containTerm / termSize;
			// More than 60% is required; with 2 terms and 1 match the ratio is 0.5, giving false.
			// Any exception also ends in false.
			if (percentTerms > 0.6) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public String getQuery() {
		return query;
	}

	public double getMaxResultScore() {
		return maxResultScore;
	}

	public boolean isSolutionLabel(Property property) {
		String propertyLabel = property.getLabel();

		return solutionProperties.contains(propertyLabel);

	}

	public void setSolutionProperties(List<String> solutionProperties) {
		this.solutionProperties = solutionProperties;
	}

	/**
	 * The input list is copied before sorting, so the caller's list keeps its order. Each pass
	 * keeps the highest-ranked remaining property. It then removes every later property whose
	 * getID(query) is contained in the kept one's ID, iterating a clone so the removal is allowed.
	 */
	public List<String> calcSolution(List<Property> properties) {

		// Keep the best ranked properties, dropping those whose ID is contained in an already kept one.
		List<Property> resultList = new ArrayList<Property>();

		List<Property> matchedSimpleTermProperties = new ArrayList<Property>(
				properties);

		try {
			System.out.println();

			// Sort the local matched simple term list.
			Collections.sort(matchedSimpleTermProperties, new PropertyComparator(query));
			LinkedList<Property> linkedPropertyList = new LinkedList<Property>(
					matchedSimpleTermProperties);

			while (linkedPropertyList.size() != 0) {

				Property property = linkedPropertyList.pop();
				resultList.add(property);

				LinkedList<Property> internalCopyList = (LinkedList<Property>) linkedPropertyList
						.clone();
				for (Property currentProperty : internalCopyList) {
					if (property.getID(query).contains(
							currentProperty.getID(query))) {
						linkedPropertyList.remove(currentProperty);
					}
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		List<String> solutionPropertyLabels = new ArrayList<String>();
		for (Property property : resultList) {
			// Only kept labels with positive similarity to the query are returned, in ranked
			// order.
			if (TextNLP2.similarity(property.getLabel(),
					query) > 0)
				solutionPropertyLabels.add(property.getLabel());
		}

		return solutionPropertyLabels;
	}
	
	public String[] getQueryTerms() {
		return queryTerms;
	}

	/**
	 * Relies on each entity's own isSolution() flag, not on this object's threshold. An empty
	 * input gives an empty set.
	 */
	public Set<String> reason(List<Entity> entities) {
		Set<String> resources = new HashSet<String>();
		if (entities.isEmpty())
			return resources;

		for (Entity entity : entities) {
			if (entity.isSolution())
				resources.add(entity.getURI());
		}

		return resources;
	}

}
