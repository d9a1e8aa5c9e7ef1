/*
 * Checked exception carrying only a message, thrown when a timeline gap cannot be completed.
 */
package it.istc.pst.epsl.microkernel.internal.engine.exception;

public class GapResolutionFailureException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public GapResolutionFailureException(String message) {
		super(message);
	}

}
