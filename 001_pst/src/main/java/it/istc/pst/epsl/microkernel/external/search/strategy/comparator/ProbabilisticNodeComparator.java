package it.istc.pst.epsl.microkernel.external.search.strategy.comparator;

import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;

/**
 * Inverts the natural numeric order, so a higher value sorts first. If either value is NaN, both
 * tests are false and the nodes compare as equal.
 */
public class ProbabilisticNodeComparator extends NodeComparator {

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.external.search.strategy.comparator.NodeComparator#compare(it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode, it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode)
	 */
	@Override
	public int compare(EPSLSearchSpaceNode ni, EPSLSearchSpaceNode nj) {

		int result;
		if(ni.getValue() > nj.getValue())
		{
			// ni is greater than nj
			result = -1;
		}
		else if(ni.getValue() < nj.getValue())
		{
			// ni is lower than nj
			result = 1;
		}
		else
		{
			// ni and nj are equal
			result = 0;
		}
		
		return result;
	}

}
