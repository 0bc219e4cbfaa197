/*
 * Writes a two-part triple dump and a small ontology, stores resource labels with LabelDAO, then
 * runs IndexBuilder's sort and createSCCFile once before all tests, which share the sorted and
 * lines lists it fills. Each output line joins six fields with the builder's separator: subject,
 * predicate, object, subject labels, predicate label and object label. A predicate label of "type"
 * marks an inferred type line. The tests check the sort order, the escaping of literals, and that
 * each subject's triples come ahead of its type lines.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the job once on a tiny dump, ontology and label store. The store is named by the setting
 * indexbuilder.labels.
 */
public class IndexBuilderTest {

	static final String R = "http://dbpedia.org/resource/", O = "http://dbpedia.org/ontology/";
	static final String RDFS = "http://www.w3.org/2000/01/rdf-schema#";
	static final String TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
	/**
	 * Taken from IndexBuilder, so the expected lines follow whatever separator and markers it
	 * uses.
	 */
	static final String S = IndexBuilder.SEPARATOR, NO = IndexBuilder.NO_LABEL, LIT = IndexBuilder.LITERAL;
	static final String COMMENT = "Capital of Germany,\n\"Spree-Athen\"\tC:\\Berlin";
	/**
	 * The comment holds a newline, quotes, a tab and a backslash. In the dump it is an escaped
	 * literal with a language tag, and the output must carry it Java-escaped.
	 */
	static final String COMMENT_NT = "\"Capital of Germany,\\n\\\"Spree-Athen\\\"\\tC:\\\\Berlin\"@en";

	static List<String> sorted;
	static List<String> lines;

	@BeforeClass
	public static void runJob() throws Exception {
		File dumps = new File("D:/temp/datasets/dbpedia3.9");
		dumps.mkdirs();
		// Berlin's triples are spread over both parts, so the sort must bring all four together.
		write(new File(dumps, "part1.nt"), t(R + "Germany", O + "capital", "<" + R + "Berlin>"),
				t(R + "Berlin", TYPE, "<" + O + "City>"), t(R + "Spree", O + "country", "<" + R + "Germany>"),
				t(R + "Berlin", O + "country", "<" + R + "Germany>"));
		write(new File(dumps, "part2.nt"), t(R + "Berlin", RDFS + "comment", COMMENT_NT),
				t(R + "Germany", TYPE, "<" + O + "Country>"),
				t(R + "Berlin", O + "populationTotal", "\"3517424\"^^<http://www.w3.org/2001/XMLSchema#integer>"));
		// City reaches Place through Settlement and PopulatedPlace, and Country joins the chain at
		// PopulatedPlace; the country and capital predicates get ontology labels too.
		File ontology = write(new File("ontology.nt"), sub("City", "Settlement"), sub("Settlement", "PopulatedPlace"),
				sub("Country", "PopulatedPlace"), sub("PopulatedPlace", "Place"), label("City", "city"),
				label("Settlement", "settlement"), label("PopulatedPlace", "populated place"), label("Place", "place"),
				label("Country", "country"), label("country", "country"), label("capital", "capital"));

		LabelDAO labels = new LabelDAO();
		labels.insert(R + "Berlin", "Berlin");
		labels.insert(R + "Berlin", "Berlino");
		labels.insert(R + "Germany", "Germany");
		labels.insert(O + "capital", "capital city");
		labels.flush();
		labels.file.deleteOnExit();
		// Set before IndexBuilder runs, since the job names its label store by this property.
		System.setProperty("indexbuilder.labels", labels.file.getPath());

		IndexBuilder indexBuilder = new IndexBuilder();
		File sortedFile = indexBuilder.sort(dumps.listFiles());
		sorted = Files.readAllLines(sortedFile.toPath(), Charset.defaultCharset());
		File dest = new File("d:/result.smart");
		dest.getParentFile().mkdirs();
		indexBuilder.createSCCFile(dumps.listFiles(), new File[] { ontology }, dest, sortedFile);
		sortedFile.delete();
		lines = Files.readAllLines(dest.toPath());
	}

	static String t(String s, String p, String o) {
		return "<" + s + "> <" + p + "> " + o + " .";
	}

	static String sub(String c, String superClass) {
		return t(O + c, RDFS + "subClassOf", "<" + O + superClass + ">");
	}

