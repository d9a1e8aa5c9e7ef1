package it.istc.pst.epsl.microkernel.internal.engine.exception;

/**
 * Failure exception in case of bad goal unification
 *
 */
public class UnificationFailureException extends Exception
{
	//Serialization-magic number
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public UnificationFailureException(String message)
	{
		// Checked exception for failed unification; it does not extend EPSLSolverException.
		super(message);
	}
}
