/*
 * Stand-in for the DBtrends SCC model (not available): visits the two kinds of property value.
 */
package org.dbtrends.scc;

public interface ObjectVisitor {

	void visit(URIObject uriObject);

	void visit(LiteralObject literalObject);
}
