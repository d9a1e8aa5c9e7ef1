package it.istc.pst.trf.kernel.time;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Reasoner;

/**
 * This class is extended by any kind of temporal assertion. The type of a temporal assertion (TemporalAssertionType) 
 * must be a subset of TEMPORAL_ASSERTION_TYPE
 * 
 * A temporal assertion, which must implement this class, is ASSERTED by an agent in its own knowledge base.
 * 
 * The TemporalAssertion is a specialization of the Assertion class. A TemporalAssertion is a particular Assertion
 * made by an Agent to SPECIFY that one or more TemporalElements have particular temporal features (e.g., there precede
 * each other). This is different from a MetaAssertion that REFERS TO one or more TemporalAssertions and the relative
 * TemporalElement.
 * 
 * It has no children assertion
 */


public abstract class TemporalAssertion extends Assertion 
{
	public TemporalAssertion(Reasoner tm, int id)
	{
		super(tm,id);
	}
	
	/**
	 * Temporal assertions are leaves, so every child operation is final and inert: add always
	 * answers -1, getChild always null, remove and compact do nothing.
	 */
	public final int add(Assertion a) {return -1;}
	
	public final Assertion getChild(int i){return null;}
	
	public final void remove(Assertion a){}

	public final void compact() {}
	
	/**
	 * Answers -1 rather than 0, so a caller cannot treat this as an empty container and loop over
	 * its children.
	 */
	public final int size(){return -1;}
}
