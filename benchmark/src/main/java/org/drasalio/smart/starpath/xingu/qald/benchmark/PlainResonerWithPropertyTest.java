/*
 * Runs PlainReasonerWithProperty against the DBpedia39 knowledge base, one test per benchmark
 * question. Each test builds a query string, a scorer, label and type property URIs, language
 * tags, text filters, an entity filter and a property filter, and passes them all to the reasoner
 * constructor. It then fetches one SCC by URI, wraps it in an Entity scored 5.0, and hands reason
 * a one-element list. Most tests then call the scorer's explain with the same inputs, which prints
 * to System.out, and some check the returned set of strings or compare two computed scores.
 * Results therefore depend on what the knowledge base returns for each seed URI.
 */
package org.drasalio.smart.starpath.xingu.qald.benchmark;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.drasalio.openqa.nlp.text.TextNLP2.Filter;
import org.drasalio.smart.starpath.indexbuilder.xingu.Entity;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.URIPatternFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.JaccardLabelStarpathSCCScorer;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.LevenshteinStarpathSCCScorerExtended;
import org.dbtrends.scc.Knowledgebase;
import org.dbtrends.scc.SCC;
import org.junit.Assert;
import org.junit.Test;

/**
 * The class has no fields, so every test builds its own scorer, filters and reasoner, and no state
 * held by this class passes from one test to another; only the static Knowledgebase.DBpedia39 is
 * reached by all of them.
 */
public class PlainResonerWithPropertyTest {

