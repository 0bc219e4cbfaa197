/*
 * Scores one indexed document against a query. The constructor reads the document's URI, loads its
 * SCC and database rank from a knowledge base, and turns the rank into trendsScore. compute(query)
 * walks the SCC's allowed properties, and each label token that contains a query term records that
 * term under a field path built from the property URI and hash codes. The score is a greedy sum of
 * field scores, taken from the highest down, plus trendsScore. The fields map and totalTerms set
 * build up across calls on one instance.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.dbtrends.scc.Knowledgebase;
import org.dbtrends.scc.Literal;
import org.dbtrends.scc.LiteralObject;
import org.dbtrends.scc.Property;
import org.dbtrends.scc.URIObject;

public class TrendsDoc
{
	/**
	 * Keyed by field path; each Field holds the terms matched under that path.
	 */
	private Map<String, Field> fields = new HashMap<>();
	/**
	 * Distinct query terms matched in any field; scoreDOC stops once one field has matched as many
	 * terms as this set holds.
	 */
	private Set<String> totalTerms = new HashSet<>();
	/**
	 * Result of the last scoreDOC, refreshed only when a field gains a new term.
	 */
	private float score = 0;
	private org.dbtrends.scc.SCC scc = null;
	
	
	/**
	 * Max value trends
	 */
	private static final double MAX_TREND_VALUE = 5141.0D;
	
	protected float trendsScore = 0.0F;
	private IndexReader indexReader = null;
	protected float maxFieldScore = 0.0F;
	protected String query = null;
	
	protected Integer docID = null;
	
	protected String[] labelFields = null;
	protected String[] typeFields = null;
	protected String[] allowedFields = null;
	protected String[] allowedURIs = null;
	protected String[] langs = null;
	protected TextNLP2.Filter[] filters = null;
	
	public TrendsDoc(Integer docID, IndexReader indexReader, String query, String[] allowedURIs, String[] labelFields, String[] typeFields, String[] allowedFields, String[] langs, TextNLP2.Filter[] filters)
	{
		this.indexReader = indexReader;
		this.query = query;
		this.allowedURIs = allowedURIs;
		this.allowedFields = allowedFields;
		this.typeFields = typeFields;
		this.labelFields = labelFields;
		this.langs = langs;
		this.filters = filters;
		this.docID = docID;
		
		init(docID);
		
	}

	private void init(Integer docID)
	{
		try
		{			
			// Any exception is printed and can leave scc null and trendsScore 0; compute(query)
			// then skips term matching.
			Document doc = indexReader.document(docID);			
			String resourceURI = doc.getField("URI").stringValue();
			org.dbtrends.Entity trendEntity = Knowledgebase.DBpedia39.getEntity(resourceURI);
			scc = Knowledgebase.DBpedia39.getSCC(resourceURI);
			
			// With no rank, trendsScore stays 0.
			if (trendEntity != null && trendEntity.getDatabaseRank() != null)
			{
				trendsScore = normalize(trendEntity.getDatabaseRank()).floatValue();
			}
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Divides the rank by MAX_TREND_VALUE and scales by 0.9: 5141 gives 0.9 and 2570.5 gives 0.45;
	 * a rank above 5141 gives more than 0.9.
	 */
	private Double normalize(double value)
	{
		return value / MAX_TREND_VALUE * 0.9D;
	}
	
	// Orders fields by descending score
	protected Comparator<Field> fieldComparator = new Comparator<Field>()
	{
		
		@Override
		public int compare(Field o1, Field o2)
		{
			// Sorting is stable, so fields with equal scores keep the map's iteration order.
			return Double.compare(o2.score(), o1.score());
		}
	};

	/**
	 * Creates the field on first use and adds the term. It rescores only when the field's
	 * matched-term count grows, so a repeated match returns the cached score.
	 */
	public float compute(String fieldURI, String term)
	{
		Field field = fields.get(fieldURI);
		if (field == null)
		{
			field = new Field(fieldURI, labelFields, typeFields);
			fields.put(fieldURI, field);
		}
		
		int prevFieldSize = field.getMatchedTermSize();
		
		field.addMatchedTerm(fieldURI, term);
		totalTerms.add(term);
		
		if (prevFieldSize != field.getMatchedTermSize()) score = scoreDOC();
		
		return score;
	}
	
	/**
	 * Greedy pick. With fields A (score 2, terms x, y) and B (score 1.5, term x), and totalTerms
	 * {x, y}, A is taken first and covers every term, so the result is 2. Otherwise the next-best
	 * remaining fields are added in turn.
	 */
	public float scoreDOC()
	{
		float score = 0.0F;
		
		LinkedList<Field> linkedFieldList = new LinkedList<>(fields.values());
		Collections.sort(linkedFieldList, fieldComparator);
		
		List<Field> resultList = new ArrayList<>();
		
		while (linkedFieldList.size() != 0)
		{
			Field field = linkedFieldList.pop();
			resultList.add(field);
			
			// Stop once one field alone has matched every distinct term seen so far.
			if (field.getMatchedTermSize() == totalTerms.size()) break;

			// Remove same path
			LinkedList<Field> internalCopyList = (LinkedList<Field>)linkedFieldList.clone();
			// Drops each remaining field whose ID is a substring of the taken field's ID. The loop
			// runs over a clone, so removing from the list does not disturb the iteration.
			for (Field currentField : internalCopyList)
			{
				if (field.getID().contains(currentField.getID()))
					linkedFieldList.remove(currentField);
			}
			
			linkedFieldList.remove(field);
		}
		
		for (Field resultField : resultList)
		{
			score += resultField.score();
		}
		
		return score;
	}
	
	/**
	 * Term matching runs only when the SCC was found and its URI is in allowedURIs. Otherwise the
	 * result is the score of the fields already collected plus trendsScore.
	 */
	public float compute(String query)
	{
		if (scc != null && ArrayUtils.contains(allowedURIs, scc.getURI()))
		{
			
			try
			{
				String[] queryTerms = TextNLP2.tokenize(query, filters);
				for (String queryTerm : queryTerms)
				{
					// Properties are fetched again for each query term.
					List<Property> properties = scc.getAllProperties();
					for (Property property : properties)
					{
						if (ArrayUtils.contains(allowedFields, property.getURI()))
						{
							// Only property labels in the given langs are matched.
							List<Literal> propertyLabels = getLabels(property.getLabels(), langs);
							
							if (propertyLabels != null)
							{
								// The field path is the property URI plus its hash code;
								// processLiteral appends the literal's hash code, so each literal
								// becomes its own field.
								processLiterals(property.getURI() + "/" + property.hashCode(), propertyLabels, queryTerm, filters);
							}
							
							org.dbtrends.scc.Object o = property.getValue();
							if (o.isLiteral())
							{
								LiteralObject lo = (LiteralObject)o;
								processLiteral(property.getURI() + "/" + property.hashCode(), lo, queryTerm, filters);
							}
							else
							{
								URIObject uo = (URIObject)o;
								List<Literal> oLabels = uo.getLabels();
								// Labels of a URI object are matched in every language, without
								// the langs filter used for property labels.
								processLiterals(property.getURI() + "/" + property.hashCode(), oLabels, queryTerm, filters);
							}
						}
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
				
		// Sum all fields between their maxscores
		return scoreDOC() + trendsScore;
	}
	
	/**
	 * Prints the SCC URI, then one line per property label, repeating the property's object each
	 * time.
	 */
	public void toString(org.dbtrends.scc.SCC scc, Integer docID)
	{
		List<Property> properties = scc.getAllProperties();
		
		System.out.println("SCC:" + scc.getURI());
		for (Property p : properties)
		{
			for (Literal literal : p.getLabels())
			{
				org.dbtrends.scc.Object o = p.getValue();
				String object = "o:label={";
				
				if (!o.isLiteral())
				{
					URIObject uo = (URIObject)o;
					List<Literal> oLiterals = uo.getLabels();
					for (Literal oliteral : oLiterals)
					{
						object += oliteral.getLang() + "," + oliteral.getValue();
					}
				}
				else
				{
					LiteralObject lo = (LiteralObject)o;
					object += lo.getLang() + "," + lo.getValue();
				}
				
				object += "}";
				
				
				System.out.println("\t" + p.getURI() + "," + "p:label={" + literal.getLang() + "," + literal.getValue() + "}," + object);
			}
		}
	}
	
	/**
	 * literals must not be null.
	 */
	public void processLiterals(String fieldURI, List<Literal> literals, String queryTerm, TextNLP2.Filter[] filters)
	{
		for (Literal literal : literals)
		{
			processLiteral(fieldURI, literal, queryTerm, filters);
			
		}
	}
	
	
	public void processLiteral(String fieldURI, Literal literal, String queryTerm, TextNLP2.Filter[] filters)
	{
		try
		{
			String[] labelTerms = TextNLP2.tokenize(literal.getValue(), filters);
			for (String labelTerm : labelTerms)
			{
				// Substring test: the query term "rio" matches the label token "rios". Each
				// matching token calls compute again, but after the first match the field's count
				// does not change.
				if (labelTerm.contains(queryTerm))
					compute(fieldURI + "/" + literal.hashCode(), queryTerm);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the literals whose language is in langs. A null labelList gives an empty list, and so
	 * does a null langs, because commons ArrayUtils.contains returns false for a null array.
	 */
	public List<Literal> getLabels(List<Literal> labelList, String... langs)
	{
		List<Literal> langLiterals = new ArrayList<Literal>();
		if (labelList == null) return langLiterals;
		for (Literal literal : labelList)
		{
			if (org.apache.commons.lang.ArrayUtils.contains(langs, literal.getLang()))
				langLiterals.add(literal);
		}
		
		return langLiterals;
	}
}
