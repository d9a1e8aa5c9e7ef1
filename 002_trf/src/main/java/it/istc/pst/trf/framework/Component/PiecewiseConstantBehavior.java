/*
 * A behavior stored as two parallel linked lists: pulses[i] is the time at which values[i] holds.
 * Inserts and removals touch both lists at the same index, so the pairing stays intact. The
 * setters replace each list on its own, and the caller must keep their lengths equal. toString and
 * the lookups walk values by index up to the size of pulses.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.kernel.core.Reasoner;

import java.util.LinkedList;

public abstract class PiecewiseConstantBehavior extends BasicBehavior {

	/**
	 * Same length and order as values; getSize reports this list's size.
	 */
	protected LinkedList<Long> pulses = new LinkedList<Long>();
	protected LinkedList<BasicGroundValue> values = new LinkedList<BasicGroundValue>();
	
	public PiecewiseConstantBehavior(Reasoner c, int id) {
		super(c,id);
		
	}

	
	/**
	 * Writes one "pulse<TAB>value" line per pair, in list order.
	 */
	public String toString() {
		String s = new String("Behavior: \n");
		for (int i=0; i<pulses.size(); i++) {
			s += pulses.get(i) + "\t" + values.get(i) + "\n";
		}
		return s;
	}
	


	/**
	 * Inserts the pair just before the first pulse equal to before. Example: pulses [5,10] with
	 * before=10 and p=7 give [5,7,10]. Returns false and changes nothing when before is absent.
	 */
	public boolean Add(Long p, BasicGroundValue v, Long before) {
		if (!pulses.contains(before))
			return false;
		// pulses and values are parallel lists: insert both at the same position
		int index = pulses.indexOf(before);
		pulses.add(index, p);
		values.add(index, v);
		return true;
	}

	
	/**
	 * Appends the pair at the end. No ordering or duplicate check is made.
	 */
	public void Add(Long p, BasicGroundValue v) {
		pulses.addLast(p);
		values.addLast(v);
	}

	
	/**
	 * Only the first matching pulse is removed, with its paired value. Returns false when p is
	 * absent.
	 */
	public boolean Remove(Long p) {
		if (!pulses.contains(p))
			return false;
		// The value is removed first, by index, while indexOf can still find p. pulses.remove(p)
		// then takes a Long, so it removes by equality, not by position.
		values.remove(pulses.indexOf(p));
		pulses.remove(p);
		return true;
	}


	/**
	 * Unboxes into a new primitive array, so changing the result does not touch the list.
	 */
	public long[] getPulses() {
    	Long[] tis = new Long[pulses.size()];
    	long[] tret = new long[pulses.size()];
    	tis = pulses.toArray(tis);
    	for (int i=0;i<tis.length;i++) {
    		tret[i] = tis[i];
    	}
    	return tret;
    }
	
	
	/**
	 * Returns the live list; editing it without values breaks the pairing.
	 */
	public LinkedList<Long> getPulsesList() {
		return pulses;
	}
	
	
    public BasicGroundValue[] getValues() {
    	BasicGroundValue[] vals = new BasicGroundValue[values.size()];
    	return values.toArray(vals);
    }
    
    
    /**
     * Both last-element getters throw NoSuchElementException when the behavior is empty.
     */
    public BasicGroundValue getLastValue() {
    	return values.getLast();
    }
    

    public long getLastTimeInstant() {
    	return pulses.getLast();
    }
    

    public int getSize() {
    	return pulses.size();
    }
    
    
    /**
     * Replaces the list reference, not its contents. Call setValues with a list of the same
     * length.
     */
    public void setPulses(LinkedList<Long> newPulses) { 
    	this.pulses=newPulses;
    }

        
    public void setValues(LinkedList<BasicGroundValue> newValues) {
    	this.values=newValues;
    }

	
}
