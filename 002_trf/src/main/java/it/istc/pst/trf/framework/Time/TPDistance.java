/*
 * Query over an ordered pair of time instants, Ti to Tj, with min and max fields holding a range;
 * both are zero until set, and toString prints the pair, using placeholders for missing ends, then
 * [min,max].
 */
package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.time.TemporalQuery;

public class TPDistance extends TemporalQuery {

	private long min;
	private long max;
	private TimeInstant Ti;
	private TimeInstant Tj;

	public long getMin() {
		return min;
	}

	public void setMin(long newVal) {
		min = newVal;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long newVal) {
		max = newVal;
	}

	public TimeInstant getTi() {
		return Ti;
	}

	public void setTi(TimeInstant newVal) {
		Ti = newVal;
	}

	public TimeInstant getTj() {
		return Tj;
	}

	public void setTj(TimeInstant newVal) {
		Tj = newVal;
	}

	public String toString() {
		String s = new String("TPDistance. Scope: ");
		if (Ti != null)
			s += Ti;
		else
			s += "<NO-TP>";
		s += " --> ";
		if (Tj != null)
			s += Tj;
		else
			s += "<NO-TP>";
		s += " Value: " + " [" + min + "," + max + "]";

		return s;
	}
}
