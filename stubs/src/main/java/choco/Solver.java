/*
 * This project's replacement for the Choco 1.x API (stand-in in stubs/): only the members that
 * it.istc.pst.trf.framework.Parameter.ChocoWrapper calls, backed by choco-solver 4.
 */
package choco;

import java.util.LinkedHashMap;
import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.search.strategy.Search;
import org.chocosolver.solver.variables.IntVar;

import choco.integer.IntDomainVar;

/**
 * The search of a {@link Problem}: a choco-solver 4 model of the problem's current state,
 * explored variable by variable in creation order, smallest value first.
 */
public class Solver {

	private final Problem problem;

	/**
	 * The search started by the last solve, which nextSolution resumes.
	 */
	private org.chocosolver.solver.Solver search;

	private Map<IntDomainVar, IntVar> vars;

	private int nbSolutions;

	Solver(Problem problem) {
		this.problem = problem;
	}

	/**
	 * The number of solutions found by the last solveAll, or by the last solve and the
	 * nextSolution calls after it.
	 */
	public int getNbSolutions() {
		return nbSolutions;
	}

	/**
	 * Finds the first solution. On success it opens a world and instantiates every variable to
	 * the solution in it, so that popping back to the world before the call restores the domains.
	 * On failure no world is opened.
	 */
	Boolean solve() {
		nbSolutions = 0;
		search = start(vars = new LinkedHashMap<IntDomainVar, IntVar>());
		if (!search.solve()) return Boolean.FALSE;
		problem.worldPush();
		record();
		return Boolean.TRUE;
	}

	/**
	 * Replaces the current solution with the next one of the search, in the same world. When
	 * there is none, the last solution stays.
	 */
	Boolean nextSolution() {
		if (!search.solve()) return Boolean.FALSE;
		record();
		return Boolean.TRUE;
	}

	/**
	 * Counts all the solutions, leaving the domains and the worlds as they are.
	 */
	Boolean solveAll() {
		org.chocosolver.solver.Solver all = start(new LinkedHashMap<IntDomainVar, IntVar>());
		nbSolutions = 0;
		while (all.solve()) nbSolutions++;
		return Boolean.valueOf(nbSolutions > 0);
	}

	private org.chocosolver.solver.Solver start(Map<IntDomainVar, IntVar> map) {
		Model model = problem.toModel(map);
		if (!map.isEmpty()) model.getSolver().setSearch(Search.inputOrderLBSearch(map.values().toArray(new IntVar[0])));
		return model.getSolver();
	}

	private void record() {
		nbSolutions++;
		vars.forEach((v, w) -> v.instantiate(w.getValue()));
	}
}
