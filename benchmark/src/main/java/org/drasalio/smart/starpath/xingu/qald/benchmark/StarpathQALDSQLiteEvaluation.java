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
import org.drasalio.smart.starpath.indexbuilder.xingu.Reasoner;
import org.drasalio.smart.starpath.indexbuilder.xingu.ResultSet;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCScorer;
import org.drasalio.smart.starpath.indexbuilder.xingu.SemanticSearchSCC;
import org.drasalio.smart.starpath.indexbuilder.xingu.URIPatternFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.StarpathSCCScorer;

public class StarpathQALDSQLiteEvaluation {

	public static void main(String[] args) throws Exception {
		
		URL QALDFileURL = StarpathQALDSQLiteEvaluation.class.getResource("/org/drasalio/smart/qald/qald-4_multilingual_test_withanswers.xml");
		
		Dataset dataset = QALDBenchmark.deserialize(new File(QALDFileURL.toURI()));

		String[] labels = {"http://www.w3.org/2000/01/rdf-schema#label"};
		String[] types = {"http://www.w3.org/1999/02/22-rdf-syntax-ns#type"};
		String[] langs = {null, "en"};
		File indexFile = new File("d:/entity.idx");
		TextNLP2.Filter[] filters = {TextNLP2.Filter.LOWER_CASE, TextNLP2.Filter.ACCENT};
		SemanticSearchSCC.Pragma pragma = SemanticSearchSCC.Pragma.OR;
		PrintStream ps = new PrintStream(new File("ResultQALD4.txt"));
		
		SCCFilter entityFilter = new SCCFilter(new String[]{"http://dbpedia.org/resource"});
		
		// Properties must fall under one of these namespace patterns; setPatternOut then names
		// specific properties to leave out of that space.
		URIPatternFilter propertyFilter = new URIPatternFilter(new String[]{"http://dbpedia.org/property", "http://dbpedia.org/ontology", "http://www.w3.org"});

		propertyFilter.setPatternOut(
				new String[]{"http://dbpedia.org/ontology/wiki", "http://dbpedia.org/ontology/abstract",
						     "http://www.w3.org/2000/01/rdf-schema#comment",
						     "http://www.w3.org/2000/01/rdf-schema#seeAlso",
						     "http://www.w3.org/2002/07/owl#sameAs"		
					});

		
		StarpathSCCScorer scorer = new StarpathSCCScorer();
		// The finally block closes the output stream even when evaluate throws, so the trace
		// written so far is flushed to the file.
		try {
			evaluate(dataset, entityFilter, labels, types, propertyFilter, langs, filters, scorer, indexFile, pragma, ps);
		} finally {
			ps.close();
		}
	}

	
	public static void evaluate(Dataset dataset,
					SCCFilter entityFilter,
					String[] labels,
					String[] types,
					URIPatternFilter propertyFilter,
					String[] langs,
					TextNLP2.Filter[] filters,
					SCCScorer scorer, 
					File indexFile, 
					SemanticSearchSCC.Pragma pragma, 
					PrintStream ps){
		
		List<Question> questions = dataset.getQuestion();
		QALDBenchmarkResult benchmarkResult = new QALDBenchmarkResult();
		for(Question question : questions){
			
			// The gold answer count is passed to the search for each of the question's queries.
			int answerSize = question.getAnswers().getAnswer().size();
	
			for(Keywords keywords : question.getKeywords()){
	
				
				if(keywords.getLang().equals("en")){
					
					// Commas are stripped, so "capital, France" is searched as "capital France".
					String query = keywords.getValue().replace(",", "");
					
					ps.println("###########################################################");
					ps.println("Processing query: "+query);
			
					QuestionResult questionResult = null;
					ResultSet resultSet = null;
					
					try{

							resultSet = SemanticSearchSCC.search(query, entityFilter, labels, types, propertyFilter, langs, filters, scorer, answerSize, indexFile, pragma);							
							
							Question actual = new Question();
							actual.setAggregation(question.getAggregation());
							actual.setAnswertype(question.getAnswertype());
							actual.setId(question.getId());
							actual.setOnlydbo(question.getOnlydbo());
							actual.setQuery(question.getQuery());
							
							Answers answers = new Answers();
							
							// A null result set skips the trace output here.
							if(resultSet != null){
								SemanticSearchSCC.print(resultSet, ps);
								SemanticSearchSCC.explain(query, entityFilter, labels, types, propertyFilter, langs, filters, resultSet, scorer, ps);
							}
							
							// The base Reasoner gets the result set's maximum score, and the
							// result set applies it to its entities.
							// No result set gives an empty answer set.
							Set<String> resources = new HashSet<String>();
							if(resultSet != null){
								Reasoner reasoner = new Reasoner(query, resultSet.getMaxScore());
								resources = resultSet.getResonerResultSet(reasoner);
							}
							
							ps.println("Reasoned resources...");
							
							// Each reasoned resource becomes one answer and is echoed to the
							// trace; the hash set gives no fixed order.
							for(String r : resources){
								Answer answer = new Answer();
								answer.setUri(r);
								
								answers.getAnswer().add(answer);
								
								ps.println(r);
								
							}
							
							actual.setAnswers(answers);
							
							// The built question is compared with the gold one, and the
							// per-question result joins the running benchmark total.
							questionResult = QALDBenchmark.evaluate(actual, question);
							
							benchmarkResult.add(questionResult);
						
					}catch(Exception e){
						
						// Any exception while processing the question is kept in a result of its
						// own, so the question still counts in the final total.
						questionResult = new QuestionResult();
						questionResult.setException(e);
						
						benchmarkResult.add(questionResult);
						
					}
					
					// Successful results print their scores; failures print only the answer type,
					// id and exception flag.
					if(questionResult.getException() == null){
						ps.println(
								question.getAnswertype()+" "+
						question.getId()+" - "+
						questionResult.toString()+
						" Exception:"+(questionResult.getException() != null));
					}else{
						ps.println(
							question.getAnswertype()+" "+
							question.getId()+" - "+
							" Exception:"+(questionResult.getException() != null));		
					}
					
					// Two blank lines separate each query's block in the trace file.
					ps.println();
					ps.println();
	
				}
	
	
			}
		}
		
		// The aggregate over all questions is written last, after every keyword set has run.
		ps.println("Final benchmark result: "+benchmarkResult.toString());
		
	}

		
}
