package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.framework.Time.DistanceConstraintType;
import it.istc.pst.trf.framework.Time.IntervalInterval;
import it.istc.pst.trf.framework.Time.IntervalPoint;
import it.istc.pst.trf.framework.Time.PointInterval;
import it.istc.pst.trf.framework.Time.TemporalAssertionType;
import it.istc.pst.trf.framework.Time.TemporalDistanceConstraint;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.domain.TemporalRelation;
import it.istc.pst.trf.kernel.time.TemporalAssertion;
import it.istc.pst.trf.kernel.time.TemporalElement;

/**
 * 
 * The temporal relation between ComponentDecisions of a SimpleDomain (RelationTypes.TEMPORAL): a
 * TemporalConstraintType and up to three [lower, upper] bounds, -1 meaning not specified. Unary
 * types (At, Duration, Release, Deadline) have no "to" decision.
 * 
 * The constraint it posts is a TemporalDistanceConstraint of the domain's temporal module on the
 * temporal elements of the decisions, built on the first call to getAssertion() from the values
 * set so far and kept from then on, so the constraint that is retracted is the one that was
 * posted.
 *
 */
public class STPTemporalConstraint extends DecisionTemporalConstraint {

	/*
	 * The type of the temporal relation
	 */
	private TemporalConstraintType temporalType;
	
	/*
	 * The bounds (-1 if not specified)
	 */
	private long firstLowerBound = -1;
	/**
	 * -1 is kept as the marker for an unset bound and is passed on unchanged to the built
	 * constraint.
	 */
	private long firstUpperBound = -1;
	private long secondLowerBound = -1;
	private long secondUpperBound = -1;
	private long thirdLowerBound = -1;
	private long thirdUpperBound = -1;
	
	
	public STPTemporalConstraint(Reasoner r, int id) {
		super(r, id);
	}

	
	/**
	 * Sets the type of the temporal relation. The type of the meta assertion (getType()) stays
	 * RelationTypes.TEMPORAL.
	 */
	public void setType(TemporalConstraintType type) {
		// Setting the type or bounds after the first getAssertion() does not change the constraint
		// already built.
		this.temporalType = type;
	}
	
	public TemporalConstraintType getTemporalType() {
		return this.temporalType;
	}
	
	public void setFirstBound(long lb, long ub) {
		this.firstLowerBound = lb;
		this.firstUpperBound = ub;
	}
	
	public void setSecondBound(long lb, long ub) {
		this.secondLowerBound = lb;
		this.secondUpperBound = ub;
	}
	
	public void setThirdBound(long lb, long ub) {
		this.thirdLowerBound = lb;
		this.thirdUpperBound = ub;
	}
	
	/**
	 * Sets the type and all the bounds at once
	 */
	public void setValues(TemporalConstraintType type, long firstLb, long firstUb, 
			long secondLb, long secondUb, long thirdLb, long thirdUb) {
		setType(type);
		setFirstBound(firstLb, firstUb);
		setSecondBound(secondLb, secondUb);
		setThirdBound(thirdLb, thirdUb);
	}
	
	public long getFirstLowerBound() {
		return firstLowerBound;
	}

	public long getFirstUpperBound() {
		return firstUpperBound;
	}

	public long getSecondLowerBound() {
		return secondLowerBound;
	}

	public long getSecondUpperBound() {
		return secondUpperBound;
	}

	public long getThirdLowerBound() {
		return thirdLowerBound;
	}

	public long getThirdUpperBound() {
		return thirdUpperBound;
	}
	
	/**
	 * @return the distance constraint of this relation, or null if it has not been built yet
	 */
	public TemporalDistanceConstraint getTDC() {
		// Reads the stored assertion without building it, unlike getAssertion(), so calling it
		// never creates a constraint.
		if(super.getAssertion() instanceof TemporalDistanceConstraint)
			return (TemporalDistanceConstraint) super.getAssertion();
		return null;
	}
	
	/**
	 * The distance constraint to post, built on the first call (the decisions must have their
	 * temporal elements by then).
	 */
	@Override
	public TemporalAssertion getAssertion() {
		// Built once. Later calls return the same object even if the type or bounds have changed,
		// so a retraction removes exactly what was posted.
		if(super.getAssertion() == null)
			super.setAssertion(createTDC());
		return super.getAssertion();
	}
	
