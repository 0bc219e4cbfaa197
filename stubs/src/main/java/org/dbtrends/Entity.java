/*
 * Stand-in for the DBtrends entity (not available): an entity of the knowledge base with its
 * database rank.
 */
package org.dbtrends;

public class Entity {

	private final String uri;
	private final Double databaseRank;

	public Entity(String uri, Double databaseRank) {
		this.uri = uri;
		this.databaseRank = databaseRank;
	}

	public String getURI() {
		return uri;
	}

	public Double getDatabaseRank() {
		return databaseRank;
	}
}
