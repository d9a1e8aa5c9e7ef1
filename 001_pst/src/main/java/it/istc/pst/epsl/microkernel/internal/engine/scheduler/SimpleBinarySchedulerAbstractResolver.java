/*
 * Computes the candidate ways to place a new decision, the threat, among the decisions already
 * ordered on its timeline. Each candidate is a list of temporal relations for the resolver
 * subclass to turn into search alternatives. computeThreatSolutions fetches and sorts the
 * scheduled decisions, then probes each insertion point in turn (before the first, between each
 * consecutive pair, after the last) with an interval-slack query to the temporal module. Three
 * private helpers build those queries; on a StateVariable timeline they add a minimum separation
 * taken from the value-transition graph. createTemporalRelation builds the Before/After
 * constraints for positions that are only possible, while a position answering 0 replaces all
 * candidates with one empty relation list and stops the probing.
 */
package it.istc.pst.epsl.microkernel.internal.engine.scheduler;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.SchedulingFailureException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.comparator.BinaryDecisionComparator;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.ddl3.components.StateVariable.SVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariable;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.framework.Time.TPIntervalSlack;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class SimpleBinarySchedulerAbstractResolver<T extends EPSLFlaw<?>> extends EPSLResolver<T> 
{
	/**
	 * Returns at least one candidate or throws. Each candidate is the list of relations to add for
	 * one insertion point, and an empty list means no relation is needed. With n scheduled
	 * decisions up to n+1 positions are probed: for A,B,C these are before A, between A and B,
	 * between B and C, and after C.
	 */
	protected List<List<Relation>> computeThreatSolutions(EPSLSearchSpaceNode node, ComponentDecision threat) throws SchedulingFailureException 
	{
		List<List<Relation>> solutions = new LinkedList<>();
		// Only the first scope element is used, and it must be a Timeline or the cast fails.
		Timeline tl = (Timeline) threat.getScope()[0];

		logger.debug("[" + label + "] : Going to order [" + threat +"]\n\t" + 
				" over Timeline [" + tl.getLabel() + "]");

		// get the list of decisions already ordered on the same timeline
		List<ComponentDecision> already_scheduled = getAlreadyScheduledDecisions(node.getProblemStatus(), tl);
		if(already_scheduled.isEmpty()) {
			logger.debug("[" + label + "]: No decision has been already ordered ...");
		}

		// check at first if we have already ordered decisions. If not we directly return a candidate solution
		if(!already_scheduled.isEmpty())
		{
			// order already scheduled decisions
			try {
				// The sorted sequence defines the insertion points through its neighbours. A
				// comparator failure is rethrown as a SchedulingFailureException with the same
				// message, so callers only handle one exception type.
				Collections.sort(already_scheduled, new BinaryDecisionComparator(pdb));
			}
			catch(RuntimeException ex) {
				throw new SchedulingFailureException(ex.getMessage());	
			}

			// print already scheduled decisions
			String msg = "[" + label + "]: Already scheduled decisions [" + already_scheduled.size() + "]\n";
			for (ComponentDecision dec : already_scheduled) {
				msg += "\t" + dec + "\n";
			}
			logger.debug(msg);

			// scheduled stops further probing once a position answers 0. failure stays true until
			// some position answers 0 or 2, and at the end it decides whether to throw.
			boolean scheduled = false;
			boolean failure = true;

			// we try at first as first one
			ComponentDecision dec = already_scheduled.get(0);
			// The right slack tells whether the threat fits before the first decision. A result
			// other than 0, 1 or 2 matches no case and has the same effect as 1.
			TPIntervalSlack slack = queryDecisionRightTemporalSlack(tl, threat, dec);
			// query result: 0 = always, 1 = never, 2 = maybe
			switch(slack.getResult()) {
			case 0 :
				logger.debug("[" + label + "] : " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "]" + 
						" MUST be before [" + slack.getLbRight() + ", H] than " + dec.getLabel() + "[" + dec.getId() + "," + dec.getReasoner().getId() + "]");
				// Replacing the list loses nothing here because no candidate exists yet. The
				// single empty list tells the caller that no relation has to be added.
				solutions = new LinkedList<List<Relation>>();
				solutions.add(new LinkedList<Relation>()); // the list of relations is empty
				scheduled = true;
				failure = false;
				break;

			case 2 :
				logger.debug("[" + label + "] : " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "]" + 
						" CAN be Before [" + slack.getLbRight() + ",H] than " + dec.getLabel() + "[" + dec.getId() + "," + dec.getReasoner().getId() + "]" + 
						".\n\t ... adding a new node ...");

				// create a new relation
				Relation rel = createTemporalRelation(
						threat, dec, TemporalConstraintType.Before, 
						new long[]{slack.getLbRight(), pdb.getHorizon()});
				// The relation makes the threat Before dec with bounds [lbRight, horizon]; for
				// example, lbRight 5 and horizon 100 give bounds [5, 100].
				logger.debug("[" + label + "] : MAYBE - add relation to the plan [" + rel + "]");

				// create and add a new candidate solution linking the two values
				List<Relation> solution = new LinkedList<Relation>(); 
				solution.add(rel);
				solutions.add(solution);
				failure = false;
				break;

			case 1 : // we fallback - we cannot order the new value before. We go on.
				logger.debug("[" + label + "] : " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "]" + 
						" CAN NOT be Before [" + slack.getLbRight() + ",H] than " + dec.getLabel() + "[" + dec.getId() + "," + dec.getReasoner().getId() + "]" + ".");
				break;
			}

			// we cannot order before the first then we must consider other positions in sequence
			if(!scheduled) 
			{
				// build all possible solutions
				int max_index = already_scheduled.size() - 2;
				// max_index is size-2 so that index+1 stays in range. With one scheduled decision
				// max_index is -1, the loop is skipped, and only the before-first and after-last
				// probes remain. The loop ends early as soon as a pair answers 0.
				for (int index = 0; index <= max_index && !scheduled; index++) 
				{
					ComponentDecision dec_before = already_scheduled.get(index);
					ComponentDecision dec_next = already_scheduled.get(index +1);

					// query slack for current insertion point.
					slack = queryDecisionTemporalSlack(tl, threat, dec_before, dec_next);
					switch(slack.getResult()) {
					case 0:						
						logger.debug("[" + label + "] : " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "]" +  
								" MUST be After [" + slack.getLbLeft() + ",H] than " + dec_before.getLabel() + "[" + dec_before.getId() + "," + dec_before.getReasoner().getId() + "]" +
								" and Before [" + slack.getLbRight() + ",H] than " + dec_next.getLabel() + "[" + dec_next.getId() + "," + dec_next.getReasoner().getId() + "]");

						// A 0 answer discards any possible candidates gathered at earlier
						// positions, since this position needs no added relation.
						solutions = new LinkedList<>();
						solutions.add(new LinkedList<Relation>());
						failure = false;

						scheduled = true;
						break;

					case 2:
						logger.debug("[" + label + "] : " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "]" + 
								" CAN BE After [" + slack.getLbLeft() + ",H] than " + dec_before.getLabel() + "[" + dec_before.getId() + "," + dec_before.getReasoner().getId() + "]" +
								" and Before [" + slack.getLbRight() + ",H] than " + dec_next.getLabel() + "[" + dec_next.getId() + "," + dec_next.getReasoner().getId() + "]" +
								". Adding a new node.");

						// Both bounds come from the same query: lbRight separates the threat from
						// dec_next and lbLeft separates it from dec_before. Together the two
						// relations hold the threat inside this gap.
						Relation before = createTemporalRelation(
								threat, dec_next, TemporalConstraintType.Before, 
								new long[]{slack.getLbRight(), pdb.getHorizon()});

						Relation after = createTemporalRelation(
								threat, dec_before, TemporalConstraintType.After, 
								new long[]{slack.getLbLeft(), pdb.getHorizon()});

						// create and add a new candidate solution linking the two values
						List<Relation> solution = new LinkedList<Relation>(); 
						solution.add(before); solution.add(after);
						solutions.add(solution);
						failure = false;
						break;

					case 1: // cannot be inserted in-between, only before or after the values in mutex
						logger.debug("[" + label + "] : " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "]" + 
								" CAN NOT BE After [" + slack.getLbLeft() + ",H] than " + dec_before.getLabel() + "[" + dec_before.getId() + "," + dec_before.getReasoner().getId() + "]" +
								" and Before [" + slack.getLbRight() + ",H] than " + dec_next.getLabel() + "[" + dec_next.getId() + "," + dec_next.getReasoner().getId() + "]");
						break;
					}
				}
			}

			// This runs whenever no earlier position answered 0, even if some answered 2, so the
			// after-last position is offered as one more alternative alongside them.
			if(!scheduled) {

				// try to insert in last position
				ComponentDecision last = already_scheduled.get(already_scheduled.size() - 1);
				slack = queryDecisionLeftTemporalSlack(tl, threat, last);
				switch(slack.getResult()) {
				case 0 :
					logger.debug("@ [" + label + "] : " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "]" + 
							" MUST be after [" + slack.getLbLeft() + ", H] than " + last.getLabel() + "[" + last.getId() + "," + last.getReasoner().getId() + "]");
					solutions = new LinkedList<List<Relation>>();
					solutions.add(new LinkedList<Relation>()); // the list of relations is empty
					scheduled = true;
					failure = false;
					break;

				// The relation runs from last to the threat with type Before. This is the reverse
				// of the before-first case, where the threat is the source.
				case 2 :
					logger.debug("[" + label + "] : " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "]" + 
							" CAN be after [" + slack.getLbLeft() + ",H] than " + last.getLabel() + "[" + last.getId() + "," + last.getReasoner().getId() + "]" + 
							".\n\t ... adding a new node ...");

					// create a new relation
					Relation rel = createTemporalRelation(
							last, threat, TemporalConstraintType.Before, 
							new long[]{slack.getLbLeft(), pdb.getHorizon()});
					logger.debug("[" + label + "] : MAYBE - add relation to the plan [" + rel + "]");

					// append relation
					List<Relation> solution = new LinkedList<Relation>(); 
					solution.add(rel);
					solutions.add(solution);
					failure = false;
					break;

				case 1 : // we fallback - we cannot order the new value after. We go on.
					logger.debug("[" + label + "] : " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "]" + 
							" CAN NOT be after [" + slack.getLbLeft() + ",H] than " + last.getLabel() + "[" + last.getId() + "," + last.getReasoner().getId() + "]" + ".");
					break;
				} 
			}

			// The method throws only when every probed position answered 1 or a value no case
			// matches.
			if(failure) 
				throw new SchedulingFailureException("[" + label + "]: " + threat.getLabel() + "[" + threat.getId() + "," + threat.getReasoner().getId() + "] CAN NOT be scheduled.");
			else return solutions;
		}
		else 
		{
			// With nothing on the timeline any placement works, so a single empty candidate is
			// returned without querying the temporal module.
			logger.debug("[" + label + "] : First decision [" + threat + "] to be ordered on the timeline [" + tl.getLabel() + "]");

			// no decisions are scheduled, we directly create a new candidate solution (empty)
			solutions.add(new LinkedList<Relation>());
			return solutions;
		}
	}

	/**
	 * Create a new binary Temporal Relation.
	 */
	private Relation createTemporalRelation(ComponentDecision from, ComponentDecision to, TemporalConstraintType type, long[] bounds)
	{
		// The cast expects pdb to return an STPTemporalConstraint for TEMPORAL relations.
		// bounds[0] is used as the lower bound and bounds[1] as the upper, so the array must hold
		// at least two values.
		STPTemporalConstraint rel = (STPTemporalConstraint) pdb.makeRelation(RelationTypes.TEMPORAL);
		rel.setFrom(from);
		rel.setTo(to);
		rel.setType(type);
		rel.setFirstBound(bounds[0], bounds[1]);
		return rel;
	}

	/**
	 * Asks whether the threat's interval can lie before dec's interval. On a StateVariable
	 * timeline the lower bound is the shortest path length from the threat's value to dec's value;
	 * otherwise no lower bound is set on the query. askQuery writes the result and bounds into the
	 * same object that is returned.
	 */
	private TPIntervalSlack queryDecisionRightTemporalSlack(Timeline tl, ComponentDecision threat, ComponentDecision dec)
	{
		TemporalModule tm = pdb.getTemporalModule();
		TPIntervalSlack query = (TPIntervalSlack) tm.createElementQuery(TemporalElementQueryTypeEnhanced.INTERVAL_SLACK);
		query.setIntervalInsert((TimeInterval) threat.getTemporalElement());
		query.setIntervalRight((TimeInterval) dec.getTemporalElement());

		if(tl.getReasoner() instanceof StateVariable) { // check the possible minumum temporal separation between the two values
			StateVariable var = (StateVariable) tl.getReasoner();
			long lb_to_right = var.getShortestPathLength(((SVValue) threat.getValue()).getSignature(), ((SVValue) dec.getValue()).getSignature());
			query.setLbRight(lb_to_right);
		}

		tm.askQuery(query);
		return query;
	}

	/**
	 * Mirrors the right query with dec on the left. The path runs from dec's value to the threat's
	 * value, matching the order in which dec precedes the threat, and the local lb_to_right holds
	 * the left bound.
	 */
	private TPIntervalSlack queryDecisionLeftTemporalSlack(Timeline tl, ComponentDecision threat, ComponentDecision dec)
	{
		TemporalModule tm = pdb.getTemporalModule();
		TPIntervalSlack query = (TPIntervalSlack) tm.createElementQuery(TemporalElementQueryTypeEnhanced.INTERVAL_SLACK);
		query.setIntervalInsert((TimeInterval) threat.getTemporalElement());
		query.setIntervalLeft((TimeInterval) dec.getTemporalElement());

		if(tl.getReasoner() instanceof StateVariable) { // check the possible minumum temporal separation between the two values
			StateVariable var = (StateVariable) tl.getReasoner();
			long lb_to_right = var.getShortestPathLength(((SVValue) dec.getValue()).getSignature(), ((SVValue) threat.getValue()).getSignature());
			query.setLbLeft(lb_to_right);
		}

		tm.askQuery(query);
		return query;
	}

	/**
	 * Checks a gap between two neighbours in one query. The left bound comes from the path
	 * dec_before to threat, and the right bound from the path threat to dec_next.
	 */
	private TPIntervalSlack queryDecisionTemporalSlack(Timeline tl, ComponentDecision threat, ComponentDecision dec_before, ComponentDecision dec_next)
	{
		TemporalModule tm = pdb.getTemporalModule();
		TPIntervalSlack query = (TPIntervalSlack) tm.createElementQuery(TemporalElementQueryTypeEnhanced.INTERVAL_SLACK);
		query.setIntervalInsert((TimeInterval) threat.getTemporalElement());
		query.setIntervalLeft((TimeInterval) dec_before.getTemporalElement());
		query.setIntervalRight((TimeInterval) dec_next.getTemporalElement());

		if(tl.getReasoner() instanceof StateVariable) { // check the possible minumum temporal separation between the two values
			StateVariable var = (StateVariable) tl.getReasoner();
			long lb_to_left = var.getShortestPathLength(((SVValue) dec_before.getValue()).getSignature(), ((SVValue) threat.getValue()).getSignature());
			long lb_to_right = var.getShortestPathLength(((SVValue) threat.getValue()).getSignature(), ((SVValue) dec_next.getValue()).getSignature());

			query.setLbLeft(lb_to_left);
			query.setLbRight(lb_to_right);
		}

		tm.askQuery(query);
		return query;
	}

	/**
	 * Copies the status's decisions into a fresh list, so sorting in computeThreatSolutions leaves
	 * the status's own collection in its order. A null result yields an empty list. The getter is
	 * called twice, once for the null check and once to iterate.
	 */
	private List<ComponentDecision> getAlreadyScheduledDecisions(EPSLProblemStatus status, Timeline tl)
	{
		// get already scheduled decision on the timeline
		List<ComponentDecision> list = new LinkedList<>();
		if(status.getAlreadyScheduledDecisionsonOnTimeline(tl) != null)
		{
			for(ComponentDecision odec : status.getAlreadyScheduledDecisionsonOnTimeline(tl))
				list.add(odec);
		}

		return list;
	}
}
