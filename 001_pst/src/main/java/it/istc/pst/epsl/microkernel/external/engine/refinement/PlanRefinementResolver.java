package it.istc.pst.epsl.microkernel.external.engine.refinement;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.engine.exception.DecisionUnificationFailureException;
import it.istc.pst.epsl.microkernel.external.engine.exception.PlanRefinementException;
import it.istc.pst.epsl.microkernel.external.engine.refinement.flaw.DecisionGoal;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnificationFailureException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.engine.refinement.PlanRefinementAbstractResolver;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.domain.Synchronization;

import java.util.LinkedList;
import java.util.List;

public class PlanRefinementResolver extends PlanRefinementAbstractResolver<DecisionGoal> {
    /* EPSL weights for cost/heuristic functions */
    protected double expansionWeight;
    protected double unificationWeight;

    /*
     * (non-Javadoc)
     * @see it.istc.pst.epsl.microkernel.internal.engine.refinement.PlanRefinementAbstractResolver#init()
     */
    @Override
    @PostConstructInitialization
    protected void init() {
	this.label = "PLAN_REFINEMENT_RESOLVER";
	this.expansionWeight = this.cfg.getExpansionWeight();
	this.unificationWeight = this.cfg.getUnificationWeight();
	this.handledFlawTypes = new EPSLFlawType[]{ EPSLFlawType.DECISION_GOAL };
    }

    /*
     * (non-Javadoc)
     * @see it.istc.pst.epsl.microkernel.internal.engine.refinement.PlanRefinementAbstractResolver#doDetectFlawsOnTimeline(
     * it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode, 
     * it.istc.pst.trf.kernel.component.Timeline)
     */
    @Override
    protected List<DecisionGoal> doDetectFlawsOnTimeline(EPSLSearchSpaceNode node, Timeline tl) throws UnsolvableFlawException {
	// Flaws are only built for decisions on this timeline that still need justifying; with none,
	// an empty list is returned and nothing is thrown.
	List<DecisionGoal> flaws = new LinkedList<DecisionGoal>();
	if(!node.getProblemStatus().getToJustifyDecisionsOverTimeline(tl).isEmpty()) {
	    for(ComponentDecision goal : node.getProblemStatus().getToJustifyDecisionsOverTimeline(tl)) {
		DecisionGoal flaw = new DecisionGoal(
			node, 
			tl, 
			goal,
			this.isMandatoryExpansion(goal), 
			this.isMandatoryUnification(goal));

		// try to unify goal decision only if expansion is not mandatory
		if(!flaw.isMandatoryExpansionGoal()) {
		    // Unification candidates are searched only when expansion is not mandatory; otherwise
		    // the flaw keeps no unifications.
		    List<ComponentDecision> unifications = new LinkedList<ComponentDecision>();
		    List<Relation> rels = this.findDecisionRelatedRelations(goal, node.getProblemStatus().getAgendaRelations());

		    // build decision network for decision unification
		    DecisionNetwork dn = new DecisionNetwork();
		    dn.addNode(goal);
		    // The goal and its agenda relations are propagated together, so candidate unifications
		    // are found against the goal's current constraints.
		    dn.addEdges(rels.toArray(new MetaAssertion[rels.size()]));

		    try {
			// propagate set of decision on the current pdb
			this.pdb.propagateStatus(dn);

			// find available unifications for the decision to justify
			unifications = this.findAvailableUnifications(goal);
			this.logger.debug("[" + this.label + "]: " + unifications.size() + " available unifications found");
		    }
		    catch(InconsistentPDBException ex) {
			// PDB is inconsistent with current decision network
			this.logger.warning("[" + this.label + "]: Impossible to unify decision" + "\n\t- goal= " + goal);
			// When the goal is inconsistent with the database, it simply gets no unifications;
			// expansion can still be tried.
			unifications = new LinkedList<ComponentDecision>();
		    }
		    finally {
			// retract current status
			try {
			    // The propagated network is always retracted, even after an inconsistency, so
			    // detection leaves the database as it found it. A rollback failure is logged but
			    // does not stop detection.
			    this.pdb.retractStatus(dn);
			}
			catch(InconsistentPDBException ex) {
			    this.logger.error("[" + this.label + "]: Error during rollback" + "\n- message= " + ex.getMessage());
			}
		    }

		    if(!unifications.isEmpty()) {
			flaw.setUnifications(unifications);
		    }
		}

		// try to expand the goal decision only if unification is not mandatory
		if(!flaw.isMandatoryUnificationGoal()) {
		    // find synchronization rules for the goal decision (expansion)
		    flaw.setSynchronizations(this.pdb.findSynchronizatioForGoalDecision(goal));
		}

		// add flaw
		flaws.add(flaw);
	    }

	    // check if no flaw has been found
	    if(flaws.isEmpty()) {
		// Each decision to justify adds exactly one flaw, so with a non-empty decision list this
		// check cannot pass.
		throw new UnsolvableFlawException("[" + this.label + "]: Impossible to solve node flaws");
	    }
	}

	return flaws;
    }

