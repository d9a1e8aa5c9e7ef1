package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.TimelineFlaw;

import java.util.Vector;

/**
 * This class represent a gap flaw. A gap flaw is identified by a pair of component decisions which can be eventually joined to close it. 
 *
 */

public class Gap extends TimelineFlaw {

	// left and right component decisions involved in the gap
	private Vector<ComponentDecision> leftComponentDecisions = new Vector<ComponentDecision>();
	/**
	 * Both lists start empty and keep insertion order; duplicates are allowed.
	 */
	private Vector<ComponentDecision> rightComponentDecisions = new Vector<ComponentDecision>();
	
	
	/**
	 * Get all the ComponentDecisions on the left
	 * @return the ComponentDecisions on the left
	 */
	public Vector<ComponentDecision> getLeftAssertions() {
		// The live list is returned, so callers can change the gap's left side directly.
		return leftComponentDecisions;
	}
	
	/**
	 * Get all the ComponentDecisions on the right
	 * @return the ComponentDecisions on the right
	 */
	
	public Vector<ComponentDecision> getRightAssertions() {
		// The live list is returned, so callers can change the gap's right side directly.
		return rightComponentDecisions;
	}
	
	/**
	 * Add a ComponentDecision on the left of the gap
	 * @param decision the ComponentDecision
	 */
	public void addLeftComponentDecision(ComponentDecision decision) {
		leftComponentDecisions.add(decision);
	}
	
	/**
	 * Add a ComponentDecision on the right of the gap
	 * @param decision the ComponentDecision
	 */

	public void addRightComponentDecision(ComponentDecision decision) {
		rightComponentDecisions.add(decision);
	}
	
	/*
	* (non-Javadoc)
	* @see java.lang.Object#toString()
	*/
	public String toString() {
		
		// Empty sides print as "[]" under their heading.
		String ret = "Left:\n";
		ret += leftComponentDecisions.toString();
		ret += "\nRight:\n";
		ret += rightComponentDecisions.toString();
		ret += "\n";
		return ret;
	}
	
}
