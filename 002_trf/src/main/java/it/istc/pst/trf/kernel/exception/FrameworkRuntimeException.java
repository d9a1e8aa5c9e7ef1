/*
 * Root of the framework's unchecked exceptions. Each constructor puts a new line and a fixed
 * prefix before any text.
 */
package it.istc.pst.trf.kernel.exception;

public class FrameworkRuntimeException extends RuntimeException{
	
	private static final long serialVersionUID = 1L;
	
	public FrameworkRuntimeException(){
		super("\nTRF Framework Runtime Exception");
	}
	
	public FrameworkRuntimeException(String message){
		super("\nTRF Framework Runtime Exception: " + message);
	}
}
