/*
 * The first thirteen constants are the Allen interval relations; the rest name constraints on
 * starts, ends and durations.
 */
package it.istc.pst.trf.framework.SimpleDomain;

public enum TemporalConstraintType {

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
	
	AtStart, 
	AtEnd, 
	
	BeforeStart,
	AfterEnd,
	
	StartAt, 
	EndAt, 
	Release,
	Deadline,
	ContainsStart,
	ContainsEnd,
	
	StartsDuring,
	EndsDuring,
	
	StartEnd,
	EndEnd;
	
	
}
