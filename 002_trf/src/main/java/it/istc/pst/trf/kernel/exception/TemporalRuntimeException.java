/*
 * The message nests a newline-led temporal prefix inside the framework prefix, then the text.
 */
package it.istc.pst.trf.kernel.exception;

public class TemporalRuntimeException extends FrameworkRuntimeException{
	private static final long serialVersionUID = 1L;
	
	public TemporalRuntimeException(String message){
		super("\nTRF Temporal Package Runtime Exception: " + message);
	}
}
