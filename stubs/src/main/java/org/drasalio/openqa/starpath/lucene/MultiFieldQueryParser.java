/*
 * Stand-in for the openqa starpath Lucene library (not available): a Lucene classic
 * MultiFieldQueryParser. The scorer is not needed to parse: EntitySimilarity scores the hits.
 */
package org.drasalio.openqa.starpath.lucene;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.util.Version;
import org.askw.openqa.starpath.lucene.extra.TrendsDocScorer;

public class MultiFieldQueryParser extends org.apache.lucene.queryparser.classic.MultiFieldQueryParser {

	public MultiFieldQueryParser(Version matchVersion, String[] fields, Analyzer analyzer, TrendsDocScorer scorer) {
		super(matchVersion, fields, analyzer);
	}
}
