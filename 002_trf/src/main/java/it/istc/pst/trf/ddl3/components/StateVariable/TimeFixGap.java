package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineFlaw;

/*
 * This flaw identifies a gap on a time-fix timeline: an interval, between two fixed pulses,
 * where no value has been decided.
 */
public class TimeFixGap extends TimelineFlaw {
	/**
	 * from is the pulse where the gap starts and to the next pulse (or the horizon), so the gap
	 * lies between them.
	 */
	private Long from, to;
	
	/**
	 * 
	 * @param tl
	 * @param from
	 * @param to
	 */
	public TimeFixGap(Timeline tl, Long from, Long to) {
		this.from = from;
		this.to = to;
		// tl is inherited from TimelineFlaw. from and to are stored as given, nulls included.
		this.tl = tl;
	}

	/**
	 * 
	 * @return from
	 */
	public Long getFrom() {
		return from;
	}

	/**
	 * 
	 * @return to
	 */
	public Long getTo() {
		return to;
	}

	public String toString() {
		// The trailing newline puts each flaw on its own line when several are printed.
		return new String("State Variable Gap from " + from + " to " + to + "\n");
	}	
}
