/*
 * Reads a singleton state variable transition from its children: child 0 is the from decision and
 * child 1 the range. Later children are either target decisions or parameter constraints, told
 * apart by their class, so they may come in any mix. parse() parses every decision and constraint
 * node and must run before the getters.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Tree node for a singleton state variable transition: the from value, its duration range, then
 * the values that may follow it and the parameter constraints between them.
 */
public class DDLSingletonStateVariableTransitionConstraint extends CommonTree {

	private DDLSingletonStateVariableComponentDecision from;
	private DDLRange range;
	private final List<DDLSingletonStateVariableComponentDecision> to = new ArrayList<DDLSingletonStateVariableComponentDecision>();
	private final List<DDLParameterConstraint> constraints = new ArrayList<DDLParameterConstraint>();

	public DDLSingletonStateVariableTransitionConstraint(Token payload) {
		super(payload);
	}

	/**
	 * parse
	 */
	void parse() {
		this.from = (DDLSingletonStateVariableComponentDecision) this.getChild(0);
		this.from.parse();
		this.range = (DDLRange) this.getChild(1);
		for(int i = 2; i < this.getChildCount(); i++) {
			Tree child = this.getChild(i);
			// Any later child that is not a decision is cast to DDLParameterConstraint, so a node
			// of another kind would throw ClassCastException.
			if(child instanceof DDLSingletonStateVariableComponentDecision) {
				((DDLSingletonStateVariableComponentDecision) child).parse();
				this.to.add((DDLSingletonStateVariableComponentDecision) child);
			}
			else {
				((DDLParameterConstraint) child).parse();
				this.constraints.add((DDLParameterConstraint) child);
			}
		}
	}

	public DDLSingletonStateVariableComponentDecision getFrom() {
		return from;
	}

	public List<DDLSingletonStateVariableComponentDecision> getTo() {
		return to;
	}

	public DDLRange getRange() {
		return range;
	}

	public List<DDLParameterConstraint> getConstraints() {
		return constraints;
	}
}
