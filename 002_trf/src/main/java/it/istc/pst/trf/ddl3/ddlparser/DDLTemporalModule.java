package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for the temporal module of a domain: its horizon range and its maximum number of
 * time points.
 */
public class DDLTemporalModule extends CommonTree {

	public DDLTemporalModule(Token payload) {
		super(payload);
	}

	public DDLRange getRange() {
		return (DDLRange) this.getChild(0);
	}

	public int getMaxPoints() {
		// Integer.parseInt throws NumberFormatException if the second child's text is not an int.
		return Integer.parseInt(this.getChild(1).getText());
	}
}
