/*
 * Stand-in for the openqa text toolkit (not available): tokenizing and normalizing text with the
 * Lucene 4.9 analyzers, plus the small string helpers its callers use.
 */
package org.drasalio.openqa.nlp.text;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.StopAnalyzer;
import org.apache.lucene.analysis.core.StopFilter;
import org.apache.lucene.analysis.en.PorterStemFilter;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.util.Version;

public class TextNLP2 {

	/**
	 * UNDERSCORE, JAVA_NAME_CONVENTION and YAGO rewrite the text before it is split; the others
	 * work on its tokens, always in the order lower case, accent, stop word, stem.
	 */
	public enum Filter {
		ACCENT, LOWER_CASE, STEM, STOP_WORD, UNDERSCORE, JAVA_NAME_CONVENTION, YAGO
	}

	public static String[] tokenize(String text, Filter[] filters) throws IOException {
		List<Filter> active = Arrays.asList(filters);
		if (active.contains(Filter.UNDERSCORE))
			text = text.replace('_', ' ');
		if (active.contains(Filter.JAVA_NAME_CONVENTION))
			text = text.replaceAll("(\\p{Ll})(\\p{Lu})", "$1 $2");
		if (active.contains(Filter.YAGO))
			// YAGO class names end with a nine-digit WordNet synset id, as in Actor109765278.
			text = text.replaceAll("(\\D)\\d{9}\\b", "$1");

		TokenStream stream = new StandardTokenizer(Version.LUCENE_4_9, new StringReader(text));
		if (active.contains(Filter.LOWER_CASE))
			stream = new LowerCaseFilter(Version.LUCENE_4_9, stream);
		if (active.contains(Filter.ACCENT))
			stream = new ASCIIFoldingFilter(stream);
		if (active.contains(Filter.STOP_WORD))
			stream = new StopFilter(Version.LUCENE_4_9, stream, StopAnalyzer.ENGLISH_STOP_WORDS_SET);
		if (active.contains(Filter.STEM))
			stream = new PorterStemFilter(stream);

		List<String> tokens = new ArrayList<String>();
		CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
		try {
			stream.reset();
			while (stream.incrementToken())
				tokens.add(term.toString());
			stream.end();
		} finally {
			stream.close();
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * The tokens of text joined by single spaces.
	 */
	public static String normalize(String text, Filter[] filters) throws IOException {
		return join(tokenize(text, filters), " ");
	}

	public static String join(String[] terms, String separator) {
		return join(Arrays.asList(terms), separator);
	}

	public static String join(Collection<String> terms, String separator) {
		return String.join(separator, terms);
	}

	/**
	 * Jaccard overlap of the lower-cased, folded and stemmed terms of both texts: 0 when they
	 * share no term, 1 when their terms are the same.
	 */
	public static double similarity(String text1, String text2) {
		Filter[] filters = { Filter.LOWER_CASE, Filter.ACCENT, Filter.STEM };
		try {
			Set<String> terms1 = new HashSet<String>(Arrays.asList(tokenize(text1, filters)));
			Set<String> terms2 = new HashSet<String>(Arrays.asList(tokenize(text2, filters)));
			Set<String> union = new HashSet<String>(terms1);
			union.addAll(terms2);
			if (union.isEmpty())
				return 0;
			terms1.retainAll(terms2);
			return (double) terms1.size() / union.size();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Undoes one swap of two neighbouring letters: where term first differs from queryTerm, and
	 * its letters there and next are the query's two letters in reverse order, they are swapped
	 * back. Otherwise term is returned unchanged.
	 */
	public static String swapSimpleFix(String term, String queryTerm) {
		int length = Math.min(term.length(), queryTerm.length());
		for (int i = 0; i < length; i++) {
			if (term.charAt(i) != queryTerm.charAt(i)) {
				if (i + 1 < length && term.charAt(i) == queryTerm.charAt(i + 1) && term.charAt(i + 1) == queryTerm.charAt(i)) {
					char[] chars = term.toCharArray();
					chars[i] = term.charAt(i + 1);
					chars[i + 1] = term.charAt(i);
					return new String(chars);
				}
				return term;
			}
		}
		return term;
	}
}