    /*
     * (non-Javadoc)
     * @see it.istc.pst.epsl.microkernel.internal.engine.refinement.PlanRefinementAbstractResolver#canHandleFlaw(it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw)
     */
    @Override
    public boolean canHandleFlaw(EPSLFlaw<?> flaw) {
	boolean can = false;
	if(flaw.getType().equals(EPSLFlawType.DECISION_GOAL)) {
	    this.flawToHandle = (DecisionGoal) flaw;
	    can = true;
	}

	return can;
    }

    /*
     * (non-Javadoc)
     * @see it.istc.pst.epsl.microkernel.internal.engine.refinement.PlanRefinementAbstractResolver#doHandleFlaw()
     */
    @Override
    public List<EPSLProblemStatus> doHandleFlaw() throws EPSLSolverException {
	List<EPSLProblemStatus> result = new LinkedList<EPSLProblemStatus>();
	boolean expansion_failure = false;
	boolean unification_failure = false;

	try {
	    // Expansion and unification are each tried unless the other is mandatory, and children
	    // from both are merged into one result.
	    if(!((DecisionGoal) this.flawToHandle).isMandatoryUnificationGoal()) {
		result.addAll(this.doExpansion());
	    }
	}
	catch(Exception ex) {
	    // One branch failing is tolerated; the refinement fails only when both fail. A branch that
	    // is skipped or produces nothing does not count as a failure.
	    expansion_failure = true;
	}

	try {
	    if(!((DecisionGoal) this.flawToHandle).isMandatoryExpansionGoal()) {
		result.addAll(this.doUnification());
	    }
	}
	catch(Exception ex) {
	    unification_failure = true;
	}

	if(expansion_failure && unification_failure) {
	    throw new PlanRefinementException("[" + this.label + "]: Plan Refinement failure!" + 
		    "\n\t- Impossible to justify decision= " + ((DecisionGoal) this.flawToHandle).getValue());
	}

	return result;
    }

    /* 
     * do expand 
     */
    private List<EPSLProblemStatus> doExpansion() throws RuntimeException {
	// With no synchronization, the goal itself is moved into the plan as one child; otherwise one
	// child is built per synchronization rule.
	List<EPSLProblemStatus> result = new LinkedList<EPSLProblemStatus>();
	ComponentDecision goal = this.flawToHandle.getValue();
	EPSLProblemStatus status = this.flawToHandle.getNode().getProblemStatus();

	// setup expansion
	List<Synchronization> synchronizations = ((DecisionGoal) this.flawToHandle).getSynchronizations();
	if(synchronizations.isEmpty()) {
	    this.logger.debug("[" + this.label + "]: No synchronizations found for goal [" + goal + "]. Add related goal relations!");
	    EPSLProblemStatus next = new EPSLProblemStatus(status);
	    EPSLOperator operator = this.createOperator(this.expansionWeight);

	    // remove goal decision from agenda
	    next.removeDecisionFromAgenda(goal);
	    this.logger.debug("[" + this.label + "]: Removes goal decision from agenda [" + goal + "]");

	    // add goal decision to plan
	    next.addDecisionToPlan(goal);
	    operator.addCreatedDecision(goal);

	    this.logger.debug("[" + this.label + "]: Adds goal decision to plan ");
	    // After the goal joins the plan, every agenda relation whose whole scope is now in the
	    // plan is moved from the agenda into the plan.
	    List<Relation> relations_in_plan = new LinkedList<Relation>();
	    for(Relation rel : next.getAgendaRelations()) {
		boolean in_plan = true;
		for(Assertion a : rel.getScope()) {
		    if(!next.getPlan().getVectorNodes().contains(a)) {
			in_plan = false;
		    }
		}

		if(in_plan) {
		    // Matches are collected first and moved after the loop, so the agenda is not changed
		    // while it is being iterated.
		    relations_in_plan.add(rel);
		}
	    }

	    // must add relations contained in the sub-plan
	    for(Relation rel : relations_in_plan) {
		// add relation
		next.removeRelationFromAgenda(rel);
		next.addRelationToPlan(rel);

		operator.addCreatedRelation(rel);
		this.logger.debug("[" + this.label + "]: Add relation to plan and removes it from the agenda [" + rel + "]");
	    }

	    // set schedule on goal decision (if needed)
	    if(!(goal instanceof Activity)) {
		// Activities are not queued for scheduling; every other decision placed in the plan is.
		next.addToScheduleDecision(goal);
	    }

	    // set operator and return result
	    next.setGeneratorOperator(operator);
	    result.add(next);
	}
	else {
	    this.logger.debug("[" + this.label + "]: " + synchronizations.size() + " synchronizations to apply found!");
	    for(Synchronization sync : synchronizations) {
		EPSLOperator operator = this.createOperator(this.expansionWeight);
		// The synchronization is applied to a new status derived from the parent, and the same
		// operator records what it creates, including the relations moved below.
		EPSLProblemStatus next = this.applySynchronization(status, goal, sync, operator);
		if(next == null) {
		    // the synchronization does not fit the goal's parameters
		    continue;
		}
		List<Relation> relations_in_plan = new LinkedList<Relation>();
		for(Relation rel : next.getAgendaRelations()) {
		    boolean in_plan = true;
		    for(Assertion a : rel.getScope()) {
			if(!next.getPlan().getVectorNodes().contains(a)) {
			    in_plan = false;
			}
		    }

		    if(in_plan) {
			relations_in_plan.add(rel);
		    }
		}

		// must add relations contained in the sub-plan
		for(Relation rel : relations_in_plan) {
		    // add relation
		    next.removeRelationFromAgenda(rel);
		    next.addRelationToPlan(rel);

		    operator.addCreatedRelation(rel);
		    this.logger.debug("[" + this.label + "]: Add relation to plan and removes it from the agenda [" + rel + "]");
		}

		// add refined problem status to result
		result.add(next);
	    }
	}

	// return result
	return result;
    }

