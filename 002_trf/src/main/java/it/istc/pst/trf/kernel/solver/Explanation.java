package it.istc.pst.trf.kernel.solver;

/**
 * 
 *
 * An abstract class to at the moment represent Explanations given for different moved
 * in the search space (Solving Network)
 * 
 *
 */
public abstract class Explanation {

}
