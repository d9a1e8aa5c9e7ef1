package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.parameters.ParameterType;

/**
 * This class manage an interval of values for a numeric Parameter
 */
public class NumericParameterType extends ParameterType implements Cloneable {
	
	// left bound
	private long lb;
	
	// right bound
	private long ub;	

	public NumericParameterType(ParameterManager manager) {
		
		super(manager, "Generic Integer");
		
		// bounds printed as -INF / +INF
		lb = Long.MIN_VALUE + 1;
		ub = Long.MAX_VALUE - 1;		
	}

	/**
	 * Bounds stay 0 here, so this type admits only the value 0 until setLb or setUb is called.
	 */
	public NumericParameterType(ParameterManager manager, String name) {
		super(manager, name);	
	}
	
	public NumericParameterType(ParameterManager manager, String name, long lb, long ub) {
		
		super(manager, name);
		this.name = name;
		this.lb = lb;
		this.ub = ub;
	}
	
	@Override
	public Object clone() {

		// Builds a new instance from the same manager, name and bounds rather than calling
		// super.clone.
		return new NumericParameterType(this.manager, this.name, this.lb, this.ub);
	}

	/**
	 * Returns the lower bound of this Parameter type
	 * @return
	 */
	public long getLb() {
		return lb;
	}

	/**
	 * Returns the upper bound of this Parameter tyupe
	 * @return
	 */
	public long getUb() {
		return ub;
	}

	/**
	 * Sets the lower bound of this Parameter type
	 * @param lb
	 */
	public void setLb(long lb) {
		this.lb = lb;
	}

	/**
	 * Sets the upper bound of this Parameter type
	 * @param ub
	 */
	public void setUb(long ub) {
		this.ub = ub;
	}
	
	public String toString() {
		
		String s = new String();
		s+= this.name + " [";
		// min value
		if (lb == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (lb == Long.MIN_VALUE +1)
			s += "-INF";
		
		// Only values strictly inside the marker pair print as numbers; Long.MIN_VALUE or
		// Long.MAX_VALUE themselves print nothing.
		if ( lb > Long.MIN_VALUE +1 &&  lb < Long.MAX_VALUE -1)
			s += lb;
				
		s += ",";
		
		// max value
		if (ub == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (ub == Long.MIN_VALUE +1)
			s += "-INF";
		
		if ( ub > Long.MIN_VALUE +1 &&  ub < Long.MAX_VALUE -1)
			s += ub;
		s += "]";
		
		return s;
	}

	public String toShortString() {
		
		String s = new String(this.name);
		
		return s;
	}

}
