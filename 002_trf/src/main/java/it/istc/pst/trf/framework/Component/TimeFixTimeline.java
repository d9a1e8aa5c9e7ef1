/*
 * Keeps a timeline as two vectors indexed in step: fixed pulse times stored as longs, and the
 * values. A separate list of flaws is returned by getGaps. Reads by index through getValueAt and
 * getPulseAt give null until the inherited extracted flag is set. getLocalData and setLocalData
 * work as a pair: the first packs copies of the three vectors into a three-entry vector ordered
 * pulses, values, flaws. The second checks that shape and refills the same vectors in place.
 * getElementsToBeDeleted gathers, without repeats, what each value reports for deletion.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Utility.Date;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.Value;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.TimelineRuntimeException;

import java.util.Vector;

/**
 * This class represents a timeline embedded with a time-fix temporal representation, i.e. each time point,
 * which bounds a pair of adjacent values, has a fix temporal value associated, stored as a long.
 */
public class TimeFixTimeline extends BasicTimeline {

	/**
	 * Indexed in step with pulses: toString prints value i on the row of pulse i.
	 */
	protected Vector<BasicValue> values;
	protected Vector<Long> pulses;
	/**
	 * Within this class only setLocalData fills it and clearElementReferences empties it; getGaps
	 * hands out this same vector, not a copy.
	 */
	private Vector<TimelineFlaw> flaws;
	
	public TimeFixTimeline(Reasoner collaborativeReasoner, int id) {
		super(collaborativeReasoner, id);
		this.flaws = new Vector<TimelineFlaw>();
		this.active = false;
		
		this.values = new Vector<BasicValue>();
		this.pulses = new Vector<Long>();
	}

	/**
	 * Setters replace the vector itself, so the caller's vector becomes the timeline's storage and
	 * later changes to it show here.
	 */
	public Vector<Long> getPulses() { return pulses; }
	public void setPulses(Vector<Long> newVal) { this.pulses = newVal; }

	public Vector<BasicValue> getValues() { return values; }
	public void setValues(Vector<BasicValue> newVal) { this.values = newVal; }
	
	public Vector<TimelineFlaw> getGaps() { return flaws; }
	
	@Override
	public Element[] getElementsToBeDeleted() {
		Vector<Element> vec = new Vector<Element>();
		Element[] tbd;
		Element k;
		
		// Merges each value's deletion candidates; contains compares with equals, so an element
		// reported by two values is kept once.
		for (int i = 0; i < values.size(); i++) {
			tbd = values.elementAt(i).getElementsToBeDeleted();
			if (tbd != null) {
				for (int j = 0; j < tbd.length; j++) {
					k = tbd[j];
					if (!vec.contains(k)) vec.add(k);
				}
			}
		}
		// An empty result gives null rather than an empty array, so callers must check for null.
		if (vec.size() > 0) return vec.toArray(new Element[vec.size()]);
		
		return null;
	}
		
	@Override
	public void clearElementReferences() {
		// Clears the vectors in place, so a vector handed out earlier by a getter is emptied too.
		this.values.clear();
		this.flaws.clear();
		this.pulses.clear();
	}
	
	@Override
	public BasicValue getValueAt(int index) {
		if (!this.extracted)
			return null;
		
		// Only the upper bound is checked: an index past the end gives null, while a negative
		// index reaches elementAt, which throws.
		if (index >= this.values.size())
			return null;
		
		return this.values.elementAt(index);
	}

	@Override
	public Object getPulseAt(int index) {
		if (!this.extracted)
			return null;
		
		if (index >= this.pulses.size())
			return null;
		
		return this.pulses.elementAt(index);
	}

	@Override
	public int getLastPulse() {
		if (!this.isExtracted()) return -1;
		// Index of the last pulse: three pulses give 2, and an extracted but empty timeline gives
		// -1, the same as a timeline not yet extracted.
		return this.pulses.size() - 1;
	}
	
	@Override
	public ComponentDecision[] getReferenceDecisionAt(int index) {
		// This timeline keeps no decisions, so every index gives null.
		return null;
	}
	
