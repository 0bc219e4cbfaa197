/*
 * Tests of the answer rules of Reasoner and its plain and property variants, over entities drawn
 * from the DBpedia39 knowledge base. Helpers build a scored Entity, attach a reasoner and ask
 * isSolution, or build a property reasoner with fixed URI patterns, label and type predicates and
 * languages. Each test asserts one rule: the score threshold, label matching with a letter-swap
 * repair, property selection, what reason returns, the entity filter or synonym expansion.
 */
package org.drasalio.smart.starpath.xingu.qald.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.dbtrends.scc.Knowledgebase;
import org.dbtrends.scc.Literal;
import org.dbtrends.scc.Property;
import org.dbtrends.scc.SCC;
import org.dbtrends.scc.URIObject;
import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.nlp.text.TextNLP2.Filter;
import org.drasalio.smart.starpath.indexbuilder.xingu.Entity;
import org.drasalio.smart.starpath.indexbuilder.xingu.Reasoner;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.URIPatternFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.JaccardLabelStarpathSCCScorer;
import org.junit.Test;

/**
 * The rules that reasoning answers out of hits rests on.
 */
public class ReasonerRulesTest {

	/**
	 * Prefix of every resource URI the tests look up and expect back.
	 */
	static final String R = "http://dbpedia.org/resource/";
	static final String TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
	/**
	 * TextNLP2 applies lower-casing, accent folding and Porter stemming in that fixed order,
	 * whatever the order of this array.
	 */
	static final Filter[] FILTERS = { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

	/**
	 * getSCC gives null for a subject with no triple in the knowledge base, so each name used here
	 * must occur in the loaded triples.
	 */
	static Entity entity(String name, double score) {
		Entity entity = new Entity(Knowledgebase.DBpedia39.getSCC(R + name));
		entity.setScore(score);
		return entity;
	}

	/**
	 * Always the Canada entity; only the score and the reasoner vary.
	 */
	static boolean solution(Reasoner reasoner, double score) {
		Entity entity = entity("Canada", score);
		entity.setReasoner(reasoner);
		return entity.isSolution();
	}

	/**
	 * Entities are kept by the resource URI prefix and properties by three namespace prefixes; the
	 * null in langs selects untagged labels next to English ones.
	 */
	static Reasoner propertyReasoner(String query, double maxScore, boolean highPrecision) {
		SCCFilter entities = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		URIPatternFilter properties = new URIPatternFilter(new String[] { "http://dbpedia.org/property", "http://dbpedia.org/ontology",
				"http://www.w3.org" });
		String[] labels = { "http://www.w3.org/2000/01/rdf-schema#label" };
		String[] types = { TYPE };
		String[] langs = { null, "en" };
		JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		if (highPrecision)
			return new PlainReasonerWithPropertyHighPrecision(query, entities, properties, FILTERS, langs, labels, types, scorer, maxScore);
		return new PlainReasonerWithProperty(query, entities, properties, FILTERS, langs, labels, types, scorer, maxScore);
	}

	/**
	 * For best score 5.4e6, 4.9e6 fails and 5e6 passes, so the cut lies at five times the ceiling;
	 * for 6.2e6 it lies between 5.9e6 and 6e6, at six times; for 7.5e6 even 1e6 passes.
	 */
	@Test
	public void thresholdIsTheCeilingScaledByDegreeFiveOrSixOrElseTheCappedBestScore() {
		// Three terms: the ceiling is 10^6.
		assertTrue(solution(new Reasoner("largest cities Canada", 5.4e6), 5e6));
		assertFalse(solution(new Reasoner("largest cities Canada", 5.4e6), 4.9e6));
		assertTrue(solution(new Reasoner("largest cities Canada", 6.2e6), 6e6));
		assertFalse(solution(new Reasoner("largest cities Canada", 6.2e6), 5.9e6));
		assertTrue(solution(new Reasoner("largest cities Canada", 7.5e6), 1e6));
		// With best score 300.7 the cut falls between 299.9 and 300.
		assertTrue(solution(new Reasoner("largest cities Canada", 300.7), 300));
		assertFalse(solution(new Reasoner("largest cities Canada", 300.7), 299.9));
	}

	@Test
	public void propertyLabelIsASolutionWhenMostOfItsTermsMatchAfterTheSwapFix() {
		// brith first differs from birth at index 1, where r and i are birth's next two letters
		// reversed, so the swap gives birth and both terms match; birth date matches one of two
		// terms, of none.
		Reasoner reasoner = new Reasoner("birth place", 1);
		assertTrue(reasoner.isSolution(new org.drasalio.openqa.search.index.Property("p", "brith place")));
		assertFalse(reasoner.isSolution(new org.drasalio.openqa.search.index.Property("p", "birth date")));
		assertFalse(reasoner.isSolution(new org.drasalio.openqa.search.index.Property("p", "of")));
	}

	@Test
	public void calcSolutionKeepsTheBestPropertiesAndDropsThoseInsideThem() {
		// Expected order is birth place, then successor; place is dropped as it lies inside birth
		// place, and birth name is not kept.
		Reasoner reasoner = new Reasoner("birth place successor", 1);
		List<org.drasalio.openqa.search.index.Property> properties = Arrays.asList(
				new org.drasalio.openqa.search.index.Property("p1", "place"),
				new org.drasalio.openqa.search.index.Property("p2", "successor"),
				new org.drasalio.openqa.search.index.Property("p3", "birth place"),
				new org.drasalio.openqa.search.index.Property("p4", "birth name"));
		assertEquals(Arrays.asList("birth place", "successor"), reasoner.calcSolution(properties));
	}

	@Test
	public void plainReasonersAnswerWithSolutionsOrWithEveryHit() {
		// Canada's score equals maxScore 5; Toronto's is 1.
		List<Entity> entities = Arrays.asList(entity("Canada", 5), entity("Toronto", 1));
		Reasoner reasoner = new Reasoner("Canada", 5);
		for (Entity e : entities)
			e.setReasoner(reasoner);
		// Reasoner keeps only Canada, while PlainReasoner returns both hits.
		assertEquals(Collections.singleton(R + "Canada"), reasoner.reason(entities));
		assertEquals(new HashSet<String>(Arrays.asList(R + "Canada", R + "Toronto")), new PlainReasoner("Canada", 5).reason(entities));
	}

	@Test
	public void propertyReasonerFollowsOnlyASingleMatchedProperty() {
		// largest city leads from Canada to Toronto; a query naming more properties, or none,
		// returns Canada itself.
		List<Entity> canada = Collections.singletonList(entity("Canada", 5));
		assertEquals(Collections.singleton(R + "Toronto"), propertyReasoner("largest city", 5, false).reason(canada));
		assertEquals(Collections.singleton(R + "Canada"), propertyReasoner("capital largest city", 5, false).reason(canada));
		assertEquals(Collections.singleton(R + "Canada"), propertyReasoner("weather", 5, false).reason(canada));
	}

	@Test
	public void highPrecisionReasonerStopsAtTheFirstSolution() {
		List<Entity> entities = Arrays.asList(entity("Carrot_cake", 5), entity("Pope_John_Paul_I", 1), entity("Pope_John_Paul_II", 5),
				entity("Pope_Benedict_XVI", 5));
		// Expected: every hit except Pope_John_Paul_II, including Pope_John_Paul_I, whose score 1
		// is below maxScore 5.
		Reasoner reasoner = propertyReasoner("successor", 5, true);
		for (Entity e : entities)
			e.setReasoner(reasoner);
		assertEquals(new HashSet<String>(Arrays.asList(R + "Carrot_cake", R + "Pope_John_Paul_I", R + "Pope_Benedict_XVI")),
				reasoner.reason(entities));
	}

	@Test
	public void sccFilterListWantsTheURIPatternAndTwoTypes() {
		SCCFilterList filter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		// Canada passes; an ontology URI fails the prefix; a built resource with a single rdf:type
		// property fails.
		assertTrue(filter.evalute(Knowledgebase.DBpedia39.getSCC(R + "Canada")));
		assertFalse(filter.evalute(Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/ontology/Country")));
		Property type = new Property(TYPE, Collections.<Literal> emptyList(), new URIObject("http://dbpedia.org/ontology/Place",
				Collections.<Literal> emptyList()));
		assertFalse(filter.evalute(new SCC(R + "Nowhere", Collections.<Literal> emptyList(), Collections.singletonList(type))));
	}

	@Test
	public void synonymsExpandTheNormalizedQuery() throws Exception {
		Map<String, String> synset = new HashMap<String, String>();
		synset.put("born", "birth place");
		synset.put("pay", "currency");
		Filter[] filters = { Filter.LOWER_CASE, Filter.ACCENT };
		// Lower-casing and folding turn Gödel BORN into godel born, and the key born is replaced
		// by birth place.
		assertEquals("where was gödel birth place".replace("ö", "o"), StarpathQALDSQLiteEvaluationExtendedWithPlainPropertyReasonerWithHighPrecisionWithSynsets
				.expand("Where was Gödel BORN", filters, synset));
		// Only a whole word is a key.
		assertEquals("payment", StarpathQALDSQLiteEvaluationExtendedWithPlainPropertyReasonerWithHighPrecisionWithSynsets.expand(
				"payment", filters, synset));
	}
}
