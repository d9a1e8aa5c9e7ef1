/*
 * This project's replacement for the Choco 1.x API (stand-in in stubs/): only the members that
 * it.istc.pst.trf.framework.Parameter.ChocoWrapper calls, backed by choco-solver 4.
 */
package choco.integer;

import java.util.BitSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.chocosolver.solver.Model;

/**
 * An integer variable and its current domain: an interval for a bound variable, a set of values
 * for an enumerated one. The domain only changes through its Problem (propagation, solutions and
 * world pops), which is why the methods below the getters are public.
 */
public class IntDomainVar implements IntVar, Cloneable {

	/**
	 * choco-solver 4 accepts no bound beyond IntVar.MIN_INT_BOUND and MAX_INT_BOUND. Wider bounds,
	 * like the infinite ones of a numeric parameter, are cut to these when a model is built, and
	 * a bound that propagation leaves at the cut keeps its own value.
	 */
	private static final int MIN = org.chocosolver.solver.variables.IntVar.MIN_INT_BOUND;
	private static final int MAX = org.chocosolver.solver.variables.IntVar.MAX_INT_BOUND;

	private final String name;

	private int inf;

	private int sup;

	/**
	 * The values of an enumerated domain, bit v - offset for value v. It is null for a bound
	 * variable. A set is never changed in place, so saved worlds may share it.
	 */
	private BitSet values;

	private final int offset;

	public IntDomainVar(String name, int lb, int ub, boolean enumerated) {
		this.name = name;
		this.inf = lb;
		this.sup = ub;
		this.offset = lb;
		if (enumerated) {
			this.values = new BitSet();
			this.values.set(0, ub - lb + 1);
		}
	}

	public int getInf() {
		return inf;
	}

	public int getSup() {
		return sup;
	}

	/**
	 * The value of an instantiated variable (its lower bound).
	 */
	public int getVal() {
		return inf;
	}

	/**
	 * The smallest value of the domain greater than v.
	 */
	public int getNextDomainValue(int v) {
		if (values == null) return v + 1;
		return values.nextSetBit(v + 1 - offset) + offset;
	}

	@Override
	public void addTo(Map<IntDomainVar, Integer> terms, int factor) {
		terms.merge(this, factor, Integer::sum);
	}

	/**
	 * Makes the choco-solver 4 variable with the current domain in the given model.
	 */
	public org.chocosolver.solver.variables.IntVar toModel(Model model) {
		if (values == null)
			return model.intVar(name, Math.min(Math.max(inf, MIN), MAX), Math.max(Math.min(sup, MAX), MIN), true);
		return model.intVar(name, values.stream().map(i -> i + offset).toArray());
	}

	/**
	 * Narrows the domain to what propagation left of the choco-solver 4 variable.
	 */
	public void narrow(org.chocosolver.solver.variables.IntVar v) {
		if (values != null) {
			BitSet b = new BitSet();
			for (int x = v.getLB(); x <= v.getUB(); x = v.nextValue(x)) b.set(x - offset);
			values = b;
		}
		if (v.getLB() > Math.max(inf, MIN)) inf = v.getLB();
		if (v.getUB() < Math.min(sup, MAX)) sup = v.getUB();
	}

	/**
	 * Reduces the domain to the single value v.
	 */
	public void instantiate(int v) {
		inf = v;
		sup = v;
		if (values != null) {
			values = new BitSet();
			values.set(v - offset);
		}
	}

	/**
	 * A copy of the current domain, for a world to restore.
	 */
	public IntDomainVar save() {
		try {
			return (IntDomainVar) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Puts back a domain saved by {@link #save()}.
	 */
	public void restore(IntDomainVar saved) {
		inf = saved.inf;
		sup = saved.sup;
		values = saved.values;
	}

	@Override
	public String toString() {
		if (values == null) return name + "[" + inf + ".." + sup + "]";
		return name + values.stream().mapToObj(i -> String.valueOf(i + offset)).collect(Collectors.joining(",", "{", "}"));
	}
}
