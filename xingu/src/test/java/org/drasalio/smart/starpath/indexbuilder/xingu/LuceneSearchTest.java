/*
 * Writes a small knowledge base and a rank table to temporary files and points two system
 * properties at them. It also builds an in-memory Lucene index whose documents hold only a stored
 * URI. The first test builds a real index with LuceneSinglePathIndex, searches it, checks each hit
 * against TrendsDocScorer, and checks what is printed. The others fix the TrendsDoc scores, the
 * choice of fields, the rounding in measure with rank, and the filtering done by the index
 * visitor.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.dbtrends.scc.Knowledgebase;
import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.search.ResultSet;
import org.drasalio.openqa.search.index.Entity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Lucene index-and-search job over a tiny knowledge base, then the rules it rests on.
 */
public class LuceneSearchTest
{
	/**
	 * Created before, and deleted after, all tests in the class.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	static final String R = "http://dbpedia.org/resource/";
	static final String O = "http://dbpedia.org/ontology/";
	static final String LABEL = "http://www.w3.org/2000/01/rdf-schema#label";
	static final String TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

	static final String[] URIS = { "http://dbpedia.org/resource" };
	static final String[] LABELS = { LABEL };
	static final String[] TYPES = { TYPE };
	static final String[] FIELDS = { "http://dbpedia.org/property", "http://dbpedia.org/ontology", "http://www.w3.org" };
	static final String[] LANGS = { null, "en" };
	/**
	 * Lower-casing and accent stripping let the query "Capital Germany" match lower-case label
	 * tokens.
	 */
	static final TextNLP2.Filter[] FILTERS = { TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT };

	/** Doc 0 is Berlin (rank 2570.5), doc 1 Germany (rank 5141), doc 2 a URI the KB lacks. */
	static IndexReader uriReader;

	@BeforeClass
	public static void writeKnowledgeBase() throws Exception
	{
		// The File: subject exists only to be dropped by the subject filter, and the abstract to
		// be dropped by the predicate filter. The ontology labels give names to types and
		// predicates.
		String nt = t(R + "Berlin", LABEL, "\"Berlin\"@en")
				+ t(R + "Berlin", TYPE, "<" + O + "City>")
				+ t(R + "Berlin", O + "country", "<" + R + "Germany>")
				+ t(R + "Berlin", O + "abstract", "\"Berlin is the capital city of Germany.\"@en")
				+ t(R + "Germany", LABEL, "\"Germany\"@en")
				+ t(R + "Germany", TYPE, "<" + O + "Country>")
				+ t(R + "Germany", O + "capital", "<" + R + "Berlin>")
				+ t(R + "File:Berlin.jpg", LABEL, "\"Berlin photo\"@en")
				+ t(O + "City", LABEL, "\"city\"@en") + t(O + "Country", LABEL, "\"country\"@en")
				+ t(O + "country", LABEL, "\"country\"@en") + t(O + "capital", LABEL, "\"capital\"@en")
				+ t(O + "abstract", LABEL, "\"has abstract\"@en");
		File kb = folder.newFile("kb.nt");
		Files.write(kb.toPath(), nt.getBytes(StandardCharsets.UTF_8));
		File ranks = folder.newFile("ranks.tsv");
		// Germany's rank, 5141, is the highest and gives 0.9. Berlin's rank gives 2570.5 / 5141 *
		// 0.9 = 0.45. Atlantis has no rank.
		Files.write(ranks.toPath(), (R + "Berlin\t2570.5\n" + R + "Germany\t5141\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("dbpedia39.triples", kb.getPath());
		System.setProperty("dbpedia39.ranks", ranks.getPath());

		RAMDirectory directory = new RAMDirectory();
		// Documents added in order to a fresh index get IDs 0, 1 and 2. The URI is stored but not
		// indexed, because the tests use this index only to look up a URI by docID.
		IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_4_9, new SimpleAnalyzer(Version.LUCENE_4_9)));
		for (String uri : new String[] { R + "Berlin", R + "Germany", R + "Atlantis" })
		{
			Document doc = new Document();
			doc.add(new StoredField("URI", uri));
			writer.addDocument(doc);
		}
		writer.close();
		uriReader = DirectoryReader.open(directory);
	}

