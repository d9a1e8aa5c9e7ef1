/*
 * Leaf assertion on parameters. Its final child operations refuse children by returning -1 or
 * null, and each subclass must supply a short text form.
 */
package it.istc.pst.trf.kernel.parameters;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Reasoner;

public abstract class ParameterConstraint extends Assertion{
	
	public ParameterConstraint(Reasoner ar, int id){
		super(ar, id);
	}

	@Override
	public final int add(Assertion a) {
		return -1;
	}

	@Override
	public final Assertion getChild(int i) {
		return null;
	}

	@Override
	public final void remove(Assertion a) {}

	@Override
	public final void compact() {}

	@Override
	public final int size() {
		return -1;
	}
	
	public abstract String toShortString();
}
