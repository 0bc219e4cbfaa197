/*
 * Stand-in for the DBtrends DAO (not available): runs the query of a get-iterator and returns
 * the lazy iterator over its rows.
 */
package org.dbtrends.scc.dao;

import java.sql.Connection;

public class SCCReadDAO<I, T> {

	@SuppressWarnings("unchecked")
	public I get(AbstractGetIterator<T> getIterator, Instatiator<T> instantiator, Connection connection) throws Exception {
		java.sql.ResultSet rs = getIterator.prepareStatement(connection).executeQuery();
		return (I) new ResultSetIterator<T>(rs, instantiator);
	}
}
