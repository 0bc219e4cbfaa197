/*
 * Holds one match: a string-to-string map of matched resources, the set of matched terms and a
 * score. Nothing here computes these values.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.util.Map;
import java.util.Set;

public class MatchEntityResult {

	/**
	 * Both collections stay null until set, so the getters can return null.
	 */
	private Map<String, String> resourceMatched = null;
	private Set<String> matchedTerms = null;

	private double score = 0;

	public Map<String, String> getResourceMatched() {
		return resourceMatched;
	}

	public void setResourceMatched(Map<String, String> resourceMatched) {
		this.resourceMatched = resourceMatched;
	}

	public Set<String> getMatchedTerms() {
		return matchedTerms;
	}

	public void setMatchedTerms(Set<String> matchedTerms) {
		this.matchedTerms = matchedTerms;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

}
