/*
 * Enumeration parameter that starts shallow and becomes a singleton when setValue stores one of
 * its type's values. isSingleton and isShallow are always opposite. The string forms show the
 * value only once it is set.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;

public class ShallowEnumeration extends Enumeration {

	private String value;
	
	private boolean singleton = false;
	
	public ShallowEnumeration(Reasoner reasoner, int Id) {

		super(reasoner, Id);
		UnderlyingReference = null;
	}

	/**
	 * Sets the value of the shallow parameter
	 * @param newVal
	 */
	public void setValue(String newVal) {
		
		// parameter_type must already be an EnumerationParameterType, or the cast fails. A value
		// outside the type's vector throws and leaves the state unchanged.
		if (!((EnumerationParameterType)parameter_type).getVectorValues().contains(newVal))
			throw new ParameterRuntimeException("Invalid singleton value setting!");
			
		value = newVal;
		// No code shown here clears this flag, so a parameter stays a singleton once set.
		singleton = true;
	}
	
	/**
	 * Return the parameter value
	 * @return
	 */
	public Object getValue() {
		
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
			s = new String(" Id: " + id + " Shallow EnumerationParameter ");
		else 
			s = new String(" Id: " + id + " Singleton EnumerationParameter ");
		
		if (name != null)
			s += name;
		else 
			s += " <NO-NAME>";
		if (getParameterType() == null)
			s += " <NO-TYPE>";
		else {
			s += " Type: " + getParameterType().getName();
			if (singleton)
				s += " Value = " + value;
		}
		
		return s;
	}
	
	@Override
	public String toStandardString() {
		
		String s = new String();
		
		// A singleton with name color, id 4 and value red prints color[4] = red.
		if (this.isSingleton() == true)
			s += this.name + "[" + this.id + "] = " + this.getValue();
		else s += this.name + "[" + this.id + "]";
		
		return s;
	}

}
