/*
 * Scores Starpath search combined with a plain property reasoner on the QALD-4 multilingual test
 * set, and writes the search output, explanations and per-question scores to one report file. main
 * sets up the configuration, which adds the occupation property to the type properties and
 * property/wiki to the property filter's out-patterns. evaluate then takes every question and each
 * of its English keyword strings: search ranks resources, PlainReasonerWithProperty picks URIs
 * from that result set, and those URIs become answers compared with the gold question.
 * Per-question results build up in one QALDBenchmarkResult that is printed at the end.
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

public class StarpathQALDSQLiteEvaluationExtendedWithPlainPropertyReasoner extends StarpathQALDSQLiteEvaluation
{
	
	public static void main(String[] args) throws Exception {
		
		URL QALDFileURL = StarpathQALDSQLiteEvaluationExtendedWithPlainPropertyReasoner.class.getResource("/org/drasalio/smart/qald/qald-4_multilingual_test_withanswers.xml");
		// The resource must be a plain file on the classpath, because new File(URI) accepts only
		// file-scheme URIs and getResource returns null when the resource is missing.
		Dataset dataset = QALDBenchmark.deserialize(new File(QALDFileURL.toURI()));	
		String[] labelProperty = { "http://www.w3.org/2000/01/rdf-schema#label"};
		// typeProperty is handed to search, explain and the reasoner alike, so this second entry
		// affects all three.
		String[] typeProperty = { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" , "http://dbpedia.org/property/occupation" };
		String[]  languages = {null, "en"};
		File propertyIndex = new File("d:/entity.idx");
		TextNLP2.Filter[] filters = { TextNLP2.Filter.LOWER_CASE , TextNLP2.Filter.ACCENT , TextNLP2.Filter.STEM};
		SemanticSearchSCC.Pragma pragma = SemanticSearchSCC.Pragma.OR;
		// Relative name: the file goes to the working directory and is truncated if it already
		// exists.
		PrintStream resultQALD4WithExplain = new PrintStream(new File("ResultQALD4-Extended-WithPlainPropertyReasoner.txt"));
		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List" , "http://dbpedia.org/resource/Category" });
		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property" , 
				"http://dbpedia.org/ontology" , "http://www.w3.org" }); 
		propertyFilter.setPatternOut(new String[] { "http://dbpedia.org/ontology/wiki" , "http://dbpedia.org/property/wiki" , "http://dbpedia.org/ontology/abstract" , 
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
			// Resolves to the evaluate declared in this class, so this run goes through the
			// reasoner path below.
			evaluate(dataset, entityFilter, labelProperty, typeProperty, propertyFilter, languages, filters, scorer, propertyIndex, pragma, resultQALD4WithExplain);
		} finally {
			resultQALD4WithExplain.close();
		}
	}	
	
	/**
	 * Runs one search for each English keyword entry of each question and scores it with
	 * QALDBenchmark.evaluate, so a question with two English entries is counted twice and one with
	 * none is not counted. An exception inside one entry is caught and recorded as a
	 * QuestionResult that holds it, and the loop goes on. Everything is written to ps, which the
	 * caller owns and closes.
	 */
	public static void evaluate(Dataset dataset, SCCFilter entityFilter, String[] labelProperty, String[] typeProperty, URIPatternFilter propertyFilter, String[] languages, TextNLP2.Filter[] filters, SCCScorer scorer, File indexPath, SemanticSearchSCC.Pragma pragma, PrintStream ps) 
	{
		List<Question> questions = dataset.getQuestion();

		QuestionResult questionResult = null;
		QALDBenchmarkResult benchmarkResult = new QALDBenchmarkResult();
		
		for(Question question : questions)
		{
			//We need the size of the answers to pick the top-n results
			int rankSize = question.getAnswers().getAnswer().size();
			
			for(Keywords k : question.getKeywords()) {
				
				// Keyword entries in other languages of the multilingual set are skipped.
				if( k.getLang().equals("en") ) {

					// Commas are dropped from the keyword string before it is used as the search
					// query.
					String query = k.getValue().replace(",", "");
			
					ps.println("###########################################################");
					ps.println("Processing query: " + query);
					
					questionResult = null;
					ResultSet resultSet = null;
					
					try {
						// rankSize sets how many results search ranks; for example, a question
						// with 3 gold answer entries is searched for its top 3.
						resultSet = SemanticSearchSCC.search(query, entityFilter, labelProperty, typeProperty,
								propertyFilter, languages, filters, scorer, rankSize, indexPath, pragma);
					
						// Copies the gold question's metadata but not its answers. Only reasoner
						// output fills the answers, so the comparison below scores the reasoner
						// alone.
						Question resultQuestion = new Question();
						resultQuestion.setAggregation(question.getAggregation());
						resultQuestion.setAnswertype(question.getAnswertype());
						resultQuestion.setId(question.getId());
						resultQuestion.setOnlydbo(question.getOnlydbo());
						resultQuestion.setQuery(question.getQuery());
						Answers answers = new Answers();
					
						// Printing and explaining need a result set, but a null result still
						// reaches scoring, with an empty answer list.
						if( resultSet != null ) {
							SemanticSearchSCC.print(resultSet, ps);
						
							SemanticSearchSCC.explain(query, entityFilter, labelProperty, typeProperty, propertyFilter, languages, filters, resultSet, scorer, ps);
						}

						// The reasoner receives the top score of this result set.
						// No result set gives an empty answer set.
						Set<String> resonerResultSet = new HashSet<String>();
						if( resultSet != null ) {
							PlainReasonerWithProperty reasoner = new PlainReasonerWithProperty(query, entityFilter, propertyFilter, filters, languages, labelProperty, typeProperty, scorer, resultSet.getMaxScore());				
							resonerResultSet = resultSet.getResonerResultSet(reasoner);
						}
						
						ps.println("Reasoned resources...");
						// Each reasoned URI becomes one Answer; because the set is a HashSet, no
						// URI repeats and the print order is not fixed.
						for( String r : resonerResultSet ) {
							Answer answer = new Answer();
							answer.setUri(r);
							answers.getAnswer().add(answer);
							ps.println(r);
						}

						resultQuestion.setAnswers(answers);

						// The system's question is passed first and the gold question from the
						// dataset second.
						questionResult = QALDBenchmark.evaluate(resultQuestion, question);
						benchmarkResult.add(questionResult);
					
					} catch( Exception e ) {
						// The exception is stored, not rethrown, so this entry still counts in the
						// final total.
						questionResult = new QuestionResult();
						questionResult.setException(e);
						benchmarkResult.add(questionResult);
					}

					// A successful entry prints its score summary, while a failed one prints only
					// the answer type, the id and the exception flag.
					if( questionResult.getException() == null ) {
						ps.println(question.getAnswertype() + " " + question.getId() + " - "
								+ questionResult.toString() + " Exception:" + false);
					} else {
						ps.println(question.getAnswertype() + " " + question.getId() + " - "
								+ " Exception:" + true);
					}
					ps.println();
					ps.println();
		
				}

			}
		}
				
		// Aggregate over every recorded result, including the ones that failed.
		ps.println("Final benchmark result: " + benchmarkResult.toString());
		
	}
	
}
