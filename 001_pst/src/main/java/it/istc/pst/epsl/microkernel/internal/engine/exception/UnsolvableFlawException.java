package it.istc.pst.epsl.microkernel.internal.engine.exception;

/**
 * Unsolvable flaw
 *
 */
public class UnsolvableFlawException extends Exception
{
	//Serialization-magic number
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param message
	 */
	public UnsolvableFlawException(String message)
	{
		// Checked exception that carries only a message and no reference to the flaw.
		super(message);
	}
}
