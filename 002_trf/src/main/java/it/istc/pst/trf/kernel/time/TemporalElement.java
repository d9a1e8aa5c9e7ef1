package it.istc.pst.trf.kernel.time;

import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;

/**
 * This class is extended by any kind of temporal element. The type of a temporal element (TemporalElementType) 
 * must be a subset of TEMPORAL_ELEMENT_TYPE
 */


public abstract class TemporalElement extends Element 
{
	public TemporalElement(Reasoner tm, int id)
	{
		super(tm,id);
	}
	
	/**
	 * Method to know if the element is static.
	 */
	public abstract boolean isStatic();

	/**
	 * Temporal elements are leaves: add always answers -1 and getChild always null, and subclasses
	 * cannot override this.
	 */
	public final int add(Element e) {return -1;}

	public final Element getChild(int i){return null;}

	public final void remove(Element e) {}

	public final void compact() {}

	/**
	 * Answers -1, not 0, for a leaf.
	 */
	public final int size() {return -1;}
}
