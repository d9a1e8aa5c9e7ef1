package it.istc.pst.epsl.microkernel.internal.engine.exception;

/**
 * Inconsistent precedence constraint exception
 *
 */
public class InconsistentPrecedenceConstraintException extends Exception
{
	//Serialization-magic number
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public InconsistentPrecedenceConstraintException(String message)
	{
		// Checked exception; callers must declare or catch it, and it is not an
		// EPSLSolverException.
		super(message);
	}
}
