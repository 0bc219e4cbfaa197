/*
 * URIPatternFilter that tests an SCC by passing its URI to the inherited evalute.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

public class SCCFilter extends URIPatternFilter {



	public SCCFilter() {
		super();
	}

	public SCCFilter(String[] patterns) {
		super(patterns);
	}


	public boolean evalute(org.dbtrends.scc.SCC scc) {
		return this.evalute(scc.getURI());
	}

}
