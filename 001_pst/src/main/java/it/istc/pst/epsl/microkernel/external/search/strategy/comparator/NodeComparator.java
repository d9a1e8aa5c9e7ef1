/*
 * Abstract base for orderings of search nodes; re-declaring compare as abstract forces each
 * subclass, such as the probabilistic one, to supply its own comparison.
 */
package it.istc.pst.epsl.microkernel.external.search.strategy.comparator;

import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;

import java.util.Comparator;

public abstract class NodeComparator implements Comparator<EPSLSearchSpaceNode> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public abstract int compare(EPSLSearchSpaceNode ni, EPSLSearchSpaceNode nj);
}
