package it.istc.pst.epsl.microkernel.internal.solver.exception;

/**
 * <code> InconsistentNodeFoundException </code> notifies the 
 * algorithm that an inconsistent solution has been
 * detected while expanding the under-analysis <code> SearchSpaceNode </code>
 * in the main <code> EPSLSolverEngineAlgorithm </code> loop
 * 
 * @see EPSLSearchSpaceNode
 *
 */
public class InconsistentNodeFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Default Constructor
	 * @param msg
	 */
	public InconsistentNodeFoundException(String msg) {
		// This is a checked exception, so every method on the expansion path must declare or catch
		// it.
		super(msg);
	}
	
}
