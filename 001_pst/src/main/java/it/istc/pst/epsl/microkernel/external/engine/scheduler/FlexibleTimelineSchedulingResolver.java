package it.istc.pst.epsl.microkernel.external.engine.scheduler;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.engine.exception.UnsolvablePeakException;
import it.istc.pst.epsl.microkernel.external.engine.scheduler.flaw.StateVariableInconsistenceThreat;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.InconsistentPrecedenceConstraintException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableConflictException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.BinaryResourceAbstractResolver;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.MCSData;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.MCSSolvingData;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.ddl3.components.StateVariable.SVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableOverflowFlaw;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TPIntervalSlack;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInterval;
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
 * State Variable Scheduling Flaw and Resolver class
 *
 */
public final class FlexibleTimelineSchedulingResolver extends BinaryResourceAbstractResolver<StateVariableInconsistenceThreat>
{	
	/**
	 * by construction as a sequence of mutually exclusive tokens, the state variable capacity 
	 * is always 1: it can contain 1 value at any time
	 */
	private final static long STATE_VARIABLE_CAPACITY = 1;
	
	// the horizon - it is used as upper bound of the precedence constraints
	private long horizon;
	
    /**
     * Constructor
     */
	public FlexibleTimelineSchedulingResolver() 
	{
		super();
	}

	@PostConstructInitialization
	@Override
	protected void init() 
	{
		label = "STATE_VARIABLE_INCONSISTENCY_RESOLVER";
		weight = cfg.getSchedulingWeight();
		handledFlawTypes = new EPSLFlawType[] {
				EPSLFlawType.STATE_VARIABLE_INCONSISTENT_THREAT
		};
		// The horizon is read once at init, so later changes to the temporal module's horizon are
		// not seen by the precedence constraints built here.
		this.horizon = ((STPTemporalModule) pdb.getTemporalModule()).getH();
	}

