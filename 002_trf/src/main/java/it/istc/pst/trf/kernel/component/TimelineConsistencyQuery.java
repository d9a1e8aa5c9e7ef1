package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.ElementQuery;

/**
 * Reports whether the scoped timeline is consistent. A fresh query reads as consistent, so only a
 * setConsistent(false) answer changes the result.
 */
public class TimelineConsistencyQuery extends ElementQuery {

	protected Timeline scope;
	/**
	 * This is true until setConsistent(false) is called: components answer by reporting only
	 * the inconsistencies they find.
	 */
	protected boolean isConsistent = true;

	public TimelineConsistencyQuery() {}

	public Timeline getScope() {
		return this.scope;
	}

	public void setScope(Timeline tl) {
		this.scope = tl;
	}

	public boolean isConsistent() {
		return this.isConsistent;
	}

	public void setConsistent(boolean value) {
		this.isConsistent = value;
	}
}
