/*
 * Records a gap on a timeline between an end point and a later start point. Each point is given
 * either by a decision, whose interval supplies the point, or directly as a temporal element. The
 * four constructors cover the combinations and leave the matching decision null when a point is
 * given directly, and toString uses those nulls to choose its output. The point setters change
 * only the points, not the stored decisions.
 */
package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.framework.Component.TRFComponentDecision;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.time.TemporalElement;

/*
 * This flaw identifies a gap between consecutive decisions on a timeline.
 */
public class TimeFlexibleGap extends TimelineFlaw {
	private TemporalElement from, to;
	private ComponentDecision from_dec, to_dec;
	
	private boolean optional;
	
	/**
	 * 
	 * @param tl
	 * @param from
	 * @param to
	 * @param optional
	 */
	public TimeFlexibleGap(Timeline tl, ComponentDecision from, ComponentDecision to, boolean optional) {
		this.from_dec = from;
		this.to_dec = to;
		// The gap starts where the earlier decision's interval ends and stops where the later
		// one's begins; both decisions must carry a TimeInterval, or the cast throws
		// ClassCastException.
		this.from = ((TimeInterval)from.getTemporalElement()).getTo();
		this.to = ((TimeInterval)to.getTemporalElement()).getFrom();
		this.optional = optional;
		this.tl = tl;
	}

	/**
	 * 
	 * @param tl
	 * @param from
	 * @param to
	 * @param optional
	 */
	public TimeFlexibleGap(Timeline tl, TemporalElement from, ComponentDecision to, boolean optional) {
		// No decision precedes the gap, so from_dec stays null, and toString shows "-" in its
		// place.
		this.from_dec = null;
		this.to_dec = to;
		this.from = from;
		this.to = ((TimeInterval)to.getTemporalElement()).getFrom();
		this.optional = optional;
		this.tl = tl;
	}

	/**
	 * 
	 * @param tl
	 * @param from
	 * @param to
	 * @param optional
	 */
	public TimeFlexibleGap(Timeline tl, ComponentDecision from, TemporalElement to, boolean optional) {
		this.from_dec = from;
		this.to_dec = null;
		this.from = ((TimeInterval)from.getTemporalElement()).getTo();
		this.to = to;
		this.optional = optional;
		this.tl = tl;
	}

	/**
	 * 
	 * @param tl
	 * @param from
	 * @param to
	 * @param optional
	 */
	public TimeFlexibleGap(Timeline tl, TemporalElement from, TemporalElement to, boolean optional) {
		this.from_dec = null;
		this.to_dec = null;
		this.from = from;
		this.to = to;
		this.optional = optional;
		this.tl = tl;
	}

	/**
	 * 
	 * @return from
	 */
	public TemporalElement getFrom() {
		return from;
	}

	/**
	 * 
	 * @param from
	 */
	public void setFrom(TemporalElement from) {
		this.from = from;
	}

	/**
	 * 
	 * @return to
	 */
	public TemporalElement getTo() {
		return to;
	}

	/**
	 * 
	 * @param to
	 */
	public void setTo(TemporalElement to) {
		this.to = to;
	}

	/**
	 * 
	 * @return from_dec
	 */
	public ComponentDecision getDecisionFrom() {
		return from_dec;
	}

	/**
	 * 
	 * @param from
	 */
	public void setDecisionFrom(TRFComponentDecision from) {
		// Accepts only a TRFComponentDecision, although the getter returns the wider
		// ComponentDecision.
		this.from_dec = from;
	}

	/**
	 * 
	 * @return to_dec
	 */
	public ComponentDecision getDecisionTo() {
		return to_dec;
	}

	/**
	 * 
	 * @param to
	 */
	public void setDecisionTo(TRFComponentDecision to) {
		this.to_dec = to;
	}

	/**
	 * 
	 * @return optional
	 */
	public boolean isOptional() {
		return optional;
	}

	/**
	 * 
	 * @param optional
	 */
	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public String toString() {
		// With points 3 and 7, only a from decision with id 1, and optional set, this gives "State
		// Variable Gap from Id = 3 to Id = 7 [Dec Id = 1,-](optional)" plus a newline; with both
		// decisions null no bracket is added.
		String s = new String("State Variable Gap from Id = " + from.getId() +
				" to Id = " + to.getId());
		if(from_dec != null && to_dec != null)
			s = s.concat(" [Dec Id = " + from_dec.getId() + ",Dec Id = " +
					to_dec.getId() + "]");
		if(from_dec == null && to_dec != null)
			s = s.concat(" [-,Dec Id = " + to_dec.getId() + "]");
		if(from_dec != null && to_dec == null)
			s = s.concat(" [Dec Id = " + from_dec.getId() + ",-]");
		if(optional) s = s.concat("(optional)");
		s = s.concat("\n");
		return s;
	}	
}
