/*
 * This project's replacement for the Choco 1.x API (stand-in in stubs/): only the members that
 * it.istc.pst.trf.framework.Parameter.ChocoWrapper calls, backed by choco-solver 4.
 */
package choco;

/**
 * Thrown by {@link Problem#propagate()} when propagation empties the domain of a variable, that
 * is when the posted constraints cannot all hold.
 */
public class ContradictionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContradictionException(String message) {
		super(message);
	}
}
