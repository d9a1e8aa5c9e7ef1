/*
 * Numeric parameter that starts shallow and becomes a singleton once setValue stores a number
 * inside its type's bounds. isSingleton and isShallow are always opposite. The string forms report
 * the fixed value or the bounds, and ExtToString always tags the parameter as local.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;

/***
 * Shallow Numeric parameter. It becomes a singleton parameter once a value
 * within the bounds of its type is set.
 */

public class ShallowNumeric extends Numeric {

	private long value;
	
	private boolean singleton = false;
	
	public ShallowNumeric(Reasoner reasoner, int Id) {

		// This repeats the defaults set by Numeric's constructor. It also zeroes the value and
		// clears the underlying reference.
		super(reasoner, Id);
		value = 0;
		name = null;
		minValue = Long.MIN_VALUE;
		maxValue = Long.MAX_VALUE;
		parameter_type = null;	
		UnderlyingReference = null;
	}

	/**
	 * Sets the value of the shallow parameter
	 * @param newVal
	 */
	public void setValue(long newVal) {
		
		
		// The check is inclusive and uses the type's own bounds. With lb 0 and ub 10, the values 0
		// and 10 are accepted and 11 throws. A type must be set first, or the cast fails.
		if (newVal >= ((NumericParameterType)parameter_type).getLb() && 
				newVal <= ((NumericParameterType)parameter_type).getUb()) {
			
			value = newVal;
			singleton = true;
		}	
		else throw new ParameterRuntimeException("Invalid singleton value setting!");
	}
	
	
	/**
	 * Return the parameter value
	 * @return
	 */
	public Object getValue() {
		
		// The long is boxed as a Long. It is 0 until setValue succeeds, so check isSingleton
		// before using it.
		return value;
	}
	
	public boolean isSingleton() {
		
		return singleton;
	}

	public boolean isShallow() {
		
		return !singleton;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		
		String s;
		
		if (isSingleton()==false)
			s = new String(" Id: " + id + " Shallow NumericParameter ");
		else 
			s = new String(" Id: " + id + " Singleton NumericParameter ");
		
		if (name != null)
			s += name;
		else 
			s += " <NO-NAME>";
		if (getParameterType() == null)
			s += " <NO-TYPE>";
		else {
			s += " Type: " + getParameterType().getName();
		
			if (this.isSingleton() == true)
				s += "Value: " + value;
		}
		
		return s;
	}
	
	@Override
	public String toStandardString() {
		
		String s = new String();
		
		// Once a value is set this gives, for example, speed[2] = 5; otherwise only the name and
		// id are shown.
		if (this.isSingleton() == true)
			s += this.name + "[" + this.id + "] = " + this.getValue();
		else s += this.name + "[" + this.id + "]";
		
		return s;
	}
	
	/**
	 * The bounds are printed as in Numeric's version. The suffix is always (l) and never includes
	 * an underlying reference.
	 */
	@Override
	public String ExtToString() {
		
		String s = new String();
	
		// intestazione
		s += name + " ";
		
		// min value
		s += "[";
		if (minValue == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (minValue == Long.MIN_VALUE +1)
			s += "-INF";
		
		if ( minValue > Long.MIN_VALUE +1 &&  minValue < Long.MAX_VALUE -1)
			s += minValue;
				
		s += ",";
		
		// max value
		if (maxValue == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (maxValue == Long.MIN_VALUE +1)
			s += "-INF";
		
		if ( maxValue > Long.MIN_VALUE +1 &&  maxValue < Long.MAX_VALUE -1)
			s += maxValue;
		s += "] ";

		s += " : " + parameter_type;

		s+= "(l)";
				
		return s;
	}

	/**
	 * Only the two rendered bounds are printed, without the name or the type.
	 */
	public String toShortString() {
		
		String s = new String();
				
		// min value
		if (minValue == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (minValue == Long.MIN_VALUE +1)
			s += "-INF";
		
		if ( minValue > Long.MIN_VALUE +1 &&  minValue < Long.MAX_VALUE -1)
			s += minValue;
				
		s += ",";
		
		// max value
		if (maxValue == Long.MAX_VALUE -1) 
			s += "+INF";
		
		if (maxValue == Long.MIN_VALUE +1)
			s += "-INF";
		
		if ( maxValue > Long.MIN_VALUE +1 &&  maxValue < Long.MAX_VALUE -1)
			s += maxValue;
		
		s += "]";

		return s;
	}

}
