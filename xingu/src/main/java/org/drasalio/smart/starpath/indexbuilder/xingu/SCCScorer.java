/*
 * Contract for scoring an SCC against a query under entity and property filters, text filters,
 * languages, and label and type fields. One compute variant also takes a map of Field values keyed
 * by string, and explain writes its output to a PrintStream.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.PrintStream;
import java.util.Map;

import org.drasalio.openqa.nlp.text.TextNLP2;

public interface SCCScorer {

	
	/**
	 * The rank comes separately from the SCC; SCCResultSetVisitor passes getDBtrends().
	 */
	public double compute(String query, SCCFilter allowedEntities, URIPatternFilter allowedProperties,
			TextNLP2.Filter[] filters, org.dbtrends.scc.SCC scc, double rank,
			String[] langs, String[] labelFields, String[] typeFields);
	
	
	public double compute(String query, SCCFilter allowedEntities, URIPatternFilter allowedProperties,
			TextNLP2.Filter[] filters, org.dbtrends.scc.SCC scc, double rank,
			String[] langs, String[] labelFields, String[] typeFields, Map<String, Field> fields);
	
	/**
	 * Unlike compute, explain takes no rank.
	 */
	public void explain(String query, SCCFilter allowedEntities, URIPatternFilter allowedProperties,
			TextNLP2.Filter[] filters, org.dbtrends.scc.SCC scc,
			String[] langs, String[] labelFields, String[] typeFields, PrintStream out);
	
}
