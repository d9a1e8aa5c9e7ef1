package it.istc.pst.trf.framework.Time;

/**
 * Defines joins between time points.
 *
 */
public enum PointPoint 	implements DistanceConstraintType {
	/**
	 * Meets and MetBy share names with IntervalInterval but are separate constants.
	 */
	Equals, 
	Before, 
	After, 
	Meets, 
	MetBy, 
	At, 
	Release, 
	Deadline
}
