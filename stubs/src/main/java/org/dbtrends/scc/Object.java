/*
 * Stand-in for the DBtrends SCC model (not available): the value of a property, a literal or a
 * URI. Inside this package the name shadows java.lang.Object.
 */
package org.dbtrends.scc;

public interface Object extends java.io.Serializable {

	boolean isLiteral();

	void accept(ObjectVisitor visitor);
}
