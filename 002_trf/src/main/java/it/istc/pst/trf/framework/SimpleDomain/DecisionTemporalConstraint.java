package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.domain.TemporalRelation;
import it.istc.pst.trf.kernel.exception.DomainRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalAssertion;

/**
 * 
 * A class representing temporal constraints between two ComponentDecisions
 *
 */

public class DecisionTemporalConstraint 
extends TemporalRelation {

	
	/*
	 * The constraint itself
	 */
	private TemporalAssertion assertion;
	
	
	/*
	 * The involved component decisions
	 */
	private ComponentDecision from = null;
	private ComponentDecision to = null;
	
	
	public DecisionTemporalConstraint(Reasoner r, int id) {
		super(r, id);
	}

	
	
	
	/**
	 * Method to get human-readable information about a Temporal Constraint
	 * 		
	 * @return Information about the Temporal Constraint
	 */
	public String toString() {
		String ret = "Temporal Constraint: " + this.assertion;
		ret = ret + " [";
		ret = ret + String.join(",", this.getGenerators());
		ret = ret + "]";
		return ret;
	}
	

	/**
	 * Method to get the From component decision 
	 * of a Temporal Relation
	 * @return the From decision
	 */
	public ComponentDecision getFrom() {
		return from;
	}

	/**
	 * Method to set the 'from' component decision 
	 * of a Temporal Relation
	 */
	public void setFrom(ComponentDecision newVal) {
		this.from = newVal;
	}


	/**
	 * Method to get the To component decision
	 * of a Temporal Relation
	 * @return the To decision
	 */
	public ComponentDecision getTo() {
		return to;
	}


	/**
	 * Method to set the "to" decision
	 */
	public void setTo(ComponentDecision newVal) {
		this.to = newVal;
	}

	
	/**
	 * Method to get the temporal constraint
	 * The Temporal Constraint represents the
	 * relation between the "to" and "from" decisions
	 */
	@Override
	public 
	TemporalAssertion getAssertion() {
		return assertion;
	}


	
	/**
	 * Method to set the temporal constraint
	 * The Temporal Constraint represents the
	 * relation between the "to" and "from" decisions
	 */
	@Override
	public 
	void setAssertion(TemporalAssertion ta) {
		this.assertion = ta;
	}


	/**
	 * Method to set the scope of a temporal constraint. Scope needs to be a 
	 * vector of component decisions in this case
	 */
	public 
	void setScope(Assertion... newScope){
		// Index 0 is read before any length check, so an empty argument throws. From is set before
		// the second entry is checked, so a bad second entry still leaves from updated. Only a
		// length of exactly 2 touches to: with one entry the previous to stays, and with three or
		// more only from is set.
		if(newScope[0] instanceof ComponentDecision){
			setFrom((( ComponentDecision )newScope[0]));
			if (newScope.length == 2){ 
				if(newScope[1] instanceof ComponentDecision)
					setTo((( ComponentDecision )newScope[1]));
				else
					throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
			}		
		}
		else 
			throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
	}

	@Override
	public
	void clearScope() {
		this.from = null;
		this.to = null;
	}


	/**
	 * Get the scope of the temporal relation
	 */
	@Override
	public 
	Assertion[] getScope() {
		// The array has length 2 when to is set, else 1. From is copied as is, so it may be null
		// after clearScope.
		ComponentDecision[] ret = null;
		if (getTo() != null) {
			ret = new ComponentDecision[2];
		} else {
			ret = new ComponentDecision[1];
		}
		ret[0] = getFrom();
		
		if (getTo() != null) {
			ret[1] = getTo();
		}
		return ret;
	}



	@Override
	public void clearAssertionsReferences() {
		this.assertion = null;
	}


	@Override
	public void clearElementReferences() {}


	@Override
	public Assertion[] getAssertionsToBeDeleted() {
		// After clearAssertionsReferences this holds a single null entry.
		return new Assertion[]{this.assertion};
	}


	@Override
	public Element[] getElementsToBeDeleted() {
		return null;
	}
		
}
