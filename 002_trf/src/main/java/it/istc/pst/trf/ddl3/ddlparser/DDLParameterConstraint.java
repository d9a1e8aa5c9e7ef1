/*
 * Abstract ANTLR tree node for a parameter constraint whose subclasses supply parse and answer
 * isBinary.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

public abstract class DDLParameterConstraint extends CommonTree {

	public DDLParameterConstraint(Token payload) {
		super(payload);
	}
	
	/**
	 * parse
	 */
	abstract void parse();
	
	abstract boolean isBinary();
}
