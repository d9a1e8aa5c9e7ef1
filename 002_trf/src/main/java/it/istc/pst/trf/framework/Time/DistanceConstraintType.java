package it.istc.pst.trf.framework.Time;

/**
 * This interface is used to define the type of distance constraints between time points.
 * We distinguish between point and interval distance constraints.
 *
 */
public interface DistanceConstraintType {
}
