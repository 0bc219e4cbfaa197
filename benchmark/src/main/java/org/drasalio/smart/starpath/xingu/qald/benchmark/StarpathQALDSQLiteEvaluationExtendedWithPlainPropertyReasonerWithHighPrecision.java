/*
 * Scores Starpath search combined with the high-precision variant of the plain property reasoner
 * on the QALD-4 multilingual test set. main uses only rdf:type as the type property, adds
 * property/wiki to the property filter's out-patterns, opens the report file, and calls the
 * evaluate declared in this class. For each English keyword string of each question, evaluate
 * searches the index, prints and explains the result set, lets
 * PlainReasonerWithPropertyHighPrecision choose resource URIs, and scores those URIs as answers
 * against the gold question. All per-question results go into one QALDBenchmarkResult that is
 * printed last.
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

/**
 * @description Add plain reasoning strategy with High Precision
 * 
 */

public class StarpathQALDSQLiteEvaluationExtendedWithPlainPropertyReasonerWithHighPrecision extends StarpathQALDSQLiteEvaluation
{
	
	public static void main(String[] args) throws Exception {
		
		// This works only when the resource is a plain file: a missing resource gives null, and a
		// URI inside a jar is not a file-scheme URI, which new File(URI) rejects.
		URL QALDFileURL = StarpathQALDSQLiteEvaluationExtendedWithPlainPropertyReasonerWithHighPrecision.class.getResource("/org/drasalio/smart/qald/qald-4_multilingual_test_withanswers.xml");
		Dataset dataset = QALDBenchmark.deserialize(new File(QALDFileURL.toURI()));	
		String[] labelProperty = { "http://www.w3.org/2000/01/rdf-schema#label"};
		String[] typeProperty = { "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" };
		String[]  languages = {null, "en"};
		// Absolute index location that is used as is; change it for any other machine.
		File propertyIndex = new File("d:/entity.idx");
		TextNLP2.Filter[] filters = { TextNLP2.Filter.LOWER_CASE , TextNLP2.Filter.ACCENT , TextNLP2.Filter.STEM};
		SemanticSearchSCC.Pragma pragma = SemanticSearchSCC.Pragma.OR;
		// PrintStream truncates an existing file of this name in the working directory, so each
		// run replaces the previous report.
		PrintStream resultQALD4WithExplain = new PrintStream(new File("ResultQALD4-Extended-WithPlainPropertyReasonerWithHighPrecision.txt"));
		SCCFilter entityFilter = new SCCFilterList(new String[] { "http://dbpedia.org/resource" });
		entityFilter.setPatternOut(new String[] { "http://dbpedia.org/resource/List" , "http://dbpedia.org/resource/Category" });
		URIPatternFilter propertyFilter = new URIPatternFilter(new String[] { "http://dbpedia.org/property" , 
				"http://dbpedia.org/ontology" , "http://www.w3.org" }); 
		// Beyond the plain extended run's list, this list also holds property/wiki.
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
			// Static call bound to the evaluate in this class, which builds answers from the
			// high-precision reasoner.
			evaluate(dataset, entityFilter, labelProperty, typeProperty, propertyFilter, languages, filters, scorer, propertyIndex, pragma, resultQALD4WithExplain);
		} finally {
			// The finally block closes the stream, so buffered report text is written even if
			// evaluate fails.
			resultQALD4WithExplain.close();
		}
	}	
	
	/**
	 * Searches with each English keyword entry of each question, builds answers from the
	 * reasoner's output, and scores them with QALDBenchmark.evaluate. A question is counted once
	 * per English entry it holds. When an exception is thrown inside one entry, a QuestionResult
	 * that holds it is recorded, and the remaining questions still run. ps belongs to the caller,
	 * which closes it.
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
				
				// Only entries tagged "en" are searched; entries in other languages do not produce
				// a result.
				if( k.getLang().equals("en") ) {

					// Commas are stripped, so the query is the keyword list without its
					// separators.
					String query = k.getValue().replace(",", "");
			
					ps.println("###########################################################");
					ps.println("Processing query: " + query);
					
					questionResult = null;
					ResultSet resultSet = null;
					
					try {
						// rankSize equals the count of gold answers, so a question with a single
						// gold answer asks search for only its top result.
						resultSet = SemanticSearchSCC.search(query, entityFilter, labelProperty, typeProperty,
								propertyFilter, languages, filters, scorer, rankSize, indexPath, pragma);
					
						// Copies the gold metadata but never the gold answers, so the score
						// reflects only what the reasoner returns.
						Question resultQuestion = new Question();
						resultQuestion.setAggregation(question.getAggregation());
						resultQuestion.setAnswertype(question.getAnswertype());
						resultQuestion.setId(question.getId());
						resultQuestion.setOnlydbo(question.getOnlydbo());
						resultQuestion.setQuery(question.getQuery());
						Answers answers = new Answers();
					
						// A null result set skips print and explain but still goes on to scoring
						// with no answers.
						if( resultSet != null ) {
							SemanticSearchSCC.print(resultSet, ps);
						
							SemanticSearchSCC.explain(query, entityFilter, labelProperty, typeProperty, propertyFilter, languages, filters, resultSet, scorer, ps);
						}

						// PlainReasonerWithPropertyHighPrecision chooses which resources become
						// answers. It is given the top score of the result set.
						// No result set gives an empty answer set.
						Set<String> resonerResultSet = new HashSet<String>();
						if( resultSet != null ) {
							PlainReasonerWithPropertyHighPrecision reasoner = new PlainReasonerWithPropertyHighPrecision(query, entityFilter, propertyFilter, filters, languages, labelProperty, typeProperty, scorer, resultSet.getMaxScore());				
							resonerResultSet = resultSet.getResonerResultSet(reasoner);
						}
						
						ps.println("Reasoned resources...");
						// The HashSet keeps each URI once, so no Answer is duplicated, and the
						// order of the printed lines is not fixed.
						for( String r : resonerResultSet ) {
							Answer answer = new Answer();
							answer.setUri(r);
							answers.getAnswer().add(answer);
							ps.println(r);
						}

						resultQuestion.setAnswers(answers);

						// Compares the system's question, given first, with the gold question from
						// the dataset.
						questionResult = QALDBenchmark.evaluate(resultQuestion, question);
						benchmarkResult.add(questionResult);
					
					} catch( Exception e ) {
						// Storing the exception lets the benchmark total include this entry as a
						// failure.
						questionResult = new QuestionResult();
						questionResult.setException(e);
						benchmarkResult.add(questionResult);
					}

					// Score details appear only for entries that did not fail; failures show the
					// answer type, the id and the exception flag.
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
				
		// Summary over all recorded entries, failures included.
		ps.println("Final benchmark result: " + benchmarkResult.toString());
		
	}
	
}
