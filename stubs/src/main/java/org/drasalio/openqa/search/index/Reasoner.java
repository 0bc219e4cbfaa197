/*
 * Stand-in for the openqa search library (not available): decides from its score whether a hit
 * answers the query.
 */
package org.drasalio.openqa.search.index;

public class Reasoner {

	private final float maxScore;

	/**
	 * maxScore is the top score of the page of hits; the decision does not need the query.
	 */
	public Reasoner(String query, float maxScore) {
		this.maxScore = maxScore;
	}

	/**
	 * A hit is a solution when its score reaches the top score, so the hits tied at the top are.
	 */
	public boolean isSolution(Entity entity) {
		return entity.getScore() >= maxScore;
	}
}
