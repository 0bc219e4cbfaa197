/*
 * Stand-in for the DBtrends SCC model (not available): a subject with its labels and all its
 * properties.
 */
package org.dbtrends.scc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SCC implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uri;
	private List<Literal> labels = new ArrayList<Literal>();
	private List<Property> properties = new ArrayList<Property>();

	protected SCC() {
	}

	public SCC(String uri, List<Literal> labels, List<Property> properties) {
		this.uri = uri;
		this.labels = labels;
		this.properties = properties;
	}

	public String getURI() {
		return uri;
	}

	public List<Literal> getLabels() {
		return labels;
	}

	/**
	 * The labels whose language is one of langs; a null entry stands for untagged labels.
	 */
	public Literal[] getLabels(String... langs) {
		List<Literal> result = new ArrayList<Literal>();
		for (Literal label : getLabels()) {
			if (Arrays.asList(langs).contains(label.getLang()))
				result.add(label);
		}
		return result.toArray(new Literal[result.size()]);
	}

	public List<Property> getAllProperties() {
		return properties;
	}

	/**
	 * The properties whose predicate is uri, in their order; empty when there are none.
	 */
	public List<Property> getProperties(String uri) {
		List<Property> result = new ArrayList<Property>();
		for (Property property : getAllProperties()) {
			if (property.getURI().equals(uri))
				result.add(property);
		}
		return result;
	}
}
