/*
 * Combines per-field scores while sharing terms between fields, so that each term is credited to
 * one field. Fields are ranked by their own score() with no exclusions, highest first. Each field
 * is then rescored with an exclusion set made of terms already matched by earlier fields plus
 * terms it shares with a better-scoring resource of another field. The results are stored on the
 * field and summed. Every field in the map must be a JaccardLabelStarpathField, because the
 * exclusion step casts to it.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu.scorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.drasalio.smart.starpath.indexbuilder.xingu.Field;

public class StarpathSCCResourceScorer extends StarpathSCCScorer {

	@Override
	public double scoreFields(final Map<String, Field> fields) {
		double score = 0.0;

		final ArrayList<Field> fieldList = new ArrayList<Field>(fields.values());

		final Comparator<Field> fieldComparator = new Comparator<Field>() {

			@Override
			public int compare(final Field o1, final Field o2) {
				// Each call to score() runs the field's full scoring walk, and it happens on every
				// comparison.
				return Double.compare(o2.score(), o1.score());
			}
		};

		Collections.sort(fieldList, fieldComparator);

		final Set<String> processedTerms = new HashSet<>();

		for (final Field resultField : fieldList) {

			final Set<String> lowerRankedResourceTerms = getLowerRankedResourceTerms(resultField, fieldList);
			final Set<String> excludeTerms = new HashSet<String>(lowerRankedResourceTerms);
			excludeTerms.addAll(processedTerms);

			final FieldScore fieldScore = resultField.score(excludeTerms);
			// Recording the matched terms here keeps later, lower-ranked fields from scoring the
			// same terms again.
			processedTerms.addAll(fieldScore.getMatchedTerms());

			resultField.setFieldScore(fieldScore);
			score += fieldScore.getScore();
		}
		return score;
	}

	/**
	 * Collects the terms of this field's resources that also appear in a resource of another field
	 * whose scoreResource is strictly higher. For example, r1 {x, y} at 0.07 against r2 {y, z} at
	 * 0.14 excludes y here; equal scores exclude nothing.
	 */
	private Set<String> getLowerRankedResourceTerms(final Field field, final ArrayList<Field> fieldList) {
		final Set<String> excludeTerms = new HashSet<>();
		final Map<String, Set<String>> matchedPathResourceTermsField = field.getMatchedPathResourceTerms();
		for (final Map.Entry<String, Set<String>> matchedPathResourceTermsFieldEntry : matchedPathResourceTermsField.entrySet()) {
			final String resourceURI = matchedPathResourceTermsFieldEntry.getKey();
			final Set<String> terms = matchedPathResourceTermsFieldEntry.getValue();

			final double score = ((JaccardLabelStarpathField) field).scoreResource(resourceURI);

			for (final Field fieldEntry : fieldList) {
				if (field != fieldEntry) {
					final Map<String, Set<String>> matchedPathResourceTermsField2 = fieldEntry.getMatchedPathResourceTerms();
					for (final Map.Entry<String, Set<String>> matchedPathResourceTermsFieldEntry2 : matchedPathResourceTermsField2
						.entrySet()) {
						final String resourceURI2 = matchedPathResourceTermsFieldEntry2.getKey();
						final Set<String> terms2 = matchedPathResourceTermsFieldEntry2.getValue();
						final double score2 = ((JaccardLabelStarpathField) fieldEntry).scoreResource(resourceURI2);

						if (!Collections.disjoint(terms, terms2)) {
							if (score2 > score) {
								final Set<String> intersection = new HashSet<>(terms);
								intersection.retainAll(terms2);
								excludeTerms.addAll(intersection);
							}
						}
					}
				}

			}
		}

		return excludeTerms;
	}
}