	/**
	 * Copies type and bounds of r (the scope is set apart)
	 */
	@Override
	public void setAttributes(TemporalRelation r) {
		// Relations of other classes are ignored, and this relation's values stay unchanged.
		if(r instanceof STPTemporalConstraint) {
			STPTemporalConstraint tc = (STPTemporalConstraint) r;
			setValues(tc.temporalType, tc.firstLowerBound, tc.firstUpperBound, tc.secondLowerBound, 
					tc.secondUpperBound, tc.thirdLowerBound, tc.thirdUpperBound);
		}
	}
	
	/**
	 * Only a constraint that has been built is to be deleted with the relation
	 */
	@Override
	public Assertion[] getAssertionsToBeDeleted() {
		// Before the first build nothing has been posted, so there is nothing to retract and null
		// is returned.
		if(super.getAssertion() == null)
			return null;
		return super.getAssertionsToBeDeleted();
	}
	
	/**
	 * Each TemporalConstraintType maps by name onto a distance constraint type of the temporal
	 * module. Decisions are intervals: IntervalInterval applies to all types but the six
	 * point-interval ones, where the decision on the point side is taken at its start. So
	 * AtStart/AtEnd/BeforeStart/AfterEnd (PointInterval) use the start of "from", and StartAt/EndAt
	 * (IntervalPoint) use the start of "to".
	 */
	private TemporalDistanceConstraint createTDC() {
		// getFrom() must be set and have its temporal element by now, or this throws
		// NullPointerException.
		TemporalElement from = getFrom().getTemporalElement();
		TemporalElement to = null;
		// "to" stays null for unary types.
		if(getTo() != null)
			to = getTo().getTemporalElement();
		
		DistanceConstraintType type;
		// temporalType must be set before the first getAssertion(). A switch on a null enum throws
		// NullPointerException.
		switch(temporalType) {
		case AtStart: 
		case AtEnd: 
		case BeforeStart: 
		case AfterEnd: {
			// Mapping is by name: each case label needs a PointInterval constant with the same
			// name, or valueOf throws IllegalArgumentException at build time.
			type = PointInterval.valueOf(temporalType.name());
			// The cast requires "from" to be a TimeInterval. Its start point replaces it.
			from = ((TimeInterval) from).getFrom();
		} break;
		case StartAt: 
		case EndAt: {
			type = IntervalPoint.valueOf(temporalType.name());
			// StartAt and EndAt need a "to" decision. A null "to" makes getFrom() throw
			// NullPointerException.
			to = ((TimeInterval) to).getFrom();
		} break;
		default: {
			// Every type not listed above, unary ones included, needs an IntervalInterval constant
			// with the same name.
			type = IntervalInterval.valueOf(temporalType.name());
		} break;
		}
		
		// The reasoner must be a DomainManager, or this cast throws ClassCastException.
		TemporalDistanceConstraint tdc = (TemporalDistanceConstraint) 
				((DomainManager) reasoner).getTemporalModule().createAssertion(TemporalAssertionType.TEMPORAL_DISTANCE);
		tdc.setDistanceType(type);
		tdc.setFrom(from);
		tdc.setTo(to);
		// All six bounds are copied as they are, unset ones as -1.
		tdc.setFirstLowerBound(firstLowerBound);
		tdc.setFirstUpperBound(firstUpperBound);
		tdc.setSecondLowerBound(secondLowerBound);
		tdc.setSecondUpperBound(secondUpperBound);
		tdc.setThirdLowerBound(thirdLowerBound);
		tdc.setThirdUpperBound(thirdUpperBound);
		return tdc;
	}
	
	
	/**
	 * Method to get human-readable information about a Temporal Constraint
	 * 		
	 * @return Information about the Temporal Constraint
	 */
	@Override
	public String toString() {
		String ret = "Temporal Constraint Id = " + id + " " + temporalType 
				+ " [" + firstLowerBound + "," + firstUpperBound + "]"
				+ "[" + secondLowerBound + "," + secondUpperBound + "]"
				+ "[" + thirdLowerBound + "," + thirdUpperBound + "]";
		if(getFrom() != null)
			ret += " from: " + getFrom().getId();
		if(getTo() != null)
			ret += " to: " + getTo().getId();
		// A null result from getGenerators() makes String.join throw NullPointerException.
		ret += " [" + String.join(",", getGenerators()) + "]";
		return ret;
	}
}
