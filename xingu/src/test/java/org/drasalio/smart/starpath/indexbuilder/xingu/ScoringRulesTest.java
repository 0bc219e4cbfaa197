/*
 * Each test builds fields directly through the field helper rather than from an index, so every
 * score can be traced from the terms given.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.JaccardLabelStarpathField;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.JaccardLabelStarpathSCCScorer;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.LevenshteinPathStarpathField;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.LevenshteinPathStarpathFieldExtended;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.StarpathSCCScorer;
import org.junit.Test;

/**
 * The rules that the entity scores rest on: field growth and boosts, the Jaccard and Levenshtein
 * field scores, terms shared between fields, and the URI filters.
 */
public class ScoringRulesTest {

	static final String LABEL = "http://www.w3.org/2000/01/rdf-schema#label";
	static final String TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
	static final String[] LABELS = { LABEL };
	static final String[] TYPES = { TYPE };

	/**
	 * Adds every term to the resource, then marks the matched ones. It returns the field as its
	 * own type, so subclass methods stay callable.
	 */
	static <F extends Field> F field(F field, String resource, String[] terms, String... matched) {
		for (String term : terms)
			field.add(resource, term);
		for (String term : matched)
			field.addMatchedTerm(resource, term);
		return field;
	}

	@Test
	public void fieldScoreGrowsTenfoldFromTwoTermsAndTakesTheBoostOfItsKind() {
		assertEquals(0, Field.score(0, 5), 0);
		assertEquals(5, Field.score(1, 5), 0);
		// From two matched terms on, the score is 10^n times the boost: 100 * 5 = 500 and 1000 * 5
		// = 5000. One term gives the boost alone.
		assertEquals(500, Field.score(2, 5), 0);
		assertEquals(5000, Field.score(3, 5), 0);
		// The boost comes from the field name: a type path ending in the label property gives 6, a
		// label path 5, and any other field 1.
		assertEquals(6, new Field(TYPE + "/1/" + LABEL, LABELS, TYPES).score(1), 0);
		assertEquals(5, new Field(LABEL + "/1/en/0", LABELS, TYPES).score(1), 0);
		assertEquals(1, new Field("http://dbpedia.org/ontology/city/1", LABELS, TYPES).score(1), 0);
	}

	@Test
	public void jaccardAndLevenshteinFieldScores() {
		// Resource half matches three of its six terms. Resource full matches both of its two,
		// scoring a full 10^2 * 1 = 100.
		JaccardLabelStarpathField jaccard = field(new JaccardLabelStarpathField("p", LABELS, TYPES), "half",
				new String[] { "a", "b", "c", "d", "e", "f" }, "a", "b", "c");
		field(jaccard, "full", new String[] { "x", "y" }, "x", "y");
		assertEquals(0.5 / 7, jaccard.scoreResource("half"), 1e-9);
		assertEquals(100, jaccard.scoreResource("full"), 0);
		assertEquals(100 + 0.5 / 7, jaccard.score(), 1e-9);
		// Excluding x leaves full with one of its two terms matched, so it scores like half.
		assertEquals(0.5 / 7 + 0.5 / 7, jaccard.score(Collections.singleton("x")).getScore(), 1e-9);
		// Two resources that each match all their terms both count.
		field(jaccard, "one", new String[] { "z" }, "z");
		// The one-term resource adds Field.score(1, 1) = 1.
		assertEquals(100 + 1 + 0.5 / 7, jaccard.score(), 1e-9);

		LevenshteinPathStarpathField levenshtein = field(new LevenshteinPathStarpathField(LABEL + "/1/en/0", LABELS, TYPES), "r",
				new String[] { "carrots" }, "carrot");
		// carrot is one edit from the seven-letter carrots, giving (1 - 1/7) times the label boost
		// of 5.
		assertEquals((1 - 1 / 7d) * 5, levenshtein.score(), 1e-9);
		assertEquals(Collections.singleton("carrot"), levenshtein.score(Collections.<String> emptySet()).getMatchedTerms());
		// Excluding a term in one scoring leaves the field's own matches whole for the next.
		assertEquals(0, levenshtein.score(Collections.singleton("carrot")).getScore(), 1e-9);
		assertEquals((1 - 1 / 7d) * 5, levenshtein.score(), 1e-9);

		LevenshteinPathStarpathFieldExtended extended = field(new LevenshteinPathStarpathFieldExtended("p", LABELS, TYPES), "r",
				new String[] { "carrots", "cake" }, "carrot");
		assertEquals(StringUtils.levenshteinMatchDistance("carrot", "carrots"), extended.score(), 0);
		assertEquals(0, extended.score(Collections.singleton("carrot")).getScore(), 0);
		assertEquals(StringUtils.levenshteinMatchDistance("carrot", "carrots"), extended.score(), 0);
	}

	@Test
	public void aTermSharedBetweenFieldsCountsOnceForTheBestResource() {
		Map<String, Field> fields = new HashMap<String, Field>();
		fields.put("f1", field(new Field("f1", LABELS, TYPES), "r", new String[] { "a", "b" }, "a", "b"));
		fields.put("f2", field(new Field("f2", LABELS, TYPES), "r", new String[] { "b" }, "b"));
		// f1 matches a and b and scores 100. b then counts for f1 only, so f2 ends at 0.
		assertEquals(100, new StarpathSCCScorer().scoreFields(fields), 0);
		assertEquals(0, fields.get("f2").getScore().getScore(), 0);

		// Field B ranks first, but its resource b2 scores below field A's resource, so b goes to A.
		fields.clear();
		JaccardLabelStarpathField b = field(new JaccardLabelStarpathField("B", LABELS, TYPES), "b1", new String[] { "x", "y" }, "x", "y");
		fields.put("B", field(b, "b2", new String[] { "b", "c", "d", "e" }, "b"));
		fields.put("A", field(new JaccardLabelStarpathField("A", LABELS, TYPES), "a", new String[] { "b" }, "b"));
		// A's resource matches its only term and scores 1, and B keeps b1 at 100, for 101. b2
		// matched only one of its four terms, which scores below A's full match.
		assertEquals(101, new JaccardLabelStarpathSCCScorer().scoreFields(fields), 1e-9);
		assertEquals(Collections.singleton("a"), fields.get("A").getScore().getMatchedResources());
		assertEquals(Collections.singleton("b1"), fields.get("B").getScore().getMatchedResources());
	}

	@Test
	public void uriPatternFilterAcceptsAnInPatternAndRejectsAnOutPattern() {
		URIPatternFilter any = new URIPatternFilter();
		// With no patterns at all, every URI passes.
		assertTrue(any.evalute("http://example.org/x"));

		URIPatternFilter filter = new URIPatternFilter(new String[] { "http://dbpedia.org/ontology", "http://www.w3.org" });
		filter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki" });
		assertTrue(filter.evalute("http://dbpedia.org/ontology/largestCity"));
		assertTrue(filter.evalute(LABEL));
		// A property URI matches no in-pattern and is rejected.
		assertFalse(filter.evalute("http://dbpedia.org/property/successor"));
		// The out-pattern wins even though the URI also matches the ontology in-pattern.
		assertFalse(filter.evalute("http://dbpedia.org/ontology/wikiPageWikiLink"));
	}
}
