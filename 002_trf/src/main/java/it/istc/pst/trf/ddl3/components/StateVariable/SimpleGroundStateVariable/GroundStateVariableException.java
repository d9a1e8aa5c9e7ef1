package it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable;

import it.istc.pst.trf.kernel.exception.ComponentRuntimeException;

/**
 * State variable custom runtime exception
 *
 */
public class GroundStateVariableException extends ComponentRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Generate a runtime exception with the specified message
	 * @param message
	 */
	public GroundStateVariableException(String message){
		// The leading newline and fixed tag put the message on its own line after the exception
		// class name.
		super("\nGround State Variable Runtime Exception: " + message);
	}
	

}
