/*
 * Tracks, for one labelled field, which terms occur per resource and which of them were matched,
 * and turns the matched count into a score. add records all terms and addMatchedTerm records the
 * matched ones, each kept both overall and per resource URI. The matched set also yields an id
 * made by concatenating the sorted terms and, through score(Set), a fresh FieldScore that groups
 * the remaining terms by resource.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.drasalio.smart.starpath.indexbuilder.xingu.scorer.FieldScore;

public class Field {

	private String label = "";
	private Set<String> matchedPathTerms = new HashSet<String>();	
	private Set<String> pathTerms = new HashSet<String>();
	private Map<String, Set<String>> pathResourceTerms = new HashMap<String, Set<String>>();
	private Map<String, Set<String>> matchedPathResourceTerms = new HashMap<String, Set<String>>();
	private String id = "";
	
	private double boost = 1;
	
	private List<String> termList = new ArrayList<String>();
	
	private FieldScore fieldScore = new FieldScore();

	public Field(String label, String[] labelFields, String typeFields[]) {
		this.label = label;
		// The label is checked by substring against the type patterns before the label patterns,
		// so a label matching both gets boost 6, and one matching neither keeps 1.
		if(ArrayUtils.contains(typeFields, label))
			boost = 6;
		else if(ArrayUtils.contains(labelFields, label))
			boost = 5;		
	}
	
	public void addMatchedTerm(String resourceURI, String term) {
		int prevTermSize = matchedPathTerms.size();
		matchedPathTerms.add(term);
		// The id is recomputed only when the set actually grew, so adding a duplicate term costs
		// nothing.
		if(prevTermSize != matchedPathTerms.size())
			measureID();
		
		Set<String> matchedResourceTerms = matchedPathResourceTerms.get(resourceURI);
		if(matchedResourceTerms == null){
			matchedResourceTerms = new HashSet<String>();
			matchedPathResourceTerms.put(resourceURI, matchedResourceTerms);
		}
		matchedResourceTerms.add(term);			
	}
	
	private void measureID(){
		termList.clear();
		termList.addAll(matchedPathTerms);
		Collections.sort(termList);
		id = "";
		// For matched terms {"b", "a"} the id is "ab", whatever order the terms were added in.
		for(String term: termList){
			id  = id + term;
		}	
	}
	
	public String getID(){
		return id;
	}
	
	public Set<String> getMatchedTerms(){
		return matchedPathTerms;
	}
	
	public double score(){
		return score(matchedPathTerms.size());
	}
	
	public FieldScore score(Set<String> excludeTerms){
		// A new FieldScore is built here, and the stored fieldScore field is left untouched.
		FieldScore fieldScore = new FieldScore();
		
		Set<String> copyTerms = new HashSet<String>(matchedPathTerms);
		copyTerms.removeAll(excludeTerms);
		
		for(String term: copyTerms){
			// A term matched under several resources is credited to whichever one the HashMap
			// iterates first.
			String resource = getMatchedResource(term);
			Set<String> terms = fieldScore.getMatchedResourceTerms().get(resource);
			if(terms == null)
				terms = new HashSet<String>();
			terms.add(term);
			fieldScore.getMatchedResourceTerms().put(resource, terms);
		}
		
		double score = score(copyTerms.size());
		fieldScore.setScore(score);
		
		return fieldScore;
	}
	
	
	public double score(int size){
		return score(size, boost);
	}

	/**
	 * The score grows tenfold per extra matched term: size 0 gives 0, size 1 gives boost, and size
	 * 3 with boost 5 gives 10^3 * 5 = 5000.
	 */
	public static double score(double size, double boost){
		double score = 0d;
		
		if(size == 0)
			score = 0;
		else if (size == 1)
			score = 1 * boost;
		else {
			score = Math.pow(10, size);
			score = score * boost;
		}
		return score;
	}
	 
	public String getLabel(){
		return label;
	}
	
	public int getMatchedTermSize(){
		return matchedPathTerms.size();
	}
	
	public int getMatchedTermSize(String resourceURI){
		// The resource must already have matched terms; an unknown URI makes the lookup null.
		Set<String> terms = matchedPathResourceTerms.get(resourceURI);
		return terms.size();
	}
	
	public int getTermSize(){
		return pathTerms.size();
	}
	
	public int getTermSize(String resourceURI){
		// Same precondition as above, for terms added through add.
		Set<String> terms = pathResourceTerms.get(resourceURI);
		return terms.size();
	}
	
	public void setFieldScore(FieldScore fieldScore){
		this.fieldScore = fieldScore;
	}
	
	public FieldScore getScore(){
		return fieldScore;
	}
	
	public List<String> getAnnotations(){
		List<String> annotationList = new ArrayList<String>();
		
	
		for(String resource: matchedPathResourceTerms.keySet()){
			Set<String> termList = matchedPathResourceTerms.get(resource);
			// Each entry is the resource followed by its term set's toString, as in uri[a, b].
			annotationList.add(resource + termList);
		}	
		return annotationList;
	}
	
	public void add(String resource, String term) {
		Set<String> pathFieldTerms = pathResourceTerms.get(resource);
		if(pathFieldTerms == null){
			pathFieldTerms = new HashSet<String>();
			pathResourceTerms.put(resource, pathFieldTerms);
		}
		pathFieldTerms.add(term);
		pathTerms.add(term);
	}
	
	public Map<String, Set<String>> getPathResourceTerms() {
		return pathResourceTerms;
	}

	public Map<String, Set<String>> getMatchedPathResourceTerms() {
		return matchedPathResourceTerms;
	}

	
	public String getMatchedResource(String term){
		Set<Map.Entry<String, Set<String>>> entries = matchedPathResourceTerms.entrySet();
		for(Map.Entry<String, Set<String>> entry: entries){
			if(entry.getValue().contains(term)){
				return entry.getKey();		
			}
		}
		return null;
	}
	
	public Set<String> getMatchedResourceTerms(String resourceURI){
		return matchedPathResourceTerms.get(resourceURI);
	}
	
	
	public Set<String> getTerms(String resourceURI){
		return pathResourceTerms.get(resourceURI);
	}
	
	public Set<String> getTerms(){
		return pathTerms;
	}
	
	public double getBoost(){
		return this.boost;
	}
	
	
}
