/*
 * Common base for both multi-timeline queries, adding nothing to ElementQuery.
 */
package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.ElementQuery;

public class MultiTimelineQuery extends ElementQuery{

	public MultiTimelineQuery(){}
}
