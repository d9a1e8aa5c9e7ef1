package it.istc.pst.epsl.microkernel.external.engine.exception;

import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;

/**
 * Exception representing Decision scheduling failure 
 *  
 *
 */
public class DecisionSchedulingFailureException extends EPSLSolverException {

	/**
	 * Serialisation 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the class 
	 * 
	 * @param message
	 */
	public DecisionSchedulingFailureException(String message) {
		// Only the message is kept; no cause is chained to this failure.
		super(message);
	}
}
