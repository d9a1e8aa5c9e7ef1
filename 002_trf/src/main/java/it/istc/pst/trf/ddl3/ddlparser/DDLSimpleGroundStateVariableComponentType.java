/*
 * Collects, from the children of a parsed ground state variable type node, its allowed values
 * keyed by name and its transition nodes. parse() must run before the getters return anything. It
 * walks the children once: value nodes go into an insertion-ordered map through DDLDomain.put, and
 * every other child is parsed as a transition and then listed.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.Tree;

/**
 * Tree node for a ground state variable type: its allowed values (in file order) and its
 * transitions.
 */
public class DDLSimpleGroundStateVariableComponentType extends DDLComponentType {

	/**
	 * LinkedHashMap keeps the values in the order they appear among the children; what a repeated
	 * name does is left to DDLDomain.put.
	 */
	private final Map<String, DDLSimpleGroundStateVariableComponentDecisionType> allowedValues = 
			new LinkedHashMap<String, DDLSimpleGroundStateVariableComponentDecisionType>();
	private final List<DDLSimpleGroundStateVariableTransitionConstraint> transitionConstraints = 
			new ArrayList<DDLSimpleGroundStateVariableTransitionConstraint>();

	public DDLSimpleGroundStateVariableComponentType(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		this.name = this.getText();
		for(int i = 0; i < this.getChildCount(); i++) {
			Tree child = this.getChild(i);
			if(child instanceof DDLSimpleGroundStateVariableComponentDecisionType) {
				DDLDomain.put(this.allowedValues, child.getText(), (DDLSimpleGroundStateVariableComponentDecisionType) child);
			}
			else {
				((DDLSimpleGroundStateVariableTransitionConstraint) child).parse();
				// Each transition is parsed before it is listed, so it already holds its from
				// value, range and targets.
				this.transitionConstraints.add((DDLSimpleGroundStateVariableTransitionConstraint) child);
			}
		}
	}

	public Map<String, DDLSimpleGroundStateVariableComponentDecisionType> getAllowedValues() {
		return allowedValues;
	}

	public List<DDLSimpleGroundStateVariableTransitionConstraint> getTransitionConstraints() {
		return transitionConstraints;
	}
}
