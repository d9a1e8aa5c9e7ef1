package it.istc.pst.epsl.microkernel.external.engine.exception;

import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;

/**
 * This exception represents a (temporal) constraint enforcement failure against a resource peak  
 * 
 *
 */
public class UnsolvablePeakException extends EPSLSolverException {

	/**
	 * Serialisation 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the class
	 * 
	 * @param message
	 */
	public UnsolvablePeakException(String message) {
		// Signals that no temporal constraint could resolve a resource peak.
		super(message);
	}
}
