/*
 * Checked exception that only carries a caller-supplied message and adds no state of its own.
 */
package it.istc.pst.epsl.microkernel.internal.search.exception;

public class EmptyFringeException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public EmptyFringeException(String message) {
		super(message);
	}

}
