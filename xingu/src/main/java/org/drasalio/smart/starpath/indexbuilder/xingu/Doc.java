/*
 * Extends the base Doc with a field name constant for terms.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

public class Doc extends org.askw.openqa.starpath.lucene.extra.Doc {

	public static final String TERMS = "TERMS";	
	
}
