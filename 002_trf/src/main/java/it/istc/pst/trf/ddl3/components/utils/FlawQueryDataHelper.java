/*
 * Holds a tpId, a value and an activityId. Equality and hashing use only tpId and activityId,
 * while ordering sorts by value ascending and breaks ties by tpId, then activityId.
 */
package it.istc.pst.trf.ddl3.components.utils;

public class FlawQueryDataHelper implements Comparable<FlawQueryDataHelper> {

	protected Long tpId;
	protected Long value;
	protected Long activityId;
	
	public FlawQueryDataHelper(long tpId, long val, long activityId) {
		super();
		this.tpId = tpId;
		this.value = val;
		this.activityId = activityId;
	}
	
	
	public long getTpId() {
		return tpId;
	}

	public long getActivityId() {
		return activityId;
	}

	public long getValue() {
		return value;
	}
	
	@Override
	public int hashCode() {
		return tpId.hashCode() + activityId.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		FlawQueryDataHelper other = (FlawQueryDataHelper) obj;
		if (tpId.equals(other.tpId) && activityId.equals(other.activityId)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int compareTo(FlawQueryDataHelper o) {
		// ascending order
		int comparison = value.compareTo(o.value);
		// Ties on value fall back to tpId, so (value 5, tpId 2) sorts after (value 5, tpId 1), and
		// activityId decides only when both match.
		if (comparison == 0) {
			comparison = tpId.compareTo(o.tpId);
		}
		if (comparison == 0) {
			comparison = activityId.compareTo(o.activityId);
		}
		return comparison;
	}

	
}
