package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineFlaw;

import java.util.List;

/**
 * The Class StateVariableOverflowFlaw.
 */
public class StateVariableOverflowFlaw extends TimelineFlaw {
	
	/** The peak. */
	private List<ComponentDecision> peak;
	
	/**
	 * Instantiates a new state variable overflow flaw.
	 *
	 * @param tl the timeline
	 * @param peak the peak
	 */
	public StateVariableOverflowFlaw(Timeline tl, List<ComponentDecision> peak) {
		// The peak is stored as given; the caller's list is kept, not a copy.
		this.tl = tl;
		this.peak = peak;
	}
	
	/**
	 * Gets the peak.
	 *
	 * @return the peak
	 */
	public List<ComponentDecision> getPeak() {
		return peak;
	}
}
