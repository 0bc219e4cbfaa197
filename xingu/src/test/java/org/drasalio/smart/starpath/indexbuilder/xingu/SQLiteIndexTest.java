package org.drasalio.smart.starpath.indexbuilder.xingu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.dbtrends.scc.Knowledgebase;
import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.JaccardLabelStarpathSCCScorer;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.LevenshteinStarpathSCCScorer;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.LevenshteinStarpathSCCScorerExtended;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.StarpathSCCScorer;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQLite entity index over the knowledge-base sample: built as SQLiteSinglePathBatchIndex
 * builds it, then searched and explained as the benchmarks do.
 */
public class SQLiteIndexTest {

	static final String[] LABELS = { "http://www.w3.org/2000/01/rdf-schema#label" };
	static final String[] TYPES = { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
	static final String[] LANGS = { null, "en" };
	static final TextNLP2.Filter[] FILTERS = { TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT };

	/**
	 * The search test reads the index from this path.
	 */
	static File index = new File("d:/entitiy2.idx");

	@BeforeClass
	public static void buildIndex() throws Exception {
		new File("d:").mkdirs();
		index.delete();
		SQLiteSinglePathBatchIndex.main(new String[0]);
	}

	@Test
	public void searchFindsScoresPrintsAndExplainsWithEachScorerAndPragma() throws Exception {
		// Entities must lie under the resource prefix, and properties under one of the two allowed
		// property prefixes.
		SCCFilter entities = new SCCFilter(new String[] { "http://dbpedia.org/resource" });
		URIPatternFilter properties = new URIPatternFilter(new String[] { "http://dbpedia.org/ontology", "http://www.w3.org" });
		SCCScorer[] scorers = { new StarpathSCCScorer(), new JaccardLabelStarpathSCCScorer(), new LevenshteinStarpathSCCScorer(),
				new LevenshteinStarpathSCCScorerExtended() };
		// Levenshtein scores each full label match alike, and counts carrot only once, so Carrot
		// wins on its higher rank.
		String[] firstOr = { "Carrot_cake", "Carrot_cake", "Carrot", "Carrot_cake" };
		for (int i = 0; i < scorers.length; i++) {
			SCCScorer scorer = scorers[i];
			ResultSet and = SemanticSearchSCC.search("Carrot cake", entities, LABELS, TYPES, properties, LANGS, FILTERS, scorer, 5, index,
					SemanticSearchSCC.Pragma.AND);
			// AND keeps only the entity matching both terms, and as the single hit its score is
			// the maximum.
			assertEquals(1, and.getTotalHits());
			Entity cake = and.getEntities().get(0);
			assertEquals("http://dbpedia.org/resource/Carrot_cake", cake.getURI());
			assertTrue(cake.getScore() > 0);
			assertEquals(cake.getScore(), and.getMaxScore(), 0);

			ResultSet or = SemanticSearchSCC.search("Carrot cake", entities, LABELS, TYPES, properties, LANGS, FILTERS, scorer, 5, index,
					SemanticSearchSCC.Pragma.OR);
			List<String> uris = new ArrayList<String>();
			for (Entity e : or.getEntities())
				uris.add(e.getURI());
			assertEquals(2, or.getTotalHits());
			assertTrue(uris.contains("http://dbpedia.org/resource/Carrot"));
			assertEquals("http://dbpedia.org/resource/" + firstOr[i], uris.get(0));

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// print runs before explain on the same buffer, so the output opens with the query and
			// the hit count.
			SemanticSearchSCC.print(and, new PrintStream(out, true));
			SemanticSearchSCC.explain("Carrot cake", entities, LABELS, TYPES, properties, LANGS, FILTERS, and, scorer, new PrintStream(out, true));
			String printed = out.toString();
			assertTrue(printed, printed.startsWith("Query: Carrot cake\nHits: 1\n"));
			assertTrue(printed, printed.contains("URI: http://dbpedia.org/resource/Carrot_cake, label: Carrot cake, score: " + cake.getScore()
					+ ", solution: true"));
			assertTrue(printed, printed.contains("Entity: http://dbpedia.org/resource/Carrot_cake\nMaxScore: "));
		}
	}

	@Test
	public void visitorIndexCreatorInsertsTheAllowedSubjectsWithTheirTermsAndRank() throws Exception {
		File file = new File("d:/visitor.idx");
		file.delete();
		Connection connection = CreateDatabase.getNewConnection(file.getPath(), false);
		CreateDatabase.createDB(connection);
		// A newly created table holds no rows.
		assertEquals(Integer.valueOf(0), CreateDatabase.size(connection));

		URIPatternFilter subjects = new URIPatternFilter(new String[] { "http://dbpedia.org/resource/Pope" });
		// Out-patterns match by substring, so "Paul_I" also catches Pope_John_Paul_II; the test
		// expects only Pope_Benedict_XVI to be left.
		subjects.setPatternOut(new String[] { "Paul_I" });
		URIPatternFilter predicates = new URIPatternFilter();
		// Only the birthName property is kept out of the index text.
		predicates.setPatternOut(new String[] { "http://dbpedia.org/property/birthName" });
		Knowledgebase.DBpedia39.getSCCs("http://dbpedia.org/resource")
				.accept(new SQLiteResultSetVisitorIndexCreator(connection, predicates, subjects, TextNLP2.Filter.ACCENT, TextNLP2.Filter.LOWER_CASE));

		assertEquals(Integer.valueOf(1), CreateDatabase.size(connection));
		java.sql.ResultSet row = connection.createStatement().executeQuery("select resourceURI, keysentences from ENTITY_TABLE");
		assertEquals("http://dbpedia.org/resource/Pope_Benedict_XVI", row.getString(1));
		// Padding with spaces lets contains check whole words at the start and end of keysentences
		// too.
		String keysentences = " " + row.getString(2) + " ";
		// Predicate labels and lower-cased object labels go into keysentences; the birthName
		// property adds nothing.
		assertTrue(keysentences, keysentences.contains(" predecessor ") && keysentences.contains(" pope john paul ii "));
		assertTrue(keysentences, !keysentences.contains("ratzinger") && !keysentences.contains("birth"));
		row.close();

		final List<SCC> read = new ArrayList<SCC>();
		CreateDatabase.getSCCs(null, connection).accept(scc -> read.add(scc));
		assertEquals(1, read.size());
		assertEquals("http://dbpedia.org/resource/Pope_Benedict_XVI", read.get(0).getURI());
		// The rank is stored with the row and read back as getDBtrends.
		assertEquals(3120, read.get(0).getDBtrends(), 0);
		// The stored entity keeps as many properties as the knowledge-base one, even though
		// birthName was left out of its terms.
		assertEquals(Knowledgebase.DBpedia39.getSCC("http://dbpedia.org/resource/Pope_Benedict_XVI").getAllProperties().size(),
				read.get(0).getAllProperties().size());

		try {
			// createDB is not idempotent: a second call on the same database throws SQLException.
			CreateDatabase.createDB(connection);
			fail("a second createDB must fail: the table exists");
		} catch (java.sql.SQLException expected) {
		}
		connection.close();
	}
}
