package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.time.TemporalQuery;

/**
 * Computes the slack (lb) of the distance ensuring Interval_{insertion} is either before/starts/during/finishes
 * Interval_{right}
 * or
 * Interval_{insertion} is either right after/starts/during/finishes Interval_{left}
 * 
 *
 */
public class TPIntervalSlack extends TemporalQuery {

	/**
	 * Lower bounds start at 0 and upper bounds at Long.MAX_VALUE - 1, so an unset left or right
	 * bound pair spans the widest range this class stores.
	 */
	private long lb_left = 0;
	private long ub_left = Long.MAX_VALUE -1;
	
	private long lb_right = 0;
	private long ub_right = Long.MAX_VALUE -1;
	
	private TimeInterval T_left;
	private TimeInterval T_right;
	private TimeInterval T_insert;
	
	/**
	 * Starts at -1, which matches none of ALWAYS, NEVER or MAY_BE, so a caller can tell the query
	 * has not produced an answer yet.
	 */
	private int result = -1;
	
	/**
	 * Codes for result. setResult accepts any int and does not check it against these.
	 */
	public final static int ALWAYS = 0;
	public final static int NEVER = 1;
	public final static int MAY_BE = 2;
	/**
	 * Creates a TPIntervalSlack
	 */
	public TPIntervalSlack() {
		super();
	}
	/**
	 * @return the lb_left
	 */
	public long getLbLeft() {
		return lb_left;
	}
	
	/**
	 * @param lb_left the lb_left to set
	 */
	public void setLbLeft(long lb_left) {
		this.lb_left = lb_left;
	}
	
	/**
	 * @return the lb_right
	 */
	public long getLbRight() {
		return lb_right;
	}
	
	/**
	 * @param lb_right the lb_right to set
	 */
	public void setLbRight(long lb_right) {
		this.lb_right = lb_right;
	}
	/**
	 * @return the t_left
	 */
	public TimeInterval getIntervalLeft() {
		return T_left;
	}
	/**
	 * @param t_left the t_left to set
	 */
	public void setIntervalLeft(TimeInterval t_left) {
		T_left = t_left;
	}
	/**
	 * @return the t_right
	 */
	public TimeInterval getIntervalRight() {
		return T_right;
	}
	/**
	 * @param t_right the t_right to set
	 */
	public void setIntervalRight(TimeInterval t_right) {
		T_right = t_right;
	}
	/**
	 * @return the t_insert
	 */
	public TimeInterval getIntervalInsert() {
		return T_insert;
	}
	/**
	 * @param t_insert the t_insert to set
	 */
	public void setIntervalInsert(TimeInterval t_insert) {
		T_insert = t_insert;
	}
	/**
	 * @return the result
	 */
	public int getResult() {
		return result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(int result) {
		this.result = result;
	}
	
	/**
	 * @return the ub_left
	 */
	public long getUbLeft() {
		return ub_left;
	}
	
	/**
	 * @param ub_left the ub_left to set
	 */
	public void setUbLeft(long ub_left) {
		this.ub_left = ub_left;
	}
	
	/**
	 * @return the ub_right
	 */
	public long getUbRight() {
		return ub_right;
	}
	
	/**
	 * @param ub_right the ub_right to set
	 */
	public void setUbRight(long ub_right) {
		this.ub_right = ub_right;
	}

}
