package it.istc.pst.trf.kernel.solver;

/**
 * 
 * 
 * A class to define different parameters of a Solver. In this version there is only total space expansion parameter.
 *
 */
public class SolvingParameters {

	
	/**
	 * Package-private and read by nothing shown here.
	 */
	boolean totoal_expansion = true;
	
	
	
}
