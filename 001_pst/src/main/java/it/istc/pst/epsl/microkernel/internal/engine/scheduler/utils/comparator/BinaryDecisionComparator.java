package it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.comparator;

import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.trf.framework.Component.TRFComponentDecision;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.util.Comparator;

/**
 * 
 * It compares two completely ordered Component Decisions 
 * on the basis of their temporal elements:
 * 
 * - if the former precedes latter: comparison = -1;
 * - if latter precedes former: comparison = 1
 * 
 * NB: this comparison throws an exception if the two decisions are
 * not ordered among eachothers 
 */
public class BinaryDecisionComparator implements Comparator<Assertion>
{
	// the facade of the domain
	private EPSLPlanDatabaseAdapter facade;
	
	/**
	 * constructor
	 */
	public BinaryDecisionComparator(EPSLPlanDatabaseAdapter domain) 
	{
		this.facade = domain;
	}


	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Assertion cd1, Assertion cd2) 
	{
		// If either argument is not a TRFComponentDecision, no query is made and the pair compares
		// as equal (0).
		TemporalModule tm = this.facade.getTemporalModule();
		int result = 0;
		if(cd1 instanceof TRFComponentDecision && cd2 instanceof TRFComponentDecision)
		{
			// try to order cd1 over cd2
			TPDistance bef = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
			// This asks for the distance from the end of cd1 to the start of cd2. A minimum of at
			// least 0 means cd1 always ends no later than cd2 starts, so cd1 sorts first. The
			// casts require both temporal elements to be TimeIntervals.
			bef.setTi(((TimeInterval) ((TRFComponentDecision) cd1).getTemporalElement()).getTo());
			bef.setTj(((TimeInterval) ((TRFComponentDecision) cd2).getTemporalElement()).getFrom());
			tm.askQuery(bef);
			if(bef.getMin() >= 0)
			{
				result = -1;
			}
			else
			{
				// try to order cd2 over cd1
				TPDistance aft = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				aft.setTi(((TimeInterval) ((TRFComponentDecision) cd2).getTemporalElement()).getTo());
				aft.setTj(((TimeInterval) ((TRFComponentDecision) cd1).getTemporalElement()).getFrom());
				tm.askQuery(aft);
				if(aft.getMin() >= 0)
				{
					result = 1;
				}
				else
				{
					// This is reached when neither ordering is forced, for example when the two
					// intervals may overlap. A sort over a collection that holds such a pair fails
					// here.
					throw new RuntimeException("$ BinaryDecisionComparator : Not ordered decisions [" + 
							cd1 + "] - [" + cd2 + "]\n\tThis method should be called only among completely ordered decisions");
				}
			}
		}
		// return result of comparison
		return result;
	}
}
