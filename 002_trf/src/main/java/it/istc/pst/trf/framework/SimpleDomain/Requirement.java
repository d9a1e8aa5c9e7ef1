package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.Value;

/**
 * 
 * Class to represent an operative component requirement
 *
 */
public class Requirement {
	
	protected Component the_Component;
	protected STPTemporalConstraint tConstraint;
	protected Value decision;
	
	/**
	 * Constructor
	 * 
	 * @param comp ''  the component that is required
	 * @param tc ''  temporal constraint
	 * @param dec'' decision
	 */
	public Requirement(Component comp, STPTemporalConstraint tc, Value dec){
		// Arguments are stored as given, with no null checks.
		the_Component = comp;
		tConstraint = tc;
		decision = dec;
	}

	/**
	 * Gets the component
	 * 
	 * @return the_Component
	 */
	public Component getComponent(){
		return the_Component;
	}

	
	/**
	 * Gets the temporal constraint
	 * 
	 * @return '' the temporal constraint
	 */
	public STPTemporalConstraint getTemporalConstraint(){
		return tConstraint;
	}

	public Value getDecision(){
		return decision;
	}
	
	/**
	 * Empty override: the object adds no cleanup of its own.
	 */
	public void finalize() throws Throwable{	
	}

	/**
	 * Method to return a string representation 
	 * of the requirement
	 */
	public String toString(){
		// The component must be non-null; a null decision or constraint prints as null.
		String ret = "Requirement for "+the_Component.getName()+": ";
		ret = ret + this.decision+" "+this.tConstraint;
		return ret;
	}

};
