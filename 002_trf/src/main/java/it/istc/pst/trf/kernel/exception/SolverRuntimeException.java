/*
 * Extends RuntimeException directly, so handlers catching FrameworkRuntimeException miss it. Its
 * messages still get a new line and a prefix.
 */
package it.istc.pst.trf.kernel.exception;

public class SolverRuntimeException  extends RuntimeException{
	
	private static final long serialVersionUID = 1L;
	
	public SolverRuntimeException(){
		super("\nTRF Solver Runtime Exception");
	}
	
	public SolverRuntimeException(String message){
		super("\nTRF Solver Runtime Exception: " + message);
	}
	
}
