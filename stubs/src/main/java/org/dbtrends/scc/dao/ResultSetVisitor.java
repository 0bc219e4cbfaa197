/*
 * Stand-in for the DBtrends DAO (not available): receives the rows of a result set one by one.
 */
package org.dbtrends.scc.dao;

public interface ResultSetVisitor<T> {

	/**
	 * Returns false to stop the walk.
	 */
	boolean visit(T t);
}
