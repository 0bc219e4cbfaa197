/*
 * Runs the same QALD-4 evaluation as its parent with stricter entity and property filters and its
 * own output file. main builds these settings and calls the inherited static evaluate, which
 * drives the search, reasoning and scoring.
 */
package org.drasalio.smart.starpath.xingu.qald.benchmark;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.qald.QALDBenchmark;
import org.drasalio.openqa.qald.schema.Dataset;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.SemanticSearchSCC;
import org.drasalio.smart.starpath.indexbuilder.xingu.URIPatternFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.StarpathSCCScorer;

/**
 * 
 * In this approach we have set some manual restrictions over the default approach. 
 *
 */
public class StarpathQALDSQLiteEvaluationBasic extends StarpathQALDSQLiteEvaluation {

	/**
	 * This static main hides the parent's main, so launching this class runs these settings.
	 */
	public static void main(String[] args) throws Exception {
		
		URL QALDFileURL = StarpathQALDSQLiteEvaluationBasic.class.getResource("/org/drasalio/smart/qald/qald-4_multilingual_test_withanswers.xml");
		
		Dataset dataset = QALDBenchmark.deserialize(new File(QALDFileURL.toURI()));

		String[] labels = {"http://www.w3.org/2000/01/rdf-schema#label"};
		String[] types = {"http://www.w3.org/1999/02/22-rdf-syntax-ns#type"};
		String[] langs = {null, "en"};
		// Index file and search settings match the parent's, so results differ only through the
		// filters.
		File indexFile = new File("d:/entity.idx");
		TextNLP2.Filter[] filters = {TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT};
		SemanticSearchSCC.Pragma pragma = SemanticSearchSCC.Pragma.OR;
		// Output goes to a separate trace file, so runs of the two drivers do not overwrite each
		// other.
		PrintStream ps = new PrintStream(new File("ResultQALD4-basic.txt"));
		
		/*
		 * 
		 * we require a list approach
		 */
		SCCFilter entityFilter = new SCCFilterList(new String[]{"http://dbpedia.org/resource"});
		
		// On top of SCCFilterList's check that an entity has more than one rdf:type value, list
		// and category resources are excluded by URI prefix.
		entityFilter.setPatternOut(new String[]{"http://dbpedia.org/resource/List", "http://dbpedia.org/resource/Category"});
		
		// The allowed property namespaces match the parent's; only the exclusion list below
		// differs.
		URIPatternFilter propertyFilter = new URIPatternFilter(new String[]{"http://dbpedia.org/property", "http://dbpedia.org/ontology", "http://www.w3.org"});

		// Compared with the parent, this out-pattern list adds many property URIs such as caption,
		// description, summary and text, plus title.
		propertyFilter.setPatternOut(
				new String[]{"http://dbpedia.org/ontology/wiki", "http://dbpedia.org/ontology/abstract",
							 "http://dbpedia.org/property/alt",
							 "http://dbpedia.org/property/caption",
							 "http://dbpedia.org/property/content",
							 "http://dbpedia.org/property/shortsummary",
							 "http://dbpedia.org/property/mapcaption",
							 "http://dbpedia.org/property/mcaption",
							 "http://dbpedia.org/property/text",
							 "http://dbpedia.org/property/mapCaption",
							 "http://dbpedia.org/property/shortDescription",
							 "http://dbpedia.org/property/description",
							 "http://dbpedia.org/property/optionalCaption",
							 "http://dbpedia.org/property/requirements",
							 "http://dbpedia.org/property/summary",
							 "http://dbpedia.org/property/summaryText",
							 "http://dbpedia.org/property/highlights",
							 "http://dbpedia.org/property/nota",
							 "http://dbpedia.org/property/quote",
							 "http://dbpedia.org/property/state",
							 "http://dbpedia.org/property/blank6Name",
							 "http://dbpedia.org/property/highlights",
						     "http://www.w3.org/2000/01/rdf-schema#comment",
						     "http://www.w3.org/2000/01/rdf-schema#seeAlso",
						     "http://dbpedia.org/property/title",
						     "http://www.w3.org/2002/07/owl#sameAs"		
					});

		StarpathSCCScorer scorer = new StarpathSCCScorer();
		// Closing in finally flushes the trace even if evaluate fails.
		try {
			evaluate(dataset, entityFilter, labels, types, propertyFilter, langs, filters, scorer, indexFile, pragma, ps);
		} finally {
			ps.close();
		}
		
	}

		
}
