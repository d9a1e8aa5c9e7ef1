/*
 * Lists point-to-interval relation kinds, each usable as a DistanceConstraintType.
 */
package it.istc.pst.trf.framework.Time;

/**
 * Defines PointInterval Joins
 * 
 *
 */
public enum PointInterval implements DistanceConstraintType {
	During,
	AtStart,
	AtEnd,
	BeforeStart,
	AfterEnd
}
