/*
 * Unchecked state-variable error whose message always starts with a newline and a fixed label
 * before the given text.
 */
package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.exception.ComponentRuntimeException;

public class StateVariableComponentRuntimeException extends
		ComponentRuntimeException {

	private static final long serialVersionUID = 1L;

	public StateVariableComponentRuntimeException(String message) {
		super("\nState Variable Runtime Exception: "+ message);
	}
}
