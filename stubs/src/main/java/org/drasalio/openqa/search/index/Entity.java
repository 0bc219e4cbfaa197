/*
 * Stand-in for the openqa search library (not available): a search hit, the knowledge-base entity
 * of a Lucene document with its score. Its label and properties are read from the knowledge-base
 * stand-in by URI.
 */
package org.drasalio.openqa.search.index;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dbtrends.scc.Knowledgebase;
import org.dbtrends.scc.SCC;

public class Entity {

	private final String uri;
	private final String label;
	private int docID;
	private float score;
	private Reasoner reasoner;

	/**
	 * label may be null; getLabel then reads the entity's label from the knowledge base.
	 */
	public Entity(String uri, String label) {
		this.uri = uri;
		this.label = label;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * The label given, or else the entity's first English or untagged label in the knowledge
	 * base; null when it has none.
	 */
	public String getLabel() {
		if (label != null)
			return label;
		return Property.firstLabel(scc().getLabels());
	}

	public void setDocID(int docID) {
		this.docID = docID;
	}

	public int getDocID() {
		return docID;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getScore() {
		return score;
	}

	public void setReasoner(Reasoner reasoner) {
		this.reasoner = reasoner;
	}

	/**
	 * setReasoner must be called first.
	 */
	public boolean isSolution() {
		return reasoner.isSolution(this);
	}

	/**
	 * One property a predicate of the entity, in the order the predicates first appear.
	 */
	public List<Property> getAllProperties() {
		Map<String, Property> properties = new LinkedHashMap<String, Property>();
		for (org.dbtrends.scc.Property p : scc().getAllProperties()) {
			if (!properties.containsKey(p.getURI()))
				properties.put(p.getURI(), new Property(p.getURI(), Property.firstLabel(p.getLabels())));
		}
		return new ArrayList<Property>(properties.values());
	}

	/**
	 * The i-th value of the property uri (a literal or a resource), in the order of the knowledge
	 * base.
	 */
	public org.dbtrends.scc.Object getPropertyObjectValue(String uri, int i) {
		return scc().getProperties(uri).get(i).getValue();
	}

	private SCC scc() {
		return Knowledgebase.DBpedia39.getSCC(uri);
	}
}
