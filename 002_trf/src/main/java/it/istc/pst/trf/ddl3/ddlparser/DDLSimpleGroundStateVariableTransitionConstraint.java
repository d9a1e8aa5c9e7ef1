/*
 * Reads a ground state variable transition from its children by position: child 0 is the from
 * value, child 1 the range, and every later child a target value. parse() fills the fields, parses
 * each decision node, and must run before the getters.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for a ground state variable transition: the from value, its duration range, then
 * the values that may follow it.
 */
public class DDLSimpleGroundStateVariableTransitionConstraint extends CommonTree {

	private DDLSimpleGroundStateVariableComponentDecision from;
	private DDLRange range;
	private final List<DDLSimpleGroundStateVariableComponentDecision> to = new ArrayList<DDLSimpleGroundStateVariableComponentDecision>();

	public DDLSimpleGroundStateVariableTransitionConstraint(Token payload) {
		super(payload);
	}

	/**
	 * parse
	 */
	void parse() {
		this.from = (DDLSimpleGroundStateVariableComponentDecision) this.getChild(0);
		this.from.parse();
		this.range = (DDLRange) this.getChild(1);
		// Starting at 2 skips the from value and the range; with only two children the to list
		// stays empty.
		for(int i = 2; i < this.getChildCount(); i++) {
			DDLSimpleGroundStateVariableComponentDecision target = (DDLSimpleGroundStateVariableComponentDecision) this.getChild(i);
			target.parse();
			this.to.add(target);
		}
	}

	public DDLSimpleGroundStateVariableComponentDecision getFrom() {
		return from;
	}

	public List<DDLSimpleGroundStateVariableComponentDecision> getTo() {
		return to;
	}

	public DDLRange getRange() {
		return range;
	}
}
