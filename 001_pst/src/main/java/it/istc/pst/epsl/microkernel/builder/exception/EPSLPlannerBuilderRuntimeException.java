package it.istc.pst.epsl.microkernel.builder.exception;

/**
 * Unchecked, so builder failures propagate without being declared on method signatures.
 */
public class EPSLPlannerBuilderRuntimeException extends RuntimeException {

	/**
	 * Serialisation 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the class
	 * 
	 * @param message
	 */
	public EPSLPlannerBuilderRuntimeException(String message) {
		super(message);
	}
}
