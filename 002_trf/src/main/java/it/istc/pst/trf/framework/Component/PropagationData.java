/*
 * Carries one batch of changes reported by a reasoner: assertions and meta-assertions that were
 * added and retracted, plus optional component data. The getters turn missing arrays into empty
 * ones, so callers can loop without null checks. invert swaps the added and retracted sides to
 * describe the undo of the batch. isEmpty looks only at the four arrays.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Common.StatusData;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.core.Reasoner;

public class PropagationData extends StatusData {

	// ---------------------------------------------------------------------------------------
	// [Instance Variables]

	// added decisions
	private Assertion[] decisionsAdded;
	
	// added constraints
	private MetaAssertion[] constraintsAdded;
	
	// Removed decisions
	private Assertion[] decisionsRetracted;
	
	// Removed constraints
	private MetaAssertion[] constraintsRetracted;
	
	// Reasoner
	private Reasoner reasoner;
	
	// Component specific data
	private Object specificData = null;

	// ---------------------------------------------------------------------------------------
	// [Constructors]
	
	// constructor
	public PropagationData(Assertion[] decA, Assertion[] decR, MetaAssertion[] conA, MetaAssertion[] conR, Reasoner r) {
		// Arrays are stored as given, with no copy; any of them may be null.
		decisionsAdded = decA;
		decisionsRetracted = decR;
		constraintsAdded = conA;
		constraintsRetracted = conR;
		reasoner = r;
	}
	
	/**
	 * The decision arrays stay null here, and their getters then return empty arrays.
	 */
	public PropagationData(MetaAssertion[] conA, MetaAssertion[] conR, Reasoner r) {
		constraintsAdded = conA;
		constraintsRetracted = conR;
		reasoner = r;
	}
		
	// ---------------------------------------------------------------------------------------
	// [Methods]
	
	// get the decisions added
	public Assertion[] getDecisionAdd() {
		// A new zero-length array is returned for null, so a null field never reaches the caller.
		if(decisionsAdded != null) return decisionsAdded;
		else return new Assertion[0];
	}
	
	// get the decisions retracted  
	public Assertion[] getDecisionRetracted() {
		if(decisionsRetracted != null) return decisionsRetracted;
		else return new Assertion[0];
	}
	
	// get the constraints added
	public MetaAssertion[] getConstraintAdd() {
		if(constraintsAdded != null) return constraintsAdded;
		else return new MetaAssertion[0];
	}
	
	// get the constraints retracted  
	public MetaAssertion[] getConstraintRetracted() {
		if(constraintsRetracted != null) return constraintsRetracted;
		else return new MetaAssertion[0];
	}
	
	// gets the Reasoner that reports changes
	public Reasoner getReasoner() {
		return this.reasoner;
	}
	
	// gets any Component specific data
	public Object getSpecificData() {
		return this.specificData;
	}
	
	// sets any Component specific data
	public void setSpecificData(Object o) {
		this.specificData = o;
	}
	
	// invert the status data
	public PropagationData invert() {
		// Added and retracted swap roles, so applying the result undoes this batch; specificData
		// is not carried over and starts as null.
		return new PropagationData(decisionsRetracted, decisionsAdded, constraintsRetracted, constraintsAdded, reasoner);
	}
	
	// check whether the propagation update data is empty or
	// includes some assertion/meta-constraint update
	public boolean isEmpty() {
		
		// The result is true when each of the four arrays is null or empty; specificData does not
		// count.
		boolean ret = true;
		if(this.decisionsAdded != null && decisionsAdded.length > 0){
			ret = false;
		}
		
		if(this.decisionsRetracted != null && decisionsRetracted.length > 0) {
			ret = false;
		}
		
		if(this.constraintsAdded != null && constraintsAdded.length > 0) {
			ret = false;
		}
		
		if(this.constraintsRetracted != null && constraintsRetracted.length > 0) {
			ret = false;
		}
		
		return ret;
	}
	
	public String toString() {
		
		// Only non-empty sections are printed, each entry on its own tab-indented line.
		String s = new String("\n");
		
		if(this.decisionsAdded != null && this.decisionsAdded.length > 0) {
	
			s += "Assertions to add: \n";
			for(int i = 0; i < decisionsAdded.length; i++) {
				s += ("\t" + decisionsAdded[i] + "\n");
			}
		}

		if(this.decisionsRetracted != null && decisionsRetracted.length > 0) {
			
			s += "\nAssertions to retract: \n";
			for(int i = 0; i < decisionsRetracted.length; i++) {
				s += ("\t" + decisionsRetracted[i] + "\n");
			}
		}

		if(this.constraintsAdded != null && constraintsAdded.length > 0) {
			
			s += "\nConstraints to add: \n";
			for(int i = 0; i < constraintsAdded.length; i++) {
				s += ("\t" + constraintsAdded[i] + "\n");
			}
		}	

		if(this.constraintsRetracted != null && constraintsRetracted.length > 0) {
			
			s += "\nConstraints to retract: \n";
			for(int i = 0; i < constraintsRetracted.length; i++) {
				s += ("\t" + constraintsRetracted[i] + "\n");	
			}
		}

		if(specificData != null) {
			s += ("\nInternal Data: \n\t" + specificData);
		}	
		
		return s;
	}

	/**
	 * Does nothing; no state is released.
	 */
	public void cleanUp() {
	
	}
		
}
