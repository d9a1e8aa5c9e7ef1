package it.istc.pst.epsl.microkernel.internal.solver.exception;

import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;

/**
 * <code> NoSolutionFoundException </code> notifies the 
 * algorithm that no search space is available at the current 
 * iteration and no solution can be found for the problem 
 * 
 *
 */

public class NoSolutionFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private EPSLSearchSpaceNode lastPropagatedNode;
	/**
	 * This is false unless the catcher or thrower calls setIsTimeout(true). The constructor never
	 * sets it, so a time-limit failure must be flagged explicitly.
	 */
	private boolean timeout = false;
	
	public NoSolutionFoundException(String message, EPSLSearchSpaceNode lastPropagatedNode) {
		super(message);
		this.lastPropagatedNode = lastPropagatedNode;
		
		return;
	}
	
	public void setIsTimeout(boolean timeout) {
		this.timeout = timeout;
	}
	
	public boolean isTimeout() {
		return this.timeout;
	}
	
	/**
	 * This is the node passed at construction. It is returned as given.
	 */
	public EPSLSearchSpaceNode getLastPropagatedNode() {
		return this.lastPropagatedNode;
	}
	
}
