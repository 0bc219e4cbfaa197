/*
 * Stand-in for the DBtrends DAO (not available): hands each row to a visitor.
 */
package org.dbtrends.scc.dao;

public class ResultSet<T> {

	private final Iterable<T> iterable;

	public ResultSet(Iterable<T> iterable) {
		this.iterable = iterable;
	}

	/**
	 * Visits every row in order and stops as soon as the visitor returns false.
	 */
	public void accept(ResultSetVisitor<T> visitor) {
		for (T t : iterable) {
			if (!visitor.visit(t))
				break;
		}
	}
}