	@Override
	public List<StateVariableInconsistenceThreat> doDetectFlawsOnTimeline(EPSLSearchSpaceNode node, Timeline tl) throws UnsolvableFlawException 
	{
		List<StateVariableInconsistenceThreat> flaws = new LinkedList<StateVariableInconsistenceThreat>();
		Component comp = tl.getReasoner();

		// Only singleton state variables are checked for peaks; any other component gives an empty
		// list.
		if (comp instanceof SingletonStateVariable) 
		{
			// create a query for searching for PEAKs on the adopted timeline
			TimelinePeakQuery query = (TimelinePeakQuery) pdb.getTemporalModule().createElementQuery(TimelineDefaultQueryTypes.PEAK_QUERY);
			query.setScope(tl);
			comp.askQuery(query);

			// for all detected peaks
			List<TimelineFlaw> peaks = query.getFlaws();
			for (TimelineFlaw f : peaks) 
			{
				// The cast assumes a peak query on a singleton state variable only reports
				// StateVariableOverflowFlaw instances; any other flaw type throws
				// ClassCastException.
				StateVariableOverflowFlaw overflow = (StateVariableOverflowFlaw) f;
				flaws.add(new StateVariableInconsistenceThreat(node, tl, overflow));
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
		if (flaw.getType().equals(EPSLFlawType.STATE_VARIABLE_INCONSISTENT_THREAT)) 
		{
			// The flaw is stored on the resolver itself, so doHandleFlaw works on the flaw most
			// recently accepted here.
			this.flawToHandle = (StateVariableInconsistenceThreat) flaw;
			can = true;
		}
		return can;
	}

	@Override
	public List<EPSLProblemStatus> doHandleFlaw() throws EPSLSolverException 
	{
		List<EPSLProblemStatus> result = new LinkedList<EPSLProblemStatus>();
		try 
		{	// get peak of decisions and its associated timeline
			List<ComponentDecision> peak = this.flawToHandle.getValue().getPeak();
			Timeline tl = this.flawToHandle.getValue().getTl();

			String msg = new StringBuilder().append("[" + label + "]: State Variable [tl= " + tl.getLabel() + "]")
			                                .append(" Peak size= " + peak.size() + ":\n").toString();
			for (ComponentDecision dec : peak) 
			{
				msg += "\t- decision= " + dec + "\n";
			}
			logger.debug(msg);

			// extract all the Minimum Conflict Sets from the detected peak
			List<MCSData<ComponentDecision>> MCSs = linearMcsSampling(tl, STATE_VARIABLE_CAPACITY, peak);

			msg = "[" + label + "]: " + MCSs.size() + " MCS found:\n"; 
			for (MCSData<ComponentDecision> mcs : MCSs) 
			{
				msg += "\t- " +mcs + "\n";
			}
			logger.debug(msg);

			// finds the minimum MCS needed to solve the peak
			MCSData<ComponentDecision> mcs = this.findMCS(MCSs);

			// pick the best solution to solve the flaw
			msg = "[" + label + "]: Selected MCS to solve:\n"
					+ "\t- " + mcs + "\n\t- K-value= " + mcs.getKValue() + "\n\t- MCS solutions:\n";
			for (MCSSolvingData<ComponentDecision> item : mcs.getSolvingData()) 
			{
				msg += "\t\t- Precedence Constraint: from= {"+ item.getFrom() + "}, to= {" + item.getTo() + "}";
			}			
			logger.debug(msg);

			// TODO: select the best solving data using cost function (for now we take the first precedence constraint after sorting)
			// sort the solving constraints in ascending order
			List<MCSSolvingData<ComponentDecision>> solvingConstraints = new LinkedList<MCSSolvingData<ComponentDecision>>(mcs.getSolvingData());
			// Sorting uses the natural order of MCSSolvingData and takes the first entry. An MCS
			// with no solving data makes get(0) throw, and that ends up as a RuntimeException.
			Collections.sort(solvingConstraints);
			MCSSolvingData<ComponentDecision> sol = solvingConstraints.get(0);

			// The child status copies the parent node's status, so the new relation is added
			// without changing the parent.
			EPSLProblemStatus next = new EPSLProblemStatus(this.flawToHandle.getNode().getProblemStatus());

			// compute lower bound on the minimum distance of the precedence constraint
			long lb = computePrecedenceConstraintLowerBound(tl, sol.getFrom(), sol.getTo());

			// solves the peak with a precedence constraint - make constraint 
			STPTemporalConstraint before = (STPTemporalConstraint) pdb.makeRelation(RelationTypes.TEMPORAL);
			before.setFrom(sol.getFrom());
			before.setTo(sol.getTo());
			before.setType(TemporalConstraintType.Before);
			// The minimum distance is the transition path length between the two values, and the
			// maximum is the horizon.
			before.setFirstBound(lb, horizon);

			next.addRelationToPlan(before);

			EPSLOperator operator = createOperator();
			operator.addCreatedRelation(before);
			next.setGeneratorOperator(operator);
			result.add(next);

			return result;
		}
		catch (UnsolvableConflictException | InconsistentPrecedenceConstraintException ex) 
		{
			throw new UnsolvablePeakException("[" + this.label + "]: Unsolvable peak:"
					+ "\n\t- flaw= " + this.flawToHandle);
		}	
		catch (Exception ex) 
		{
			// Any other failure is rethrown unchecked and keeps only the message.
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	/**
	 * 
	 * @param tl
	 * @param from
	 * @param to
	 * @return
	 * @throws InconsistentPrecedenceConstraintException
	 */
	private long computePrecedenceConstraintLowerBound(Timeline tl, ComponentDecision from, ComponentDecision to) throws InconsistentPrecedenceConstraintException 
	{
		long lb = 0;
		TPIntervalSlack query =  (TPIntervalSlack) pdb.getTemporalModule().createElementQuery(TemporalElementQueryTypeEnhanced.INTERVAL_SLACK);
		query.setIntervalInsert((TimeInterval) from.getTemporalElement());
		query.setIntervalRight((TimeInterval) to.getTemporalElement());

		// the lower bound is the shortest path between the two values on the state variable
		StateVariable var = tl.getReasoner();
		// The lower bound is the shortest path length between the two value signatures on the
		// state variable. For example, if two transitions separate the values, the gap must be at
		// least 2.
		lb = var.getShortestPathLength(((SVValue) from.getValue()).getSignature(), ((SVValue) to.getValue()).getSignature());
		query.setLbRight(lb);
		pdb.getTemporalModule().askQuery(query);

		// A result of 1 from the slack query is taken to mean the bound cannot be inserted between
		// the two intervals.
		if (query.getResult() == 1) 
		{
			throw new InconsistentPrecedenceConstraintException("[" + label + "]: Inconsistent precedence constraint:"
					+ "\n\t- from= " + from + "\n\t- -> to= " + to);
		}
		return lb;
	}
}
