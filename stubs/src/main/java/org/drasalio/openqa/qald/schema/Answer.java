/*
 * Stand-in for the openqa QALD benchmark library (not available): one answer. A literal answer
 * (string, number, date, boolean) is kept in the uri too, since answers compare as strings.
 */
package org.drasalio.openqa.qald.schema;

public class Answer {

	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
