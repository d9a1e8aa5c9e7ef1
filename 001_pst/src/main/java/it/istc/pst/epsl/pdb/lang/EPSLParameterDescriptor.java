package it.istc.pst.epsl.pdb.lang;

import java.util.Arrays;

/**
 * Describes a parameter of a token: a numeric parameter by its bounds {lb, ub}, an enumeration 
 * parameter by its allowed values.
 */
public class EPSLParameterDescriptor {

	private String name;
	private EPSLParameterTypes type;
	private long[] bounds;
	private String[] values;
	
	/**
	 * 
	 * @param name
	 * @param type
	 * @param bounds
	 * @param values
	 */
	protected EPSLParameterDescriptor(String name, EPSLParameterTypes type, long[] bounds, String[] values) {
		this.name = name;
		this.type = type;
		// The arrays are stored by reference, so later changes by the caller show through.
		this.bounds = bounds;
		this.values = values;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the type
	 */
	public EPSLParameterTypes getType() {
		return type;
	}
	
	/**
	 * @return the bounds {lb, ub} of a numeric parameter
	 */
	public long[] getBounds() {
		return bounds;
	}
	
	/**
	 * @return the allowed values of an enumeration parameter
	 */
	public String[] getValues() {
		return values;
	}
	
	/**
	 * 
	 */
	@Override
	public String toString() {
		// NUMERIC prints the bounds, any other type prints the values, for example "x= [0, 10]". A
		// null type throws NullPointerException.
		return this.name + "= " + (this.type.equals(EPSLParameterTypes.NUMERIC) ? 
				Arrays.toString(this.bounds) : Arrays.toString(this.values));
	}
}
