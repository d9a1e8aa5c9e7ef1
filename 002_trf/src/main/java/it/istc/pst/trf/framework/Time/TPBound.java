/*
 * Query for a single time instant carrying a lower and an upper bound; both bounds are zero until
 * set, and toString prints the instant, or a placeholder, followed by the bounds.
 */
package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.time.TemporalQuery;

public class TPBound extends TemporalQuery {

	private TimeInstant T;
	private long lb;
	private long ub;

	public TimeInstant getT() {
		return T;
	}

	public void setT(TimeInstant newVal) {
		T = newVal;
	}

	public long getLb() {
		return lb;
	}

	public void setLb(long newVal) {
		lb = newVal;
	}

	public long getUb() {
		return ub;
	}

	public void setUb(long newVal) {
		ub = newVal;
	}

	public String toString() {
		String s = new String("TPBound. Scope: ");
		if (T != null)
			s += T;
		else
			s += "<NO-TP>";
		s += " Value: " + " [" + lb + "," + ub + "]";

		return s;
	}
}
