package it.istc.pst.epsl.microkernel.external.engine.exception;

import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;

/**
 * This class represents the exception for the failure in the computation of timeline completion 
 * 
 *
 */
public class TimelineCompletionFailureException extends EPSLSolverException {

	/**
	 * Serialisation 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the class 
	 * 
	 * @param message
	 */
	public TimelineCompletionFailureException(String message) {
		// Raised when timeline completion cannot be computed; only the message is kept.
		super(message);
	}
}
