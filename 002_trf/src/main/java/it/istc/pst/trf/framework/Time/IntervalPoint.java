package it.istc.pst.trf.framework.Time;

/**
 * Used to define interval-to-point joins
 * 
 *
 */
public enum IntervalPoint implements DistanceConstraintType {
	/**
	 * Distinct from IntervalInterval.Contains; equal names across these enums never compare equal.
	 */
	Contains,
	StartAt,
	EndAt,
	After,
	Before
	
	
}
