/*
 * Stand-in for the openqa QALD benchmark library (not available): the keyword list of a question
 * in one language.
 */
package org.drasalio.openqa.qald.schema;

public class Keywords {

	private final String lang;
	private final String value;

	public Keywords(String lang, String value) {
		this.lang = lang;
		this.value = value;
	}

	public String getLang() {
		return lang;
	}

	/**
	 * The comma separated keywords as written in the file.
	 */
	public String getValue() {
		return value;
	}
}
