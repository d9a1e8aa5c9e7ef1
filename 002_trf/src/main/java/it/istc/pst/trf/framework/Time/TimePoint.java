package it.istc.pst.trf.framework.Time;

/**
 * Representation of a Time Point in the static APSP network (TNxCriticalPath).
 * 
 * Unlike TimePointPlus, the outgoing constraints are kept in an array indexed by the id of their
 * target time point, so a network of maxTps points looks an edge up in constant time.
 */
public class TimePoint implements Cloneable {

	// identifier of the time point
	private int Id;

	/**
	 * out[j] is the constraint from this point to point j, or null when there is none.
	 */
	private TPDistanceConstraint[] out;

	// flag indicating whether TP is already used or not
	private boolean used;

	// lower/upper bound of the TP
	private long lowerBound;
	private long upperBound;

	/**
	 * @param id
	 *            identifier of the time point
	 * @param maxTps
	 *            number of time points of the network, i.e. of possible targets
	 */
	public TimePoint(int id, int maxTps) {
		Id = id;
		// One slot per possible target. A target id of maxTps or more makes getOut and setOut
		// throw ArrayIndexOutOfBoundsException.
		out = new TPDistanceConstraint[maxTps];
		// The bounds start at 0, the long default, until they are set.
		used = false;
	}

	/**
	 * Deep copy: each outgoing constraint is cloned, so changing an edge of the copy leaves this
	 * point unchanged.
	 */
	public Object clone() {
		// The copy keeps the same number of slots, so every target id stays valid in it.
		TimePoint T = new TimePoint(Id, out.length);
		T.lowerBound = this.lowerBound;
		T.upperBound = this.upperBound;
		T.used = used;
		for (int i = 0; i < out.length; i++) {
			if (out[i] != null)
				T.out[i] = (TPDistanceConstraint) out[i].clone();
		}
		return T;
	}

	/**
	 * Equality depends only on Id. Bounds and edges are ignored.
	 */
	public boolean equals(Object obj) {
		// Two points with the same Id are equal even if they come from different networks or have
		// different bounds.
		if ((obj instanceof TimePoint) && (((TimePoint) obj).Id == Id))
			return true;
		else
			return false;
	}

	public String toString() {
		String s = new String();
		s += "TimePoint    : " + Id + "(used = " + used + ")\n";
		s += "[lb, ub] = [" + lowerBound + ", " + upperBound + "]\n";
		s += "out edges: \n";
		for (int i = 0; i < out.length; i++) {
			if (out[i] != null) {
				s += "\t" + out[i] + "\n";
			}
		}
		return s;
	}

	public long getLowerBound() {
		return lowerBound;
	}

	public void setLowerBound(long newVal) {
		lowerBound = newVal;
	}

	public long getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(long newVal) {
		upperBound = newVal;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean newVal) {
		used = newVal;
	}

	/**
	 * @return the existing outgoing constraints, ordered by target id; never null and without null
	 *         entries
	 */
	public TPDistanceConstraint[] getOut() {
		// Two passes: counting first sizes the result with no empty slots. E.g. out = [null, c1,
		// null, c3] gives [c1, c3].
		int n = 0;
		for (int i = 0; i < out.length; i++)
			if (out[i] != null)
				n++;
		TPDistanceConstraint[] ret = new TPDistanceConstraint[n];
		n = 0;
		for (int i = 0; i < out.length; i++)
			if (out[i] != null)
				ret[n++] = out[i];
		return ret;
	}

	/**
	 * @return the constraint from this point to point i, or null if there is none
	 */
	public TPDistanceConstraint getOut(int i) {
		return out[i];
	}

	/**
	 * Sets (or, with null, removes) the constraint from this point to point i.
	 */
	public void setOut(int i, TPDistanceConstraint newVal) {
		// i must be below the maxTps given at construction.
		out[i] = newVal;
	}

	/**
	 * Returns the int Id widened to long.
	 */
	public long getId() {
		return Id;
	}
}
