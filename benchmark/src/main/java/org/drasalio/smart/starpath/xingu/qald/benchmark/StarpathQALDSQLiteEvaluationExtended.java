package org.drasalio.smart.starpath.xingu.qald.benchmark;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.qald.QALDBenchmark;
import org.drasalio.openqa.qald.schema.Dataset;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCScorer;
import org.drasalio.smart.starpath.indexbuilder.xingu.SemanticSearchSCC;
import org.drasalio.smart.starpath.indexbuilder.xingu.URIPatternFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.JaccardLabelStarpathSCCScorer;

public class StarpathQALDSQLiteEvaluationExtended extends StarpathQALDSQLiteEvaluation { 
	
	public static void main(String[] args) throws Exception {
		
		// The dataset is opened as a File, so the resource must be a plain file on the classpath.
		// getResource yields null when the resource is absent, and new File(URI) rejects any URI
		// that is not of the file scheme, such as one inside a jar.
		URL QALDFileURL = StarpathQALDSQLiteEvaluationExtended.class.getResource("/org/drasalio/smart/qald/qald-4_multilingual_test_withanswers.xml");
		Dataset dataset = QALDBenchmark.deserialize(new File(QALDFileURL.toURI()));	
		String[] labelProperty = { "http://www.w3.org/2000/01/rdf-schema#label"};
		String[] typeProperty = { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[]  languages = {null, "en"};
		// Absolute path to the index, passed on unchanged as the index argument, so a run on
		// another machine needs this path edited.
		File propertyIndex = new File("d:/entity.idx");
		TextNLP2.Filter[] filters = { TextNLP2.Filter.LOWER_CASE , TextNLP2.Filter.ACCENT , TextNLP2.Filter.STEM};
		SemanticSearchSCC.Pragma pragma = SemanticSearchSCC.Pragma.OR;
		// A relative name, so the file is created in the working directory; PrintStream truncates
		// an existing file, so each run overwrites the last report.
		PrintStream resultQALD4WithExplain = new PrintStream(new File("ResultQALD4-Extended.txt"));
		// Its constructor receives the DBpedia resource namespace, and setPatternOut then receives
		// two more specific prefixes that lie under that namespace.
		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List" , "http://dbpedia.org/resource/Category" });
		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property" , 
				"http://dbpedia.org/ontology" , "http://www.w3.org" }); 
		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki" , "http://dbpedia.org/ontology/abstract" , 
				"http://dbpedia.org/property/alt" , "http://dbpedia.org/property/caption" , "http://dbpedia.org/property/content" 
				, "http://dbpedia.org/property/shortsummary" , "http://dbpedia.org/property/mapcaption" , "http://dbpedia.org/property/mcaption"
				, "http://dbpedia.org/property/summary" , "http://dbpedia.org/property/text" , "http://dbpedia.org/property/mapCaption" 
				, "http://dbpedia.org/property/shortDescription" , "http://dbpedia.org/property/description" , "http://dbpedia.org/property/requirements" 
				, "http://dbpedia.org/property/summaryText" , "http://dbpedia.org/property/highlights" , "http://dbpedia.org/property/nota"
				, "http://dbpedia.org/property/quote" , "http://dbpedia.org/property/state" , "http://dbpedia.org/property/blank6Name" , "http://dbpedia.org/property/highlights"
				, "http://www.w3.org/2000/01/rdf-schema#comment" , "http://www.w3.org/2000/01/rdf-schema#seeAlso" , "http://dbpedia.org/property/title" 
				, "http://www.w3.org/2002/07/owl#sameAs" });
		
		
		SCCScorer scorer = new JaccardLabelStarpathSCCScorer();
		/* Online query execution and System evaluation */
		try {
			evaluate(dataset, entityFilter, labelProperty, typeProperty, propertyFilter, languages, filters, scorer, propertyIndex, pragma, resultQALD4WithExplain);
		} finally {
			// Closing in finally flushes and releases the report file even when evaluate throws.
			resultQALD4WithExplain.close();
		}
	}	
	
	
}
