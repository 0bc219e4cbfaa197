/*
 * Runs the English keyword queries of the QALD-4 test set through the Starpath semantic search and
 * scores the answers, after rewriting each query with a synonym map and reasoning the hits with
 * PlainReasonerWithPropertyHighPrecision. main builds the dataset, the entity and property URI
 * filters, the Jaccard label scorer and the synonym map, then hands them all to evaluate. For each
 * English keyword entry, evaluate expands the query, searches, logs and explains the hits, and
 * reasons them down to a set of URIs. It then compares those URIs with the gold answers and folds
 * each outcome into one QALDBenchmarkResult, which is printed at the end. The expanded text, not
 * the raw keywords, is what search, explain and the reasoner all see.
 */
package org.drasalio.smart.starpath.xingu.qald.benchmark;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class StarpathQALDSQLiteEvaluationExtendedWithPlainPropertyReasonerWithHighPrecisionWithSynsets extends
        StarpathQALDSQLiteEvaluation {

    public static void main(String[] args) throws Exception {
        // Keys are matched as normalized whole words of the query and replaced by their values
        // exactly as written; see expand.
        Map<String, String> synset = new HashMap<>();
        // Each key is applied in a single pass, so "launch" becoming "launch pad" or "party"
        // becoming "political party" does not expand again. No value here contains a different
        // key, so the order in which the keys are applied does not change the result.
        synset.put("extinct", "ex");
        synset.put("deep", "depth");
        synset.put("born", "birth place");
        synset.put("pay", "currency");
        synset.put("taikonauts", "nationality china astrounaut");
        synset.put("launch", "launch pad");
        synset.put("succeed", "successor");
        synset.put("party", "political party");
        synset.put("netherlands", "dutch");
        synset.put("swedish", "sweden");
        synset.put("stand for", "abbreviation");
        synset.put("lowest rank", "FIFA min");
        synset.put("played", "portrayer");
        synset.put("married", "spouse");
        synset.put("shot", "date of death");
        // The resource must resolve to a plain file, because File(URI) accepts only file: URIs,
        // and getResource returns null when the resource is absent.
        URL QALDFileURL = StarpathQALDSQLiteEvaluationExtendedWithPlainPropertyReasonerWithHighPrecisionWithSynsets.class
                .getResource("/org/drasalio/smart/qald/qald-4_multilingual_test_withanswers.xml");
        Dataset dataset = QALDBenchmark
                .deserialize(new File(QALDFileURL.toURI()));
        String[] labels = new String[] { "http://www.w3.org/2000/01/rdf-schema#label" };
        String[] types = new String[] { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
        String[] langs = new String[] { null, "en" };
        File indexFile = new File("d:/entity.idx");
        // The query filters include STEM, while efilters, used only by expand, leave it out.
        // Synonym keys are therefore matched against unstemmed words, and the inserted values go
        // on to search as written.
        TextNLP2.Filter[] filters = new TextNLP2.Filter[] { TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT,
                TextNLP2.Filter.STEM };
        TextNLP2.Filter[] efilters = new TextNLP2.Filter[] { TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT };
        SemanticSearchSCC.Pragma pragma = SemanticSearchSCC.Pragma.OR;
        // PrintStream(File) creates the log in the working directory and truncates the file from
        // any earlier run.
        PrintStream ps = new PrintStream(new File(
                "ResultQALD4-Extended-WithPlainPropertyReasonerWithHighPrecisionSynset.txt"));
        // Entity candidates are limited by the DBpedia resource prefix, with List and Category
        // pages given as out-patterns.
        SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
        entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List",
                "http://dbpedia.org/resource/Category" });
        // Properties come from the DBpedia property and ontology namespaces and w3.org; the
        // out-patterns list text-like and link properties such as abstracts, captions, comments,
        // seeAlso and sameAs.
        URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property",
                "http://dbpedia.org/ontology", "http://www.w3.org" });
        propertyFilter.setPatternOut(new String[] {
                "http://dbpedia.org/ontology/wiki",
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
                "http://www.w3.org/2002/07/owl#sameAs"
                });
        // The same scorer instance serves search, explain and the reasoner.
        JaccardLabelStarpathSCCScorer scorer = new JaccardLabelStarpathSCCScorer();
        // The finally block closes the log even when evaluate throws, so lines already written are
        // flushed.
        try {
            evaluate(dataset, entityFilter, labels, types, propertyFilter, langs, filters, efilters, scorer, indexFile, pragma,
                    synset, ps);
        } finally {
            ps.close();
        }
    }

    /**
     * qfilters go to search, explain and the reasoner; efilters only normalise the text for
     * synonym matching in expand.
     */
    public static void evaluate(Dataset dataset, SCCFilter entityFilter, String[] labels, String[] types,
            URIPatternFilter propertyFilter, String[] langs, TextNLP2.Filter[] qfilters, TextNLP2.Filter[] efilters,
            SCCScorer scorer, File indexFile, SemanticSearchSCC.Pragma pragma, Map<String, String> synset,
            PrintStream ps) throws IOException {
        List<Question> questions = dataset.getQuestion();
        QALDBenchmarkResult benchmarkResult = new QALDBenchmarkResult();
        for (Question question : questions) {
            // The number of gold answers is passed to search as its size argument.
            int answerSize = question.getAnswers().getAnswer().size();
            // FIXME doesn't work with multilingual
            for (Keywords keywords : question.getKeywords()) {
                // Only English keyword entries are used. A question with several English entries
                // is searched, and counted in the benchmark, once per entry.
                if (keywords.getLang().equals("en")) {
                    // Commas are stripped first, so "rivers, lakes" reaches expand as "rivers
                    // lakes".
                    String query = keywords.getValue().replace(",", "");
                    // expand runs outside the try, so an IOException from it ends the whole run
                    // instead of being recorded for this one question.
                    query = expand(query, efilters, synset);
                    ps.println("###########################################################");
                    ps.println("Processing query: " + query);
                    QuestionResult questionResult = null;
                    ResultSet resultSet = null;
                    try {
                        resultSet = SemanticSearchSCC.search(query, entityFilter, labels, types, propertyFilter, langs,
                                qfilters, scorer, answerSize, indexFile, pragma);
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
                            // explain receives the same arguments as search plus the result set,
                            // so the log shows why each hit scored as it did.
                            SemanticSearchSCC.explain(query, entityFilter, labels, types, propertyFilter, langs,
                                    qfilters, resultSet, scorer, ps);
                        }
                        // reason your absolute truth
                        // no result set gives an empty answer set
                        Set<String> resources = resultSet == null ? new HashSet<String>() : resultSet
                                .getResonerResultSet(new PlainReasonerWithPropertyHighPrecision(query, entityFilter,
                                        propertyFilter, qfilters, langs, labels, types, scorer, resultSet.getMaxScore()));

                        ps.println("Reasoned resources...");
                        // resources is a set, so no URI is added as an answer twice.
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
        ps.println("Final benchmark result: " + benchmarkResult.toString());
    }

    /**
     * For example, "Who was Married to the pilot" normalises to "who was married to the pilot" and
     * becomes "who was spouse to the pilot".
     */
    public static String expand(String query, TextNLP2.Filter[] filters, Map<String, String> synset) throws IOException {
        // Query and keys go through the same filters, so case and accents do not block a match.
        // Only whole words are replaced: key "pay" leaves "payment" as it is. Values are not
        // normalized again, so "FIFA min" keeps its capitals.
        String expandedQuery = TextNLP2.normalize(query, filters);
        // Keys are read from the map on every call and normalised each time; an empty map returns
        // the normalised query unchanged.
        for (String term: synset.keySet()){
            String syn = synset.get(term);
            String eTerm = TextNLP2.normalize(term, filters);
            // Pattern.quote and Matcher.quoteReplacement make both key and value literal, so a "$"
            // or "." in either is not read as regex syntax.
            expandedQuery = expandedQuery.replaceAll("\\b" + Pattern.quote(eTerm) + "\\b", Matcher.quoteReplacement(syn));
        }
        return expandedQuery;
    }

}
