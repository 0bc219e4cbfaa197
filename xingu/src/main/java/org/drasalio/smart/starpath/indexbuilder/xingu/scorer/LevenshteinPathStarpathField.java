/*
 * Scores a field by how close each resource's matched terms, joined with spaces, are to all of
 * that resource's terms joined the same way, taking 1 minus percentageDistance. Resources are
 * ranked by that closeness on their full matched sets and walked highest first. Each term is
 * credited only to the first resource that keeps it, and excluded terms are dropped. The summed
 * closeness is multiplied by the boost once, at the end.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu.scorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.smart.starpath.indexbuilder.xingu.Field;
import org.drasalio.smart.starpath.indexbuilder.xingu.StringUtils;

public class LevenshteinPathStarpathField extends Field {

	Set<String> emptyExcludeTerms = new HashSet<String>();

	public LevenshteinPathStarpathField(String label, String[] labelFields, String[] typeFields) {
		super(label, labelFields, typeFields);
	}

	@Override
	public double score() {
		final FieldScore fieldScore = score(this.emptyExcludeTerms);
		return fieldScore.getScore();
	}

	/**
	 * A distance of 0 yields 1.0, so higher values mean closer. Exclusions are not applied here,
	 * and the comparator ranks resources on this value.
	 */
	public double getMatchedResourceTermScore(final String resourceURI) {
		final Set<String> matchedResources = getMatchedResourceTerms(resourceURI);
		final String str1 = TextNLP2.join(matchedResources, " ");
		final String str2 = TextNLP2.join(getTerms(resourceURI), " ");
		final double distance = StringUtils.percentageDistance(str1, str2);
		return 1.D - distance;
	}

	@Override
	public FieldScore score(final Set<String> excludeTerms) {
		double score = 0.0;

		final Set<String> resourceURIs = getMatchedPathResourceTerms().keySet();

		final Set<String> matchedResourcesTerms = new HashSet<>();

		final ArrayList<String> resourceList = new ArrayList<String>(resourceURIs);

		final FieldScore fieldScore = new FieldScore();

		Collections.sort(resourceList, new Comparator<String>() {

			@Override
			public int compare(final String o1, final String o2) {
				final double m1 = LevenshteinPathStarpathField.this.getMatchedResourceTermScore(o1);
				final double m2 = LevenshteinPathStarpathField.this.getMatchedResourceTermScore(o2);
				return Double.compare(m2, m1);
			}
		});

		// The walk follows the descending ranking, so higher-ranked resources claim shared terms
		// first.
		for (final String resourceURI : resourceList) {
			final Set<String> matchedResources = new HashSet<String>(getMatchedResourceTerms(resourceURI));
			matchedResources.removeAll(excludeTerms);

			matchedResources.removeAll(matchedResourcesTerms);

			final String str1 = TextNLP2.join(matchedResources, " ");
			final String str2 = TextNLP2.join(getTerms(resourceURI), " ");
			final double distance = StringUtils.percentageDistance(str1, str2);

			// A resource whose matched terms were all claimed earlier still contributes, with an
			// empty first string compared against its full term list.
			score += (1.D - distance);

			// Adding to the shared set here makes later, lower-ranked resources skip these terms.
			matchedResourcesTerms.addAll(matchedResources);

			fieldScore.getMatchedResourceTerms()
				.put(resourceURI, matchedResources);
		}

		score *= this.getBoost();

		fieldScore.setScore(score);

		return fieldScore;
	}

}
