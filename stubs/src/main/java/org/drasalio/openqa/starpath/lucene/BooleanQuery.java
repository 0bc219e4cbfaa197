/*
 * Stand-in for the openqa starpath Lucene library (not available): a Lucene BooleanQuery.
 */
package org.drasalio.openqa.starpath.lucene;

public class BooleanQuery extends org.apache.lucene.search.BooleanQuery {

	public BooleanQuery(boolean disableCoord) {
		super(disableCoord);
	}
}