    /*
     * do unify
     */
    private List<EPSLProblemStatus> doUnification() throws DecisionUnificationFailureException {
	List<EPSLProblemStatus> result = new LinkedList<EPSLProblemStatus>();
	ComponentDecision goal = this.flawToHandle.getValue();
	this.logger.debug("[" + this.label + "]: Decision to unify [" + goal + "]");

	// create a problem status for each unification found
	EPSLProblemStatus status = this.flawToHandle.getNode().getProblemStatus();

	// get available unifications for the goal decision
	List<ComponentDecision> unifications = ((DecisionGoal) this.flawToHandle).getUnifications();
	// An empty unification list returns no children without throwing, so a missing unification is
	// not counted as a failure by doHandleFlaw.
	if(!unifications.isEmpty()) {

	    // iterate on different possible unifications
	    for(int index = 0; index < unifications.size(); index ++) {
		// Each candidate gets its own copy of the parent status and its own operator, so a failed
		// unification leaves no partial changes in the other children.
		EPSLProblemStatus next = new EPSLProblemStatus(status);
		EPSLOperator operator = this.createOperator(this.unificationWeight);
		try {
		    this.logger.debug("[" +this.label + "]: New status created");

		    // the goal decision has not been unified yet
		    // thus, we must update PDB in order to unify the goal decision with one of the found unifications

		    // remove decision from agenda
		    next.removeDecisionFromAgenda(goal);

		    // select unification
		    ComponentDecision unifying_decision = unifications.get(index);
		    this.logger.debug("[" +this.label + "]: Try to unify goal decision [" + goal + 
			    "] with [" +  unifying_decision + "]");

		    // try to unify the decision
		    this.unifyDecision(goal, unifying_decision, next, operator);

		    // unification done!
		    this.logger.debug("[" + this.label + "]: Unification successfully done, new status created");

		    // set operator and return result
		    next.setGeneratorOperator(operator);
		    result.add(next);
		}
		catch(UnificationFailureException ex) {
		    // A failed candidate is only logged and skipped; the method throws only when every
		    // candidate has failed.
		    this.logger.warning("[" + this.label + "]: Unification error" + "\n\t- message= " + ex.getMessage());
		    // just reject unification
		    next = null;
		    operator = null;
		}
	    }

	    // check for error
	    if(!result.isEmpty()) {
		return result;
	    }
	    else {
		// impossible to unify decision
		throw new DecisionUnificationFailureException("[" + this.label + "]: Impossible to unify decision [" + goal + "]");
	    }
	}

	// no unification available
	else {
	    // return empty list
	    return result;
	}
    }
}
