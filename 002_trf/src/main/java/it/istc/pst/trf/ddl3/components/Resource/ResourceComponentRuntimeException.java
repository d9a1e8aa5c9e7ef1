/*
 * Exception for resource components whose constructor prefixes each message with a newline and a
 * fixed label before passing it to ComponentRuntimeException.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.kernel.exception.ComponentRuntimeException;

public class ResourceComponentRuntimeException
	extends ComponentRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 */
	public ResourceComponentRuntimeException(String message) {
		super("\nResource Component Runtime Exception: " + message);
	}

}
