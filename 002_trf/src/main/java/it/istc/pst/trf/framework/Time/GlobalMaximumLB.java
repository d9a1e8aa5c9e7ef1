package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.time.TemporalQuery;

/**
 * Query to retrieve the maximum current global lb in the whole
 * temporal network.
 *
 */
public class GlobalMaximumLB extends TemporalQuery {

	/**
	 * Reads 0 until setMaximumLb is called, so an unanswered query looks the same as a lower bound
	 * of 0.
	 */
	private long maximumLb;
	
	public GlobalMaximumLB() { }

	public long getMaximumLb() {
		return maximumLb;
	}

	public void setMaximumLb(long maximumLb) {
		this.maximumLb = maximumLb;
	}
	
	@Override
	public String toString() {
		
		String s = new String("GlobalMaximumLB.");
		s = s + " Value: " + maximumLb;
		
		return s;
	}
}
