/*
 * Stand-in for the DBtrends SCC model (not available): a literal value with its language tag.
 */
package org.dbtrends.scc;

import java.io.Serializable;

public class Literal implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;
	private final String lang;

	/**
	 * lang is null for an untagged literal.
	 */
	public Literal(String value, String lang) {
		this.value = value;
		this.lang = lang;
	}

	public String getValue() {
		return value;
	}

	public String getLang() {
		return lang;
	}

	@Override
	public String toString() {
		return lang == null ? value : value + "@" + lang;
	}
}
