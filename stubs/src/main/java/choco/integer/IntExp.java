/*
 * This project's replacement for the Choco 1.x API (stand-in in stubs/): only the members that
 * it.istc.pst.trf.framework.Parameter.ChocoWrapper calls, backed by choco-solver 4.
 */
package choco.integer;

import java.util.Map;

/**
 * A linear integer expression: a variable or a scalar product of variables.
 */
public interface IntExp {

	/**
	 * Adds factor times this expression to a linear form that maps each variable to its
	 * coefficient. For example 2x + 3y added with factor -1 subtracts 2 from x and 3 from y.
	 */
	void addTo(Map<IntDomainVar, Integer> terms, int factor);
}
