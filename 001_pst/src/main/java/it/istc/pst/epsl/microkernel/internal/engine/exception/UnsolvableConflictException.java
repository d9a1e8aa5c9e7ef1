/*
 * Checked exception that carries only a message about an unsolvable conflict and adds no fields or
 * behaviour beyond Exception.
 */
package it.istc.pst.epsl.microkernel.internal.engine.exception;

/**
 * Unsolvable conflict exception
 *
 */
public class UnsolvableConflictException extends Exception
{
	//Serialization-magic number
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public UnsolvableConflictException(String message)
	{
		super(message);
	}
}
