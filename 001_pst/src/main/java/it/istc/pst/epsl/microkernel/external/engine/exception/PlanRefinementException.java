/*
 * Declares a solver exception type that adds nothing to EPSLSolverException beyond a constructor
 * handing its message to the superclass.
 */
package it.istc.pst.epsl.microkernel.external.engine.exception;

import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;

public class PlanRefinementException extends EPSLSolverException {

	/**
	 * Serialisation 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the class 
	 * 
	 * @param message
	 */
	public PlanRefinementException(String message) {
		super(message);
	}
}
