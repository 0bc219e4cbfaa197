/*
 * Scores each visited SCC with the given scorer and keeps at most maxResultSize of them in
 * descending score order. It also tracks the highest score seen.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.dbtrends.scc.dao.ResultSetVisitor;

public class SCCResultSetVisitor implements ResultSetVisitor<SCC> {
	
	List<SCC> result = new ArrayList<SCC>();
	
	SCCFilter allowedEntities;
	
	String[] labelFields;
	
	String[] typeFields;

	URIPatternFilter allowedProperties;
	
	String[] langs;
	
	TextNLP2.Filter[] filters;
	
	String query;
	
	int maxResultSize;
	
	double maxScore = 0;
	
	SCCScorer scorer;

	public SCCResultSetVisitor(String query, SCCFilter allowedEntities, String[] labelFields, String[] typeFields, URIPatternFilter allowedProperties, String[] langs, TextNLP2.Filter[] filters, SCCScorer scorer, int maxResultSize) {
		this.query = query;
		this.allowedEntities = allowedEntities;
		this.labelFields = labelFields;
		this.typeFields = typeFields;
		this.allowedProperties = allowedProperties;
		this.langs = langs;
		this.filters = filters;
		this.maxResultSize = maxResultSize;
		this.scorer = scorer;

	}

	@Override
	public boolean visit(SCC scc) {
		// The SCC's own rank from getDBtrends is what goes to the scorer.
		double score = scorer.compute(query, allowedEntities, allowedProperties, filters, scc, scc.getDBtrends(), langs, labelFields, typeFields);
		// maxScore covers every visited SCC, including ones later dropped from the list.
		if (maxScore < score)
			maxScore = score;
		scc.setScore(score);
		
		result.add(scc);
		// After each add the list is re-sorted high to low, then the lowest is dropped if the list
		// is over the limit. With a limit of 3 and scores 5, 4, 2, a new 3 gives 5, 4, 3, 2, and 2
		// is removed.
		Collections.sort(result, new Comparator<SCC>() {
			
			@Override
			public int compare(SCC o1, SCC o2) {

				return Double.compare(o2.getScore(), o1.getScore());
			}

		});
		if (result.size() > maxResultSize)
			result.remove(result.size() - 1);
		// Returns true for every SCC.
		return true;
	}

	public List<SCC> getResultSet() {
		return result;
	}

	public double getMaxScore() {
		return maxScore;
	}

}
