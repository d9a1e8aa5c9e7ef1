package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for "from RELATION to" between decision ids. The node's token is the first id of
 * the relation and its children are the relation type and the second id, if any: with one id
 * only, from is unset and the relation leaves the synchronization's reference value.
 */
public class DDLTemporalRelation extends CommonTree {

	private String from;
	private String to;

	public DDLTemporalRelation(Token payload) {
		super(payload);
	}

	/**
	 * parse
	 */
	void parse() {
		// With two or more children, the token is "from" and child 1 is "to". With only the
		// relation type as child, the token is "to" and "from" is null.
		this.from = this.getChildCount() > 1 ? this.getText() : null;
		this.to = this.getChildCount() > 1 ? this.getChild(1).getText() : this.getText();
	}

	/**
	 * Null for the synchronization's reference
	 */
	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public DDLTemporalRelationType getRelationType() {
		// Child 0 is read as the relation type in both shapes.
		return (DDLTemporalRelationType) this.getChild(0);
	}
}
