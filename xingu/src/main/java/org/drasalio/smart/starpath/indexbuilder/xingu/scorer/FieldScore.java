/*
 * Holds the result of scoring one field: a numeric score and, for each resource key, the set of
 * terms credited to that resource. Scorers write into the map through getMatchedResourceTerms and
 * set the score at the end, and the other getters derive views from that map.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu.scorer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FieldScore {

	private Map<String, Set<String>> matchedTerms;
	private double score;

	public FieldScore() {
		this.matchedTerms = new HashMap<>();
		this.score = 0.0D;
	}

	/**
	 * Builds a new union of every per-resource set on each call, so adding to the returned set
	 * leaves this object unchanged.
	 */
	public Set<String> getMatchedTerms() {
		final Set<String> terms = new HashSet<String>();
		for (final Map.Entry<String, Set<String>> entry : this.matchedTerms.entrySet()) {
			terms.addAll(entry.getValue());
		}
		return terms;
	}

	public Set<String> getMatchedTerms(String resource) {
		return this.matchedTerms.get(resource);
	}

	/**
	 * Returns the live map rather than a copy, and scorers put their per-resource term sets into
	 * it directly.
	 */
	public Map<String, Set<String>> getMatchedResourceTerms() {
		return this.matchedTerms;
	}

	public Set<String> getMatchedResources() {
		final Set<String> matchedResources = new HashSet<String>();
		for (final String resource : this.matchedTerms.keySet()) {
			if (this.matchedTerms.get(resource)
				.size()
					> 0) {
				matchedResources.add(resource);
			}
		}
		return matchedResources;
	}

	public void setScore(final double score) {
		this.score = score;
	}

	public double getScore() {
		return this.score;
	}
}
