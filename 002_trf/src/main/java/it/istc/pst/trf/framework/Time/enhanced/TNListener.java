package it.istc.pst.trf.framework.Time.enhanced;

/**
 * Allows to listen to changes of Temporal Network time-point/bounds and distances
 * 
 *
 */
public interface TNListener {

	/**
	 * Reports a change in the bounds of time-point tp.
	 */
	public boolean tpChange(int tp);

	public boolean distanceChange(int from, int to);

}