	/**
	 * Starts from the Canada resource alone and expects the Toronto resource URI in the result for
	 * a query about the inhabitants of Canada's largest city. This is the only test here that does
	 * not call explain, so the scorer prints nothing for it.
	 */
	@Test
	public void testPropertyReasonerQ31() throws Exception {
		String query = "inhabitants largest city Canada";
		// The scorer instance goes only into the reasoner here; in the other tests the same
		// instance is also called directly through explain or compute, so the reasoner and those
		// direct calls share one object.
		JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		// rdfs:label is the only label property offered; every test in this class passes this same
		// one-entry array.
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		// rdf:type is the only entry here; Q47 is the one test that adds a second type property to
		// this array.
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		// The first entry is null and the second is "en"; both are passed on in this order, and
		// every test uses the same pair.
		String[] langs = new String[] { null, "en" };
		// Every test in this class passes these same three filter constants in this same order.
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		// SCCFilterList is not imported, so it is declared in this package; it is held through the
		// SCCFilter type, and setPatternOut is called through that type on the next line.
		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		// The List and Category resource prefixes go into the pattern-out list; all ten tests use
		// exactly these two.
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		// The property filter is built from three prefixes: DBpedia property, DBpedia ontology,
		// and the namespace that rdf:type, rdfs:label and owl:sameAs share. The two Levenshtein
		// tests build it from the last prefix only.
		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
				"http://dbpedia.org/ontology", "http://www.w3.org" });

		// This pattern-out list has no entry for the DBpedia property wiki prefix, unlike the
		// lists in Q42, Q41, Q47 and Q36. Besides the DBpedia entries it names rdfs:comment,
		// rdfs:seeAlso and owl:sameAs.
		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/ontology/abstract",
				"http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption", "http://dbpedia.org/property/content",
				"http://dbpedia.org/property/shortsummary", "http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption",
				"http://dbpedia.org/property/summary", "http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption",
				"http://dbpedia.org/property/shortDescription", "http://dbpedia.org/property/description",
				"http://dbpedia.org/property/requirements", "http://dbpedia.org/property/summaryText",
				"http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota", "http://dbpedia.org/property/quote",
				"http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name", "http://dbpedia.org/property/highlights",
				"http://www.w3.org/2000/01/rdf-schema#comment", "http://www.w3.org/2000/01/rdf-schema#seeAlso",
				"http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		// Constructor arguments come in the order query, entity filter, property filter, text
		// filters, languages, labels, types, scorer, then 5.0. explain, called in the other tests,
		// takes the same first four but puts the SCC before languages, labels and types and has no
		// slot for 5.0.
		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		// getSCC takes the full resource URI, so a change to the seed means changing this string;
		// the SCC returned here is what the Entity below wraps.
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Canada");
		Entity e = new Entity(scc);
		// The seed score is 5.0, the same number passed as the reasoner's last constructor
		// argument; every seed in this class is given this score.
		e.setScore(5.0);
		entities.add(e);

		// reason returns a Set of strings, and the check below uses contains, so other members of
		// the set do not affect the outcome.
		Set<String> resources = reasoner.reason(entities);

		Assert.assertTrue(resources.contains("http://dbpedia.org/resource/Toronto"));
	}

	/**
	 * Starts from the University of Oxford resource and asks for its official colour; the expected
	 * answer is a plain literal rather than a resource URI.
	 */
	@Test
	public void testPropertyReasonerQ42() throws Exception {
		String query = "University of Oxford, official color";
		JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[] langs = new String[] { null, "en" };
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
				"http://dbpedia.org/ontology", "http://www.w3.org" });

		// The entries match Q31's list plus the DBpedia property wiki prefix, which is the second
		// entry here.
		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/property/wiki",
				"http://dbpedia.org/ontology/abstract", "http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption",
				"http://dbpedia.org/property/content", "http://dbpedia.org/property/shortsummary",
				"http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption", "http://dbpedia.org/property/summary",
				"http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption", "http://dbpedia.org/property/shortDescription",
				"http://dbpedia.org/property/description", "http://dbpedia.org/property/requirements",
				"http://dbpedia.org/property/summaryText", "http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota",
				"http://dbpedia.org/property/quote", "http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name",
				"http://dbpedia.org/property/highlights", "http://www.w3.org/2000/01/rdf-schema#comment",
				"http://www.w3.org/2000/01/rdf-schema#seeAlso", "http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/University_of_Oxford");
		Entity e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		// The set is kept for the assertion at the end; explain is called between reason and that
		// check.
		Set<String> resources = reasoner.reason(entities);

		// explain gets the same query, filters, languages, labels and types as the reasoner, plus
		// the seed SCC, and writes its report to System.out; the printout does not feed the
		// assertion.
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);

		// "Oxford Blue" is a bare string, not a URI, so this test expects reason to return literal
		// values as well as resource URIs in the same set.
		Assert.assertTrue(resources.contains("Oxford Blue"));
	}

	/**
	 * Seeds the reasoner with the John Steinbeck resource for a query about writers who won the
	 * Nobel Prize in literature, then prints the scorer's explain output for that resource.
	 */
	@Test
	public void testPropertyReasonerQ41() throws Exception {
		String query = "writer, win, Nobel Prize in literature";
		JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[] langs = new String[] { null, "en" };
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
				"http://dbpedia.org/ontology", "http://www.w3.org" });

		// Same entries as Q42's list, including the DBpedia property wiki prefix.
		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/property/wiki",
				"http://dbpedia.org/ontology/abstract", "http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption",
				"http://dbpedia.org/property/content", "http://dbpedia.org/property/shortsummary",
				"http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption", "http://dbpedia.org/property/summary",
				"http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption", "http://dbpedia.org/property/shortDescription",
				"http://dbpedia.org/property/description", "http://dbpedia.org/property/requirements",
				"http://dbpedia.org/property/summaryText", "http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota",
				"http://dbpedia.org/property/quote", "http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name",
				"http://dbpedia.org/property/highlights", "http://www.w3.org/2000/01/rdf-schema#comment",
				"http://www.w3.org/2000/01/rdf-schema#seeAlso", "http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		// The seed here is a single person resource, while the query names a group of writers; the
		// result is then shaped only by what reason finds from this one SCC.
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/John_Steinbeck");
		scc.getProperties("http://dbpedia.org/ontology/award");
		Entity e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		reasoner.reason(entities);

		// explain runs after reason on the same SCC, so anything reason leaves in the shared
		// scorer instance is in place when explain runs.
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);
	}

	/**
	 * Compares two Baldwin resources under the query "baldwin actor": the score computed for
	 * Peter_Baldwin_(actor) must be strictly lower than the one computed for Greg_Baldwin.
	 */
	@Test
	public void testPropertyReasonerQ47() throws Exception {
		String query = "baldwin actor";
		JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		// This is the only test whose types array has a second entry, the DBpedia occupation
		// property, next to rdf:type; the array goes to the reasoner, to both compute calls and to
		// both explain calls.
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type", "http://dbpedia.org/property/occupation" };
		String[] langs = new String[] { null, "en" };
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
				"http://dbpedia.org/ontology", "http://www.w3.org" });

		// The DBpedia property wiki prefix comes first here, ahead of the ontology wiki prefix;
		// the set of entries is the same as Q42's.
		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/property/wiki", "http://dbpedia.org/ontology/wiki",
				"http://dbpedia.org/ontology/abstract", "http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption",
				"http://dbpedia.org/property/content", "http://dbpedia.org/property/shortsummary",
				"http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption", "http://dbpedia.org/property/summary",
				"http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption", "http://dbpedia.org/property/shortDescription",
				"http://dbpedia.org/property/description", "http://dbpedia.org/property/requirements",
				"http://dbpedia.org/property/summaryText", "http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota",
				"http://dbpedia.org/property/quote", "http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name",
				"http://dbpedia.org/property/highlights", "http://www.w3.org/2000/01/rdf-schema#comment",
				"http://www.w3.org/2000/01/rdf-schema#seeAlso", "http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Peter_Baldwin_(actor)");
		Entity e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		Set<String> resources = reasoner.reason(entities);
		// score1 is compute's result for Peter_Baldwin_(actor), taken after the first reason call,
		// with 0D in the slot after the SCC where the constructor had 5.0.
		double score1 = scorer.compute(query, entityFilter, propertyFilter, filters, scc, 0D, langs, labels, types);
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);

		// A fresh list replaces the first, so the second reason call sees only the Greg_Baldwin
		// entity while the reasoner and scorer instances are reused.
		entities = new ArrayList<Entity>();
		scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Greg_Baldwin");
		// score2 is computed before the Greg_Baldwin entity is wrapped and before the second
		// reason call, the reverse of the order used for score1, and with the same 0D argument.
		double score2 = scorer.compute(query, entityFilter, propertyFilter, filters, scc, 0D, langs, labels, types);
		e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		resources = reasoner.reason(entities);

		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);

		// The comparison is strict, so equal scores fail: score1 = 0.4 with score2 = 0.4 fails,
		// while 0.4 with 0.5 passes.
		Assert.assertTrue(score1<score2);
	}

	/**
	 * Runs the query about rivers that flow into a German lake from two lake resources in turn,
	 * Lake_Flower and then Taschensee, on one reasoner instance, and prints explain output after
	 * each.
	 */
	@Test
	public void testPropertyReasonerQ8() throws Exception {
		String query = "rivers, flow, German lake";
		JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[] langs = new String[] { null, "en" };
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
				"http://dbpedia.org/ontology", "http://www.w3.org" });

		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/ontology/abstract",
				"http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption", "http://dbpedia.org/property/content",
				"http://dbpedia.org/property/shortsummary", "http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption",
				"http://dbpedia.org/property/summary", "http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption",
				"http://dbpedia.org/property/shortDescription", "http://dbpedia.org/property/description",
				"http://dbpedia.org/property/requirements", "http://dbpedia.org/property/summaryText",
				"http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota", "http://dbpedia.org/property/quote",
				"http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name", "http://dbpedia.org/property/highlights",
				"http://www.w3.org/2000/01/rdf-schema#comment", "http://www.w3.org/2000/01/rdf-schema#seeAlso",
				"http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Lake_Flower");
		Entity e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		Set<String> resources = reasoner.reason(entities);
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);

		// A new list is built rather than adding to the old one, so Lake_Flower is not part of the
		// second reason call's input.
		entities = new ArrayList<Entity>();
		scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Taschensee");
		e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		resources = reasoner.reason(entities);
		// This explain call gets the Taschensee SCC, because scc was reassigned above; the first
		// printout was for Lake_Flower.
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);
	}

	/**
	 * Starts from Pope_John_Paul_II and expects the Pope_Benedict_XVI URI, though the query spells
	 * the name as "Johannes Paul II" rather than using the spelling in the seed URI.
	 */
	@Test
	public void testPropertyReasonerQ36() throws Exception {
		String query = "pope, successor, Johannes Paul II";
		JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[] langs = new String[] { null, "en" };
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
				"http://dbpedia.org/ontology", "http://www.w3.org" });

		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/property/wiki",
				"http://dbpedia.org/ontology/abstract", "http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption",
				"http://dbpedia.org/property/content", "http://dbpedia.org/property/shortsummary",
				"http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption", "http://dbpedia.org/property/summary",
				"http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption", "http://dbpedia.org/property/shortDescription",
				"http://dbpedia.org/property/description", "http://dbpedia.org/property/requirements",
				"http://dbpedia.org/property/summaryText", "http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota",
				"http://dbpedia.org/property/quote", "http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name",
				"http://dbpedia.org/property/highlights", "http://www.w3.org/2000/01/rdf-schema#comment",
				"http://www.w3.org/2000/01/rdf-schema#seeAlso", "http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Pope_John_Paul_II");
		Entity e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		Set<String> resources = reasoner.reason(entities);
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);

		Assert.assertTrue(resources.contains("http://dbpedia.org/resource/Pope_Benedict_XVI"));
	}

	/**
	 * Starting from Carrot_cake with an ingredients query, the test requires the returned set to
	 * have exactly ten members.
	 */
	@Test
	public void testPropertyReasonerQ13() throws Exception {
		String query = "carrot cake, ingredients";
		JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[] langs = new String[] { null, "en" };
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
				"http://dbpedia.org/ontology", "http://www.w3.org" });

		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/ontology/abstract",
				"http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption", "http://dbpedia.org/property/content",
				"http://dbpedia.org/property/shortsummary", "http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption",
				"http://dbpedia.org/property/summary", "http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption",
				"http://dbpedia.org/property/shortDescription", "http://dbpedia.org/property/description",
				"http://dbpedia.org/property/requirements", "http://dbpedia.org/property/summaryText",
				"http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota", "http://dbpedia.org/property/quote",
				"http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name", "http://dbpedia.org/property/highlights",
				"http://www.w3.org/2000/01/rdf-schema#comment", "http://www.w3.org/2000/01/rdf-schema#seeAlso",
				"http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Carrot_cake");
		Entity e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		Set<String> resources = reasoner.reason(entities);
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);

		// Size is compared with ==, so any other count fails: a change to the filters, scorer or
		// reasoner that moves the count to 9 or 11 breaks this test.
		Assert.assertTrue(resources.size() == 10);
	}

	/**
	 * Asks a counting query from the Objective-J resource with the Jaccard scorer; no assertion
	 * follows, so this test fails only if a call throws.
	 */
	@Test
	public void testPropertyReasonerQ4() throws Exception {
		String query = "how many, programming languages";
		JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[] langs = new String[] { null, "en" };
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
				"http://dbpedia.org/ontology", "http://www.w3.org" });

		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/ontology/abstract",
				"http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption", "http://dbpedia.org/property/content",
				"http://dbpedia.org/property/shortsummary", "http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption",
				"http://dbpedia.org/property/summary", "http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption",
				"http://dbpedia.org/property/shortDescription", "http://dbpedia.org/property/description",
				"http://dbpedia.org/property/requirements", "http://dbpedia.org/property/summaryText",
				"http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota", "http://dbpedia.org/property/quote",
				"http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name", "http://dbpedia.org/property/highlights",
				"http://www.w3.org/2000/01/rdf-schema#comment", "http://www.w3.org/2000/01/rdf-schema#seeAlso",
				"http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Objective-J");
		Entity e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		reasoner.reason(entities);
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);
	}

	/**
	 * Same query and seed as Q4, but the scorer is LevenshteinStarpathSCCScorerExtended and the
	 * property filter is built from a different prefix list.
	 */
	@Test
	public void testPropertyReasonerQ4LevenshteinScorer() throws Exception {
		String query = "how many, programming languages";
		LevenshteinStarpathSCCScorerExtended scorer = new LevenshteinStarpathSCCScorerExtended();
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[] langs = new String[] { null, "en" };
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		// Only the namespace shared by rdf:type and rdfs:label is given, without the two DBpedia
		// prefixes of the Jaccard tests, while the pattern-out list below still names DBpedia
		// property and ontology prefixes.
		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] {
		"http://www.w3.org" });

		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/ontology/abstract",
				"http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption", "http://dbpedia.org/property/content",
				"http://dbpedia.org/property/shortsummary", "http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption",
				"http://dbpedia.org/property/summary", "http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption",
				"http://dbpedia.org/property/shortDescription", "http://dbpedia.org/property/description",
				"http://dbpedia.org/property/requirements", "http://dbpedia.org/property/summaryText",
				"http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota", "http://dbpedia.org/property/quote",
				"http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name", "http://dbpedia.org/property/highlights",
				"http://www.w3.org/2000/01/rdf-schema#comment", "http://www.w3.org/2000/01/rdf-schema#seeAlso",
				"http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		// The Levenshtein scorer goes into the same constructor slot as the Jaccard one, so both
		// types must be assignable to the parameter type declared there.
		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Objective-J");
		Entity e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		reasoner.reason(entities);
		// explain here is called on the Levenshtein scorer, so its printout is that scorer's
		// report for the Objective-J SCC.
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);
	}

	/**
	 * Same setup as the previous test but seeded with R_(programming_language) instead of
	 * Objective-J, so the inputs differ only in the seed URI.
	 */
	@Test
	public void testPropertyReasonerQ4LevenshteinScorer2() throws Exception {
		String query = "how many, programming languages";
		LevenshteinStarpathSCCScorerExtended scorer = new LevenshteinStarpathSCCScorerExtended();
		String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
		String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[] langs = new String[] { null, "en" };
		Filter[] filters = new Filter[] { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };

		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category" });

		// The property filter again gets only the single namespace prefix, matching the previous
		// test.
		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] {
		"http://www.w3.org" });

		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki", "http://dbpedia.org/ontology/abstract",
				"http://dbpedia.org/property/alt", "http://dbpedia.org/property/caption", "http://dbpedia.org/property/content",
				"http://dbpedia.org/property/shortsummary", "http://dbpedia.org/property/mapcaption", "http://dbpedia.org/property/mcaption",
				"http://dbpedia.org/property/summary", "http://dbpedia.org/property/text", "http://dbpedia.org/property/mapCaption",
				"http://dbpedia.org/property/shortDescription", "http://dbpedia.org/property/description",
				"http://dbpedia.org/property/requirements", "http://dbpedia.org/property/summaryText",
				"http://dbpedia.org/property/highlights", "http://dbpedia.org/property/nota", "http://dbpedia.org/property/quote",
				"http://dbpedia.org/property/state", "http://dbpedia.org/property/blank6Name", "http://dbpedia.org/property/highlights",
				"http://www.w3.org/2000/01/rdf-schema#comment", "http://www.w3.org/2000/01/rdf-schema#seeAlso",
				"http://dbpedia.org/property/title", "http://www.w3.org/2002/07/owl#sameAs" });

		PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, langs, labels, types, scorer, 5.0);

		List<Entity> entities = new ArrayList<Entity>();
		// The seed URI contains parentheses, as Peter_Baldwin_(actor) in Q47 does, and is passed
		// to getSCC as written.
		SCC scc = Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/R_(programming_language)");
		Entity e = new Entity(scc);
		e.setScore(5.0);
		entities.add(e);

		reasoner.reason(entities);
		// explain runs on the same SCC after reason; with no assertion in this test, this printout
		// is its only result.
		scorer.explain(query, entityFilter, propertyFilter, filters, scc, langs, labels, types, System.out);
	}

}
