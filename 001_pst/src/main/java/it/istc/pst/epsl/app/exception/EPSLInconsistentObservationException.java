/*
 * Checked exception whose only content is the message passed to its single constructor.
 */
package it.istc.pst.epsl.app.exception;

public class EPSLInconsistentObservationException extends Exception {

	private static final long serialVersionUID = 1L;

	public EPSLInconsistentObservationException(String message) {
		super(message);
	}
}
