package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.ElementQuery;

import java.util.LinkedList;
import java.util.List;

/**
 * Asks a component for the peaks of a timeline: the sets of decisions that overlap beyond what
 * the component allows (e.g. two values at once on a state variable, an overflow of a resource).
 */
public class TimelinePeakQuery extends ElementQuery {

	protected Timeline scope;
	/**
	 * An unanswered query has no peaks: the list is empty, never null.
	 */
	protected List<TimelineFlaw> flaws = new LinkedList<TimelineFlaw>();

	public TimelinePeakQuery() {}

	public Timeline getScope() {
		return this.scope;
	}

	public void setScope(Timeline tl) {
		this.scope = tl;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show up in the query.
	 */
	public List<TimelineFlaw> getFlaws() {
		return this.flaws;
	}

	public void setFlaws(List<TimelineFlaw> fls) {
		// Stores the given list itself. Passing null makes getFlaws return null.
		this.flaws = fls;
	}
}
