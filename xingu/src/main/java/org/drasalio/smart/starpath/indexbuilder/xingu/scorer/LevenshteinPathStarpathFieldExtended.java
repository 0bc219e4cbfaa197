/*
 * Scores term pairs rather than whole joined strings. Resources are ranked, highest first, by
 * levenshteinMatchDistance between their joined matched terms and their joined full terms. The
 * walk then drops excluded terms and terms credited to earlier resources. For each remaining
 * matched term, it adds levenshteinMatchDistance against every term of the resource whose
 * percentageDistance is below 0.34. The total is multiplied by the boost.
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

public class LevenshteinPathStarpathFieldExtended extends Field {

	Set<String> emptyExcludeTerms = new HashSet<String>();

	public LevenshteinPathStarpathFieldExtended(String label, String[] labelFields, String[] typeFields) {
		super(label, labelFields, typeFields);
	}

	@Override
	public double score() {
		final FieldScore fieldScore = score(this.emptyExcludeTerms);
		return fieldScore.getScore();
	}

	/**
	 * Returns levenshteinMatchDistance as it is, without inverting it, and the comparator sorts on
	 * it in descending order. Exclusions are not applied.
	 */
	public double getMatchedResourceTermScore(final String resourceURI) {
		final Set<String> matchedResources = getMatchedResourceTerms(resourceURI);
		final String str1 = TextNLP2.join(matchedResources, " ");
		final String str2 = TextNLP2.join(getTerms(resourceURI), " ");
		final double distance = StringUtils.levenshteinMatchDistance(str1, str2);
		return distance;
	}

	@Override
	public FieldScore score(final Set<String> excludeTerms) {
		double score = 0.0;

		final Set<String> resourceURIs = getMatchedPathResourceTerms().keySet();

		final Set<String> matchedResourcesTerms = new HashSet<>();

		final ArrayList<String> resourceList = new ArrayList<String>(resourceURIs);

		Collections.sort(resourceList, new Comparator<String>() {

			@Override
			public int compare(final String o1, final String o2) {
				final double m1 = LevenshteinPathStarpathFieldExtended.this.getMatchedResourceTermScore(o1);
				final double m2 = LevenshteinPathStarpathFieldExtended.this.getMatchedResourceTermScore(o2);
				return Double.compare(m2, m1);
			}
		});

		final FieldScore fieldScore = new FieldScore();

		for (final String resourceURI : resourceList) {
			final Set<String> matchedResources = new HashSet<String>(getMatchedResourceTerms(resourceURI));
			matchedResources.removeAll(excludeTerms);

			matchedResources.removeAll(matchedResourcesTerms);

			// A matched term can add once for each close resource term, so it may contribute
			// several values. Pairs at 0.34 or above add nothing.
			for (final String matchedResource : matchedResources) {
				for (final String term : getTerms(resourceURI)) {
					final double percentage = StringUtils.percentageDistance(matchedResource, term);
					if (percentage < 0.34) {
						score += StringUtils.levenshteinMatchDistance(matchedResource, term);
					}
				}
			}

			// Recording these terms makes later, lower-ranked resources skip them.
			matchedResourcesTerms.addAll(matchedResources);

			fieldScore.getMatchedResourceTerms()
				.put(resourceURI, matchedResources);
		}

		score *= this.getBoost();

		fieldScore.setScore(score);

		fieldScore.getMatchedTerms()
			.addAll(matchedResourcesTerms);

		return fieldScore;
	}

}
