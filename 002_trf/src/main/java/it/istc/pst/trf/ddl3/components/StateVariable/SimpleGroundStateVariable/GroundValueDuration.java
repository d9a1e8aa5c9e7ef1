package it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.ValueDuration;
import it.istc.pst.trf.kernel.component.Component;

/**
 * A Simple Ground Value Duration apply a length bounds on a simple ground value
 * 
 *
 */
public class GroundValueDuration extends ValueDuration {
	
	/**
	 * Constructor class
	 * @param c, i.e. the component which owns this duration constraint
	 */
	public GroundValueDuration(Component c) {
		super(c);
	}
	
	/**
	 * Constructor class
	 * @param val, i.e. the value to which the duration is applied
	 * @param min, i.e. the minimum value duration
	 * @param max, i.e. the max value duration
	 */
	public GroundValueDuration(GroundSVValue val, long min, long max) {
		// The component is taken from the value, so val must be non-null.
		super(val.getComponent());
		this.value = val;
		this.lower_bound = min;
		this.upper_bound = max;
	}
	
	@Override
	public String toString() {
		String ret = new String();
		String lb = new String();
		String ub = new String();
		// -Long.MAX_VALUE and Long.MAX_VALUE - 1 print as infinities; any other bound prints as a
		// number, e.g. [5,+INF].
		if(this.lower_bound == -1L * Long.MAX_VALUE)
			lb += "-INF";
		else
			lb += lower_bound;
		if(this.upper_bound == Long.MAX_VALUE - 1L)
			ub += "+INF";
		else
			ub += upper_bound;
		ret += "Ground Duration Constraint for value " + value + ": [" + lb + "," + ub + "]";
		return ret;
	}
	
	@Override
	public boolean equates(Object obj) {
		if(!(obj instanceof GroundValueDuration))
			return false;

		// Both bounds must match exactly, and the values must have the same predicate signature.
		if(this.lower_bound == ((GroundValueDuration)obj).lower_bound && this.upper_bound == ((GroundValueDuration)obj).upper_bound
				&& this.value.equals(((GroundValueDuration)obj).value))
			return true;
		else
			return false;
	}
}
