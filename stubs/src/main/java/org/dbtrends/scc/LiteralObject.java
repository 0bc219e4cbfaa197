/*
 * Stand-in for the DBtrends SCC model (not available): a literal property value.
 */
package org.dbtrends.scc;

public class LiteralObject extends Literal implements Object {

	private static final long serialVersionUID = 1L;

	public LiteralObject(String value, String lang) {
		super(value, lang);
	}

	@Override
	public boolean isLiteral() {
		return true;
	}

	@Override
	public void accept(ObjectVisitor visitor) {
		visitor.visit(this);
	}
}
