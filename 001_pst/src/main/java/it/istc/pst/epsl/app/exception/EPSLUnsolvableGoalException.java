/*
 * Checked exception that carries only a message and no cause or extra data.
 */
package it.istc.pst.epsl.app.exception;

public class EPSLUnsolvableGoalException extends Exception {

	private static final long serialVersionUID = 1L;

	public EPSLUnsolvableGoalException(String message) {
		super(message);
	}
}
