/*
 * Captures a timeline's state at construction so it can be held and read back later. It keeps the
 * extracted and behavior flags, the assertions from timeline and behavior extraction copied into
 * arrays, the object returned by getLocalData, and the timeline's behaviors. Getters return the
 * captured values, and setters replace them. cleanUp drops the references but keeps the two flags.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Common.StatusData;
import it.istc.pst.trf.kernel.core.MetaAssertion;

import java.util.Vector;

public class  TimelineStatusData extends StatusData {
	
	// extracted on TL
	private MetaAssertion[] fromTimelineExtraction;
	
	// extracted on BH
	private MetaAssertion[] fromBehaviorExtraction;
	
	private BasicTimeline ref_timeline;

	
	/**
	 * Opaque here; only its toString is used within this class.
	 */
	private Object internal_data = null;
	private BasicBehavior[] behaviors;
	
	private boolean extracted; 
	private boolean has_behaviors;
	
	public TimelineStatusData(BasicTimeline timeline) {
		super();
		// Both flags are read once here and nothing in this class changes them afterwards, cleanUp
		// included.
		this.extracted = timeline.isExtracted();
		this.has_behaviors = timeline.hasBehaviors();
		Vector<MetaAssertion> tl_rel = timeline.getTimelineExtractionRelations();
		Vector<MetaAssertion> beh_rel = timeline.getBehaviorExtractionRelations();
		
		// Copied element by element into a new array, so later changes to the timeline's vector
		// are not seen; a null vector leaves the field null.
		if (tl_rel != null) {
			this.fromTimelineExtraction = new MetaAssertion[tl_rel.size()];
			for (int i = 0; i < tl_rel.size(); i++) {
				this.fromTimelineExtraction[i] = tl_rel.elementAt(i);
			}
		}
		
		if (beh_rel != null) {
			this.fromBehaviorExtraction = new MetaAssertion[beh_rel.size()];
			for (int i = 0; i < beh_rel.size(); i++) {
				this.fromBehaviorExtraction[i] = beh_rel.elementAt(i);
			}
		}
		
		// Holds whatever getLocalData returns; for the fixed and flexible timelines, that is a
		// vector of copies of their lists.
		this.internal_data = timeline.getLocalData();
		// Each behavior is cast to BasicBehavior, so any other kind throws ClassCastException;
		// getBehaviors is called again at each step, reading the timeline each time.
		if (timeline.getBehaviors() != null) {
			this.behaviors = new BasicBehavior[timeline.getBehaviors().length];
			for (int i = 0; i < timeline.getBehaviors().length; i++) {
				this.behaviors[i] = (BasicBehavior)timeline.getBehaviors()[i];
			}
		}
		
		// Keeps the live timeline, not a copy, so getReferenceTimeline shows its current state
		// rather than the captured one.
		this.ref_timeline = timeline;
		
	}

	public MetaAssertion[] getFromTimelineExtraction() {
		return fromTimelineExtraction;
	}

	public void setFromTimelineExtraction(MetaAssertion[] fromTimelineExtraction) {
		this.fromTimelineExtraction = fromTimelineExtraction;
	}

	public MetaAssertion[] getFromBehaviorExtraction() {
		return fromBehaviorExtraction;
	}

	public void setFromBehaviorExtraction(
			MetaAssertion[] fromBehaviorExtraction) {
		this.fromBehaviorExtraction = fromBehaviorExtraction;
	}
	
	public Object getInternalData() {
		return internal_data;
	}
	
	public BasicTimeline getReferenceTimeline() {
		return this.ref_timeline;
	}
	
	public void setInternalData(Object newData) {
		this.internal_data = newData;
	}
	
	/**
	 * After this, only isExtracted and hasBehaviors still answer; the other getters return null.
	 */
	public void cleanUp() {
		this.fromTimelineExtraction = null;
		this.fromBehaviorExtraction = null;
		this.behaviors = null;
		this.ref_timeline = null;
		this.internal_data = null;
	}
	
	public String toString() {
		String s = new String("Timeline Status Data:\n");
		if (this.fromTimelineExtraction != null) {
			s += "From Timeline Extraction: \n";
			for (int i = 0; i < this.fromTimelineExtraction.length; i++) {
				s += "\t" + this.fromTimelineExtraction[i] + "\n";
			}
		}
		
		if (this.fromBehaviorExtraction != null) {
			s += "\nFrom Behavior Extraction: \n";
			for (int i = 0; i < this.fromBehaviorExtraction.length; i++) {
				s += "\t" + this.fromBehaviorExtraction[i] + "\n";
			}
		}
		
		// Prints the internal data through its own toString; for the timeline classes that is a
		// vector of lists.
		if (this.internal_data != null) {
			s += "\nInternal Data: \n\t" + this.internal_data;
		}
		else {
			s += "\nNo Internal Data.";
		}
		
		return s;
	}

	public boolean hasBehaviors() {
		return this.has_behaviors;
	}
	
	public boolean isExtracted() {
		return this.extracted;
	}
	
	public BasicBehavior[] getBehaviors() {
		return this.behaviors;
	}

	
}
