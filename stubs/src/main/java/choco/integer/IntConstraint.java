/*
 * This project's replacement for the Choco 1.x API (stand-in in stubs/): only the members that
 * it.istc.pst.trf.framework.Parameter.ChocoWrapper calls, backed by choco-solver 4.
 */
package choco.integer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.constraints.Constraint;

/**
 * A linear constraint, kept as a sum of coefficient times variable compared with a constant:
 * left op right + constant becomes left - right op constant. For example x = 1*y gives
 * 1*x + -1*y = 0.
 */
public class IntConstraint {

	private final Map<IntDomainVar, Integer> terms = new LinkedHashMap<IntDomainVar, Integer>();

	/**
	 * One of the choco-solver 4 operators =, !=, <, <=, >, >=.
	 */
	private final String op;

	private final int constant;

	/**
	 * @param right the expression subtracted from left, or null for none
	 */
	public IntConstraint(IntExp left, IntExp right, String op, int constant) {
		left.addTo(terms, 1);
		if (right != null) right.addTo(terms, -1);
		terms.values().removeIf(c -> c == 0);
		this.op = op;
		this.constant = constant;
	}

	/**
	 * Makes the choco-solver 4 constraint over the variables that the map gives for each
	 * IntDomainVar. A form without variables compares the constant variable 0.
	 */
	public Constraint toModel(Model model, Map<IntDomainVar, org.chocosolver.solver.variables.IntVar> vars) {
		org.chocosolver.solver.variables.IntVar[] v = terms.keySet().stream().map(vars::get)
				.toArray(org.chocosolver.solver.variables.IntVar[]::new);
		int[] c = terms.values().stream().mapToInt(Integer::intValue).toArray();
		if (v.length == 0) return model.scalar(new org.chocosolver.solver.variables.IntVar[] { model.intVar(0) }, new int[] { 1 }, op, constant);
		return model.scalar(v, c, op, constant);
	}

	@Override
	public String toString() {
		return terms.entrySet().stream().map(t -> t.getValue() + "*" + t.getKey()).collect(Collectors.joining(" + "))
				+ " " + op + " " + constant;
	}
}
