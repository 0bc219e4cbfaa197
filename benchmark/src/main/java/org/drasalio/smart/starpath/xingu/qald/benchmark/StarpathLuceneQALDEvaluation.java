/*
 * Runs the QALD-4 multilingual test questions through SemanticSearchLucene and scores the answers.
 * For every question, each English keyword set, with commas removed, is sent to the search with
 * fixed field, namespace, label, type and property settings. The leading entities flagged as
 * solutions become the answers. QALDBenchmark.evaluate compares them with the gold question, and
 * each result, failures included, goes into one QALDBenchmarkResult printed at the end.
 */
package org.drasalio.smart.starpath.xingu.qald.benchmark;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.qald.QALDBenchmark;
import org.drasalio.openqa.qald.QALDBenchmarkResult;
import org.drasalio.openqa.qald.QuestionResult;
import org.drasalio.openqa.qald.schema.Answer;
import org.drasalio.openqa.qald.schema.Answers;
import org.drasalio.openqa.qald.schema.Dataset;
import org.drasalio.openqa.qald.schema.Keywords;
import org.drasalio.openqa.qald.schema.Question;
import org.drasalio.openqa.search.ResultSet;
import org.drasalio.openqa.search.index.Entity;
import org.drasalio.smart.starpath.indexbuilder.xingu.SemanticSearchLucene;

public class StarpathLuceneQALDEvaluation {
	
	
	

	public static void main(String[] args) throws Exception {
		
		URL QALDFileURL = StarpathLuceneQALDEvaluation.class.getResource("/org/drasalio/smart/qald/qald-4_multilingual_test_withanswers.xml");
		
		Dataset dataset = QALDBenchmark.deserialize(new File(QALDFileURL.toURI()));
		TextNLP2.Filter[] filters = {TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT};
		
		List<Question> questions = dataset.getQuestion();
		QALDBenchmarkResult benchmarkResult = new QALDBenchmarkResult();
		for(Question question : questions){
			
			// The gold answer count is passed to the search as one of its numeric arguments.
			int answerSize = question.getAnswers().getAnswer().size();
	
			for(Keywords keywords : question.getKeywords()){
	
				// Only English keyword entries are run; a question with two English entries is
				// searched and counted twice.
				if(keywords.getLang().equals("en")){
					
					String query = keywords.getValue().replace(",", "");
					
					QuestionResult questionResult = null;
					ResultSet resultSet = null;
					
					try{


							String[] fields = {"TERMS"};
							String[] entityPatterns = {"http://dbpedia.org/resource"};
							String[] labels = {"http://www.w3.org/2000/01/rdf-schema#label"};
							String[] types = {"http://www.w3.org/1999/02/22-rdf-syntax-ns#type"};
							String[] propertyPatterns = {"http://dbpedia.org/property", "http://dbpedia.org/ontology", "http://www.w3.org"};
							String[] langs = {null, "en"};
							
							resultSet = SemanticSearchLucene.search(query, 
																	fields,
																	entityPatterns,
																	labels,
																	types,
																	propertyPatterns,																
																	langs,
																	filters,														
																	0,
																	answerSize, 
																	new File("d:/kbindex_lowercase_accent_notwikipages"));
							
							// The actual question copies the gold question's metadata but not its
							// answers, which are filled from the search below.
							Question actual = new Question();
							actual.setAggregation(question.getAggregation());
							actual.setAnswertype(question.getAnswertype());
							actual.setId(question.getId());
							actual.setOnlydbo(question.getOnlydbo());
							actual.setQuery(question.getQuery());
							
							Answers answers = new Answers();

							Iterator<Entity> iterator = resultSet.getEntities().iterator();
							
							while(iterator.hasNext()){
								
								Entity e = iterator.next();
								
								// Answers are the solution-flagged entities at the head of the
								// list, and the first non-solution stops the loop; flags true,
								// true, false, true give two answers.
								if(e.isSolution()){
									
									String subject = e.getUri();
									
									Answer answer = new Answer();
									answer.setUri(subject);
									
									answers.getAnswer().add(answer);
								}else{
									break;
								}
											
							}
							
							actual.setAnswers(answers);
							
							questionResult = QALDBenchmark.evaluate(actual, question);
							
							benchmarkResult.add(questionResult);
						
					}catch(Exception e){
						
						// A failed search or evaluation still adds a result holding the exception,
						// so the question stays in the final tally.
						questionResult = new QuestionResult();
						questionResult.setException(e);
						
						benchmarkResult.add(questionResult);
						
					}
					
					if(questionResult.getException() == null){
						System.out.println(
								question.getAnswertype()+" "+
						question.getId()+" - "+
						questionResult.toString()+
						" exception:"+(questionResult.getException() != null));
					}else{
						System.out.println(
								question.getAnswertype()+" "+
						question.getId()+" - "+
						" exception:"+(questionResult.getException() != null));		
					}

					// The result set is printed whenever the search itself returned, even if
					// evaluation failed afterwards.
					if(resultSet != null)
						SemanticSearchLucene.print(resultSet);
					
				}
	
	
			}
		}
		
		System.out.println("Final benchmark result: "+benchmarkResult.toString());
		
	}

		
}
