/*
 * Collects, from the children of a parsed singleton state variable type node, its allowed values
 * keyed by name and its transition nodes. parse() must run before the getters return anything. It
 * walks the children once: value-type nodes go into an insertion-ordered map through
 * DDLDomain.put, and every other child is parsed as a transition and then listed.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.Tree;

/**
 * Tree node for a singleton state variable type: its allowed values with their parameter types
 * (in file order) and its transitions.
 */
public class DDLSingletonStateVariableComponentType extends DDLComponentType {

	/**
	 * LinkedHashMap keeps the values in file order; DDLDomain.put decides what a repeated name
	 * does.
	 */
	private final Map<String, DDLSingletonStateVariableComponentDecisionType> allowedValues = 
			new LinkedHashMap<String, DDLSingletonStateVariableComponentDecisionType>();
	private final List<DDLSingletonStateVariableTransitionConstraint> transitionConstraints = 
			new ArrayList<DDLSingletonStateVariableTransitionConstraint>();

	public DDLSingletonStateVariableComponentType(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		this.name = this.getText();
		for(int i = 0; i < this.getChildCount(); i++) {
			Tree child = this.getChild(i);
			if(child instanceof DDLSingletonStateVariableComponentDecisionType) {
				DDLDomain.put(this.allowedValues, child.getText(), (DDLSingletonStateVariableComponentDecisionType) child);
			}
			else {
				((DDLSingletonStateVariableTransitionConstraint) child).parse();
				// Each transition is parsed before it is listed, so its from, targets and
				// parameter constraints are filled in.
				this.transitionConstraints.add((DDLSingletonStateVariableTransitionConstraint) child);
			}
		}
	}

	public Map<String, DDLSingletonStateVariableComponentDecisionType> getAllowedValues() {
		return allowedValues;
	}

	public List<DDLSingletonStateVariableTransitionConstraint> getTransitionConstraints() {
		return transitionConstraints;
	}
}
