/*
 * Abstract meta-assertion whose subclasses expose the elements and assertions returned by the two
 * getters and clear those references on request. It has no children: the final child operations
 * return -1 or null, or do nothing.
 */
package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.core.Reasoner;

public abstract class Relation extends MetaAssertion{

	public Relation(Reasoner r, int id) {
		super(r, id);
	}

	public abstract Element[] getElementsToBeDeleted();

	public abstract void clearElementReferences();

	public abstract Assertion[] getAssertionsToBeDeleted();

	public abstract void clearAssertionsReferences();

	@Override
	public final int add(MetaAssertion e) {
		return -1;
	}

	@Override
	public final MetaAssertion getChild(int i) {
		return null;
	}

	@Override
	public final void remove(MetaAssertion e) {}

	@Override
	public final void compact() {}

	@Override
	public final int size() {
		return -1;
	}
}
