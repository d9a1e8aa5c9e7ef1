package it.istc.pst.trf.framework.Time;

/**
 * As APSP matrix elements: min and max are the uppermost elements of a container, i.e. the <b>rectangle</b> union of
 * B-INTERVALS (b-int) of the parameter intervals connecting timepoints: the minimum of best lower and best upper
 * bounds.
 * 
 * 
 */

public class TPDistanceConstraint implements Cloneable {

	/**
	 * Fixed capacity of 1000 intervals per edge; every clone allocates the full array.
	 */
	public TPDistanceConstraint() {
		super();
		this.MAX_EDGES = 1000;
		this.bs = new Interval[MAX_EDGES];
		this.counter = 0;
	}

	/**
	 * Deep copy of this distance constraint
	 */
	public Object clone() {
		TPDistanceConstraint con = new TPDistanceConstraint();
		con.minimum = this.minimum;
		con.maximum = this.maximum;
		con.from = this.from;
		con.to = this.to;
		con.counter = this.counter;
		// Scans the full capacity rather than counter, because the bs array may not be packed.
		for (int i = 0; i < MAX_EDGES; i++) {
			if (this.bs[i] != null)
				con.bs[i] = (Interval) this.bs[i].clone();
		}
		return con;
	}

	public boolean equals(Object obj) {
		if (obj instanceof TPDistanceConstraint
				&& this.from == ((TPDistanceConstraint) obj).from
				&& this.to == ((TPDistanceConstraint) obj).to
				&& this.minimum == ((TPDistanceConstraint) obj).minimum
				&& this.maximum == ((TPDistanceConstraint) obj).maximum)
			return true;
		else
			return false;
	}

	public String toString() {

		String s = new String();
		s += "Edge [" + minimum + "," + maximum + "] from " + from + " to "
				+ to + "\n";
		for (int i = 0; i < counter; i++) {
			s += "\t\t" + bs[i] + "\n";
		}
		return s;
	}

	/**
	 * Maximum number of intervals associated with any edge
	 */
	private int MAX_EDGES;

	/**
	 * Minimum of best lower-bounds
	 */
	private long minimum;

	/**
	 * Minimum of best upper-bounds
	 */
	private long maximum;

	/**
	 * Tail of this distance constraint
	 */
	private int from; // ID0

	/**
	 * Head of this distance constraint
	 */
	private int to; // ID1

	/**
	 * All the parameter intervals associated with this edge
	 */
	private Interval[] bs;

	private int counter;

	public long getMinimum() {
		return minimum;
	}

	public void setMinimum(long newVal) {
		minimum = newVal;
	}

	public long getMaximum() {
		return maximum;
	}

	public void setMaximum(long newVal) {
		maximum = newVal;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int newVal) {
		from = newVal;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int newVal) {
		to = newVal;
	}

	public int getCounter() {
		return counter;
	}

	/**
	 * Adds an interval to the list of the intervals of the distance constraint
	 * 
	 * @param i
	 * @return
	 */
	public boolean addInterval(Interval i) {

		// Exceeding the capacity terminates the JVM rather than throwing.
		if (counter == MAX_EDGES) {
			System.out
					.println("APSP Critical error 3: too many ParameterConstraints among time points "
							+ from
							+ " and "
							+ to
							+ "\n===============\n"
							+ this
							+ "\n===============");
			System.exit(1);
		}

		bs[counter] = i;
		counter++;

		// Minimum and maximum are not updated here
		return true;
	}

	/**
	 * Removes an interval to the list of the intervals if the distance constraint and performs updates on minimum and
	 * maximum
	 * 
	 * @param i
	 * @return
	 */
	public boolean removeInterval(Interval i) {

		// With one interval left it is dropped without checking that it equals i, and minimum and
		// maximum keep their old values.
		if (counter == 1) {
			// Only one interval left: drop it
			bs[0] = null;
			counter--;
			return true;
		} else {

			// Looks whether it is in the edge
			int index = 0;
			while (index < counter && !bs[index].equals(i))
				index++;

			if (index == counter)
				return false;

			if (index != counter - 1) {
				// Shift the following contents left
				for (int j = index; j < counter - 1; j++)
					bs[j] = bs[j + 1];
				bs[counter - 1] = null;
				counter--;
			} else {
				bs[index] = null;
				counter--;
			}

			// Intersect intervals
			if (counter != 1) {

				Interval inters = bs[0];
				for (int j = 1; j < counter; j++)
					inters = intervalIntersect(inters, bs[j]);
				minimum = inters.start;
				maximum = inters.stop;
				return true;
			} else {
				// If exactly one interval remains, its bounds are used as they are.
				minimum = bs[0].start;
				maximum = bs[0].stop;
				return true;
			}
		}
	}

	private Interval intervalIntersect(Interval a, Interval b) {

		Interval ret = new Interval();

		// Find maximum of "start" values
		if (a.start > b.start)
			ret.start = a.start;
		else
			ret.start = b.start;

		// Find minimum of "stop" values
		if (a.stop > b.stop)
			ret.stop = b.stop;
		else
			ret.stop = a.stop;

		// Check if valid interval, otherwise return a default one
		if (ret.stop < ret.start)
			return new Interval();

		return ret;
	}
}
