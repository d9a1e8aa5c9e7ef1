package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Utility.Date;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;

import java.util.Vector;

/**
 * Timeline whose pulses each carry a lower and upper time bound, held in two parallel vectors
 * indexed like the values.
 */
public class TimeBoundedTimeline extends BasicTimeline {

	// ---------------------------------------------------------------------------------------
	// [Instance Variables]
	
	// Values assertion along the timeline
	protected Vector<BasicValue> values;
	
	// Time bounded values (LB)
	protected Vector<Long> pulsesLB;
	
	// Time bounded values (UB)
	protected Vector<Long> pulsesUB;
	
	// Set of gaps
	private  Vector<TimelineFlaw> flaws = new Vector<TimelineFlaw>(); 
	
	
	// ---------------------------------------------------------------------------------------
	// [Constructors]

	// Basic constructor
	public TimeBoundedTimeline(Reasoner c, int id) {
	
		super(c, id);

		// initially the component is inactive
		this.active = false;

		//Creates and allocates the Vectors
		values = new Vector<BasicValue>();
		pulsesLB = new Vector<Long>();
		pulsesUB = new Vector<Long>();

	}

	// ---------------------------------------------------------------------------------------
	// [Methods]

	// Returns the Pulsevector
	public Vector<Long> getPulsesLb() {
		return this.pulsesLB;
	}
	
	// Returns the Pulsevector
	public Vector<Long> getPulsesUb() {
		return this.pulsesUB;
	}
	
	// Sets the Pulsevector
	public void setPulsesLb(Vector<Long> newVal) {
		this.pulsesLB = newVal;
	}
	
	// Sets the Pulsevector
	public void setPulsesUb(Vector<Long> newVal) {
		this.pulsesUB = newVal;
	}

	// Returns the Vector of values
	public Vector<BasicValue> getValues() {
		return this.values;
	}

	// Sets the Vector of values
	public void setValues(Vector<BasicValue> newVal) {
		this.values = newVal;
	}
	
	public Vector<TimelineFlaw> getGaps() {
		return this.flaws;
	}
	
	/**
	 * Gathers, without duplicates, the elements every value wants deleted; returns null, not an
	 * empty array, when there are none.
	 */
	public Element[] getElementsToBeDeleted() {
		Vector<Element> vec = new Vector<Element>();
		for(int i = 0; i < values.size(); i++) {
			Element[] tbd = values.elementAt(i).getElementsToBeDeleted();
			if(tbd != null) {
				for(int k = 0; k < tbd.length;k++) {
					if(!vec.contains(tbd[k])) {
						vec.add(tbd[k]);
					}
				}
			}
		}
		if(vec.size() > 0) return vec.toArray(new Element[vec.size()]);
		return null;
	}
	
	/**
	 * Clears all four collections together so values, pulse bounds and flaws stay aligned.
	 */
	public void clearElementReferences() {
		values.clear();
		flaws.clear();
		pulsesLB.clear();
		pulsesUB.clear();		
	}
	
	/**
	 * Negative indexes are not checked and make elementAt throw.
	 */
	public BasicValue getValueAt(int index) {

		// Returns null if pulses are not yet extracted
		if (!this.extracted) return null;

		// Returns null if out of bounds
		if (index >= this.values.size()) return null;

		return (BasicValue) this.values.elementAt(index);
	}

	public Object getPulseAt(int index) {

		// Returns null if pulses are not yet extracted
		if (!this.extracted) return null;
	
		// Returns null if out of bounds
		if (index >= this.pulsesLB.size()) return null;
		
		// Returns {lb, ub} for the pulse, read from both vectors at the same index; pulsesUB must
		// be at least as long as pulsesLB.
		long[] ret = new long[2]; 
		ret[0] = (Long) this.pulsesLB.elementAt(index);
		ret[1] = (Long) this.pulsesUB.elementAt(index);

		return ret;
	}
	
	/**
	 * Index of the last pulse: -1 when not extracted or when there are no pulses.
	 */
	public int getLastPulse() {

		// Returns -1 if pulses are not yet extracted
		if (!this.isExtracted()) return -1;

		return this.pulsesLB.size() - 1;
	}
	
	public ComponentDecision[] getReferenceDecisionAt(int index) {
		return null;
	}
	
	public String toString() {
		String s = new String("Time-Bounded Timeline: ");
	
		if(!extracted) {
			s += (" <NOT EXTRACTED>");
		}
		
		s += "\n";
		
		for(int i = 0; i < this.pulsesLB.size(); i++) {
			s += "\t[" + new Date(pulsesLB.elementAt(i), null).toStandardString2() + "," + new Date(pulsesUB.elementAt(i), null).toStandardString2() + "]\t";
			// Values may be fewer than pulses; the trailing pulses are printed without a value.
			if(i < this.values.size()) {
				s += ("\t" + this.values.elementAt(i).toString());
			}
			s += "\n";
		}
		
		return s;
	}
	
	protected Object getLocalData() {
		return null;
	}
	
	protected void setLocalData(Object o) {
		
	}	
}
