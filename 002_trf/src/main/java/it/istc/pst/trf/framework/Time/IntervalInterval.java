/*
 * Lists the kinds of interval-to-interval relation as enum constants; because the enum implements
 * DistanceConstraintType, any constant can be passed wherever that interface type is expected.
 */
package it.istc.pst.trf.framework.Time;

/**
 * Used to define interval-to-interval joins
 *
 *
 */
public enum IntervalInterval implements DistanceConstraintType {
	Equals, 
	Before, 
	After, 
	Meets, 
	MetBy, 
	Starts, 
	StartedBy, 
	During, 
	Contains,
	Finishes,
	FinishedBy, 
	Overlaps,
	OverlappedBy,
	At,
	StartStart,
	Duration,
	Release,
	Deadline,
	ContainsStart,
	ContainsEnd,
	StartsDuring,
	EndsDuring,
	StartEnd,
	EndEnd
	
}
