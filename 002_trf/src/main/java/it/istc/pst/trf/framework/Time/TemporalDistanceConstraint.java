/*
 * Keeps a temporal relation between one or two temporal elements, made of a relation type and up
 * to three lower/upper bound pairs, and expands it on demand into simple distance constraints
 * between time instants. toSimpleDistanceConstraints reads the type, the from and to elements and
 * the bound fields, asks the reasoner for SIMPLE_DISTANCE assertions, links each one to the start
 * or end instants of the intervals involved and gathers them in an AndCompositeAssertion. That
 * composite is cached in SDCTranslation, so type, scope and bounds must be set before the first
 * translation. The At, Release and Deadline relations also need the reasoner to be an
 * STPTemporalModule, whose source instant and getO value anchor their bounds. toString,
 * getScope/setScope and equates work on the same fields for printing, scope handling and
 * comparison.
 */
package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.AndCompositeAssertion;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.TemporalRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalAssertion;
import it.istc.pst.trf.kernel.time.TemporalElement;

/**
 * Distance constraints class representation.
 * This class represent the possible constraints between time elements.
 */
public class TemporalDistanceConstraint extends TemporalAssertion 
{
	/*
	 * The lower bound for the first edge (-1 if not specified)
	 */
	private long firstLowerBound;
	
	/*
	 * The upper bound for the first edge (-1 if not specified)
	 */
	private long firstUpperBound;
	
	/*
	 * The lower bound for the second edge (-1 if not specified)
	 */
	private long secondLowerBound;
	
	/*
	 * The upper bound for the second edge (-1 if not specified)
	 */
	private long secondUpperBound;
	
	/*
	 * The lower bound for the third edge (-1 if not specified)
	 */
	private long thirdLowerBound;
	
	/*
	 * The upper bound for the third edge (-1 if not specified)
	 */
	private long thirdUpperBound;
	
	/*
	 * The origin element of the assertion
	 */
	private TemporalElement from;
	
	/*
	 * The destination element of the assertion
	 */
	private TemporalElement to;
	
	/*
	 * The simple distance constraints associated to the complex SDC assertion
	 */
	private AndCompositeAssertion SDCTranslation;
	
	/*
	 * The type of distance constraint
	 */
	private DistanceConstraintType type;
	
	/**
	 * Construct the distance constraint, setting all lower and upper bounds to -1 (not specified)
	 * @param reasoner
	 * @param Id
	 */
	public TemporalDistanceConstraint(Reasoner reasoner, int Id)
	{
		// Every bound starts at -1. toString treats a lower bound of -1 as unset and prints no
		// pair for it. toSimpleDistanceConstraints copies whatever is stored, so a translation
		// built before the setters run carries -1 on each bound it reads.
		super(reasoner,Id);
		firstLowerBound = -1;
		firstUpperBound = -1;
		secondLowerBound = -1;
		secondUpperBound = -1;
		thirdLowerBound = -1;
		thirdUpperBound = -1;
	}
	
	/**
	 * Gets the Simple Distance Constraint associated to the assertions
	 * @return the translation into simple distance constraints
	 */
	
