/*
 * Builds a Lucene index on disk from the SCCs that Knowledgebase.DBpedia39 returns for a URI
 * pattern. Each createIndex overload opens a SimpleFSDirectory on the given path and gets a writer
 * from getWriter. It then hands the result set a LuceneResultSetVisitorIndexCreator, which
 * receives the writer and the text filters. The overloads differ only in which URI filters the
 * visitor also gets. The writer and then the directory are closed in a finally block once the
 * visit ends. main runs the overload that takes both a predicate and a subject filter.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.File;
import java.io.IOException;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;
import org.dbtrends.scc.Knowledgebase;
import org.dbtrends.scc.dao.ResultSet;

public class LuceneSinglePathIndex {

	public static void main(String[] args) throws Exception {

		LuceneSinglePathIndex index = new LuceneSinglePathIndex();

		System.out.println("Creating index...");
		// The subject filter gets both an in-list and an out-list, while the predicate filter gets
		// only an out-list of predicates to skip.
		URIPatternFilter predicateURIPattern = new URIPatternFilter();
		URIPatternFilter subjectURIPattern = new URIPatternFilter();

		subjectURIPattern
				.setPatternIn(new String[] { "http://dbpedia.org/resource" });
		subjectURIPattern.setPatternOut(new String[] {
				"http://dbpedia.org/resource/File:",
				"http://dbpedia.org/resource/Template:" });

		predicateURIPattern
				.setPatternOut(new String[] {
						"http://www.w3.org/2000/01/rdf-schema#comment",
						"http://dbpedia.org/ontology/abstract",
						"http://dbpedia.org/ontology/wikiPageExternalLink",
						"http://dbpedia.org/ontology/wikiPageWikiLink",
						"http://dbpedia.org/property/wikiPageUsesTemplate" });


		// Text filters are passed in the order ACCENT, then LOWER_CASE, and the visitor applies
		// them to the indexed text.
		index.createIndex("http://dbpedia.org/resource", new File(
				"d:/kbindex_lowercase_accent_notwikipages"),
				predicateURIPattern, subjectURIPattern,
				new TextNLP2.Filter[] { TextNLP2.Filter.ACCENT, TextNLP2.Filter.LOWER_CASE });


		System.out.println("Index created with success.");
	}

	public void createIndex(String uriPattern, File indexPath,
			TextNLP2.Filter[] filters) throws Exception {

		Directory directory = new SimpleFSDirectory(indexPath);
		IndexWriter writer = this.getWriter(directory);

		ResultSet<org.dbtrends.scc.SCC> rs = Knowledgebase.DBpedia39.getSCCs(uriPattern);

		LuceneResultSetVisitorIndexCreator visitor = new LuceneResultSetVisitorIndexCreator(
				writer, filters);
		// Closing the writer commits the added documents, and releases its lock even if accept
		// throws.
		try {
			rs.accept(visitor);
		} finally {
			writer.close();
			directory.close();
		}
	}

	/**
	 * Same flow as the first overload, but the visitor also receives a predicate filter.
	 */
	public void createIndex(String uriPattern, File indexPath,
			URIPatternFilter predicateFilter, TextNLP2.Filter[] filters)
			throws Exception {

		Directory directory = new SimpleFSDirectory(indexPath);
		IndexWriter writer = this.getWriter(directory);

		ResultSet<org.dbtrends.scc.SCC> rs = Knowledgebase.DBpedia39.getSCCs(uriPattern);

		LuceneResultSetVisitorIndexCreator visitor = new LuceneResultSetVisitorIndexCreator(
				writer, predicateFilter, filters);

		// The writer is closed before the directory it writes to, so its pending documents reach
		// the directory while it is still open.
		try {
			rs.accept(visitor);
		} finally {
			writer.close();
			directory.close();
		}
	}

	/**
	 * Same flow again, with both a predicate filter and a subject filter handed to the visitor.
	 */
	public void createIndex(String uriPattern, File indexPath,
			URIPatternFilter predicateFilter, URIPatternFilter subjectFilter,
			TextNLP2.Filter[] filters) throws Exception {

		Directory directory = new SimpleFSDirectory(indexPath);
		IndexWriter writer = this.getWriter(directory);

		ResultSet<org.dbtrends.scc.SCC> rs = Knowledgebase.DBpedia39.getSCCs(uriPattern);

		LuceneResultSetVisitorIndexCreator visitor = new LuceneResultSetVisitorIndexCreator(
				writer, predicateFilter, subjectFilter, filters);

		try {
			rs.accept(visitor);
		} finally {
			writer.close();
			directory.close();
		}
	}

	/**
	 * SimpleAnalyzer splits text at non-letters and lower-cases it. With Lucene 4.x's default open
	 * mode, CREATE_OR_APPEND, an index already at the path is appended to rather than replaced.
	 * The caller owns the returned writer and must close it.
	 */
	public IndexWriter getWriter(Directory directory) throws IOException {

		IndexWriterConfig indexWriterConfig = new IndexWriterConfig(
				Version.LUCENE_4_9, new SimpleAnalyzer(Version.LUCENE_4_9));

		IndexWriter idxWriter = new IndexWriter(directory, indexWriterConfig);

		return idxWriter;

	}

}
