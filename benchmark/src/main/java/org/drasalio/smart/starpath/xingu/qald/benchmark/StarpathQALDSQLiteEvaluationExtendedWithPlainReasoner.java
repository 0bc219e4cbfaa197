/*
 * Runs the English keyword queries of the QALD-4 test set through the Starpath semantic search,
 * reduces each result set with PlainReasoner, and scores the surviving URIs against the gold
 * answers. main prepares the dataset, the URI filters, the stemming text filters and the Jaccard
 * label scorer, opens the result log, and calls evaluate. evaluate walks the questions in order
 * and keeps a single QALDBenchmarkResult across them. For every English keyword entry it searches,
 * logs and explains the hits, reasons them, and adds one scored or failed result to that total,
 * which is printed last. Unlike in the synonym-expanding runner, the keywords go to search with
 * only their commas removed.
 */
package org.drasalio.smart.starpath.xingu.qald.benchmark;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.qald.QALDBenchmark;
import org.drasalio.openqa.qald.QALDBenchmarkResult;
import org.drasalio.openqa.qald.QuestionResult;
import org.drasalio.openqa.qald.schema.Answer;
import org.drasalio.openqa.qald.schema.Answers;
import org.drasalio.openqa.qald.schema.Dataset;
import org.drasalio.openqa.qald.schema.Keywords;
import org.drasalio.openqa.qald.schema.Question;
import org.drasalio.smart.starpath.indexbuilder.xingu.ResultSet;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCScorer;
import org.drasalio.smart.starpath.indexbuilder.xingu.SemanticSearchSCC;
import org.drasalio.smart.starpath.indexbuilder.xingu.URIPatternFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.JaccardLabelStarpathSCCScorer;

public class StarpathQALDSQLiteEvaluationExtendedWithPlainReasoner extends StarpathQALDSQLiteEvaluation {

    /**
     * The settings are fixed in code; args is not read.
     */
    public static void main(String[] args) throws Exception {
        URL QALDFileURL = StarpathQALDSQLiteEvaluationExtendedWithPlainReasoner.class
                .getResource("/org/drasalio/smart/qald/qald-4_multilingual_test_withanswers.xml");
        // The resource must be an unpacked file on the class path, because File(URI) accepts only
        // file: URIs.
        Dataset dataset = QALDBenchmark.deserialize(new File(QALDFileURL.toURI()));
        String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
        String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
        String[] langs = new String[] { null, "en" };
        File indexFile = new File("d:/entity.idx");
        // The same filter list, with STEM, is used by both search and explain.
        TextNLP2.Filter[] filters = new TextNLP2.Filter[] { TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT,
                TextNLP2.Filter.STEM };
        SemanticSearchSCC.Pragma pragma = SemanticSearchSCC.Pragma.OR;
        // Any existing log from an earlier run is truncated when the PrintStream opens it.
        PrintStream ps = new PrintStream(new File("ResultQALD4-Extended-WithPlainReasoner.txt"));
        // Entities must fall under the DBpedia resource prefix, with List and Category pages given
        // as out-patterns.
        SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
        entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List",
                "http://dbpedia.org/resource/Category" });
        // Properties are taken from the DBpedia property and ontology namespaces and w3.org, with
        // text-like and link properties listed as out-patterns.
        URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
                "http://dbpedia.org/ontology", "http://www.w3.org" });
        propertyFilter.setPatternOut(new String[] { 
                "http://dbpedia.org/ontology/wiki",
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
                "http://www.w3.org/2002/07/owl#sameAs" });
        JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
        // The log is closed in finally, whether evaluate returns or throws.
        try {
            evaluate(dataset, entityFilter, labels, types, propertyFilter, langs, filters, scorer, indexFile, pragma, ps);
        } finally {
            ps.close();
        }
    }

    /**
     * No checked exception is declared, because every per-question call that can fail sits inside
     * the try below.
     */
    public static void evaluate(Dataset dataset, SCCFilter entityFilter, String[] labels, String[] types,
            URIPatternFilter propertyFilter, String[] langs, TextNLP2.Filter[] filters, SCCScorer scorer,
            File indexFile, SemanticSearchSCC.Pragma pragma, PrintStream ps) {
        List<Question> questions = dataset.getQuestion();
        QALDBenchmarkResult benchmarkResult = new QALDBenchmarkResult();
        for (Question question : questions) {
            // The gold answer count is passed to search as its size argument.
            int answerSize = question.getAnswers().getAnswer().size();
            // FIXME doesn't work with multilingual
            for (Keywords keywords : question.getKeywords()) {
                // Only English keyword entries are used; a question with two English entries is
                // scored twice.
                if (keywords.getLang().equals("en")) {
                    // Commas are stripped, so "rivers, lakes" is searched as "rivers lakes".
                    String query = keywords.getValue().replace(",", "");
                    ps.println("###########################################################");
                    ps.println("Processing query: " + query);
                    QuestionResult questionResult = null;
                    ResultSet resultSet = null;
                    try {
                        resultSet = SemanticSearchSCC.search(query, entityFilter, labels, types, propertyFilter, langs,
                                filters, scorer, answerSize, indexFile, pragma);
                        // copy the element from question to answer
                        Question actual = new Question();
                        actual.setAggregation(question.getAggregation());
                        actual.setAnswertype(question.getAnswertype());
                        actual.setId(question.getId());
                        actual.setOnlydbo(question.getOnlydbo());
                        actual.setQuery(question.getQuery());
                        // creates the set of answers to evaluate the metrics
                        Answers answers = new Answers();
                        // print the all resources retrieved
                        if (resultSet != null) {
                            SemanticSearchSCC.print(resultSet, ps);
                            SemanticSearchSCC.explain(query, entityFilter, labels, types, propertyFilter, langs,
                                    filters, resultSet, scorer, ps);
                        }
                        // reason your absolute truth
                        // no result set gives an empty answer set
                        Set<String> resources = resultSet == null ? new HashSet<String>()
                                : resultSet.getResonerResultSet(new PlainReasoner(query, resultSet.getMaxScore()));

                        ps.println("Reasoned resources...");
                        // Because resources is a set, each URI becomes exactly one Answer.
                        for (String r : resources) {
                            Answer answer = new Answer();
                            answer.setUri(r);
                            answers.getAnswer().add(answer);
                            ps.println(r);
                        }
                        // set the answers set
                        actual.setAnswers(answers);
                        // evaluate
                        questionResult = QALDBenchmark.evaluate(actual, question);
                        benchmarkResult.add(questionResult);
                    } catch (Exception e) {
                        questionResult = new QuestionResult();
                        questionResult.setException(e);
                        benchmarkResult.add(questionResult);
                    }

                    // Successful questions log their metrics; failed ones log only the answer
                    // type, id and the exception flag.
                    if (questionResult.getException() == null) {
                        ps.println(question.getAnswertype() + " " + question.getId() + " - "
                                + questionResult.toString() + " Exception:" + false);
                    } else {
                        ps.println(question.getAnswertype() + " " + question.getId() + " - " + " Exception:" + true);
                    }
                    ps.println();
                    ps.println();
                }
            }
        }
        // The totals cover every English keyword entry processed, failures included.
        ps.println("Final benchmark result: " + benchmarkResult.toString());
    }

}
