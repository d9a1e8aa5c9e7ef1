/*
 * This project's replacement for the Choco 1.x API (stand-in in stubs/): only the members that
 * it.istc.pst.trf.framework.Parameter.ChocoWrapper calls, backed by choco-solver 4.
 */
package choco;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;

import choco.integer.IntConstraint;
import choco.integer.IntDomainVar;
import choco.integer.IntExp;

/**
 * An integer constraint problem: variables with their current domains and the posted linear
 * constraints. Posting only records a constraint; {@link #propagate()} and the search hand the
 * current state to a fresh choco-solver 4 model and write back what comes out.
 * <p>
 * Worlds: {@link #worldPush()} saves the domains and the number of posted constraints, and
 * {@link #worldPop()} restores the last saved state, dropping the constraints posted since. The
 * current world index is the number of saved states, 0 for a new problem. Variables are never
 * removed; one made after a push keeps its domain on pop.
 */
public class Problem {

	private final List<IntDomainVar> vars = new ArrayList<IntDomainVar>();

	private final List<IntConstraint> constraints = new ArrayList<IntConstraint>();

	private final Deque<World> worlds = new ArrayDeque<World>();

	private final Solver solver = new Solver(this);

	public IntDomainVar makeBoundIntVar(String name, int lb, int ub) {
		return add(new IntDomainVar(name, lb, ub, false));
	}

	public IntDomainVar makeEnumIntVar(String name, int lb, int ub) {
		return add(new IntDomainVar(name, lb, ub, true));
	}

	private IntDomainVar add(IntDomainVar v) {
		vars.add(v);
		return v;
	}

	/**
	 * The scalar product of coefficients and variables: coeffs[0]*variables[0] + ...
	 */
	public IntExp scalar(int[] coeffs, choco.integer.IntVar[] variables) {
		return (terms, factor) -> {
			for (int i = 0; i < variables.length; i++) variables[i].addTo(terms, factor * coeffs[i]);
		};
	}

	public IntConstraint eq(IntExp x, int c) {
		return new IntConstraint(x, null, "=", c);
	}

	public IntConstraint neq(IntExp x, int c) {
		return new IntConstraint(x, null, "!=", c);
	}

	public IntConstraint lt(IntExp x, int c) {
		return new IntConstraint(x, null, "<", c);
	}

	public IntConstraint leq(IntExp x, int c) {
		return new IntConstraint(x, null, "<=", c);
	}

	public IntConstraint gt(IntExp x, int c) {
		return new IntConstraint(x, null, ">", c);
	}

	public IntConstraint geq(IntExp x, int c) {
		return new IntConstraint(x, null, ">=", c);
	}

	public IntConstraint eq(IntExp x, IntExp y) {
		return new IntConstraint(x, y, "=", 0);
	}

	public IntConstraint neq(IntExp x, IntExp y) {
		return new IntConstraint(x, y, "!=", 0);
	}

	/**
	 * Adds the constraint to the current world. It acts from the next propagate or solve.
	 */
	public void post(IntConstraint c) {
		constraints.add(c);
	}

	/**
	 * Narrows every domain by the posted constraints. On a contradiction the domains are left as
	 * they were.
	 */
	public void propagate() throws ContradictionException {
		// On a contradiction this stub leaves every domain as it was, unlike Choco 1.x, whose
		// propagation narrows domains in place and leaves them partly narrowed until a world is
		// popped.
		Map<IntDomainVar, IntVar> map = new LinkedHashMap<IntDomainVar, IntVar>();
		Model model = toModel(map);
		try {
			model.getSolver().propagate();
		} catch (org.chocosolver.solver.exception.ContradictionException e) {
			throw new ContradictionException(e.toString());
		}
		map.forEach(IntDomainVar::narrow);
	}

	/**
	 * Builds a choco-solver 4 model of the current domains and constraints, filling map with the
	 * model variable of each variable.
	 */
	Model toModel(Map<IntDomainVar, IntVar> map) {
		Model model = new Model();
		for (IntDomainVar v : vars) map.put(v, v.toModel(model));
		for (IntConstraint c : constraints) c.toModel(model, map).post();
		return model;
	}

	/**
	 * Finds a first solution and instantiates the variables to it in a new world (see
	 * {@link Solver#solve()}).
	 */
	public Boolean solve() {
		return solver.solve();
	}

	public Boolean nextSolution() {
		return solver.nextSolution();
	}

	public Boolean solveAll() {
		return solver.solveAll();
	}

	public Solver getSolver() {
		return solver;
	}

	public void worldPush() {
		worlds.push(new World());
	}

	public void worldPop() {
		worlds.pop().restore();
	}

	/**
	 * Pops worlds until the current world index is w.
	 */
	public void worldPopUntil(int w) {
		while (worlds.size() > w) worldPop();
	}

	public String pretty() {
		StringBuilder s = new StringBuilder();
		for (IntDomainVar v : vars) s.append(v).append("\n");
		for (IntConstraint c : constraints) s.append(c).append("\n");
		return s.toString();
	}

	/**
	 * A saved state: the domains of the variables made so far and the number of constraints.
	 */
	private class World {

		private final IntDomainVar[] domains = vars.stream().map(IntDomainVar::save).toArray(IntDomainVar[]::new);

		private final int nbConstraints = constraints.size();

		void restore() {
			for (int i = 0; i < domains.length; i++) vars.get(i).restore(domains[i]);
			constraints.subList(nbConstraints, constraints.size()).clear();
		}
	}
}
