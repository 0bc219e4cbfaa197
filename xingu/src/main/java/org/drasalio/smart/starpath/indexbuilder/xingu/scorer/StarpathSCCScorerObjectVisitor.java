/*
 * Applies StarpathSCCScorer's literal processing to the two kinds of property value. It carries
 * the query term, field key and settings from the scorer's loop, so each visit writes into the
 * same shared field map.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu.scorer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.drasalio.openqa.nlp.text.TextNLP2.Filter;
import org.drasalio.smart.starpath.indexbuilder.xingu.Field;
import org.dbtrends.scc.Literal;
import org.dbtrends.scc.LiteralObject;
import org.dbtrends.scc.ObjectVisitor;
import org.dbtrends.scc.URIObject;

public class StarpathSCCScorerObjectVisitor implements ObjectVisitor {

    private StarpathSCCScorer scorer = null;
    private String fieldURI = null;
    private String queryTerm = null;
    private Filter[] filters = null;
    private String[] langs = null;
    private String[] labelFields = null;
    private String[] typeFields = null;
    private Map<String, Field> fields = null;

    public StarpathSCCScorerObjectVisitor(String queryTerm, String fieldURI, Filter[] filters, String[] langs, String[] labelFields, String[] typeFields, Map<String, Field> fields, StarpathSCCScorer scorer) {
	this.queryTerm = queryTerm;
	this.fieldURI = fieldURI;
	this.filters = filters;
	this.langs = langs;
	this.labelFields = labelFields;
	this.typeFields = typeFields;
	this.fields = fields;
	this.scorer = scorer;
    }

    @Override
    public void visit(LiteralObject literalObject) {
	// A literal value is matched under the property's field key itself, without a language or
	// index suffix, and with the fixed resource name Literal.
	scorer.processLiteral(fieldURI, "Literal", literalObject, queryTerm, filters, labelFields, typeFields, fields);
    }

    @Override
    public void visit(URIObject uriObject) {
	
	// Appending the URI-derived literal to this new list leaves the object's own labels untouched.
	// That literal comes last, so with two labels its key ends in uri/2.
	List<Literal> oLabels = scorer.getLabels(uriObject.getLabels(), langs);
	try {
	    Literal uriLiteral = scorer.getURILiteral(uriObject.getURI());
	    if (uriLiteral != null) {
		oLabels.add(uriLiteral);
	    }
	    scorer.processLiterals(fieldURI, uriObject.getURI(), oLabels, queryTerm, filters, labelFields, typeFields, fields);
	} catch (IOException e) {
	    e.printStackTrace();
	}

    }
}
