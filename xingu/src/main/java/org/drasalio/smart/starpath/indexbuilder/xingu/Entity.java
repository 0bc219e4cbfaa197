/*
 * Wraps a deserialized SCC with a search score, a maximum score and the query that matched it, and
 * hands the question of whether it is a solution to an attached Reasoner.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.Serializable;

import org.dbtrends.scc.Literal;

public class Entity implements Serializable{
	
	private static final long serialVersionUID = -672733897899804721L;
	org.dbtrends.scc.SCC scc;
	double score;
	double maxScore;
	
	String query;  //Query that matched this entity 
	
	Reasoner reasoner;
	
	public Entity(org.dbtrends.scc.SCC scc){
		this.scc = scc;
	}
	
	public String getURI(){
		return scc.getURI();
	}
	
	public String getLabel(){
		// Returns the first English label, or null when the SCC has none.
		Literal[] labels = scc.getLabels(null, "en");
		return labels.length == 0 ? null : labels[0].getValue();
	}

	public void setScore(double score){
		this.score = score;
	}

	public double getScore(){
		return score;
	}

	public void setMaxScore(double maxScore){
		this.maxScore = maxScore;
	}

	public double getMaxScore(){
		return maxScore;
	}
	
	public void setQuery(String query){
		this.query = query;
	}
	
	public String getQuery(){
		return query;
	}
	

	public void setSCC(org.dbtrends.scc.SCC scc) {
		this.scc = scc;
	}

	public org.dbtrends.scc.SCC getSCC() {
		return scc;
	}

	public boolean isSolution(){
		// setReasoner must be called first; with no reasoner set this throws NullPointerException.
		return reasoner.isSolution(this);
	}

	public void setReasoner(Reasoner reasoner) {
		this.reasoner = reasoner;
	}

	public Reasoner getReasoner() {
		return reasoner;
	}
	

}
