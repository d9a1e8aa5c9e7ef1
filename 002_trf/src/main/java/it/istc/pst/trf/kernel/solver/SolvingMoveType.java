package it.istc.pst.trf.kernel.solver;

/**
 * 
 *
 * An interface to describe what kind of search space move the solver can perform  
 * 
 *
 */
public interface SolvingMoveType {
	
}
