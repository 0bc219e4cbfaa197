/*
 * Stand-in for the DBtrends SCC model (not available): a resource property value with the
 * resource's labels.
 */
package org.dbtrends.scc;

import java.util.List;

public class URIObject implements Object {

	private static final long serialVersionUID = 1L;

	private final String uri;
	private final List<Literal> labels;

	public URIObject(String uri, List<Literal> labels) {
		this.uri = uri;
		this.labels = labels;
	}

	public String getURI() {
		return uri;
	}

	public List<Literal> getLabels() {
		return labels;
	}

	@Override
	public boolean isLiteral() {
		return false;
	}

	@Override
	public void accept(ObjectVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return uri;
	}
}
