package it.istc.pst.epsl.microkernel.external.engine.exception;

import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;

/**
 * Exception used to represent the failure of the local constraint propagation on the unification of a decision 
 * 
 *
 */
public class DecisionUnificationFailureException extends EPSLSolverException {

	/**
	 * Serialisation 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the class 
	 * 
	 * @param message
	 */
	public DecisionUnificationFailureException(String message) {
		// Signals that local propagation failed while unifying a decision; only the message is
		// carried.
		super(message);
	}

}
