package it.istc.pst.epsl.microkernel.internal.engine.flaw;

import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.kernel.component.Timeline;

/**
 * Generic EPSL flaw type
 *
 */
public abstract class EPSLFlaw<T> implements Comparable<EPSLFlaw<?>>
{
	//flaw ID counter
	private static int FID_COUNTER = 0; 
	
	/**
	 * Ids come from one static counter shared by all flaw subclasses, so equality never depends on
	 * the value.
	 */
	protected int id; // unique identifier for the flaw
	protected EPSLSearchSpaceNode node; // the node to which the flaw refers to
	protected Timeline tl; // the timeline on which the flaw has been detected
	protected T value; // flaw value; e.g. decision or resource

	// the flaw type
	protected EPSLFlawType type;
		
	// the current flaw priority
	private double priority;
	
	/**
	 * Constructor
	 * 
	 * @param type
	 * @param node
	 * @param tl
	 * @param value
	 */
	public EPSLFlaw(EPSLFlawType type, EPSLSearchSpaceNode node, Timeline tl, T value)
	{
		this.id = getNextId();
		this.type = type;
		this.node = node;
		this.tl = tl;
		this.value = value;
		// All flaws start at 1.0; callers must call setPriority for compareTo to order them
		// differently.
		this.priority = 1.0; //default value
	}
	
	/**
	 * Getter for the flaw ID
	 * 
	 * @return
	 */
	public int getId()
	{
		return this.id;
	}
	
	/**
	 * Getter for the flaw type
	 * 
	 * @return
	 */
	public EPSLFlawType getType()
	{
		return this.type;
	}
	
	/**
	 * Getter for the flaw node
	 * 
	 * @return
	 */
	public EPSLSearchSpaceNode getNode()
	{
		return this.node;
	}
	
	/**
	 * Getter for the flaw timeline
	 * 
	 * @return
	 */
	public Timeline getTimeline()
	{
		return this.tl;
	}
	
	/**
	 * Getter for the flaw value
	 * 
	 * @return
	 */
	public T getValue()
	{
		return this.value;
	}
	
	/**
	 * Getter for the flaw priority
	 * 
	 * @return
	 */
	public double getPriority()
	{
		return this.priority;
	}
	
	/**
	 * Method used to set the flaw priority
	 * 
	 * @param p
	 */
	public void setPriority(double p)
	{
		this.priority = p;
	}
	
	/**
	 * Method used to compute the degree of a flaw
	 * 
	 * @return
	 */
	public abstract double getDegree();
		
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Equal flaws share an id, but this also hashes tl, so tl must be non-null and must not
		// change while the flaw is in a hash set.
		return  new Integer(this.id).hashCode() + this.tl.hashCode();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		boolean eq = false;
		if(obj instanceof EPSLFlaw<?>)
		{
			EPSLFlaw<?> other = (EPSLFlaw<?>) obj;
			// Equality uses only the id, so two flaws with the same node, timeline and value are
			// still distinct.
			eq = this.id == other.getId();
		}
		return eq;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(EPSLFlaw<?> o)
	{
		// Higher priority sorts first, e.g. 3.0 comes before 1.0. This ordering is not consistent
		// with equals, because distinct flaws can compare as 0.
		return this.priority > o.priority ? -1 : this.priority < o.priority ? 1 : 0;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public abstract String toString();
	
	/**
	 * Private method to simply get a new ID for a flaw
	 * 
	 * @return
	 */
	private synchronized static int getNextId() {
		// Synchronized, so concurrent constructors never get the same id. The counter never resets
		// and wraps after Integer.MAX_VALUE.
		return FID_COUNTER++; 
	}
}
