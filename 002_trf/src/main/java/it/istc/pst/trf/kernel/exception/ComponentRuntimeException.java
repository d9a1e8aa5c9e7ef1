/*
 * The message nests a newline-led component prefix inside the framework prefix, then the text.
 */
package it.istc.pst.trf.kernel.exception;

public class ComponentRuntimeException extends FrameworkRuntimeException{
	
	private static final long serialVersionUID = 1L;
	
	public ComponentRuntimeException(String message){
		super("\nTRF Component Package Runtime Exception: " + message);
	}
}