	@AfterClass
	public static void clearKnowledgeBase() throws Exception
	{
		// Undoes writeKnowledgeBase, so the properties do not outlive this class.
		uriReader.close();
		System.clearProperty("dbpedia39.triples");
		System.clearProperty("dbpedia39.ranks");
	}

	static String t(String s, String p, String o)
	{
		// Each triple ends with a newline, so concatenating them gives one triple per line.
		return "<" + s + "> <" + p + "> " + o + " .\n";
	}

	static URIPatternFilter filter(String[] in, String[] out)
	{
		URIPatternFilter filter = new URIPatternFilter();
		// A null in-list keeps the empty default, which accepts every URI that no out-pattern
		// matches.
		if (in != null) filter.setPatternIn(in);
		filter.setPatternOut(out);
		return filter;
	}

	static float docScore(int docID, String query, String[] allowedURIs, String[] allowedFields)
	{
		// Builds a TrendsDoc as measure does and scores the whole query for one document.
		return new TrendsDoc(docID, uriReader, query, allowedURIs, LABELS, TYPES, allowedFields, LANGS, FILTERS).compute(query);
	}

	@Test
	public void createIndexThenSearchRanksHitsByTrendsDocScorer() throws Exception
	{
		File indexDir = folder.newFolder("index");
		// The first filter is for predicates and drops the abstract. The second is for subjects,
		// keeping resources but not File: URIs.
		new LuceneSinglePathIndex().createIndex("http://dbpedia.org/resource", indexDir,
				filter(null, new String[] { O + "abstract" }), filter(URIS, new String[] { R + "File:" }), FILTERS);

		ResultSet result = SemanticSearchLucene.search("Capital Germany", new String[] { "TERMS" }, URIS, LABELS, TYPES, FIELDS, LANGS, FILTERS, 0, 5, indexDir);

		List<Entity> hits = result.getEntities();
		// Only Berlin and Germany are in the knowledge base, and both are hit. Berlin is found
		// through the indexed label of its country object, germany.
		assertEquals(2, result.getTotalHits());
		assertEquals(R + "Berlin", hits.get(0).getUri());
		assertEquals(R + "Germany", hits.get(1).getUri());
		// Berlin: the abstract matches both terms (10^2) plus rank 0.45. Germany: its label (5)
		// and the predicate label capital (1) plus rank 0.9.
		assertEquals(100.45f, hits.get(0).getScore(), 1e-3);
		assertEquals(6.9f, hits.get(1).getScore(), 1e-3);
		IndexReader reader = DirectoryReader.open(FSDirectory.open(indexDir));
		// A scorer without rank recomputes each hit's score exactly. The field and term given to
		// measure make no difference, because it scores the whole query.
		TrendsDocScorer scorer = new TrendsDocScorer(false, reader, "Capital Germany", URIS, LABELS, TYPES, FIELDS, LANGS, FILTERS);
		for (Entity hit : hits)
			assertEquals(scorer.measure(hit.getDocID(), "TERMS", "germany"), hit.getScore(), 0);
		reader.close();
		assertTrue(hits.get(0).isSolution());
		assertFalse(hits.get(1).isSolution());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures System.out; the finally block restores it even if printing throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			SemanticSearchLucene.print(result);
			SemanticSearchLucene.printElementProperties(hits.get(0));
		}
		finally
		{
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains("URI: " + R + "Berlin, label: Berlin, score: 100.45, solution: true"));
		assertTrue(text, text.contains("country : " + R + "Germany"));
		// Properties are printed by predicate label, and the abstract shows up although the index
		// left it out.
		assertTrue(text, text.contains("has abstract : Berlin is the capital city of Germany."));
	}

	@Test
	public void trendsDocMatchesQueryTermsInsideAllowedFieldsAndAddsTheNormalisedRank()
	{
		// "ber" is a substring of the label token "berlin": a label field scores 5, plus 2570.5 / 5141 * 0.9.
		assertEquals(5.45f, docScore(0, "ber", URIS, new String[] { LABEL }), 1e-4);
		// Only the abstract's literal is allowed here, a plain field.
		assertEquals(1.45f, docScore(0, "ber", URIS, new String[] { O + "abstract" }), 1e-4);
		// Germany is not an allowed URI: only its rank counts, 5141 giving 0.9.
		assertEquals(0.9f, docScore(1, "germany", new String[] { R + "Berlin" }, FIELDS), 1e-4);
	}

	@Test
	public void scoreDocPicksTheBestFieldsDroppingThoseInsideAPickedOne()
	{
		// The query "q" plays no part here: compute(field, term) records each match directly.
		TrendsDoc doc = new TrendsDoc(0, uriReader, "q", URIS, LABELS, TYPES, FIELDS, LANGS, FILTERS);
		doc.compute(O + "abstract/1", "capital");
		doc.compute(O + "abstract/1", "city");
		doc.compute(O + "motto/2", "city");
		doc.compute(LABEL + "/3", "berlin");
		doc.compute(O + "name/4", "berlin");
		// Picks abstract (10^2), drops motto ("city" lies in "capitalcity"), picks the label (5),
		// drops name ("berlin").
		assertEquals(105f, doc.scoreDOC(), 0);
		// A field matching every term seen ends the pick at once.
		doc.compute(O + "name/4", "capital");
		doc.compute(O + "name/4", "city");
		// The name field now holds all three terms, giving 10^3 times a plain field's boost of 1.
		assertEquals(1000f, doc.scoreDOC(), 0);
	}

	@Test
	public void measureWithRankRoundsToTheLeadingDigitAndLeavesZero()
	{
		// For 100.45, log10 gives 2.002, which is cut to 2. Then 100.45 / 100 rounds to 1, and the
		// result comes back as 100.
		TrendsDocScorer ranked = new TrendsDocScorer(true, uriReader, "capital germany", URIS, LABELS, TYPES, FIELDS, LANGS, FILTERS);
		// 100.45 is rounded to 1 x 10^2.
		assertEquals(100f, ranked.measure(0, "TERMS", "capital"), 0);
		// A URI without an SCC or a rank scores 0, and stays 0.
		assertEquals(0f, ranked.measure(2, "TERMS", "capital"), 0);
	}

	@Test
	public void visitorSkipsRejectedSubjectsAndPredicates() throws Exception
	{
		RAMDirectory directory = new RAMDirectory();
		// Taken from LuceneSinglePathIndex, so the visitor writes with that index's writer
		// settings.
		IndexWriter writer = new LuceneSinglePathIndex().getWriter(directory);
		LuceneResultSetVisitorIndexCreator visitor = new LuceneResultSetVisitorIndexCreator(writer,
				filter(null, new String[] { O + "abstract" }), filter(URIS, new String[] { R + "File:" }), FILTERS);
		assertTrue(visitor.visit(Knowledgebase.DBpedia39.getSCC(R + "Berlin")));
		// visit returns true for the rejected File: subject too, so its result does not say
		// whether a document was added.
		assertTrue(visitor.visit(Knowledgebase.DBpedia39.getSCC(R + "File:Berlin.jpg")));
		writer.close();

		IndexReader reader = DirectoryReader.open(directory);
		assertEquals(1, reader.numDocs());
		assertEquals(R + "Berlin", reader.document(0).get("URI"));
		// The object label of country is indexed; the abstract and its predicate label are not.
		assertEquals(1, reader.docFreq(new Term("TERMS", "germany")));
		assertEquals(0, reader.docFreq(new Term("TERMS", "capital")));
		assertEquals(0, reader.docFreq(new Term("TERMS", "abstract")));
		reader.close();
	}
}
