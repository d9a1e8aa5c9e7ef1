/*
 * Keeps the stack of operators applied along the path to a search node, with the latest on top as
 * the node's generator. A child copies its parent's stack and pushes its own operator, so each
 * node carries its whole path while the parent's stack stays unchanged.
 */
package it.istc.pst.epsl.microkernel.internal.search.space.base;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;

import java.util.EmptyStackException;
import java.util.Stack;

public class EPSLSearchStatus {
    
    // Operator Stack
    private Stack<EPSLOperator> operator_stack;
    
	public EPSLSearchStatus() {
		this.operator_stack = new Stack<EPSLOperator>();
	}
	
	
	protected EPSLSearchStatus(EPSLSearchStatus base) {
	    this.operator_stack = new Stack<EPSLOperator>();
	    
	    Stack<EPSLOperator> base_stack = base.getOperatorStack();
	    // toArray lists the stack bottom to top, so pushing in that order rebuilds the same
	    // sequence, with the parent's generator again on top.
	    EPSLOperator[] applied = base_stack.toArray(new EPSLOperator[base_stack.size()]);
	    for(EPSLOperator op : applied) {
	        this.operator_stack.push(op);
	    }
	}
	
	
	
	/**
	 * Returns the live stack, not a copy; getAppliedOperators gives a detached array instead.
	 */
	protected Stack<EPSLOperator> getOperatorStack() {
	    return this.operator_stack;
	}
	
	public EPSLOperator[] getAppliedOperators() {
	    return this.operator_stack.toArray(new EPSLOperator[this.operator_stack.size()]);
	}
	
	/**
	 * Returns the last applied operator, or null if none was applied
	 */
	public EPSLOperator getGeneratorOperator() {
	    EPSLOperator operator = null;
	    try {
	        operator = this.operator_stack.peek();
	    }
	    catch(EmptyStackException e) { }
	    return operator;
	}
	
	public void addGenOperator(EPSLOperator op) {
	    this.operator_stack.push(op);
	}
}
