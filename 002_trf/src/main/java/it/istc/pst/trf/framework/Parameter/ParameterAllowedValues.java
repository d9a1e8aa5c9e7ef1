package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.parameters.ParameterQuery;

/**
 * This query asks for alloawed values for a given Parameter Pi
 * 
 */
public class ParameterAllowedValues extends ParameterQuery {

	/*
	 * The query scope
	 */
	private CSPParameter P;
	
	/*
	 * The query result
	 */
	
	private long lb;
	private long ub;
	private String[] values;
	
	/**
	 * Gets the Parameter P
	 * @return	the Parameter P
	 */
	public CSPParameter getP() {

		return P;
	}

	/**
	 * Sets the parameter P
	 * @param newVal
	 */
	public void setP(CSPParameter newVal) {

		P = newVal;
		// For an enumeration the result array is sized to the number of values in its type, and
		// the parameter type must already be set; numeric parameters leave values null.
		if (P instanceof Enumeration) {
			
			values = new String[((EnumerationParameterType)((Enumeration)P).getParameterType()).getValues().length];
		}
		
	}

	/**
	 * Gets the left bound for the parameter P
	 * @return	left bound
	 * 
	 */
	public long getLb() {

		return lb;
	}

	/**
	 * Sets the left bound of the parameter P
	 * @param 
	 */
	public void setLb(long newVal) {
		
		lb = newVal;
	}

	/**
	 * Gets the right bound of the parameter P
	 * @return
	 * 
	 */
	public long getUb() {
		
		return ub;
	}

	/**
	 * Sets the right bound of the parameter P
	 * @param newVal
	 * 
	 */
	public void setUb(long newVal) {

		ub = newVal;
	}

	/**
	 * Gets the allowed values of the parameter P
	 * @return The VectorValues of the enumerative parameter
	 */
	public String[] getValues() {
		
		return values;
	}

	/**
	 * Sets The enumerative values of the parameter P
	 * @param newVal
	 */
	public void setValues(String[] newVal) {
		
		values = newVal;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		String s = new String("ParameterAllowedValues. Scope: ");	

		if (P != null) {
			s+=P;
			// lb and ub are meaningful only for numeric scopes, values only for enumerations.
			if (P instanceof Numeric) {
				s+= "[" + lb + ","+ ub +"]";
			}
			if (P instanceof Enumeration) {
				// Concatenating the array prints its identity, not its contents.
				s+= "[" + values + "]";
			}
			
		}
		else
			s+="<NO-PARAMETER>";

		return s;
	}
}
