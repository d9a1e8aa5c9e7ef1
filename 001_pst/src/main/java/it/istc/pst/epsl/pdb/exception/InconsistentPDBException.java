package it.istc.pst.epsl.pdb.exception;

/**
 * Thrown when the plan database cannot propagate a plan, or part of it, consistently.
 */
public class InconsistentPDBException extends Exception {

	/**
	 * Serialisation 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the class
	 * 
	 * @param message
	 */
	public InconsistentPDBException(String message) {
		// This exception is checked, so every caller must catch or declare it.
		super(message);
	}
}
