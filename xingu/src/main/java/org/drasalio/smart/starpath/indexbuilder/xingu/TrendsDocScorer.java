/*
 * Holds one query's settings and scores documents for it by building a new TrendsDoc on each call.
 * In rank mode, scores are rounded to one significant digit. The two constructors differ in
 * whether useRank is passed on to the superclass.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.apache.lucene.index.IndexReader;

public class TrendsDocScorer extends org.askw.openqa.starpath.lucene.extra.TrendsDocScorer
{
	private boolean useRank = false;
	
	private IndexReader indexReader = null;
	private String query = null;
	protected String[] allowedURIs = null;
	protected String[] labelFields = null;
	protected String[] typeFields = null;
	protected String[] allowedFields = null;
	protected String[] langs = null;
	protected TextNLP2.Filter[] filters = null;


	public TrendsDocScorer(boolean useRank, IndexReader indexReader, String query, String[] allowedURIs, String[] labelFields, String[] typeFields, String[] allowedFields, String[] langs, TextNLP2.Filter[] filters)
	{
		super(useRank, indexReader);
		this.indexReader = indexReader;
		this.useRank = useRank;
		this.query = query;
		this.allowedURIs = allowedURIs;
		this.allowedFields = allowedFields;
		this.typeFields = typeFields;
		this.labelFields = labelFields;
		this.langs = langs;
		this.filters = filters;
	}

	/**
	 * useRank stays false here, and the superclass receives only the reader.
	 */
	public TrendsDocScorer(IndexReader indexReader, String query, String[] allowedURIs,
			String[] labelFields, String[] typeFields,
			String[] allowedFields, String[] langs, TextNLP2.Filter[] filters)
	{
		super(indexReader);
		
		this.indexReader = indexReader;
		this.query = query;
		this.allowedURIs = allowedURIs;
		this.allowedFields = allowedFields;
		this.typeFields = typeFields;
		this.labelFields = labelFields;
		this.langs = langs;
		this.filters = filters; 
	}
	
	
	/**
	 * Synchronized, so calls on one scorer run one at a time. Each call builds a new TrendsDoc and
	 * scores the whole query for the document. Nothing is kept between calls. With useRank, a
	 * positive score is rounded to its leading digit: 5100.4 gives 5000.
	 */
	public synchronized float measure(Integer docID, String field, String term)
	{
		// field and term are not used, so every term of a document gets the same score, and the
		// knowledge base is queried again on each call.
		TrendsDoc doc = new TrendsDoc(docID, indexReader, query, allowedURIs, labelFields, typeFields, allowedFields, langs, filters);
		
		
		float docScore = doc.compute(query);
		if (!useRank || docScore == 0) return docScore;
		
		// Double.intValue truncates toward zero, so any score between 0 and 10 uses a step of 1:
		// 0.45 rounds to 0 and 3.6 to 4.
		Double log = Math.log10(docScore);
		
		
		Integer roundLog = log.intValue();
		Double decimals = Math.pow(10, roundLog);
		
		
		float roundScore = Math.round(docScore / decimals.floatValue());
		
		return roundScore * decimals.floatValue();
	}
	
}
