/*
 * The message nests a newline-led domain prefix inside the framework prefix, then the text.
 */
package it.istc.pst.trf.kernel.exception;

public class DomainRuntimeException extends FrameworkRuntimeException{
	
	private static final long serialVersionUID = 1L;
	
	public DomainRuntimeException(String message){
		super("\nTRF Domain Package Runtime Exception: " + message);
	}
}
