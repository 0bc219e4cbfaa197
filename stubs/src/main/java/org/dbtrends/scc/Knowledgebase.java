/*
 * Stand-in for the DBpedia 3.9 knowledge-base server (not available): reads the subjects from a
 * local N-Triples file, named by the system property "dbpedia39.triples", or else the sample
 * shipped on the classpath at /org/dbtrends/dbpedia39-sample.nt.
 */
package org.dbtrends.scc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.system.StreamRDFBase;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

public enum Knowledgebase {

	DBpedia39;

	public static final String TRIPLES_PROPERTY = "dbpedia39.triples";
	public static final String SAMPLE = "/org/dbtrends/dbpedia39-sample.nt";
	static final String LABEL = "http://www.w3.org/2000/01/rdf-schema#label";

	private final Map<String, Map<String, SCC>> loaded = new HashMap<String, Map<String, SCC>>();

	/**
	 * The subject's SCC, or null when the knowledge base has no triple about it.
	 */
	public SCC getSCC(String uri) {
		return subjects().get(uri);
	}

	/**
	 * The entity with its rank, as org.dbtrends.Knowledgebase gives it.
	 */
	public org.dbtrends.Entity getEntity(String uri) {
		return org.dbtrends.Knowledgebase.DBpedia39.getEntity(uri);
	}

	/**
	 * Every subject whose URI starts with uriPattern, in the order of the file.
	 */
	public org.dbtrends.scc.dao.ResultSet<SCC> getSCCs(String uriPattern) {
		List<SCC> result = new ArrayList<SCC>();
		for (SCC scc : subjects().values()) {
			if (scc.getURI().startsWith(uriPattern))
				result.add(scc);
		}
		return new org.dbtrends.scc.dao.ResultSet<SCC>(result);
	}

	private synchronized Map<String, SCC> subjects() {
		String file = System.getProperty(TRIPLES_PROPERTY);
		String key = file == null ? SAMPLE : file;
		Map<String, SCC> subjects = loaded.get(key);
		if (subjects == null) {
			try (InputStream in = file == null ? Knowledgebase.class.getResourceAsStream(SAMPLE) : new FileInputStream(file)) {
				subjects = read(in);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the knowledge base " + key, e);
			}
			loaded.put(key, subjects);
		}
		return subjects;
	}

	/**
	 * One SCC a subject: its rdfs:label literals are its labels, and each of its triples is one
	 * property carrying the predicate's labels and the object's labels.
	 */
	static Map<String, SCC> read(InputStream in) {
		final List<Triple> triples = new ArrayList<Triple>();
		RDFDataMgr.parse(new StreamRDFBase() {
			@Override
			public void triple(Triple triple) {
				triples.add(triple);
			}
		}, in, Lang.NTRIPLES);

		Map<String, List<Literal>> labels = new HashMap<String, List<Literal>>();
		Map<String, List<Triple>> bySubject = new LinkedHashMap<String, List<Triple>>();
		for (Triple t : triples) {
			String s = t.getSubject().getURI();
			if (!bySubject.containsKey(s)) {
				bySubject.put(s, new ArrayList<Triple>());
				labels.put(s, new ArrayList<Literal>());
			}
			bySubject.get(s).add(t);
			if (t.getPredicate().getURI().equals(LABEL))
				labels.get(s).add(literal(t.getObject()));
		}

		Map<String, SCC> subjects = new LinkedHashMap<String, SCC>();
		for (Map.Entry<String, List<Triple>> entry : bySubject.entrySet()) {
			List<Property> properties = new ArrayList<Property>();
			for (Triple t : entry.getValue()) {
				Node o = t.getObject();
				Object value = o.isLiteral() ? new LiteralObject(o.getLiteralLexicalForm(), lang(o))
						: new URIObject(o.getURI(), labelsOf(labels, o.getURI()));
				properties.add(new Property(t.getPredicate().getURI(), labelsOf(labels, t.getPredicate().getURI()), value));
			}
			subjects.put(entry.getKey(), new SCC(entry.getKey(), labels.get(entry.getKey()), properties));
		}
		return subjects;
	}

	private static List<Literal> labelsOf(Map<String, List<Literal>> labels, String uri) {
		List<Literal> list = labels.get(uri);
		return list == null ? new ArrayList<Literal>() : list;
	}

	private static Literal literal(Node node) {
		return new Literal(node.getLiteralLexicalForm(), lang(node));
	}

	private static String lang(Node node) {
		String lang = node.getLiteralLanguage();
		return lang == null || lang.isEmpty() ? null : lang;
	}
}
