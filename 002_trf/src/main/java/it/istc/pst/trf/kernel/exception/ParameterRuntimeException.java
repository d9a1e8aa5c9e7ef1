/*
 * The message nests a newline-led parameter prefix inside the framework prefix, then the text.
 */
package it.istc.pst.trf.kernel.exception;

public class ParameterRuntimeException extends FrameworkRuntimeException{

	private static final long serialVersionUID = 1L;
	
	public ParameterRuntimeException(String message){
		super("\nTRF Parameter Module Runtime Exception: " + message);
	}
}
