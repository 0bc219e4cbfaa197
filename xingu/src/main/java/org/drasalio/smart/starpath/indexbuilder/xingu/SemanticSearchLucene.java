/*
 * Runs a keyword search over a Lucene index on disk and turns the hits into an entity result set.
 * The query is tokenized and normalized with the given filters and parsed across several fields.
 * Documents are scored by a similarity built on one TrendsDocScorer, which holds the query, field
 * and language settings for every matched document. Each hit's stored ENTITY bytes are read back
 * to recover its URI. The index reader and directory are opened on each call and closed in the
 * finally block.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.search.index.EntitySerializationUtil;
import org.drasalio.openqa.search.index.Property;
import org.drasalio.openqa.starpath.lucene.BooleanQuery;
import org.drasalio.openqa.starpath.lucene.EntitySimilarity;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;

public class SemanticSearchLucene
{

	public static org.drasalio.openqa.search.ResultSet search(String query, String[] luceneFields, String[] allowedURIs, String[] labelFields, String[] typeFields, String[] allowedFields, String[] langs, TextNLP2.Filter[] filters, int offset, int limit, File indexDir) throws ParseException, IOException
	{
		Date start = new Date();
		
		Directory directory = new SimpleFSDirectory(indexDir);
		IndexReader indexReader = DirectoryReader.open(directory);
		try
		{
		
			// false turns off rank rounding, so the scorer returns raw document scores.
			TrendsDocScorer scorer = new TrendsDocScorer(false, indexReader, query, allowedURIs, labelFields, typeFields, allowedFields, langs, filters);
		
			// Custom BooleanQuery; the parsed query is its only clause, added as SHOULD.
			BooleanQuery booleanQuery = new BooleanQuery(true);
		
			MultiFieldQueryParser parser = new org.drasalio.openqa.starpath.lucene.MultiFieldQueryParser(Version.LUCENE_4_9, luceneFields, new SimpleAnalyzer(Version.LUCENE_4_9), scorer);
			// Tokenizing with the same filters the scorer uses (such as accent and lower-case) and
			// rejoining with spaces hands the parser normalized text.
			String[] tokens = TextNLP2.tokenize(query, filters);
			String newQuery = TextNLP2.join(tokens, " ");
			Query formalQuery = parser.parse(newQuery);
			booleanQuery.add(formalQuery, BooleanClause.Occur.SHOULD);
		
			IndexSearcher searcher = new IndexSearcher(indexReader);
			
			// Scoring goes through EntitySimilarity, which wraps the same scorer the parser was
			// given.
			searcher.setSimilarity(new EntitySimilarity(scorer));
		
			// The collector keeps the top (offset + 1) * limit hits; with offset 2 and limit 10
			// that is 30, and topDocs(offset, limit) then returns up to 10 of them, starting at
			// position offset.
			TopScoreDocCollector collector = TopScoreDocCollector.create((offset + 1) * limit, true);
			searcher.search(booleanQuery, collector);
			TopDocs scoreDocs = collector.topDocs(offset, limit);
		
			org.drasalio.openqa.search.ResultSet result = new org.drasalio.openqa.search.ResultSet();
		
			result.setMaxScore(scoreDocs.getMaxScore());
			result.setTotalHits(scoreDocs.totalHits);
		
			ArrayList<org.drasalio.openqa.search.index.Entity> entities = new ArrayList<org.drasalio.openqa.search.index.Entity>();
			// One Reasoner, built from the query and this page's max score, is shared by every
			// entity in the result.
			org.drasalio.openqa.search.index.Reasoner r = new org.drasalio.openqa.search.index.Reasoner(query, scoreDocs.getMaxScore());
			for (ScoreDoc scoreDoc : scoreDocs.scoreDocs)
			{
				Document doc = indexReader.document(scoreDoc.doc);
			
				// Getting data
				BytesRef byteEntity = doc.getBinaryValue("ENTITY");
			
				// A hit whose bytes fail to deserialize is printed and skipped, so the entity list
				// can be shorter than totalHits.
				try
				{
					org.dbtrends.scc.SCC scc = (org.dbtrends.scc.SCC)EntitySerializationUtil.read(byteEntity.bytes, org.dbtrends.scc.SCC.class);
					// Only the URI is recovered from the SCC; the second constructor argument is
					// null.
					org.drasalio.openqa.search.index.Entity entity = new org.drasalio.openqa.search.index.Entity(scc.getURI(), null);
					entity.setDocID(scoreDoc.doc);
					entity.setScore(scoreDoc.score);
					entity.setReasoner(r);
					entities.add(entity);
				}
			
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		
			result.setEntities(entities);
			Date end = new Date();
			// Runtime is in milliseconds and includes opening the index, but not closing it.
			result.setRuntime(end.getTime() - start.getTime());
		
			return result;
		}
		finally
		{
			indexReader.close();
			directory.close();
		}
	}
	
	
	/**
	 * Prints the hit count and runtime, then one line per entity; getEntities must not return
	 * null.
	 */
	public static void print(org.drasalio.openqa.search.ResultSet result)
	{
		System.out.println("Hits: " + result.getTotalHits());
		System.out.println("Runtime: " + result.getRuntime());
		System.out.println();
		List<org.drasalio.openqa.search.index.Entity> entities = result.getEntities();
		for (org.drasalio.openqa.search.index.Entity e : entities)
		{
			System.out.println("docID: " + e.getDocID() + " URI: " + e.getUri() + ", label: " + e.getLabel() + ", score: " + e.getScore() + ", solution: " + e.isSolution());
		}
	}
	
	public static void printElementProperties(org.drasalio.openqa.search.index.Entity entity)
	{
		List<Property> properties = entity.getAllProperties();
		for (Property p : properties)
		{
			// Only the first value (index 0) of each property is printed.
			System.out.println(p.getLabel() + " : " + entity.getPropertyObjectValue(p.getUri(), 0));
		}
		
	}
}
