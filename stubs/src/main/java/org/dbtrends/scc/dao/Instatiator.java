/*
 * Stand-in for the DBtrends DAO (not available): builds one object from the current row.
 */
package org.dbtrends.scc.dao;

public interface Instatiator<T> {

	T instantiate(java.sql.ResultSet rs) throws Exception;
}
