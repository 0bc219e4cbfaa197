/*
 * Stand-in for the DBtrends DAO (not available): an Iterable over one iterator, so it can be
 * walked once.
 */
package org.dbtrends.scc.dao;

import java.util.Iterator;

public class ResultSetIterable<T> implements Iterable<T> {

	private final Iterator<T> iterator;

	public ResultSetIterable(Iterator<T> iterator) {
		this.iterator = iterator;
	}

	@Override
	public Iterator<T> iterator() {
		return iterator;
	}
}
