/*
 * Holds one time point of a simple temporal network: its id, a lower and upper bound, outgoing and
 * incoming TPDistanceConstraint edges, the ids of its shortest-path predecessors for each bound,
 * and used and in-queue flags. Edges can be read by position in their list or found by the id of
 * the point at their other end. Copies are made through clone, while equality looks at the id
 * alone.
 */
package it.istc.pst.trf.framework.Time;

import java.util.Vector;

/**
 * Representation of a Time Point in the Simple Temporal Network.
 * 
 *
 */
public class TimePointPlus implements Cloneable{
	
	// identifier of the time point
	private int Id;
	
	// outgoing and incoming constraints of the time point
	private Vector<TPDistanceConstraint> out;	//forward link
	private Vector<TPDistanceConstraint> in;	//backward link

	// flag indicating whether TP is already used or not
	private boolean used;
	
	// lower/upper bound of the TP
	private long  lowerBound;
	private long  upperBound;
	
	// links (predeccessors of the shortest path with respect to upper/lower bound) of the TP
	private int predPL;
	private int predPU;
	
	// flag indicating whether the TP is already in queue or not
	private boolean InQ;
	
	/**
	 * Both bounds stay at 0 in this form, both predecessors start at -1, and both flags start
	 * false.
	 */
	public TimePointPlus(int id) {
		Id = id;
		out = new Vector<TPDistanceConstraint>();
		in = new Vector<TPDistanceConstraint>();
		used = false;
		predPL = -1;
		predPU  = -1;
		InQ = false;
	}
	
	public TimePointPlus(int id, long lb, long ub) {
		this(id);
		lowerBound = lb;
		upperBound = ub;
	}
	
	/**
	 * Builds a new point with the same id and fresh Vectors, copying bounds, flags and
	 * predecessors, and adding a clone of each in and out constraint, so edits to the copy's lists
	 * leave this point's lists unchanged.
	 */
	public Object clone() {
		TimePointPlus T = new TimePointPlus(Id);
		T.lowerBound = this.lowerBound;
		T.upperBound = this.upperBound;
		T.used = used;
		TPDistanceConstraint aux;
		for(int i=0; i < out.size(); i++) {
			aux = (TPDistanceConstraint) (this.out.elementAt(i)).clone();
			T.out.add(aux);
		}
		for(int i=0; i < in.size(); i++) {
			aux = (TPDistanceConstraint) (this.in.elementAt(i)).clone();
			T.in.add(aux);
		}
		
		T.predPL = predPL;
		T.predPU = this.predPU;
		T.InQ = InQ;
		
		return T;
	}
	
	
	/**
	 * Only Id is compared, so a point and its clone are equal even after their bounds or edges
	 * diverge.
	 */
	public boolean equals(Object obj) {
		if((obj instanceof TimePointPlus) && (((TimePointPlus) obj).Id == Id) )
			return true;
		else
			return false;
	}
	
	
	/**
	 * Null entries in either edge list are skipped rather than printed.
	 */
	public String toString() {
		String s = new String();
		s += "TimePoint    : " + Id + "(used = " + used + ")\n";
		s += "[lb, ub] = [" + lowerBound + ", " + upperBound + "]\n";
		s += "predPL = TP_" + predPL + "\n";
		s += "predPU = TP_" + predPU + "\n";
		s += "InQ = " + InQ + "\n";
		s += "out edges: \n";
		for(int i=0; i < out.size(); i++) {
			if(out.elementAt(i) != null) {
				s += "\t" + out.elementAt(i) + "\n";
			}
		}
		s += "in edges: \n"; 
		for(int i=0; i < in.size(); i++) {
			if(in.elementAt(i) != null) {
				s += "\t" + in.elementAt(i) + "\n";
			}
		}
		return s;
	}
	
	public long getLowerBound() {
		return lowerBound;
	}
	
	public void setLowerBound(long newVal) {
		lowerBound = newVal;
	}
	
	public long getUpperBound() {
		return upperBound;
	}
	
	public void  setUpperBound(long newVal) {
		upperBound = newVal;
	}
	
	public int getPredPL() {
		return predPL;
	}
	
	public int getPredPU() {
		return predPU;
	}
	
	public void setPredPL(int val) {
		predPL = val;
	}
	
	public void setPredPU(int val) {
		predPU = val;
	}
	
	public boolean isUsed() {
		return used;
	}
	
	public void setUsed(boolean newVal) {
		used = newVal;
	}
	
	/**
	 * Reads by list position, not by point id; Vector.elementAt throws
	 * ArrayIndexOutOfBoundsException when i is outside the list.
	 */
	public TPDistanceConstraint getOut(int i) {
		return out.elementAt(i);
	}
	
	/**
	 * Scans out for the first edge whose getTo equals the point id i, returning null if none
	 * matches; with out edges to points 3 and 7, an argument of 7 returns the second edge.
	 */
	public TPDistanceConstraint getOutConstraint(int i) {
		int index;
		for(index = 0; index < out.size() && i != (out.elementAt(index)).getTo(); index++) {}
		if(index < out.size())
			return out.elementAt(index);
		else
			return null;
	}
	
	public TPDistanceConstraint getIn(int i) {
		return in.elementAt(i);
	}
	
	/**
	 * Same scan over in, matching getFrom instead of getTo.
	 */
	public TPDistanceConstraint getInConstraint(int i) {
		int index;
		for(index = 0; index < in.size() && i != (in.elementAt(index)).getFrom(); index++) {}
		if(index < in.size())
			return in.elementAt(index);
		else
			return null;
	}
	
	public void setOut(int i, TPDistanceConstraint newVal) {
		out.add(newVal);
	}
	
	public void setIn(int i, TPDistanceConstraint newVal) {
		in.add(newVal);
	}
	
	public long getId() {
		return Id;
	}
	
	public void setId(int newVal) {
		Id = newVal;
	}
	
	public void setInQ(boolean v) {
		InQ = v;
	}
	
	public boolean getInQ() {
		return InQ;
	}
	
	public int getOutDegree() {
		return out.size();
	}
	
	public int getInDegree() {
		return in.size();
	}
}
