/*
 * Stand-in for the DBtrends DAO (not available): walks a JDBC result set lazily, one
 * Instatiator call a row, and closes it after the last row.
 */
package org.dbtrends.scc.dao;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ResultSetIterator<T> implements Iterator<T> {

	private final java.sql.ResultSet rs;
	private final Instatiator<T> instantiator;
	private Boolean hasNext = null;

	public ResultSetIterator(java.sql.ResultSet rs, Instatiator<T> instantiator) {
		this.rs = rs;
		this.instantiator = instantiator;
	}

	@Override
	public boolean hasNext() {
		if (hasNext == null) {
			try {
				hasNext = rs.next();
				if (!hasNext)
					close();
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		return hasNext;
	}

	@Override
	public T next() {
		if (!hasNext())
			throw new NoSuchElementException();
		hasNext = null;
		try {
			return instantiator.instantiate(rs);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void close() throws SQLException {
		Statement statement = rs.getStatement();
		rs.close();
		if (statement != null)
			statement.close();
	}
}
