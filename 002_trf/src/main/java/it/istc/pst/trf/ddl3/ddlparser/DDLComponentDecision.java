/*
 * Abstract ANTLR tree node for a component decision built from a token; subclasses supply parse
 * and set name.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

public abstract class DDLComponentDecision extends CommonTree {

	// name of the component decision type
	protected String name;
	
	public DDLComponentDecision(Token payload) {
		super(payload);
	}

	/**
	 * parse
	 */
	abstract void parse();
	
	public String getName() {
		return name;
	}
}
