package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.util.List;
import java.util.Set;

/**
 * The entities that a keyword search over the SQLite index kept, with the query, the best score,
 * the hit count and the runtime in milliseconds.
 */
public class ResultSet {

	private String query;

	private double maxScore;

	private int totalHits;

	private List<Entity> entities;

	private long runtime;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public double getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(double maxScore) {
		this.maxScore = maxScore;
	}

	public int getTotalHits() {
		return totalHits;
	}

	public void setTotalHits(int totalHits) {
		this.totalHits = totalHits;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public void setEntities(List<Entity> entities) {
		this.entities = entities;
	}

	public long getRuntime() {
		return runtime;
	}

	public void setRuntime(long runtime) {
		this.runtime = runtime;
	}

	/**
	 * The resources that the reasoner gives for this result's entities.
	 */
	public Set<String> getResonerResultSet(Reasoner reasoner) {
		return reasoner.reason(entities);
	}

}
