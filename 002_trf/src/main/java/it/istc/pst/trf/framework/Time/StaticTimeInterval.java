/*
 * Time interval whose two ends are static time instants with fixed occurrences, so its duration is
 * the plain difference of those occurrences; each setter also writes the inherited from/to field,
 * keeping the base class in step with the same ends.
 */
package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.Reasoner;

public class StaticTimeInterval extends TimeInterval {

	private StaticTimeInstant tstart;
	private StaticTimeInstant tend;

	/**
	 * @param stpm
	 * @param newId
	 */
	public StaticTimeInterval(Reasoner stpm, int newId) {
		super(stpm, newId);
	}

	public long getIntervalDuration() {
		// Both ends must be set before this call, or it throws a NullPointerException; for
		// example, a start at 10 and an end at 25 give 15.
		return this.tend.getOccurrence() - this.tstart.getOccurrence();
	}

	/**
	 * @return the tstart
	 */
	public StaticTimeInstant getStart() {
		return tstart;
	}

	/**
	 * @return the tend
	 */
	public StaticTimeInstant getEnd() {
		return tend;
	}

	/**
	 * @param start
	 *            the tstart to set
	 */
	public void setStart(StaticTimeInstant start) {
		this.tstart = start;
		// Keeps the inherited tail equal to tstart, so code that reads only from sees the same
		// instant.
		this.from = start;
	}

	/**
	 * @param end
	 *            the tend to set
	 */
	public void setEnd(StaticTimeInstant end) {
		this.tend = end;
		this.to = end;
	}

	@Override
	public String toString() {
		String s = "Id = " + id + " Static Time Interval [sti"
				+ tstart.getId() + "-->sti" + tend.getId() + "]";
		return s;
	}

	@Override
	public boolean isStatic() {
		return true;
	}
	
	public boolean equates(Object obj){

		if (obj instanceof StaticTimeInterval
				&& tstart.equates(((StaticTimeInterval) obj).tstart)
				&& tend.equates(((StaticTimeInterval) obj).tend))
			return true;
		else
			return false;

	}
}