	public AndCompositeAssertion toSimpleDistanceConstraints()
	{
		// The composite is built only once. The first call creates it and falls through to fill
		// it. Every later call returns that same object without reading type, scope or bounds
		// again, so later changes have no effect unless setSDCTranslation(null) is called first.
		// If no group matches the type, or the elements are not of the kinds a branch expects, the
		// cached composite stays empty.
		if(SDCTranslation == null)
			SDCTranslation = new AndCompositeAssertion();
		else
			return SDCTranslation;
		
		// The groups below are independent ifs, not else-ifs. Each compares type by reference
		// against constants of IntervalInterval, PointInterval, IntervalPoint and PointPoint, so a
		// type value enters only the groups that list it.
		if(type == IntervalInterval.Equals || type == PointPoint.Equals)
		{
			// Interval equality ignores the stored bounds. It adds a start-to-start edge fs→ts
			// with [0,0] and an end edge te→fe with [0,0], which runs in the opposite direction
			// from the first.
			if(type == IntervalInterval.Equals)
			{
				// The instanceof guards make a mismatched pair of elements add nothing here,
				// instead of failing on the casts below.
				if(from instanceof TimeInterval && to instanceof TimeInterval)
				{
					TimeInstant fs = ((TimeInterval)from).getFrom();
					TimeInstant ts = ((TimeInterval)to).getFrom();
					TimeInstant fe = ((TimeInterval)from).getTo();
					TimeInstant te = ((TimeInterval)to).getTo();
					
					// Both constraints come from the reasoner. The cast assumes createAssertion
					// returns a SimpleDistanceConstraint for SIMPLE_DISTANCE, and a
					// ClassCastException is thrown otherwise.
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(0);
					first.setUpperBound(0);
					first.setFrom(fs);
					first.setTo(ts);
					second.setLowerBound(0);
					second.setUpperBound(0);
					second.setFrom(te);
					second.setTo(fe);
					SDCTranslation.add(first);
					SDCTranslation.add(second);
				}	
			}
 			
 			// Point equality is a single edge from→to with bounds [0,0].
 			if(type == PointPoint.Equals)
 			{
				if(from instanceof TimeInstant && to instanceof TimeInstant)
				{
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(0);
					first.setUpperBound(0);
					first.setFrom((TimeInstant)from);
					first.setTo((TimeInstant)to);
					SDCTranslation.add(first);
				}	 				
 			}
	   			
		}
		
		if(type == IntervalInterval.During || type == PointInterval.During)
		{
			// Interval During uses two stored pairs. The first pair bounds ts→fs and the second
			// bounds fe→te. Example: first [2,5] and second [0,10] give ts→fs [2,5] and fe→te
			// [0,10].
			if(type == IntervalInterval.During)
			{				
				if(from instanceof TimeInterval && to instanceof TimeInterval)
				{
					TimeInstant fs = ((TimeInterval)from).getFrom();
					TimeInstant ts = ((TimeInterval)to).getFrom();
					TimeInstant fe = ((TimeInterval)from).getTo();
					TimeInstant te = ((TimeInterval)to).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound);
					first.setFrom(ts);
					first.setTo(fs);
					second.setLowerBound(secondLowerBound);
					second.setUpperBound(secondUpperBound);
					second.setFrom(fe);
					second.setTo(te);
					SDCTranslation.add(first);
					SDCTranslation.add(second);
				}				
			}
			
			// The point is placed between the interval's instants: ts→from takes the first pair
			// and from→te takes the second.
			if(type == PointInterval.During)
			{
				if(from instanceof TimeInstant && to instanceof TimeInterval)
				{
					TimeInstant ts = ((TimeInterval)to).getFrom();
					TimeInstant te = ((TimeInterval)to).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound);
					first.setFrom(ts);
					first.setTo((TimeInstant)from);
					second.setLowerBound(secondLowerBound);
					second.setUpperBound(secondUpperBound);
					second.setFrom((TimeInstant)from);
					second.setTo(te);
					SDCTranslation.add(first);
					SDCTranslation.add(second);
				}	
			}
		}

		
		if(type == IntervalInterval.Contains || type == IntervalPoint.Contains)
		{
			// Contains is During with the roles swapped: fs→ts takes the first pair and te→fe
			// takes the second.
			if(type == IntervalInterval.Contains)
			{				
				if(from instanceof TimeInterval && to instanceof TimeInterval)
				{
					TimeInstant fs = ((TimeInterval)from).getFrom();
					TimeInstant ts = ((TimeInterval)to).getFrom();
					TimeInstant fe = ((TimeInterval)from).getTo();
					TimeInstant te = ((TimeInterval)to).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound);
					first.setFrom(fs);
					first.setTo(ts);
					second.setLowerBound(secondLowerBound);
					second.setUpperBound(secondUpperBound);
					second.setFrom(te);
					second.setTo(fe);
					SDCTranslation.add(first);
					SDCTranslation.add(second);
				}	
			}
			// The point sits inside from: fs→to takes the first pair and to→fe takes the second.
			if(type == IntervalPoint.Contains)
			{
				if(from instanceof TimeInterval && to instanceof TimeInstant)
				{
					TimeInstant fs = ((TimeInterval)from).getFrom();
					TimeInstant fe = ((TimeInterval)from).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound);
					first.setFrom(fs);
					first.setTo((TimeInstant)to);
					second.setLowerBound(secondLowerBound);
					second.setUpperBound(secondUpperBound);
					second.setFrom((TimeInstant)to);
					second.setTo(fe);
					SDCTranslation.add(first);
					SDCTranslation.add(second);
				}	
			}			
		}
		
		if(type == IntervalInterval.Before || type == IntervalPoint.Before || type == PointPoint.Before)
		{
			// Interval Before adds one edge, from the end of from (fe) to the start of to (ts),
			// with the first pair. The second and third pairs are not read.
			if(type == IntervalInterval.Before)
			{				
				if(from instanceof TimeInterval && to instanceof TimeInterval)
				{
					TimeInstant ts = ((TimeInterval)to).getFrom();
					TimeInstant fe = ((TimeInterval)from).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound);
					first.setFrom(fe);
					first.setTo(ts);
					SDCTranslation.add(first);
				}				
			}
			// Interval before point adds one edge fe→to with the first pair.
			if(type == IntervalPoint.Before)
			{
				if(from instanceof TimeInterval && to instanceof TimeInstant)
				{
					TimeInstant fe = ((TimeInterval)from).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound); 
					first.setFrom(fe);
					first.setTo((TimeInstant)to);
					SDCTranslation.add(first);
				}	
			}
			
			// Point before point adds one edge from→to with the first pair.
			if(type == PointPoint.Before)
			{
				if(from instanceof TimeInstant && to instanceof TimeInstant)
				{
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound); 
					first.setFrom((TimeInstant)from);
					first.setTo((TimeInstant)to);
					SDCTranslation.add(first);
				}				
			}			
			
		}

		if(type == IntervalInterval.After || type == IntervalPoint.After || type == PointPoint.After)
		{
			// After reverses Before. The edge runs from the end of to (te) to the start of from
			// (fs), with the first pair.
			if(type == IntervalInterval.After)
			{				
				if(from instanceof TimeInterval && to instanceof TimeInterval)
				{
					TimeInstant fs = ((TimeInterval)from).getFrom();
					TimeInstant te = ((TimeInterval)to).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound);
					first.setFrom(te);
					first.setTo(fs);
					SDCTranslation.add(first);				
				}
			}
			// Interval after point adds one edge to→fs with the first pair.
			if(type == IntervalPoint.After)
			{
				if(from instanceof TimeInterval && to instanceof TimeInstant)
				{				
					TimeInstant fs = ((TimeInterval)from).getFrom();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound);
					first.setFrom((TimeInstant)to);
					first.setTo(fs);
					SDCTranslation.add(first);				
				}
			}
			
			// Point after point adds one edge to→from with the first pair.
			if(type == PointPoint.After)
			{
				if(from instanceof TimeInstant && to instanceof TimeInstant)
				{				
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound);
					first.setUpperBound(firstUpperBound);
					first.setFrom((TimeInstant)to);
					first.setTo((TimeInstant)from);
					SDCTranslation.add(first);				
				}
			}			
			
		}
		
		if(type == IntervalInterval.Meets || type == PointPoint.Meets)
		{
			// Interval Meets joins the end of from to the start of to with [0,0] and ignores the
			// stored bounds.
			if(type == IntervalInterval.Meets)
			{				
				if(from instanceof TimeInterval && to instanceof TimeInterval)
				{
					TimeInstant ts = ((TimeInterval)to).getFrom();
					TimeInstant fe = ((TimeInterval)from).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(0);
					first.setUpperBound(0);
					first.setFrom(fe);
					first.setTo(ts);
					SDCTranslation.add(first);
				}				
			}
			
			// Point Meets adds from→to with bounds [0, Long.MAX_VALUE - 1]. toString prints that
			// upper value as +INF.
			if(type == PointPoint.Meets)
			{				
				if(from instanceof TimeInstant && to instanceof TimeInstant)
				{
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(0);
					first.setUpperBound(Long.MAX_VALUE - 1);
					first.setFrom((TimeInstant)from);
					first.setTo((TimeInstant)to);
					SDCTranslation.add(first);
				}				
			}
			
		}		

		if(type == IntervalInterval.MetBy || type == PointPoint.MetBy)
		{
			// MetBy mirrors Meets: te→fs with [0,0].
			if(type == IntervalInterval.MetBy)
			{				
				if(from instanceof TimeInterval && to instanceof TimeInterval)
				{
					TimeInstant fs = ((TimeInterval)from).getFrom();
					TimeInstant te = ((TimeInterval)to).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(0);
					first.setUpperBound(0);
					first.setFrom(te);
					first.setTo(fs);
					SDCTranslation.add(first);
				}				
			}
			
			// Point MetBy adds to→from with [0, Long.MAX_VALUE - 1].
			if(type == PointPoint.MetBy)
			{				
				if(from instanceof TimeInstant && to instanceof TimeInstant)
				{
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(0);
					first.setUpperBound(Long.MAX_VALUE - 1);
					first.setFrom((TimeInstant)to);
					first.setTo((TimeInstant)from);
					SDCTranslation.add(first);
				}				
			}
			
		}	
		
		// This branch runs when type is IntervalInterval.Starts. It adds fs→ts with [0,0] and
		// fe→te with [0,+INF] and reads no stored bound.
		if(type == IntervalInterval.Starts && type == IntervalInterval.Starts)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant ts = ((TimeInterval)to).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(0);
				first.setUpperBound(0);
				first.setFrom(fs);
				first.setTo(ts);
				second.setLowerBound(0);
				second.setUpperBound(Long.MAX_VALUE - 1);
				second.setFrom(fe);
				second.setTo(te);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
			}	
			
		}
		
		// StartedBy also ties the starts with fs→ts [0,0]. It orders the ends the other way, te→fe
		// [0,+INF].
		if(type == IntervalInterval.StartedBy && type == IntervalInterval.StartedBy)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant ts = ((TimeInterval)to).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(0);
				first.setUpperBound(0);
				first.setFrom(fs);
				first.setTo(ts);
				second.setLowerBound(0);
				second.setUpperBound(Long.MAX_VALUE - 1);
				second.setFrom(te);
				second.setTo(fe);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
			}	
			
		}
		
		// Finishes ties the ends with fe→te [0,0] and adds ts→fs with [0,+INF].
		if(type == IntervalInterval.Finishes && type == IntervalInterval.Finishes)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant ts = ((TimeInterval)to).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(0);
				first.setUpperBound(Long.MAX_VALUE - 1);
				first.setFrom(ts);
				first.setTo(fs);
				second.setLowerBound(0);
				second.setUpperBound(0);
				second.setFrom(fe);
				second.setTo(te);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
			}	
			
		}
				
		// FinishedBy ties the ends with fe→te [0,0] and adds fs→ts with [0,+INF].
		if(type == IntervalInterval.FinishedBy && type == IntervalInterval.FinishedBy)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant ts = ((TimeInterval)to).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(0);
				first.setUpperBound(Long.MAX_VALUE - 1);
				first.setFrom(fs);
				first.setTo(ts);
				second.setLowerBound(0);
				second.setUpperBound(0);
				second.setFrom(fe);
				second.setTo(te);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
			}	
			
		}
		
		// Overlaps adds three edges. fs→ts and fe→te are bounded [1,+INF], so each needs a gap of
		// at least 1. The middle edge ts→fe takes the first stored pair. Example: first [3,4]
		// gives ts→fe [3,4]. The second and third pairs are not read.
		if(type == IntervalInterval.Overlaps && type == IntervalInterval.Overlaps)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant ts = ((TimeInterval)to).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint third = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				
				first.setLowerBound(1);
				first.setUpperBound(Long.MAX_VALUE - 1);
				first.setFrom(fs);
				first.setTo(ts);
				second.setLowerBound(firstLowerBound);
				second.setUpperBound(firstUpperBound);
				second.setFrom(ts);
				second.setTo(fe);
				third.setLowerBound(1);
				third.setUpperBound(Long.MAX_VALUE - 1);
				third.setFrom(fe);
				third.setTo(te);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
				SDCTranslation.add(third);
			}	
			
		}	

		// OverlappedBy swaps roles. ts→fs and te→fe are [1,+INF], and fs→te takes the first pair.
		if(type == IntervalInterval.OverlappedBy && type == IntervalInterval.OverlappedBy)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant ts = ((TimeInterval)to).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint third = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				
				first.setLowerBound(1);
				first.setUpperBound(Long.MAX_VALUE - 1);
				first.setFrom(ts);
				first.setTo(fs);
				second.setLowerBound(firstLowerBound);
				second.setUpperBound(firstUpperBound);
				second.setFrom(fs);
				second.setTo(te);
				third.setLowerBound(1);
				third.setUpperBound(Long.MAX_VALUE - 1);
				third.setFrom(te);
				third.setTo(fe);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
				SDCTranslation.add(third);
			}	
			
		}		

		// AtStart adds from→ts with [0,0].
		if(type == PointInterval.AtStart && type == PointInterval.AtStart)
		{				
			if(from instanceof TimeInstant && to instanceof TimeInterval)
			{
				TimeInstant ts = ((TimeInterval)to).getFrom();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(0);
				first.setUpperBound(0);
				first.setFrom((TimeInstant)from);
				first.setTo(ts);
				SDCTranslation.add(first);
			}	
			
		}
		
		// AtEnd adds from→te with [0,0].
		if(type == PointInterval.AtEnd && type == PointInterval.AtEnd)
		{				
			if(from instanceof TimeInstant && to instanceof TimeInterval)
			{
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(0);
				first.setUpperBound(0);
				first.setFrom((TimeInstant)from);
				first.setTo(te);
				SDCTranslation.add(first);
			}	
			
		}

		// StartAt adds fs→to with [0,0].
		if(type == IntervalPoint.StartAt && type == IntervalPoint.StartAt)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInstant)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(0);
				first.setUpperBound(0);
				first.setFrom(fs);
				first.setTo((TimeInstant)to);
				SDCTranslation.add(first);
			}	
			
		}
		
		// EndAt adds fe→to with [0,0].
		if(type == IntervalPoint.EndAt && type == IntervalPoint.EndAt)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInstant)
			{
				TimeInstant fe = ((TimeInterval)from).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(0);
				first.setUpperBound(0);
				first.setFrom(fe);
				first.setTo((TimeInstant)to);
				SDCTranslation.add(first);
			}	
			
		}
		
		// BeforeStart adds from→ts with the first pair.
		if(type == PointInterval.BeforeStart && type == PointInterval.BeforeStart)
		{				
			if(from instanceof TimeInstant && to instanceof TimeInterval)
			{
				TimeInstant ts = ((TimeInterval)to).getFrom();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound);
				first.setUpperBound(firstUpperBound);
				first.setFrom((TimeInstant)from);
				first.setTo(ts);
				SDCTranslation.add(first);
			}	
			
		}

		// AfterEnd adds te→from with the first pair.
		if(type == PointInterval.AfterEnd && type == PointInterval.AfterEnd)
		{				
			if(from instanceof TimeInstant && to instanceof TimeInterval)
			{
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound);
				first.setUpperBound(firstUpperBound);
				first.setFrom(te);
				first.setTo((TimeInstant)from);
				SDCTranslation.add(first);
			}	
			
		}

		// PointPoint.At is unary: only from is checked and to is not read. The reasoner is cast to
		// STPTemporalModule, so any other reasoner throws ClassCastException. The edge runs from
		// the module's source instant to from, with both bounds reduced by getO(). Example: first
		// [10,20] and getO() returning 3 give source→from [7,17].
		if(type == PointPoint.At)
		{				
			if(from instanceof TimeInstant)
			{
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound - ((STPTemporalModule)reasoner).getO());
				first.setUpperBound(firstUpperBound - ((STPTemporalModule)reasoner).getO());
				first.setFrom(((STPTemporalModule)reasoner).getSource());
				first.setTo((TimeInstant)from);
				SDCTranslation.add(first);
			}	
			
		}
		
		// IntervalInterval.At adds three edges. source→fs takes the first pair minus getO(),
		// source→fe takes the second pair minus getO(), and fs→fe takes the third pair unchanged.
		// Example: getO() 5, first [10,12], second [20,25] and third [8,15] give [5,7], [15,20]
		// and [8,15].
		if(type == IntervalInterval.At)
		{				
			if(from instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint third = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound - ((STPTemporalModule)reasoner).getO());
				first.setUpperBound(firstUpperBound - ((STPTemporalModule)reasoner).getO());
				second.setLowerBound(secondLowerBound - ((STPTemporalModule)reasoner).getO());
				second.setUpperBound(secondUpperBound - ((STPTemporalModule)reasoner).getO());
				// The third pair links two instants of the same interval rather than the source,
				// so it is not shifted.
				third.setLowerBound(thirdLowerBound);
				third.setUpperBound(thirdUpperBound);
				first.setFrom(((STPTemporalModule)reasoner).getSource());
				first.setTo(fs);
				second.setFrom(((STPTemporalModule)reasoner).getSource());
				second.setTo(fe);
				third.setFrom(fs);
				third.setTo(fe);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
				SDCTranslation.add(third);
			}	
			
		}		
		

		// StartStart has no instanceof guard. A non-interval from or to throws ClassCastException,
		// and a null to throws NullPointerException. It adds fs→ts with the first pair.
		if(type == IntervalInterval.StartStart)
		{				
			SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
			first.setLowerBound(firstLowerBound);
			first.setUpperBound(firstUpperBound);
			first.setFrom(((TimeInterval)from).getFrom());
			first.setTo(((TimeInterval)to).getFrom());
			SDCTranslation.add(first);				
			
		}
		
		// Duration is unary and needs from to be a TimeInterval, or the cast fails. It bounds
		// fs→fe with the first pair, and to is not read.
		if(type == IntervalInterval.Duration)
		{				
			SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
			first.setLowerBound(firstLowerBound);
			first.setUpperBound(firstUpperBound);
			first.setFrom(((TimeInterval)from).getFrom());
			first.setTo(((TimeInterval)from).getTo());
			SDCTranslation.add(first);				
			
		}

		if(type == IntervalInterval.Release || type == PointPoint.Release)
		{
			if(type == IntervalInterval.Release)
			{
				// Interval Release adds source→fs with the first pair minus getO(), so the
				// reasoner must be an STPTemporalModule.
				if(from instanceof TimeInterval)
				{
					TimeInstant fs = ((TimeInterval)from).getFrom();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound - ((STPTemporalModule)reasoner).getO());
					first.setUpperBound(firstUpperBound - ((STPTemporalModule)reasoner).getO());
					first.setFrom(((STPTemporalModule)reasoner).getSource());
					first.setTo(fs);
					SDCTranslation.add(first);			
				}	
			}
			
			// Point Release has the same edge shape as PointPoint.At: source→from with the first
			// pair shifted by getO().
			if(type == PointPoint.Release)
			{
				if(from instanceof TimeInstant)
				{
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound - ((STPTemporalModule)reasoner).getO());
					first.setUpperBound(firstUpperBound - ((STPTemporalModule)reasoner).getO());
					first.setFrom(((STPTemporalModule)reasoner).getSource());
					first.setTo((TimeInstant)from);
					SDCTranslation.add(first);			
				}					
			}
		}

		if(type == IntervalInterval.Deadline || type == PointPoint.Deadline)
		{
			// Interval Deadline is shifted like Release. Example: first [0,50] and getO() 10 give
			// [-10,40].
			if(type == IntervalInterval.Deadline)
			{
				if(from instanceof TimeInterval)
				{
					// A deadline bounds the end instant of "from".
					TimeInstant fe = ((TimeInterval)from).getTo();
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound - ((STPTemporalModule)reasoner).getO());
					first.setUpperBound(firstUpperBound - ((STPTemporalModule)reasoner).getO());
					first.setFrom(((STPTemporalModule)reasoner).getSource());
					first.setTo(fe);
					SDCTranslation.add(first);			
				}	
			}
			
			// Point Deadline adds source→from with the first pair minus getO(), the same edges
			// Release and At produce for a point. Only the type tells them apart.
			if(type == PointPoint.Deadline)
			{
				if(from instanceof TimeInstant)
				{
					SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
					first.setLowerBound(firstLowerBound - ((STPTemporalModule)reasoner).getO());
					first.setUpperBound(firstUpperBound - ((STPTemporalModule)reasoner).getO());
					first.setFrom(((STPTemporalModule)reasoner).getSource());
					first.setTo((TimeInstant)from);
					SDCTranslation.add(first);			
				}					
			}
		}

		// ContainsStart places the start of to inside from: fs→ts takes the first pair and ts→fe
		// takes the second.
		if(type == IntervalInterval.ContainsStart && type == IntervalInterval.ContainsStart)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant ts = ((TimeInterval)to).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound);
				first.setUpperBound(firstUpperBound);
				first.setFrom(fs);
				first.setTo(ts);
				second.setLowerBound(secondLowerBound);
				second.setUpperBound(secondUpperBound);
				second.setFrom(ts);
				second.setTo(fe);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
			}	
			
		}
		
		// ContainsEnd places the end of to inside from: fs→te takes the first pair and te→fe takes
		// the second.
		if(type == IntervalInterval.ContainsEnd && type == IntervalInterval.ContainsEnd)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound);
				first.setUpperBound(firstUpperBound);
				first.setFrom(fs);
				first.setTo(te);
				second.setLowerBound(secondLowerBound);
				second.setUpperBound(secondUpperBound);
				second.setFrom(te);
				second.setTo(fe);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
			}	
			
		}
		
		// StartsDuring places the start of from inside to: ts→fs takes the first pair and fs→te
		// takes the second.
		if(type == IntervalInterval.StartsDuring && type == IntervalInterval.StartsDuring)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant ts = ((TimeInterval)to).getFrom();
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound);
				first.setUpperBound(firstUpperBound);
				first.setFrom(ts);
				first.setTo(fs);
				second.setLowerBound(secondLowerBound);
				second.setUpperBound(secondUpperBound);
				second.setFrom(fs);
				second.setTo(te);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
			}	
			
		}
		
		// EndsDuring places the end of from inside to: ts→fe takes the first pair and fe→te takes
		// the second.
		if(type == IntervalInterval.EndsDuring && type == IntervalInterval.EndsDuring)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant ts = ((TimeInterval)to).getFrom();
				TimeInstant fe = ((TimeInterval)from).getTo();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				SimpleDistanceConstraint second = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound);
				first.setUpperBound(firstUpperBound);
				first.setFrom(ts);
				first.setTo(fe);
				second.setLowerBound(secondLowerBound);
				second.setUpperBound(secondUpperBound);
				second.setFrom(fe);
				second.setTo(te);
				SDCTranslation.add(first);
				SDCTranslation.add(second);
			}	
			
		}
		
		// StartEnd adds fs→te with the first pair.
		if(type == IntervalInterval.StartEnd && type == IntervalInterval.StartEnd)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fs = ((TimeInterval)from).getFrom();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound);
				first.setUpperBound(firstUpperBound);
				first.setFrom(fs);
				first.setTo(te);
				SDCTranslation.add(first);				
			}
			
		}
		
		// EndEnd adds fe→te with the first pair.
		if(type == IntervalInterval.EndEnd && type == IntervalInterval.EndEnd)
		{				
			if(from instanceof TimeInterval && to instanceof TimeInterval)
			{
				TimeInstant fe = ((TimeInterval)from).getTo();
				TimeInstant te = ((TimeInterval)to).getTo();
				SimpleDistanceConstraint first = (SimpleDistanceConstraint)reasoner.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
				first.setLowerBound(firstLowerBound);
				first.setUpperBound(firstUpperBound);
				first.setFrom(fe);
				first.setTo(te);
				SDCTranslation.add(first);				
			}
			
		}
		
		
		// This returns the cached composite, which is empty when nothing matched.
		return SDCTranslation;
	}

	@Override
	public String toString()  
	{
		String s = new String();
		String flb = "";
		String fub = "";
		String slb = "";
		String sub = "";
		String tlb = "";
		String tub = "";
		
		// -Long.MAX_VALUE as a lower bound is printed as -INF, and Long.MAX_VALUE - 1 as an upper
		// bound as +INF. Any other value, -1 included, is printed as a number.
		if(firstLowerBound == -Long.MAX_VALUE)
			flb = "-INF";
		else
			flb = "" + firstLowerBound;
		
		if(firstUpperBound == Long.MAX_VALUE - 1) 
			fub = "+INF";
		else
			fub = "" + firstUpperBound;
		
		if(secondLowerBound == -Long.MAX_VALUE) 
			slb = "-INF";
		else
			slb = "" + secondLowerBound;
		
		if(secondUpperBound == Long.MAX_VALUE - 1) 
			sub = "+INF";
		else
			sub = "" + secondUpperBound;
		
		if(thirdLowerBound == -Long.MAX_VALUE) 
			tlb = "-INF";
		else
			tlb = "" + thirdLowerBound;
		
		if(thirdUpperBound == Long.MAX_VALUE - 1) 
			tub = "+INF";
		else
			tub = "" + thirdUpperBound;
		
		s += "Id = " + getId() + " ";
		if(type != null)
			s += "Temporal Distance Constraint " + type.toString() + " ";
		else	
			s += "Temporal Distance Constraint " + "<NO-TYPE>" + " ";
		
		// A pair is printed only when its lower bound is not -1; the upper bound is not tested. So
		// [-1,5] is hidden and [0,-1] is shown. Example: a stored 0 and Long.MAX_VALUE - 1 print
		// "[0,+INF]".
		if(firstLowerBound != -1)
			s += "[" + flb + "," + fub + "]" ;
		if(secondLowerBound != -1)
			s += "[" + slb + "," + sub + "]";
		if(thirdLowerBound != -1)
			s += "[" + tlb + "," + tub + "]";

		// With to set, this appends "[Id=a-->Id=b]", or "<NO-FROM> " in place of "[Id=a" when from
		// is null. With only from, it appends "  on Id=a". With neither element, nothing is added.
		if(to != null)
		{
			if(from != null)
			{
				s += "[Id=";
				s += from.getId();
			}
			else
				s += "<NO-FROM> ";
			
			if(to != null)
				s += "-->Id=" + to.getId() + "]";
			else
				s += "--> <NO-TO>]";
		}
		else if(from != null)
			s += "  on Id=" + from.getId();
		
		// Ids of the simple constraints are listed only once the composite exists, e.g. "
		// (-->12,13)". An empty composite prints " (-->)".
		if(SDCTranslation != null)
		{
			s += " (-->";
			Assertion[] ass = this.getSDCTranslation().toArray();
			for(int j=0;j<ass.length;j++)
			{
				s += ass[j].getId();
				if(j!=ass.length-1)
					s += ",";
			}
			s += ")";
			return s;
		}
		else
			return s;
	
	}
  
	public long getFirstLowerBound() {
		return firstLowerBound;
	}
	
	/**
	 * Bound setters only store the value. They do not rebuild or clear the cached translation.
	 */
	public void setFirstLowerBound(long newVal){
		firstLowerBound = newVal;
	}
	
	public long getFirstUpperBound() {
		return firstUpperBound;
	}

	public void setFirstUpperBound(long newVal) {
		firstUpperBound = newVal;
	}

	public long getSecondLowerBound() {
		return secondLowerBound;
	}

	public void setSecondLowerBound(long newVal) {
		secondLowerBound = newVal;
	}

	public long getSecondUpperBound() {
		return secondUpperBound;
	}
	
	public void setSecondUpperBound(long newVal) {
		secondUpperBound = newVal;
	}

	public long getThirdLowerBound() {
		return thirdLowerBound;
	}

	public void setThirdLowerBound(long newVal) {
		thirdLowerBound = newVal;
	}
	
	public long getThirdUpperBound() {
		return thirdUpperBound;
	}
	
	public void setThirdUpperBound(long newVal) {
		thirdUpperBound = newVal;
	}

	public TemporalElement getFrom()
	{
		return this.from;
	}
	
	/**
	 * Changing from or to after translating leaves the cached simple constraints linked to the old
	 * instants.
	 */
	public void setFrom(TemporalElement newVal) 
	{
		this.from = newVal;
	}
	
	public TemporalElement getTo()
	{
		return this.to;
	}
	
	public void setTo(TemporalElement newVal) 
	{
		this.to = newVal;
	}	
	
	public DistanceConstraintType getDistanceType()
	{
		return this.type;	
	}
	
	/**
	 * toSimpleDistanceConstraints compares this value by reference with the relation constants.
	 */
	public void setDistanceType(DistanceConstraintType newVal)
	{
		this.type = newVal;	
	}

	public AndCompositeAssertion getSDCTranslation()
	{
		return this.SDCTranslation;
	}
	
	/**
	 * Setting null makes the next toSimpleDistanceConstraints call rebuild the composite from the
	 * current fields. A non-null composite is returned as is by that call.
	 */
	public void setSDCTranslation(AndCompositeAssertion newVal)
	{
		this.SDCTranslation = newVal;
	}

	@Override
	public void clearScope() {
		// Only the scope is cleared. Bounds, type and any cached translation stay.
		this.from = null;
		this.to = null;
	}

	@Override
	public Element[] getScope() {
		// The array has two slots when to is set and one slot otherwise. Slot 0 holds from even
		// when it is null.
		Element[] ret = null;
		if(this.getTo() != null) ret = new Element[2];
		else ret = new Element[1];
		ret[0] = this.getFrom();
		if(this.getTo() != null) ret[1] = this.getTo();
		return ret;
	}

	@Override
	public void setScope(Element... scope) {
		// One or two elements are accepted. Zero or more than two throw TemporalRuntimeException,
		// and an element that is not a TemporalElement fails the cast. A one-element scope sets
		// from and leaves any earlier to in place.
		if(scope.length < 1 || scope.length > 2 ) 
			throw new TemporalRuntimeException("Invalid scope for a TemporalDistanceConstraint");
		
		this.from = (TemporalElement)scope[0];
		if(scope.length > 1) this.to = (TemporalElement)scope[1];
	}
	
	/**
	 * An object of another class fails the instanceof test first, so the casts that follow are
	 * never reached for it and the result is false.
	 */
	@Override
	public boolean equates(Object obj)
	{
		// Compares all six bounds, the type, both scope elements and the cached translation. A
		// unary constraint has no "to", and a translation is null until toSimpleDistanceConstraints
		// is called: two nulls match. It throws NullPointerException if type or from is null.
		if(obj instanceof TemporalDistanceConstraint && 
				this.firstLowerBound == ((TemporalDistanceConstraint)obj).firstLowerBound &&
				this.secondLowerBound == ((TemporalDistanceConstraint)obj).secondLowerBound &&
				this.thirdLowerBound == ((TemporalDistanceConstraint)obj).thirdLowerBound &&
				this.firstUpperBound == ((TemporalDistanceConstraint)obj).firstUpperBound &&
				this.secondUpperBound == ((TemporalDistanceConstraint)obj).secondUpperBound &&
				this.thirdUpperBound == ((TemporalDistanceConstraint)obj).thirdUpperBound &&
				this.type.equals(((TemporalDistanceConstraint)obj).type) &&
				this.from.equates(((TemporalDistanceConstraint)obj).from) &&
				(this.to == null ? ((TemporalDistanceConstraint)obj).to == null : this.to.equates(((TemporalDistanceConstraint)obj).to)) && 
				(this.SDCTranslation == null ? ((TemporalDistanceConstraint)obj).SDCTranslation == null : 
					this.SDCTranslation.equates(((TemporalDistanceConstraint)obj).SDCTranslation)))
			return true;
		else 
			return false;
	}
}
