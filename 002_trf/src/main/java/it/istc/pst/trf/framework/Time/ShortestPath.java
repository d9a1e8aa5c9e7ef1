/*
 * Query object that carries an origin and a destination time point id plus a vector of integer
 * ids, all filled through setters and read back through getters; toString prints a placeholder for
 * any endpoint still unset.
 */
package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.time.TemporalQuery;

import java.util.Vector;

public class ShortestPath extends TemporalQuery {

	private Vector<Integer> tpV;
	/**
	 * The value -1 marks an endpoint that has not been set, and toString tests for exactly that
	 * value.
	 */
	private int destId = -1;
	private int origId = -1;

	public void setTPIdVector(Vector<Integer> v) {
		tpV = v;
	}

	public Vector<Integer> getTPIdVector() {
		return tpV;
	}

	public void setDestination(int dest) {
		destId = dest;
	}

	public void setOrigin(int orig) {
		origId = orig;
	}

	public int getDestination() {
		return destId;
	}

	public int getOrigin() {
		return origId;
	}

	public String toString() {
		String s = new String("ShortestPath. Scope: ");
		if (origId != -1)
			s += "Or: " + origId;
		else
			s += "<NO-ORIGIN>";
		s += " --> ";
		if (destId != -1)
			s += "Dest: " + destId;
		else
			s += "<NO-DEST>";
		s += " Value: " + tpV;

		return s;
	}
}
