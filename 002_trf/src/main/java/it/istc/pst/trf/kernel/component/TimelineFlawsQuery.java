package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.ElementQuery;

import java.util.Vector;

/**
 * Collects the flaws of the scoped timeline. Components can add them one at a time with addFlaw.
 */
public class TimelineFlawsQuery extends ElementQuery {

	protected Timeline scope;
	/**
	 * The flaws found so far, in the order reported. An unanswered query has none.
	 */
	protected Vector<TimelineFlaw> flaws = new Vector<TimelineFlaw>();

	public TimelineFlawsQuery() {}

	public Timeline getScope() {
		return this.scope;
	}

	public void setScope(Timeline tl) {
		this.scope = tl;
	}

	/**
	 * Never returns null: with no flaws found the array is empty.
	 */
	public TimelineFlaw[] getFlaws() {
		// Each call builds a new array, so changing it leaves the stored flaws untouched.
		return this.flaws.toArray(new TimelineFlaw[this.flaws.size()]);
	}

	/**
	 * Replaces the flaws found so far.
	 */
	public void setFlaws(TimelineFlaw[] fls) {
		this.flaws = new Vector<TimelineFlaw>();
		// A null array throws NullPointerException here, after the old flaws have already been
		// dropped.
		for(TimelineFlaw f : fls)
			this.flaws.add(f);
	}

	public void addFlaw(TimelineFlaw f) {
		this.flaws.add(f);
	}

	@Override
	public String toString() {
		String ret = "Flaws of timeline ";
		if(scope != null && scope.getLabel() != null)
			ret += "\"" + scope.getLabel() + "\"";
		else
			ret += "<NO-LABEL>";
		ret += ". #Flaws: " + flaws.size() + "\n";
		for(TimelineFlaw f : flaws)
			ret += "  " + f + "\n";
		return ret;
	}
}
