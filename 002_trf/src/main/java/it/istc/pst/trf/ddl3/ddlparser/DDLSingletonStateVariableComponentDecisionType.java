package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for an allowed value of a singleton state variable type: its name and the names of
 * its parameter types, in order.
 */
public class DDLSingletonStateVariableComponentDecisionType extends CommonTree {

	public DDLSingletonStateVariableComponentDecisionType(Token payload) {
		super(payload);
	}

	public String getName() {
		return this.getText();
	}

	/**
	 * Built anew on each call from the child texts, so changing the returned list leaves the tree
	 * untouched. It is empty when there are no children.
	 */
	public List<String> getParameterTypes() {
		List<String> types = new ArrayList<String>();
		for(int i = 0; i < this.getChildCount(); i++) {
			types.add(this.getChild(i).getText());
		}
		return types;
	}
}
