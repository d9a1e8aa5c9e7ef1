package it.istc.pst.epsl.microkernel.internal.engine.exception;

/**
 * Abstract EPSL solver exception super-class 
 *
 */
public abstract class EPSLSolverException extends Exception 
{
	//Serialization-magic number
	protected static final long serialVersionUID = 1L;
	
	/**
	 * Constructor
	 * 
	 * @param message
	 */
	protected EPSLSolverException(String message)
	{
		// Subclasses must pass a message; this class has no public constructor and cannot be
		// instantiated directly.
		super(message);
	}
}
