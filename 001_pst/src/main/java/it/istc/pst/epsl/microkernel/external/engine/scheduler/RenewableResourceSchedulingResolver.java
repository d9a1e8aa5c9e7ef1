package it.istc.pst.epsl.microkernel.external.engine.scheduler;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.engine.exception.UnsolvablePeakException;
import it.istc.pst.epsl.microkernel.external.engine.scheduler.flaw.ResourcePeakThreat;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableConflictException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.MulticapacityResourceAbstractResolver;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.MCSData;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.MCSSolvingData;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResource;
import it.istc.pst.trf.ddl3.components.Resource.ResourceOverflowFlaw;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineDefaultQueryTypes;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.TimelinePeakQuery;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
* 
* Renewable Resource Overflow Flaw and Resolver class
*
*/
public final class RenewableResourceSchedulingResolver extends MulticapacityResourceAbstractResolver<ResourcePeakThreat>
{	
	/**
	 *  Constructor
	 */
	public RenewableResourceSchedulingResolver() 
	{
		super();
	}

	@PostConstructInitialization
	@Override
	protected void init() 
	{
		label = "RENEWABLE_RESOURCE_INCONSISTENCY_RESOLVER";
		weight = cfg.getSchedulingWeight();
		handledFlawTypes = new EPSLFlawType[] { 
				EPSLFlawType.RESOURCE_PEAK_THREAT
		};		
	}

	@Override
	public List<ResourcePeakThreat> doDetectFlawsOnTimeline(EPSLSearchSpaceNode node, Timeline tl) throws UnsolvableFlawException 
	{
		// list of peaks detected on the input timeline
		List<ResourcePeakThreat> flaws = new LinkedList<ResourcePeakThreat>();

		// get the component associated to the timeline
		Component comp = tl.getReasoner();

		// if the component is a resource
		if (comp instanceof RenewableResource) 
		{

			// An already extracted timeline is disposed before it is extracted again, so the peak
			// query runs on a fresh extraction of the current decisions.
			if (tl.isExtracted()) 
			{
				comp.disposeTimeline(tl);
			}
			comp.extractTimeline(tl);

			// create a query for searching for PEAKs on the adopted timeline
			TimelinePeakQuery query = (TimelinePeakQuery) pdb.getTemporalModule().createElementQuery(TimelineDefaultQueryTypes.PEAK_QUERY);
			query.setScope(tl);
			comp.askQuery(query);

			// for all detected peaks
			List<TimelineFlaw> peaks = query.getFlaws();
			for (TimelineFlaw f : peaks) 
			{
				// The cast assumes every peak on a renewable resource is a ResourceOverflowFlaw.
				ResourceOverflowFlaw overflow = (ResourceOverflowFlaw) f;
				flaws.add(new ResourcePeakThreat(node, tl, overflow));
			}

			// return the list of peaks
			return flaws;
		}
		// return an empty list
		return flaws;
	}

	@Override
	public boolean canHandleFlaw(EPSLFlaw<?> flaw) 
	{
		boolean can = false;
		if (flaw.getType().equals(EPSLFlawType.RESOURCE_PEAK_THREAT)) 
		{
			this.flawToHandle = (ResourcePeakThreat) flaw;
			can = true;
		}
		return can;
	}

	@Override
	public List<EPSLProblemStatus> doHandleFlaw() throws UnsolvablePeakException 
	{
		List<EPSLProblemStatus> result = new LinkedList<EPSLProblemStatus>();
		try 
		{
			// get peak of decisions and its associated timeline
			List<Activity> peak = this.flawToHandle.getValue().getPeak();
			Timeline tl = this.flawToHandle.getValue().getTl();
			// the resource capacity associated to the timeline we are trying to handle
			long capacity = this.flawToHandle.getValue().getResourceCapacity();

			String msg = "[" + this.label + "]: Resource Peaks size= " + peak.size() + ":\n";
			for (Activity act : peak) 
			{
				msg += "\t- activity= " + act + "\n";
			}
			logger.debug(msg);

			// extract all the Minimum Conflict Sets from the detected peak
			List<MCSData<Activity>> MCSs = linearMcsSampling(tl, capacity, peak);

			msg = "[" + this.label + "]: " + MCSs.size() + " MCS(s) found:\n";
			for (MCSData<Activity> mcs : MCSs) 
			{
				msg += "\t- " +mcs + "\n";
			}
			logger.debug(msg);

			// finds the minimum MCS needed to solve the peak
			MCSData<Activity> mcs = this.findMCS(MCSs);

			// pick the best solution to solve the flaw
			msg = "[" + label + "]: Selected MCS to solve:\n"
					+ "\t- " + mcs + "\n\t- K-value= " + mcs.getKValue() + "\n- MCS solutions:\n";
			for (MCSSolvingData<Activity> item : mcs.getSolvingData()) 
			{
				msg += "\t\t- Precedence Constraint: from= {"+ item.getFrom() + "}, to= {" + item.getTo() + "}";
			}		
			logger.debug(msg);

			// TODO: select the best solving Data using a cost function (for now we take the first precedence constraint after sorting)
			// sort the solving constraints in ascending order
			List<MCSSolvingData<Activity>> solvingConstraints = new LinkedList<MCSSolvingData<Activity>>(mcs.getSolvingData());
			// Only the first constraint after sorting is used. An empty solving set throws here,
			// and that is rethrown as a RuntimeException.
			Collections.sort(solvingConstraints);
			MCSSolvingData<Activity> best = solvingConstraints.get(0);

			EPSLProblemStatus next = new EPSLProblemStatus(this.flawToHandle.getNode().getProblemStatus());

			// solves the peak with a precedence constraint
			STPTemporalConstraint before = (STPTemporalConstraint) pdb.makeRelation(RelationTypes.TEMPORAL);
			// The activities are cast to decisions; this assumes every Activity in the peak is a
			// ComponentDecision.
			before.setFrom((ComponentDecision) best.getFrom());
			before.setTo((ComponentDecision) best.getTo());
			// No bounds are set here, unlike the state variable resolver, so the constraint only
			// orders the two activities.
			before.setType(TemporalConstraintType.Before);

			next.addRelationToPlan(before);

			EPSLOperator operator = createOperator();
			operator.addCreatedRelation(before);
			next.setGeneratorOperator(operator);
			result.add(next);

			return result;
		}	
		catch (UnsolvableConflictException ex) 
		{
			// Logged before rethrowing because the thrown exception drops the original message.
			logger.warning("[" + label + "]: Unsolvable conglict found!"
					+ "\n\t- message= " + ex.getMessage());

			throw new UnsolvablePeakException("@ [" + label + "]: Unsolvable Peak:"
					+ "\n\t- " + flawToHandle);
		}
		catch (Exception ex) 
		{
			throw new RuntimeException(ex.getMessage());
		}
	}		
}
