package it.istc.pst.epsl.microkernel.internal.solver.exception;

/**
 * <code> FlawHandlingErrorException </code> notifies the occurrence of an error during the 
 * flawHandling method invoked from a <code>EPSLSearchSpaceNode</code>
 * @see EPSLSearchSpaceNode
 * 
 */

public class FlawHandlingErrorException extends Exception {

	
	private static final long serialVersionUID = 1L;

	/**
	 * Only the message is kept; no cause is chained, so the original stack trace is not carried
	 * along.
	 */
	public FlawHandlingErrorException(String message) {
		super(message);
	}

}
