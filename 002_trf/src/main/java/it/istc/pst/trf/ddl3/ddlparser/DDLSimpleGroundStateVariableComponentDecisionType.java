package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for an allowed value of a ground state variable type: a bare name.
 */
public class DDLSimpleGroundStateVariableComponentDecisionType extends CommonTree {

	/**
	 * Built from the value's token. The token text is the value's name.
	 */
	public DDLSimpleGroundStateVariableComponentDecisionType(Token payload) {
		super(payload);
	}

	/**
	 * The name is the token text itself, so renaming the token renames the value.
	 */
	public String getName() {
		return this.getText();
	}
}
