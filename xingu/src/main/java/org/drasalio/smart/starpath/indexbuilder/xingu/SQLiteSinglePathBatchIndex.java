/*
 * Builds an SQLite entity index in one pass. It opens a new database and creates its schema, then
 * streams the knowledge base's SCCs through a visitor that queues rows on a batched insert. All
 * rows are committed in one transaction, and only after that are the table indexes and the
 * full-text index built. Autocommit is off only around the batch, so the rows land together or not
 * at all.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.dbtrends.scc.Knowledgebase;

public class SQLiteSinglePathBatchIndex
{
	public static void main(String[] args) throws Exception
	{
		Connection sqlLiteConnection = CreateDatabase.getNewConnection("d:/entitiy2.idx", false);
		CreateDatabase.createDB(sqlLiteConnection);
		
		// Index to store
		System.out.println("Creating index...");
		URIPatternFilter predicateURIPattern = new URIPatternFilter();
		URIPatternFilter subjectURIPattern = new URIPatternFilter();
		subjectURIPattern.setPatternIn(new String[] {"http://dbpedia.org/resource"});
		// The resource prefix is set as the include pattern for subjects, and the File: and
		// Template: prefixes as exclude patterns.
		subjectURIPattern.setPatternOut(new String[] {"http://dbpedia.org/resource/File:", "http://dbpedia.org/resource/Template:"});
		
		String qs = "insert into ENTITY_TABLE(resourceURI, keysentences, data, rank) values (?,?,?,?);";
		
		// Turning autocommit off makes the whole batch one transaction, ended by the commit below.
		sqlLiteConnection.setAutoCommit(false);
	
		PreparedStatement ps = sqlLiteConnection.prepareStatement(qs);
	
		// These predicates are excluded: comments, abstracts and wiki link or template properties.
		predicateURIPattern.setPatternOut(new String[]{"http://www.w3.org/2000/01/rdf-schema#comment", "http://dbpedia.org/ontology/abstract", "http://dbpedia.org/ontology/wikiPageExternalLink", "http://dbpedia.org/ontology/wikiPageInLinkCount", "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/ontology/wikiPageWikiLink", "http://dbpedia.org/property/wikiPageUsesTemplate"});
		
		org.dbtrends.scc.dao.ResultSet<org.dbtrends.scc.SCC> rs = Knowledgebase.DBpedia39.getSCCs("http://dbpedia.org/resource");
		SQLiteResultSetVisitorBatchIndexCreator visitor = new SQLiteResultSetVisitorBatchIndexCreator(ps, predicateURIPattern, subjectURIPattern, TextNLP2.Filter.ACCENT, TextNLP2.Filter.LOWER_CASE);
		rs.accept(visitor);
		
		// Sends any rows still queued on the statement; it must run before commit, or those rows
		// stay out of the transaction.
		ps.executeBatch();
		ps.close();
		 
		// execute commit
		sqlLiteConnection.commit();
		 
		sqlLiteConnection.setAutoCommit(true);
		
		// Built after the commit and with autocommit back on, so the indexes cover the full
		// committed table.
		CreateDatabase.createTableIndexes(sqlLiteConnection);
		CreateDatabase.rebuildFTSIndex(sqlLiteConnection);
		
		sqlLiteConnection.close();
	
		System.out.println("Index created with success.");
	}
}
