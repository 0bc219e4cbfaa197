/*
 * Stand-in for the openqa starpath Lucene library (not available): a Lucene Similarity that
 * leaves scoring to a TrendsDocScorer. A term that matches a document scores the scorer's
 * measure(docID, field, term), docID being the document's number in the top-level reader.
 */
package org.drasalio.openqa.starpath.lucene;

import java.io.IOException;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.index.FieldInvertState;
import org.apache.lucene.search.CollectionStatistics;
import org.apache.lucene.search.TermStatistics;
import org.apache.lucene.search.similarities.Similarity;
import org.apache.lucene.util.BytesRef;
import org.askw.openqa.starpath.lucene.extra.TrendsDocScorer;

public class EntitySimilarity extends Similarity {

	private final TrendsDocScorer scorer;

	public EntitySimilarity(TrendsDocScorer scorer) {
		this.scorer = scorer;
	}

	/**
	 * The measure scores the whole document, whatever term matched, so the sum over the matched
	 * terms of a boolean query is divided by their number: a hit scores one measure.
	 */
	@Override
	public float coord(int overlap, int maxOverlap) {
		return 1f / overlap;
	}

	/**
	 * Norms are not used.
	 */
	@Override
	public long computeNorm(FieldInvertState state) {
		return 1;
	}

	@Override
	public SimWeight computeWeight(float queryBoost, CollectionStatistics collectionStats, TermStatistics... termStats) {
		String term = "";
		for (TermStatistics stats : termStats)
			term += (term.isEmpty() ? "" : " ") + stats.term().utf8ToString();
		return new EntityWeight(collectionStats.field(), term);
	}

	@Override
	public SimScorer simScorer(SimWeight weight, AtomicReaderContext context) throws IOException {
		final EntityWeight entityWeight = (EntityWeight) weight;
		final int docBase = context.docBase;
		return new SimScorer() {

			@Override
			public float score(int doc, float freq) {
				return scorer.measure(docBase + doc, entityWeight.field, entityWeight.term);
			}

			@Override
			public float computeSlopFactor(int distance) {
				return 1;
			}

			@Override
			public float computePayloadFactor(int doc, int start, int end, BytesRef payload) {
				return 1;
			}
		};
	}

	/**
	 * The field and the term (terms of a phrase joined by spaces) of a query term; query
	 * normalization and boosts leave the score alone.
	 */
	static class EntityWeight extends SimWeight {

		final String field;
		final String term;

		EntityWeight(String field, String term) {
			this.field = field;
			this.term = term;
		}

		@Override
		public float getValueForNormalization() {
			return 1;
		}

		@Override
		public void normalize(float queryNorm, float topLevelBoost) {
		}
	}
}
