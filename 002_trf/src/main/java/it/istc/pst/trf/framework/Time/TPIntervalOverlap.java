/*
 * Query over two time intervals, Ti and Tj, with start and stop fields holding a range; the fields
 * are zero until set through their setters, and toString prints both intervals, or a placeholder
 * for a missing one, followed by [start,stop].
 */
package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.time.TemporalQuery;

public class TPIntervalOverlap extends TemporalQuery {

	private long start;
	private long stop;
	private TimeInterval Ti;
	private TimeInterval Tj;

	public long getStart() {
		return start;
	}

	public void setStart(long newVal) {
		start = newVal;
	}

	public long getStop() {
		return stop;
	}

	public void setStop(long newVal) {
		stop = newVal;
	}

	public TimeInterval getTi() {
		return Ti;
	}

	public void setTi(TimeInterval newVal) {
		Ti = newVal;
	}

	public TimeInterval getTj() {
		return Tj;
	}

	public void setTj(TimeInterval newVal) {
		Tj = newVal;
	}

	public String toString() {
		String s = new String("TPIntervalOverlap. Scope: ");
		if (Ti != null)
			s += Ti;
		else
			s += "<NO-TI>";
		s += " --> ";
		if (Tj != null)
			s += Tj;
		else
			s += "<NO-TI>";
		s += " Value: " + " [" + start + "," + stop + "]";

		return s;
	}
}
