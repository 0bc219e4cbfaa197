/*
 * Searches an SQLite full-text index for entities and ranks them with a caller-supplied scorer.
 * Query tokens are joined with OR or AND to form the text match. The matching SCCs are streamed
 * through a visitor that is given the filters, scorer and resultSize, and the SCCs it returns
 * become entities that share one Reasoner. The connection is opened on each call and closed in
 * finally.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.drasalio.openqa.nlp.text.TextNLP2;

public class SemanticSearchSCC
{
	/**
	 * Picks the keyword placed between query tokens in the full-text expression; toString returns
	 * that keyword.
	 */
	public enum Pragma
	{
		OR("OR"), AND("AND"); 
		private String pragma;
		private Pragma (String pragma)
		{
			this.pragma = pragma;
		}
		
		@Override
		public String toString()
		{
			return pragma;
		}
	}
	

	public static ResultSet search(String query, SCCFilter entitiesFilter, String[] labelFields, String[] typeFields, URIPatternFilter propertiesFilter, String[] langs, TextNLP2.Filter[] filters, SCCScorer scorer, int resultSize, File indexFile) throws Exception
	{
		return search(query, entitiesFilter, labelFields, typeFields, propertiesFilter, langs, filters, scorer, resultSize, indexFile, Pragma.AND);
	}
	public static ResultSet search(String query, SCCFilter entitiesFilter, String[] labelFields, String[] typeFields, URIPatternFilter propertiesFilter, String[] langs, TextNLP2.Filter[] filters, SCCScorer scorer, int resultSize, File indexFile, Pragma pragma) throws Exception
	{
		Date start = new Date();
		
		String[] tokens = TextNLP2.tokenize(query, filters);
		double maxScore = 0;
		
		// Tokens [rio, janeiro] with AND give "rio AND janeiro"; the spaces come from the
		// separator, not from the enum.
		String pragmaQuery = TextNLP2.join(tokens, " " + pragma + " ");
		Connection connection = CreateDatabase.getNewConnection(indexFile.getAbsolutePath(), true);
		try
		{
		
			org.dbtrends.scc.dao.ResultSet<SCC> SCCs = CreateDatabase.getSCCs(pragmaQuery, connection);
			SCCResultSetVisitor visitor = new SCCResultSetVisitor(query, entitiesFilter, labelFields, typeFields, propertiesFilter, langs, filters, scorer, resultSize);
			SCCs.accept(visitor);
		
			List<SCC> resultList = visitor.getResultSet();
			maxScore = visitor.getMaxScore();
		
			ResultSet result = new ResultSet();
			result.setQuery(query);
			result.setMaxScore(maxScore);
			// totalHits is the number of SCCs the visitor returned, not the number of rows the
			// text match produced.
			result.setTotalHits(resultList.size());
		
			ArrayList<Entity> entities = new ArrayList<Entity>();
			Reasoner r = new Reasoner(query, maxScore);
			for (SCC scc: resultList)
			{
			
				// A failed Entity build is printed and skipped; totalHits is already set, so it
				// can exceed the entity count.
				try
				{
					Entity entity = new Entity(scc);
					entity.setScore(scc.getScore());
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
			// Milliseconds from before tokenizing to after building the entities; closing the
			// connection is not included.
			result.setRuntime(end.getTime() - start.getTime());
		
			return result;
		}
		finally
		{
			connection.close();
		}
	}
	
	public static void print(ResultSet result)
	{
		print(result, System.out);
	}
	public static void print(ResultSet result, PrintStream ps)
	{
		ps.println("Query: " + result.getQuery());
		ps.println("Hits: " + result.getTotalHits());
		ps.println("Runtime: " + result.getRuntime());
		ps.println("MaxScore: " + result.getMaxScore());
		List<Entity> entities = result.getEntities();
		for (Entity e : entities)
		{
			ps.println("URI: " + e.getURI() + ", label: " + e.getLabel() + ", score: " + e.getScore() + ", solution: " + e.isSolution());
		}
	}
	
	/**
	 * Writes the scorer's explanation for each entity's SCC to ps, in result order, using the
	 * arguments given here and not those of the search that built result.
	 */
	public static void explain(String query, SCCFilter entityFilter, String[] labels, String[] types, URIPatternFilter propertyFilter, String[] langs, TextNLP2.Filter[] filters, ResultSet result, SCCScorer scorer, PrintStream ps)
	{
		List<Entity> entities = result.getEntities();
		for (Entity e : entities)
		{
			scorer.explain(query, entityFilter, propertyFilter, filters, e.getSCC(), langs, labels, types, ps);
		}
	}
}
