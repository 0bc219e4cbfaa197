/*
 * Supplies the SQL for reading entity rows: every row when no keywords are set, otherwise only the
 * rows whose key sentences match the keywords in the FTS4 index.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.dbtrends.scc.dao.AbstractGetIterator;

public class GetSCCIterator extends AbstractGetIterator<SCC>{

	private String keywords = null;
	
	public GetSCCIterator() {
		super();
	}
	
	public GetSCCIterator(String keywords){
		this.keywords = keywords;
	}
	
	@Override
	public PreparedStatement prepareStatement(Connection connection) throws Exception{
		String queryPar = " Select resourceURI, data, rank from "+CreateDatabase.ENTITY_TABLE;
		
		if(keywords != null){
			// The subquery renames docid to id so that the using(id) join lines each match up with
			// its ENTITY_TABLE row.
			queryPar = queryPar + " join "+
				   		" (Select docid as id from "+CreateDatabase.ENTITY_TABLE_FTS4+	   		
				   		" where keysentences MATCH ?) as matchedResources"+ 
				   		" using(id)";
		}
		PreparedStatement statement = connection.prepareStatement(queryPar);	
		if(keywords != null){
			// keywords are bound as a parameter rather than concatenated into the query
			statement.setString(1, keywords);
		}
		return statement;
	}

}
