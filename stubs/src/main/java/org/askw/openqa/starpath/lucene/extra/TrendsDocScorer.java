/*
 * Stand-in for the starpath Lucene extras (not available): the document scorer that
 * EntitySimilarity asks for the score of a matched document. xingu.TrendsDocScorer supplies the
 * measure and keeps its own copy of the arguments.
 */
package org.askw.openqa.starpath.lucene.extra;

import org.apache.lucene.index.IndexReader;

public abstract class TrendsDocScorer {

	public TrendsDocScorer(boolean useRank, IndexReader indexReader) {
	}

	public TrendsDocScorer(IndexReader indexReader) {
	}

	/**
	 * The score of the document docID (of the top-level reader) matched by term in field.
	 */
	public abstract float measure(Integer docID, String field, String term);
}
