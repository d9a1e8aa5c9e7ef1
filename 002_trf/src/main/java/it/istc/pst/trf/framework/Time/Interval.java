package it.istc.pst.trf.framework.Time;

/**
 * Used to represent intervals on the line.
 *
 */
public class Interval implements Cloneable {

	/** start time */
	public long start;
	
	/** stop time */
	public long stop;

	/** Constructor */
	public Interval(){
		this.start = 0;
		this.stop = 0;
	}
	
	/** Constructor */
	public Interval(long st1, long st2){
		// Bounds are stored as given, with no start <= stop check; cCreate rejects start > stop
		// itself.
		this.start = st1;
		this.stop = st2;
	}

	/** check two intervals of numbers */
	@Override
	public boolean equals(Object obj) {
		// Both bounds must match; null or any non-Interval gives false.
		if (obj instanceof Interval) {
			if (start == ((Interval) obj).start && stop == ((Interval) obj).stop) {
				return true;
			}
		}
		return false;
	}

	/** clone this object */
	@Override
	public Object clone() {
		// Both fields are primitives, so the clone shares nothing with this instance.
		Interval l = new Interval(this.start, this.stop);
		return l;
	}
	
	/** string description of this object (used for log purposes) */
	@Override
	public String toString() {
		
		String buffer = new String("Interval ");
		buffer = buffer + "Start: " + this.start + " Stop : " + this.stop;
		return buffer;
	}
}
