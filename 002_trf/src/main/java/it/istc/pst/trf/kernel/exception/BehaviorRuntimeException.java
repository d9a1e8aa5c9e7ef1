/*
 * The final message is the framework prefix, a new line, then the behavior prefix and the text.
 */
package it.istc.pst.trf.kernel.exception;

public class BehaviorRuntimeException extends FrameworkRuntimeException{

	private static final long serialVersionUID = 1L;
	
	public BehaviorRuntimeException(String message){
		super("\nTRF Behavior Runtime Exception: " + message);
	}
}
