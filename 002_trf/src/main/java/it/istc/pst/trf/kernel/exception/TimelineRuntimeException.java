/*
 * The message nests a newline-led timeline prefix inside the framework prefix, then the text.
 */
package it.istc.pst.trf.kernel.exception;

public class TimelineRuntimeException extends FrameworkRuntimeException{

	private static final long serialVersionUID = 1L;
	
	public TimelineRuntimeException(String message){
		super("\nTRF Timeline Runtime Exception: " + message);
	}
}
