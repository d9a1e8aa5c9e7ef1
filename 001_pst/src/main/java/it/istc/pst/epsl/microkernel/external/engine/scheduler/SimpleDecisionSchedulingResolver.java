/*
 * Finds and resolves scheduling threats for decisions that still wait to be scheduled on a
 * timeline. Detection walks the node's to-schedule decisions for the timeline and asks the
 * inherited computeThreatSolutions for alternative lists of relations. Each result is wrapped in a
 * threat, and a decision whose computation fails is logged and skipped. canHandleFlaw must be
 * called before doHandleFlaw, because it stores the flaw that doHandleFlaw reads. Handling
 * branches one child problem status per alternative, marking the decision as scheduled and adding
 * that alternative's relations.
 */
package it.istc.pst.epsl.microkernel.external.engine.scheduler;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.engine.exception.DecisionSchedulingFailureException;
import it.istc.pst.epsl.microkernel.external.engine.scheduler.flaw.DecisionSchedulingThreat;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.exception.SchedulingFailureException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.SimpleBinarySchedulerAbstractResolver;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.Relation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class SimpleDecisionSchedulingResolver extends SimpleBinarySchedulerAbstractResolver<DecisionSchedulingThreat>
{	
	/**
     * Constructor
     */
	public SimpleDecisionSchedulingResolver() 
	{
		super();
	}
	
    @PostConstructInitialization
	@Override
	protected void init() 
	{
		label = "SIMPLE_DECISION_SCHEDULING_RESOLVER";
		weight = cfg.getSchedulingWeight();
		handledFlawTypes = new EPSLFlawType[] { 
				EPSLFlawType.DECISION_SCHEDULING_THREAT
		};
	}

	@Override
	public List<DecisionSchedulingThreat> doDetectFlawsOnTimeline(EPSLSearchSpaceNode node, Timeline tl) throws UnsolvableFlawException 
	{	
		boolean has_threats = false;
		List<DecisionSchedulingThreat> threats = new LinkedList<DecisionSchedulingThreat>();

		// for all the decisions to schedule on the timeline
		Iterator<ComponentDecision> it1 = node.getProblemStatus().getToScheduleDecisionsOverTimeline(tl).iterator();
		while (it1.hasNext()) 
		{
			// Records that at least one decision was seen, so an empty result can be told apart
			// from a timeline with nothing to schedule.
			has_threats = true;
			try
			{	
				ComponentDecision dec = it1.next();
				List<List<Relation>> solutions = computeThreatSolutions(node, dec);
				DecisionSchedulingThreat threat = new DecisionSchedulingThreat(node, tl, dec);
				threat.setThreatSolutions(solutions);
				threats.add(threat);
			}
			catch (SchedulingFailureException ex) 
			{
				// Only this decision is dropped; the loop goes on with the rest.
				logger.warning("[" + this.label + "] " + ex.getMessage());
			}
		}
		
		// With 3 decisions that all throw SchedulingFailureException, threats is empty and
		// has_threats is true, so this throws. With no decisions, an empty list is returned
		// instead.
		if (has_threats && threats.isEmpty()) 
		{
			throw new UnsolvableFlawException("[" + this.label + "]: No solvable flaws were found on timeline " + tl);
		}
		return threats;
	}

	@Override
	public boolean canHandleFlaw(EPSLFlaw<?> flaw) 
	{
		boolean can = false;
		if (flaw.getType().equals(EPSLFlawType.DECISION_SCHEDULING_THREAT)) 
		{
			// This stored flaw is the state that the next doHandleFlaw call works on.
			this.flawToHandle = (DecisionSchedulingThreat) flaw;
			can = true;
		}
		return can;
	}
	
	@Override
	public List<EPSLProblemStatus> doHandleFlaw() throws DecisionSchedulingFailureException 
	{
		List<EPSLProblemStatus> result = new ArrayList<EPSLProblemStatus>();
		try
		{
			ComponentDecision goal = this.flawToHandle.getValue();
			EPSLProblemStatus status = this.flawToHandle.getNode().getProblemStatus();
			List<List<Relation>> solutions = ((DecisionSchedulingThreat) this.flawToHandle).getThreatSolutions();

			// for each set of precedence constraints
			for (List<Relation> solution : solutions) 
			{
				// Each alternative gets its own copy of the parent status, so relations from one
				// branch never reach another; an empty solutions list yields no children.
				EPSLProblemStatus child = new EPSLProblemStatus(status);
				EPSLOperator operator = createOperator();
				
				// update decision to schedule (already scheduled)
				child.removeToScheduleDecision(goal);
				child.addAlreadyScheduledDecision(goal);
				
				// Each relation is added both to the child plan and to the operator that is
				// recorded as the child's generator.
				for (Relation rel : solution) 
				{
					child.addRelationToPlan(rel);
					operator.addCreatedRelation(rel);
				}

				child.setGeneratorOperator(operator);
				result.add(child);
			}
			return result;
		}
		catch (Exception ex) 
		{
			// Any failure is rethrown unchecked and carries only the original message.
			throw new RuntimeException(ex.getMessage());
		}
	}
}
