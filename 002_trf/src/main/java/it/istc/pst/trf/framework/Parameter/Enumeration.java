/*
 * Enumeration parameter whose allowed strings are cached from its EnumerationParameterType. The
 * type can be set only once and must already be registered with the reasoner. The printers either
 * query the reasoner for the values still allowed or list the full range.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterType;

public class Enumeration extends CSPParameter {


	protected String[] values;

	public Enumeration(Reasoner r, int id) {
		super(r, id);
		parameter_type = null;
		values = null;
	}
	
	public void setParameterType(ParameterType newVal) {  
		if (parameter_type != null)
			throw new ParameterRuntimeException("Attempt to reset the type of the parameter " + getName());
		// The type is assigned before the check, so an unknown type stays set even though the
		// exception is thrown.
		parameter_type = newVal;
		if (!((CSPParameterManager)reasoner).getParameterTypes().contains(parameter_type))
			throw new ParameterRuntimeException("Attempt to set an unknown type for the parameter " + getName());
		values = ((EnumerationParameterType)newVal).getValues();
	}	
	
	public String[] getRangeValues() {
		return values;
	}

	
	public String toString() {
		String s = new String(" Id: " + id + " EnumerationParameter " );
		if (name != null)
			s = s + name;
		else
			s = s + " <NO-NAME>";
		if (getParameterType() == null) {
			s = s + " <NO-TYPE>";
			return s;
		}
		s = s + " Type: " + 
	            getParameterType().getName();
		if (UnderlyingReference != null) 
	         s = s + " (-->"+UnderlyingReference+")";
	       else
	         s = s + "(l)";
		return s;
	}

	
	public String toStandardString() {
		String s = new String();
		// Asks the reasoner for the values still allowed and prints the value itself when exactly
		// one remains, otherwise only the name and id.
		ParameterAllowedValues query = (ParameterAllowedValues) reasoner.createElementQuery(ParameterElementQueryType.VALUES);
		query.setP(this);
		reasoner.askQuery(query);
		if(query.getValues().length==1)
				s = s + name + "[" + id + "] = " + query.getValues()[0];
			else
				s = s + name + "[" + id + "]";
		return s;
	}
	
	public String ExtToString() {
		String s = new String();
		s = s + name + " [" ;
		// Assumes at least one value, since the last one is appended outside the loop.
		for (int i = 0; i < values.length-1; i++) {
			s = s + values[i] + ",";
		}
		s = s + values[values.length-1] + "]";
		s = s + " : " + parameter_type;
		if (UnderlyingReference != null) 
	         s = s +"(h"+ UnderlyingReference+")";
	       else
	         s = s + "(l)";
		return s;
	}

	/** An enumeration parameter is never reported as a singleton.
	 * 
	 * @return always false
	 */
	@Override
	public boolean isSingleton() {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see Parameter.CSPParameter#isShallow()
	 */
	@Override
	public boolean isShallow() {
		return false;
	}


	@Override
	public Object getValue() {
		return null;
	}
}
