/*
 * Stand-in for the DBtrends DAO (not available): prepares the query whose rows a DAO reads.
 */
package org.dbtrends.scc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;

public abstract class AbstractGetIterator<T> {

	public AbstractGetIterator() {
	}

	public abstract PreparedStatement prepareStatement(Connection connection) throws Exception;
}