	public String toString() {
		String s = new String("Time-Fix Timeline: " + this.getReasoner().getName() + "." + this.getName());
		if (!this.extracted) s += " <NOT EXTRACTED>";
		s += "\n";
		
		// Rows follow pulses; with 3 pulses and 2 values the last row shows only its time.
		for (int i = 0; i < this.pulses.size(); i++) {
			s += "\t" + new Date(this.pulses.elementAt(i), null).toStandardString2() + "\t";
			if (i < this.values.size()) {
				s += "\t" + this.values.elementAt(i).toString(); 
			}
			s += "\n";
		}
		return s;
	}
	
	@Override
	protected Object getLocalData() {
		// return Object should be Vector<Object> containing data:
		// 0. Vector<Long>
		// 1. Vector<Value>
		// 2. Vector<TimelineFlaw>
		Vector<Object> ret = new Vector<Object>();
		Vector<Value> new_values = new Vector<Value>();
		Vector<Long> new_pulses = new Vector<Long>();
		Vector<TimelineFlaw> new_flaws = new Vector<TimelineFlaw>();
		
		// The new vectors hold the same element objects, so later edits to the timeline's lists do
		// not reach the snapshot, but the elements themselves are shared.
		for (int i = 0; i < this.pulses.size(); i++) {
			new_pulses.add(this.pulses.elementAt(i));
		}
		for (int i = 0; i < this.values.size(); i++) {
			new_values.add(this.values.elementAt(i));
		}
		for (int i = 0; i < this.flaws.size(); i++) {
			new_flaws.add(this.flaws.elementAt(i));
		}
		ret.add(new_pulses);
		ret.add(new_values);
		ret.add(new_flaws);
		
		return ret;
	}
	

	@SuppressWarnings("unchecked")
	@Override
	protected void setLocalData(Object data) {
		// expected data as Object should be Vector<Object> containing data:
		// 0. Vector<Long>
		// 1. Vector<Value>
		// 2. Vector<TimelineFlaw>
				
		if (!(data instanceof Vector<?>))
			throw new TimelineRuntimeException("Not applicable status to recover");
		
		if (((Vector<Object>)data).size() != 3)
			throw new TimelineRuntimeException("Not applicable status to recover");
		if (!(((Vector<Object>)data).firstElement() instanceof Vector<?>))
			throw new TimelineRuntimeException("Not applicable status to recover");
		if (!(((Vector<Object>)data).elementAt(1) instanceof Vector<?>))
			throw new TimelineRuntimeException("Not applicable status to recover");
		if (!(((Vector<Object>)data).elementAt(2) instanceof Vector<?>))
			throw new TimelineRuntimeException("Not applicable status to recover");
		
		Vector<Long> pulseData = (Vector<Long>)((Vector<Object>)data).firstElement();
		Vector<Value> valueData = (Vector<Value>)((Vector<Object>)data).elementAt(1);
		Vector<TimelineFlaw> flawData = (Vector<TimelineFlaw>)((Vector<Object>)data).elementAt(2);
		
		// Each vector is cleared and refilled in turn, so an entry rejected in a later vector
		// throws after earlier vectors have already been replaced.
		this.pulses.clear();
		for (int i = 0; i < pulseData.size(); i++) {
			if (!(pulseData.elementAt(i) instanceof Long))
				throw new TimelineRuntimeException("Not applicable status to recover");
			this.pulses.add(pulseData.elementAt(i));
		}
		
		this.values.clear();
		for (int i = 0; i < valueData.size(); i++) {
			if (!(valueData.elementAt(i) instanceof Value))
				throw new TimelineRuntimeException("Not applicable status to recover");
			// Entries are checked as Value but stored as BasicValue, so a Value of another kind
			// fails the cast with ClassCastException.
			this.values.add((BasicValue)valueData.elementAt(i));
		}
		
		this.flaws.clear();
		for (int i = 0; i < flawData.size(); i++) {
			if (!(flawData.elementAt(i) instanceof TimelineFlaw))
				throw new TimelineRuntimeException("Not applicable status to recover");
			this.flaws.add(flawData.elementAt(i));
		}
	}
	
	
}
