package it.istc.pst.trf.framework.Application;

// Multi-Tree Solving Framework :  
// This enum defines the possible solving algorithms based on the application:
// 1) ALL : the solver extended this class in this case can ask for all the possible solutions.
// 2) TO_NEXT_SOLUTION : the solver extended this class in this case can compute just the first solution
public enum TRFApplicationSolvingTypes {
	
	ALL,
	TO_NEXT_SOLUTION,
	/**
	 * STEP_BY_STEP runs a single solver step on one node and then returns.
	 */
	STEP_BY_STEP;      
}
