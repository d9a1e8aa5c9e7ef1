package it.istc.pst.trf.kernel.component;

/**
 * A flaw (e.g. a gap, a conflict, an overflow) found on a Timeline. Subclasses set the timeline.
 */
public abstract class TimelineFlaw {

	/**
	 * Null until a subclass sets it. getTl returns it as is.
	 */
	protected Timeline tl;

	public TimelineFlaw() {}

	public Timeline getTl() {
		return this.tl;
	}
}
