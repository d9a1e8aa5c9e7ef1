package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ConsistencyFeature;

/**
 * A Values Lenght describe the allowed duration of a certain value in the timeline
 * The Bounds imposed by the values length constraint represents an interval of minimum and maximum
 * allowed duration of a specific state variable value, that is a predicate in this particular domain
 */
public abstract class ValueDuration extends ConsistencyFeature {
	
	protected SVValue value = null;
	/**
	 * Both bounds stay 0 until a setter is called.
	 */
	protected long lower_bound = 0;
	protected long upper_bound = 0;
	
	/**
	 * Constructor class 
	 * @param c, i.e. the component which owns this value lenght assertion
	 */
	public ValueDuration(Component c) {
		super(c);
	}
	
	/**
	 * It Returns the State variable value to which this length constraint is applied
	 * @return
	 */
	public SVValue getSVValue() {
		return value;
	}
	
	/**
	 * It sets the value to which this length constraint is applied
	 * @param val
	 */
	public void setSVValue(SVValue val) {
		value = val;
	}
	
	@Override
	public void setComponent(Component c) {
		// The value must be set first, since it starts null; the component is set on the value
		// rather than on this assertion.
		value.setComponent(c);
	}

	/**
	 * Draws the value length assertion within the application
	 */
	public void draw() {

	}
	
	/**
	 * It gets the minimum duration of the assertion 
	 * @return
	 */
	public long getMinimum() {
		return lower_bound;
	}
	
	/**
	 * It Sets the minimum duration for the assertion
	 * @param min
	 */
	public void setMinimum(long min) {
		this.lower_bound = min;
	}
	
	/**
	 * It Gets the maximum duration of the assertion
	 * @return
	 */
	public long getMaximum() {
		return upper_bound;
	}
	
	/**
	 * It Sets the maximum duration for the assertion
	 * @param max
	 */
	public void setMaximum(long max) {
		this.upper_bound = max;
	}
	
	/**
	 * It sets the minimum and maximum allowed durations of the value length represented by this assertion
	 * @param min
	 * @param max
	 */
	public void setDuration(long min, long max) {
		// Both bounds are stored as given, and nothing here enforces min <= max.
		this.lower_bound = min;
		this.upper_bound = max;
	}

}
