/*
 * Checked exception that holds nothing but the text message handed to its constructor.
 */
package it.istc.pst.epsl.app.exception;

public class EPSLPlannerInitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public EPSLPlannerInitializationException(String message) {
		super(message);
	}
}
