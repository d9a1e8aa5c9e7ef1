package it.istc.pst.epsl.microkernel.internal.engine.exception;

/**
 * Scheduling failure exception
 *
 */
public class SchedulingFailureException extends Exception
{
	//Serialization-magic number
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public SchedulingFailureException(String message)
	{
		// Checked exception extending Exception directly; the message is the only carried state.
		super(message);
	}
}
