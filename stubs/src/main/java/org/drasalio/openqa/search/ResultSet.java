/*
 * Stand-in for the openqa search library (not available): one page of Lucene search hits with
 * the totals of the search.
 */
package org.drasalio.openqa.search;

import java.util.ArrayList;
import java.util.List;

import org.drasalio.openqa.search.index.Entity;

public class ResultSet {

	private float maxScore;
	private int totalHits;
	private List<Entity> entities = new ArrayList<Entity>();
	private long runtime;

	public void setMaxScore(float maxScore) {
		this.maxScore = maxScore;
	}

	public void setTotalHits(int totalHits) {
		this.totalHits = totalHits;
	}

	public int getTotalHits() {
		return totalHits;
	}

	public void setEntities(List<Entity> entities) {
		this.entities = entities;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	/**
	 * In milliseconds.
	 */
	public void setRuntime(long runtime) {
		this.runtime = runtime;
	}

	public long getRuntime() {
		return runtime;
	}
}
