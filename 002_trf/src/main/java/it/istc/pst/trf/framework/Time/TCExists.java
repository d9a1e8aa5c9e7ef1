/*
 * Query holding an ordered pair of time instants and a boolean result flag that stays false until
 * setExists is called; toString prints both ends, or a placeholder for a missing one, then the
 * flag.
 */
package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.time.TemporalQuery;

public class TCExists extends TemporalQuery {

	private TimeInstant Ti;
	private TimeInstant Tj;
	private boolean exists;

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

	public boolean exists() {
		return exists;
	}

	public void setExists(boolean newVal) {
		exists = newVal;
	}

	public String toString() {
		String s = new String("TCExists. Scope: ");
		if (Ti != null)
			s += Ti;
		else
			s += "<NO-TP>";
		s += " --> ";
		if (Tj != null)
			s += Tj;
		else
			s += "<NO-TP>";
		s += " Value: " + exists;

		return s;
	}
}
