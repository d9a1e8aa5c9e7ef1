/*
 * Abstract ANTLR tree node for a parameter type; subclasses in this package supply parse and set
 * the name getName returns.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

public abstract class DDLParameterType extends CommonTree {
	
	// name of the parameter type
	protected String name;
	
	DDLParameterType(Token payload) {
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
