/*
 * Keeps a timeline whose pulses are temporal elements with flexible times, held in linked lists
 * kept parallel by index: pulses, values and the decision arrays behind each value. Add and Remove
 * edit the three lists together, so index i keeps naming the same pulse, value and decision.
 * toString asks the reasoner's temporal module for each pulse's bounds and for the distance to the
 * next pulse. For that, the reasoner must be a Component and each pulse a TimeInstant.
 * getLocalData and setLocalData snapshot and restore the lists and flaws as a four-entry vector.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryType;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInstant;
import it.istc.pst.trf.framework.Utility.Date;
import it.istc.pst.trf.framework.Utility.Time;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.Value;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.domain.TemporalRelation;
import it.istc.pst.trf.kernel.exception.TimelineRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalElement;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.util.LinkedList;
import java.util.Vector;

public class TimeFlexibleTimeline extends BasicTimeline {
	
	protected LinkedList<BasicValue> values;
	protected LinkedList<TemporalElement> pulses;
	protected LinkedList<TemporalRelation> durations;
	/**
	 * Each entry is an array; toString shows only its first decision.
	 */
	protected LinkedList<TRFComponentDecision[]> decisions;
	
	private Vector<TimelineFlaw> flaws;
	
	public TimeFlexibleTimeline(Reasoner collaborativeReasoner, int id) {
		super(collaborativeReasoner, id);
		
		this.flaws = new Vector<TimelineFlaw>();
		this.active = false;
		
		this.values = new LinkedList<BasicValue>();
		this.pulses = new LinkedList<TemporalElement>();
		this.durations = new LinkedList<TemporalRelation>();
		this.decisions = new LinkedList<TRFComponentDecision[]>();
		
		// Overrides the false set above, so a new flexible timeline starts active.
		this.active = true;
	}
	
	/**
	 * Inserts before an existing pulse: with pulses [a, b], Add(p, v, d, b) gives [a, p, b] and
	 * puts v and d at the same index. If before is absent nothing changes and false is returned.
	 * Lookup uses equals, so the first equal pulse is the anchor.
	 */
	public boolean Add(TemporalElement pulse, BasicValue value, TRFComponentDecision[] decision, TemporalElement before) {
		if (!this.pulses.contains(before)) 
			return false;
		
		int index = this.pulses.indexOf(before);
		this.pulses.add(index, pulse);
		this.values.add(index, value);
		this.decisions.add(index, decision);
		
		return true;
	}
	
	/**
	 * Appends to the end of the three lists; unlike the other overload it has no failure case.
	 */
	public void Add(TemporalElement pulse, BasicValue value, TRFComponentDecision[] decision) {
		this.pulses.addLast(pulse);
		this.values.addLast(value);
		this.decisions.addLast(decision);
	}
	
	public boolean Remove(TemporalElement p) {
		if (!this.pulses.contains(p)) 
			return false;
		
		// The index is looked up before the pulse is removed; removing the pulse first would make
		// indexOf return -1, and the list removals at -1 would throw.
		this.values.remove(this.pulses.indexOf(p));
		this.decisions.remove(this.pulses.indexOf(p));
		// remove(p) drops the first equal pulse, the same one indexOf found.
		this.pulses.remove(p);
		
		return true;
	}

	/**
	 * Setters replace the list itself, so a caller's list becomes the storage and breaks the index
	 * pairing if its length differs.
	 */
	public LinkedList<TemporalElement> getPulses() 							{ return pulses; }
	public void setPulses(LinkedList<TemporalElement> newVal) 				{ this.pulses = newVal; }

	public LinkedList<BasicValue> getValues() 								{ return values; }
	public void setValues(LinkedList<BasicValue> newVal) 					{ this.values = newVal; }
	
	public LinkedList<TRFComponentDecision[]> getDecisions() 				{ return decisions; }
	public void setDecisions(LinkedList<TRFComponentDecision[]> newVal) 	{ this.decisions = newVal; }
	
	public Vector<TimelineFlaw> getGaps() 									{ return flaws; }
	
	@Override
	public Element[] getElementsToBeDeleted() {
		Vector<Element> vec = new Vector<Element>();
		Element[] tbd;
		Element k;
		
		// Merges each value's deletion candidates; contains compares with equals, so duplicates
		// are kept once.
		for (BasicValue bv : this.values) {
			tbd = bv.getElementsToBeDeleted();
			if (tbd != null) {
				for (int j = 0; j < tbd.length; j++) {
					k = tbd[j];
					if (!vec.contains(k)) vec.add(k);
				}
			}
		}
		// An empty result gives null rather than an empty array.
		if (vec.size() > 0) return vec.toArray(new Element[vec.size()]);
		
		return null;
	}
	
	@Override
	public void clearElementReferences() {
		// Clears in place, so lists handed out earlier by getters are emptied too.
		this.values.clear();
		this.pulses.clear();
		this.decisions.clear();
		this.flaws.clear();
	}
	
	@Override
	public BasicValue getValueAt(int index) {
		if (!this.extracted)
			return null;
		
		// Only the upper bound is checked; a negative index reaches LinkedList.get, which throws.
		if (index >= this.values.size())
			return null;
		
		return this.values.get(index);
	}

	@Override
	public Object getPulseAt(int index) {
		if (!this.extracted)
			return null;
		
		if (index >= this.pulses.size())
			return null;
		
		return this.pulses.get(index);
	}

	@Override
	public int getLastPulse() {
		if (!this.isExtracted()) return -1;
		// Three pulses give 2; an extracted but empty timeline gives -1, the same as a timeline
		// not yet extracted.
		return this.pulses.size() - 1;
	}
	
	@Override
	public ComponentDecision[] getReferenceDecisionAt(int index) {
		// Like the other readers, gives null before extraction or past the end; the array returned
		// is the stored one, not a copy.
		if (!this.extracted)
			return null;
		
		if (index >= this.decisions.size())
			return null;
		
		return this.decisions.get(index);
	}

	public String toString() {
		String s = new String("Time-Flexible Timeline: " + this.getReasoner().getName() + "." + this.getName());
		// The cast throws ClassCastException if the owning reasoner is not a Component.
		TemporalModule tmodule = ((Component)this.reasoner).getTemporalModule();
		if (!this.extracted) s += " <NOT EXTRACTED>";
		s += "\n";
		
		for (int i = 0; i < this.pulses.size(); i++) {
			
			TimeInstant ti = (TimeInstant) this.pulses.get(i);
			// A fresh bound query per pulse: setT picks the point, askQuery runs it, and getLb and
			// getUb are read afterwards.
			TPBound tbb = (TPBound) tmodule.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
			tbb.setT(ti);
			tmodule.askQuery(tbb);
			// Bounds are multiplied by 1000 before Date formats them; a lower bound of 60 is
			// passed as 60000.
			s += "\t" + this.pulses.get(i) + "\t" + "[" + 
								new Date(tbb.getLb()*1000L, null).toShortStringTime() +
								"," + 
								new Date(tbb.getUb()*1000L, null).toShortStringTime() +
								"]" + "\t";
			// Rows past the last value print the pulse and its bounds only.
			if (i < this.values.size()) {
				if (i + 1 < this.pulses.size()) {
					TPDistance dist = (TPDistance) tmodule.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
					dist.setTi(ti);
					// Reads pulse i+1, so the distance is printed only when a pulse follows.
					dist.setTj((TimeInstant) this.pulses.get(i+1));
					tmodule.askQuery(dist);
					s += "[" + new Time(dist.getMin()*1000L).toShortString() +
							"," + 
							new Time(dist.getMax()*1000L).toShortString() +
							"]" +
							"\t";
				}
				
				s += "\t";
				// A null decision array prints nothing; otherwise the first entry's id and its
				// reasoner's id appear as [id,reasonerId].
				if (this.decisions.get(i) != null) 
					s += "[" + this.decisions.get(i)[0].getId() + "," + 
				this.decisions.get(i)[0].getReasoner().getId() + "]" + " ";
				s += this.values.get(i).toString(); 
			}
			
			s += "\n";
		}
		return s;
	}
	
	@Override
	protected Object getLocalData() {
		// return Object should be Vector<Object> containing data:
		// 0. Vector<TemporalElement>
		// 1. Vector<Value>
		// 2. Vector<TimelineFlaw>
		// 3. Vector<TRFComponentDecision[]>
		
		Vector<Object> ret = new Vector<Object>();
		// Durations are not part of the snapshot, and setLocalData leaves them as they are.
		Vector<Value> new_values = new Vector<Value>();
		Vector<TemporalElement> new_pulses = new Vector<TemporalElement>();
		Vector<TimelineFlaw> new_flaws = new Vector<TimelineFlaw>();
		// The copy constructor builds a new list that shares the same decision arrays.
		Vector<TRFComponentDecision[]> new_decisions = new Vector<TRFComponentDecision[]>(this.decisions);
		
		// Copies are shallow: new vectors, same pulse, value and flaw objects.
		for (int i = 0; i < this.pulses.size(); i++) {
			new_pulses.add(this.pulses.get(i));
		}
		for (int i = 0; i < this.values.size(); i++) {
			new_values.add(this.values.get(i));
		}
		for (int i = 0; i < this.flaws.size(); i++) {
			new_flaws.add(this.flaws.elementAt(i));
		}
		ret.add(new_pulses);
		ret.add(new_values);
		ret.add(new_flaws);
		ret.add(new_decisions);
		
		return ret;
	}
	

	@Override
	protected void setLocalData(Object data) {
		// expected data as Object should be Vector<Object> containing data:
		// 0. Vector<TemporalElement>
		// 1. Vector<Value>
		// 2. Vector<TimelineFlaw>
		// 3. Vector<TRFComponentDecision[]>
				
		if (!(data instanceof Vector<?>))
			throw new TimelineRuntimeException("Not applicable status to recover");
		
		// Anything other than exactly four entries is rejected before any state is touched.
		if (((Vector<Object>)data).size() != 4)
			throw new TimelineRuntimeException("Not applicable status to recover");
		if (!(((Vector<Object>)data).firstElement() instanceof Vector<?>))
			throw new TimelineRuntimeException("Not applicable status to recover");
		if (!(((Vector<Object>)data).elementAt(1) instanceof Vector<?>))
			throw new TimelineRuntimeException("Not applicable status to recover");
		if (!(((Vector<Object>)data).elementAt(2) instanceof Vector<?>))
			throw new TimelineRuntimeException("Not applicable status to recover");
		
		Vector<TemporalElement> pulseData = (Vector<TemporalElement>)((Vector<Object>)data).firstElement();
		Vector<Value> valueData = (Vector<Value>)((Vector<Object>)data).elementAt(1);
		Vector<TimelineFlaw> flawData = (Vector<TimelineFlaw>)((Vector<Object>)data).elementAt(2);
		
		// Each list is cleared and refilled in turn, so an entry rejected in a later list throws
		// after earlier lists are already replaced.
		this.pulses.clear();
		for (int i = 0; i < pulseData.size(); i++) {
			if (!(pulseData.elementAt(i) instanceof TemporalElement))
				throw new TimelineRuntimeException("Not applicable status to recover");
			this.pulses.add(pulseData.elementAt(i));
		}
		
		this.values.clear();
		for (int i = 0; i < valueData.size(); i++) {
			if (!(valueData.elementAt(i) instanceof Value))
				throw new TimelineRuntimeException("Not applicable status to recover");
			// Checked as Value but stored as BasicValue, so another kind of Value fails the cast.
			this.values.add((BasicValue)valueData.elementAt(i));
		}
		
		this.flaws.clear();
		for (int i = 0; i < flawData.size(); i++) {
			if (!(flawData.elementAt(i) instanceof TimelineFlaw))
				throw new TimelineRuntimeException("Not applicable status to recover");
			this.flaws.add(flawData.elementAt(i));
		}
		
		this.decisions.clear();
		// The fourth entry is added as a whole, without the per-element checks used for the other
		// lists; a non-Vector there fails the cast.
		this.decisions.addAll((Vector<TRFComponentDecision[]>)((Vector<Object>)data).elementAt(3));
	}
}
