package org.drasalio.smart.starpath.indexbuilder.xingu;

/**
 * Accepts a URI that contains one of the in-patterns, or any URI when there are none, and that
 * contains none of the out-patterns. Matching is by substring, as in ArrayUtils.
 */
public class URIPatternFilter {

	private String[] patternIn = new String[0];

	private String[] patternOut = new String[0];

	public URIPatternFilter() {
	}

	public URIPatternFilter(String[] patterns) {
		this.patternIn = patterns;
	}

	public void setPatternIn(String[] patternIn) {
		this.patternIn = patternIn;
	}

	public void setPatternOut(String[] patternOut) {
		this.patternOut = patternOut;
	}

	public boolean evalute(String uri) {
		if (patternIn.length > 0 && !ArrayUtils.contains(patternIn, uri))
			return false;
		return !ArrayUtils.contains(patternOut, uri);
	}

}
