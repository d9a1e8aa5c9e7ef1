package it.istc.pst.epsl.microkernel.internal.solver.exception;

/**
 * <code> SolutionNodeFoundException </code> notifies the algorithm 
 * that a valid solution has been detected while expanding
 * the under-analysis  <code> SearchSpaceNode  </code>
 * within the main <code> EPSLSolverEngineAlgorithm <code> loop
 * 
 * @see EPSLSearchSpaceNode 
 *
 */
public class SolutionNodeFoundException extends Exception{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Default Constructor
	 * @param message
	 */
	public SolutionNodeFoundException(String message) {
		// No node is attached; the exception carries only its message.
		super(message);
	}

}
