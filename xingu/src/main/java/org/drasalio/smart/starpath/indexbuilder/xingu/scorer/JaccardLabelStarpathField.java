/*
 * Scores a field by how fully each resource's terms were matched. Resources are ranked by
 * scoreResource, highest first, and walked in that order. Each term is credited only to the first
 * resource that keeps it, and terms in the caller's exclusion set are dropped. A resource whose
 * remaining matched terms cover all its terms adds score(count) from Field; any other resource
 * adds its matched fraction divided by 7, times the boost. score() runs the same walk with nothing
 * excluded.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu.scorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.drasalio.smart.starpath.indexbuilder.xingu.Field;

public class JaccardLabelStarpathField extends Field {

	Set<String> emptyExcludeTerms = new HashSet<String>();

	public JaccardLabelStarpathField(String label, String[] labelFields, String[] typeFields) {
		super(label, labelFields, typeFields);
	}

	@Override
	public double score() {
		final FieldScore score = score(this.emptyExcludeTerms);
		return score.getScore();
	}


	/**
	 * Ranks a resource on its full matched-term count, before any exclusion. For example, 2 of 4
	 * terms matched gives 0.5 / 7 ≈ 0.071 times the boost, while 3 of 3 goes to score(3).
	 */
	public double scoreResource(final String resourceURI) {
		final double fieldMatchedTermSize = getMatchedTermSize(resourceURI);
		final double fieldTermSize = getTermSize(resourceURI);
		final double percentFieldMatchValue = fieldMatchedTermSize / fieldTermSize;
		double fieldScoreValue;
		if (percentFieldMatchValue == 1.0D) {
			fieldScoreValue = score(getMatchedTermSize(resourceURI));
		} else {
			final double split = 7.D;
			final double score = percentFieldMatchValue / split;
			return score * getBoost();
		}
		return fieldScoreValue;
	}

	@Override
	public FieldScore score(final Set<String> excludeTerms) {
		double score = 0.0;

		final Set<String> resourceURIs = getMatchedPathResourceTerms().keySet();
		final ArrayList<String> resourceList = new ArrayList<String>(resourceURIs);

		// The comparator recomputes scoreResource for both sides on every comparison.
		Collections.sort(resourceList, new Comparator<String>() {

			@Override
			public int compare(final String o1, final String o2) {
				final double m1 = JaccardLabelStarpathField.this.scoreResource(o1);
				final double m2 = JaccardLabelStarpathField.this.scoreResource(o2);
				return Double.compare(m2, m1);
			}
		});

		final FieldScore fieldScore = new FieldScore();
		for (final String resourceURI : resourceList) {
			final Set<String> matchedResourceTerms = getMatchedResourceTerms(resourceURI);
			final Set<String> copyTerms = new HashSet<String>(matchedResourceTerms);

			copyTerms.removeAll(excludeTerms);

			// Terms already credited to a higher-ranked resource are removed here, so a resource
			// that ranked as fully matched can fall into the fractional branch.
			copyTerms.removeAll(fieldScore.getMatchedTerms());

			final double fieldMatchedTermSize = copyTerms.size();
			final double fieldTermSize = getTermSize(resourceURI);

			final double percentFieldMatchValue = fieldMatchedTermSize / fieldTermSize;

			double fieldScoreValue;
			if (percentFieldMatchValue == 1.0D) {
				fieldScoreValue = score(copyTerms.size());
				score += fieldScoreValue;
			} else {
				final double split = 7.D;
				final double resourceScore = percentFieldMatchValue / split;
				score += resourceScore * getBoost();
			}

			fieldScore.getMatchedResourceTerms()
				.put(resourceURI, copyTerms);
		}

		fieldScore.setScore(score);

		return fieldScore;
	}

}
