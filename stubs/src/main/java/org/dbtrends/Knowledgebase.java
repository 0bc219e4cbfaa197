/*
 * Stand-in for the DBpedia 3.9 rank server (not available): reads "URI<TAB>rank" lines from the
 * file named by the system property "dbpedia39.ranks", or else the sample shipped on the
 * classpath at /org/dbtrends/dbpedia39-sample-ranks.tsv.
 */
package org.dbtrends;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public enum Knowledgebase {

	DBpedia39;

	public static final String RANKS_PROPERTY = "dbpedia39.ranks";
	public static final String SAMPLE = "/org/dbtrends/dbpedia39-sample-ranks.tsv";

	private final Map<String, Map<String, Double>> loaded = new HashMap<String, Map<String, Double>>();

	/**
	 * The entity with its rank, or null for a URI the rank file does not hold.
	 */
	public Entity getEntity(String uri) {
		Double rank = ranks().get(uri);
		return rank == null ? null : new Entity(uri, rank);
	}

	private synchronized Map<String, Double> ranks() {
		String file = System.getProperty(RANKS_PROPERTY);
		String key = file == null ? SAMPLE : file;
		Map<String, Double> ranks = loaded.get(key);
		if (ranks == null) {
			ranks = new HashMap<String, Double>();
			try (InputStream in = file == null ? Knowledgebase.class.getResourceAsStream(SAMPLE) : new FileInputStream(file);
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\t");
					if (fields.length == 2)
						ranks.put(fields[0], Double.valueOf(fields[1].trim()));
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the ranks " + key, e);
			}
			loaded.put(key, ranks);
		}
		return ranks;
	}
}
