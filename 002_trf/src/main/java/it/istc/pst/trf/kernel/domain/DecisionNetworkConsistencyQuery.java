package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.AssertionQuery;

/**
 * Asks a domain whether its decision network is consistent with the decision domain theory.
 */
public class DecisionNetworkConsistencyQuery extends AssertionQuery{
	
	/**
	 * This is false until setConsistent is called, so an unanswered query reads as inconsistent.
	 */
	protected boolean isConsistent;
	
	/**
	 * Leaves isConsistent false, unlike TimelineConsistencyQuery, which starts true.
	 */
	public DecisionNetworkConsistencyQuery(){}

	public boolean isConsistent() {
		return this.isConsistent;
	}

	public void setConsistent(boolean value) {
		this.isConsistent = value;
	}
}
