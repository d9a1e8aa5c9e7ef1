/*
 * Abstract ANTLR tree node for a component type; the package-private constructor keeps subclasses,
 * which supply parse, inside this package.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

public abstract class DDLComponentType extends CommonTree {

	// name of the component type
	protected String name;
	
	DDLComponentType(Token payload) {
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
