/*
 * Wraps an existing SCC and forwards property, label and URI getters to it. It adds a rank, read
 * and written through getDBtrends/setDBtrends, and a score, both starting at 0. The overridden
 * getters read only the wrapped object, not this instance's superclass state.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.util.List;

import org.dbtrends.scc.Literal;
import org.dbtrends.scc.Property;

public class SCC extends org.dbtrends.scc.SCC {

	private static final long serialVersionUID = -1176106841018347365L;

	org.dbtrends.scc.SCC scc;

	double rank = 0;

	double score = 0;

	public SCC(org.dbtrends.scc.SCC scc) {
		this.scc = scc;
	}

	public SCC(org.dbtrends.scc.SCC scc, double rank) {
		this.scc = scc;
		this.rank = rank;
	}

	@Override
	public List<Property> getAllProperties() {

		return scc.getAllProperties();
	}

	@Override
	public List<Literal> getLabels() {
		return scc.getLabels();
	}

	@Override
	public List<Property> getProperties(String uri) {

		return scc.getProperties(uri);
	}

	@Override
	public String getURI() {

		return scc.getURI();
	}

	@Override
	public Literal[] getLabels(String... langs) {

		return scc.getLabels(langs);
	}

	public double getDBtrends() {

		return rank;
	}

	public void setDBtrends(double rank) {
		this.rank = rank;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getScore() {
		return this.score;
	}

}
