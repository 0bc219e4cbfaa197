/*
 * Runs the QALD-4 benchmark with LevenshteinStarpathSCCScorerExtended, using the same dataset,
 * index and URI filters as the other runners, and writes to its own log file.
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
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.LevenshteinStarpathSCCScorerExtended;

public class StarpathQALDSQLiteEvaluationLevenshteinExtended extends StarpathQALDSQLiteEvaluation {

    /**
     * The settings are fixed in code; args is not read.
     */
    public static void main(String[] args) throws Exception {
        // The dataset must resolve to a plain file on the class path, because File(URI) accepts
        // only file: URIs.
        URL QALDFileURL = StarpathQALDSQLiteEvaluationLevenshteinExtended.class
                .getResource("/org/drasalio/smart/qald/qald-4_multilingual_test_withanswers.xml");
        Dataset dataset = QALDBenchmark
                .deserialize(new File(QALDFileURL.toURI()));
        String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
        String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
        String[] langs = new String[] { null, "en" };
        File indexFile = new File("d:/entity.idx");
        // Query text is lower-cased, accent-filtered and stemmed before search.
        TextNLP2.Filter[] filters = new TextNLP2.Filter[] { TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT,
                TextNLP2.Filter.STEM };
        SemanticSearchSCC.Pragma pragma = SemanticSearchSCC.Pragma.OR;
        // A log left by a previous extended run is truncated when this one starts.
        PrintStream ps = new PrintStream(new File("ResultQALD4-Levenstein-extended.txt"));
        // Entities must fall under the DBpedia resource prefix, with List and Category pages given
        // as out-patterns.
        SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
        entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List",
                "http://dbpedia.org/resource/Category" });
        // Properties are drawn from the DBpedia property and ontology namespaces and w3.org. The
        // out-pattern list names both the ontology and the property wiki prefixes, plus caption
        // and text properties.
        URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
                "http://dbpedia.org/ontology", "http://www.w3.org" });
        propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki",
                "http://dbpedia.org/property/wiki",
                "http://dbpedia.org/ontology/abstract",
                "http://dbpedia.org/property/alt",
                "http://dbpedia.org/property/caption",
                "http://dbpedia.org/property/content",
                "http://dbpedia.org/property/shortsummary",
                "http://dbpedia.org/property/mapcaption",
                "http://dbpedia.org/property/mcaption",
                "http://dbpedia.org/property/summary",
                "http://dbpedia.org/property/text",
                "http://dbpedia.org/property/mapCaption",
                "http://dbpedia.org/property/optionalCaption",
                "http://dbpedia.org/property/shortDescription",
                "http://dbpedia.org/property/description",
                "http://dbpedia.org/property/requirements",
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
                "http://www.w3.org/2002/07/owl#sameAs"});
        // The extended Levenshtein scorer is passed on to evaluate, which uses it for every
        // question.
        LevenshteinStarpathSCCScorerExtended scorer = new LevenshteinStarpathSCCScorerExtended();
        // Closing in finally keeps the log complete even when evaluate fails partway.
        try {
            // Calls the static evaluate from StarpathQALDSQLiteEvaluation, passing the extended
            // scorer.
            evaluate(dataset, entityFilter, labels, types, propertyFilter, langs, filters, scorer, indexFile, pragma, ps);
        } finally {
            ps.close();
        }
    }
}
