package it.istc.pst.epsl.pdb.lang;

/**
 * Types of the parameters of a token
 */
public enum EPSLParameterTypes {

	/**
	 * A number, described by its bounds
	 */
	NUMERIC,
	
	/**
	 * A symbol, described by its allowed values
	 */
	ENUMERATION;
}
