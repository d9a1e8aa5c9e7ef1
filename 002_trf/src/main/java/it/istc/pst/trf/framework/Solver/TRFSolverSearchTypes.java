package it.istc.pst.trf.framework.Solver;

/**
 * Strategies that TRFSolver.getNextToExpand uses to choose the next open node.
 */
public enum TRFSolverSearchTypes {

	DEPTH_FIRST,
	BREADTH_FIRST,
	CHRONOLOGICAL,
	USER_SPECIFIED,
	RANDOM;
}