	static String label(String uri, String label) {
		return t(O + uri, RDFS + "label", "\"" + label + "\"@en");
	}

	static File write(File file, String... lines) throws Exception {
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	static String line(String... fields) {
		return String.join(S, fields);
	}

	@Test
	public void jobSortsThenWritesLabelledTriples() {
		// 9 is the length of "resource/". The subjects come out grouped: Berlin's four triples,
		// then Germany's two, then Spree's one.
		assertEquals(Arrays.asList("Berlin", "Berlin", "Berlin", "Berlin", "Germany", "Germany", "Spree"),
				sorted.stream().map(l -> l.substring(l.indexOf("resource/") + 9, l.indexOf('>'))).toList());

		List<String> triples = new ArrayList<String>();
		for (String line : lines) {
			if (!line.split(S)[4].equals("type"))
				triples.add(line);
		}
		// Several subject labels are joined by commas, and an ontology label appears as an escaped
		// quoted literal with its tag. Within a subject, triples follow the full-line order of the
		// sorted dump, so the ontology country and populationTotal predicates come before the type
		// and comment ones. The capital predicate takes "capital city" from the label store rather
		// than its ontology label.
		String berlin = "Berlin,Berlino", country = "\\\"country\\\"@en";
		assertEquals(Arrays.asList(
				line(R + "Berlin", O + "country", R + "Germany", berlin, country, "Germany"),
				line(R + "Berlin", O + "populationTotal", "3517424", berlin, NO, LIT),
				line(R + "Berlin", TYPE, O + "City", berlin, NO, "\\\"city\\\"@en"),
				line(R + "Berlin", RDFS + "comment", StringEscapeUtils.escapeJava(COMMENT), berlin, NO, LIT),
				line(R + "Germany", O + "capital", R + "Berlin", "Germany", "capital city", berlin),
				line(R + "Germany", TYPE, O + "Country", "Germany", NO, country),
				line(R + "Spree", O + "country", R + "Germany", NO, country, "Germany")), triples);
	}

	@Test
	public void literalObjectsAreJavaEscapedOnOneLine() {
		// Seven data triples plus ten type lines: five for Berlin, four for Germany and one for
		// Spree.
		assertEquals(7 + 10, lines.size());
		for (String line : lines) {
			String[] fields = line.split(S);
			// Exactly six fields on each line means the escaped literal holds no raw line break or
			// separator.
			assertEquals(6, fields.length);
			if (fields[1].equals(RDFS + "comment")) {
				assertEquals("Capital of Germany,\\n\\\"Spree-Athen\\\"\\tC:\\\\Berlin", fields[2]);
				assertEquals(COMMENT, StringEscapeUtils.unescapeJava(fields[2]));
			}
		}
	}

	@Test
	public void typeLinesFollowEachSubjectWithAllInferredSuperclasses() {
		Map<String, Set<String>> types = new TreeMap<String, Set<String>>();
		String subject = null;
		boolean inTypes = false;
		for (String line : lines) {
			String[] f = line.split(S);
			// A subject already in the map would mean its lines were split apart.
			if (!f[0].equals(subject)) {
				assertFalse("subject lines are adjacent", types.containsKey(f[0]));
				subject = f[0];
				types.put(subject, new HashSet<String>());
				inTypes = false;
			}
			if (f[4].equals("type")) {
				assertEquals(TYPE, f[1]);
				types.get(subject).add(f[2].replace(O, "") + " " + f[5]);
				inTypes = true;
			} else {
				assertFalse("type lines come after the triples", inTypes);
			}
		}
		// Every subject gets the RDFS Resource type with NO as its label, Spree included, though
		// Spree has no type triple.
		String resource = RDFS + "Resource " + NO, place = "Place \\\"place\\\"@en",
				populated = "PopulatedPlace \\\"populated place\\\"@en";
		// Berlin's single City triple expands to every superclass up the chain.
		assertEquals(new HashSet<String>(Arrays.asList("City \\\"city\\\"@en", "Settlement \\\"settlement\\\"@en",
				populated, place, resource)), types.get(R + "Berlin"));
		assertEquals(new HashSet<String>(Arrays.asList("Country \\\"country\\\"@en", populated, place, resource)),
				types.get(R + "Germany"));
		assertEquals(new HashSet<String>(Arrays.asList(resource)), types.get(R + "Spree"));
	}
}
