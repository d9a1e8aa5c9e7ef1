package it.istc.pst.epsl.microkernel.external.engine.gap;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.engine.exception.TimelineCompletionFailureException;
import it.istc.pst.epsl.microkernel.external.engine.gap.flaw.StateVariableGapThreat;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.exception.GapResolutionFailureException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.engine.gap.TimelineGapAbstractResolver;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.TimeFlexibleGap;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineDefaultQueryTypes;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.TimelineFlawsQuery;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * State Variable gap resolver. This class provide basic implementation for handling StateVariable gaps in {@link Timeline}s.
 * 
 */
public final class StateVariableGapResolver extends TimelineGapAbstractResolver<StateVariableGapThreat> {

    /* (non-Javadoc)
     * @see it.istc.pst.epsl.microkernel.internal.engine.gap.TimelineGapAbstractResolver#init()
     */
    @Override
    @PostConstructInitialization()
    protected void init() {
	this.label = "STATE_VARIABLE_GAP_RESOLVER";
	this.weight = this.cfg.getCompletionWeight();
	this.handledFlawTypes = new EPSLFlawType[]{ EPSLFlawType.STATE_VARIABLE_GAP_THREAT };
    }

    /*
     * (non-Javadoc)
     * @see it.istc.pst.epsl.microkernel.internal.engine.gap.TimelineGapAbstractResolver#doDetectFlawsOnTimeline(
     * it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode, it.istc.pst.trf.kernel.component.Timeline)
     */
    @Override
    public List<StateVariableGapThreat> doDetectFlawsOnTimeline(EPSLSearchSpaceNode node, Timeline tl) throws UnsolvableFlawException {
	// detect gaps on timeline
	boolean flaw_exists = false;
	// Flaws are collected only for singleton state variables; any other component yields an empty
	// list and never an unsolvable node.
	List<StateVariableGapThreat> flaws = new LinkedList<StateVariableGapThreat>();
	Component comp = (Component) tl.getReasoner();
	if(comp instanceof SingletonStateVariable) {
	    // A timeline already extracted is disposed first, so the extraction below always starts
	    // from a fresh state.
	    if(tl.isExtracted()) {
		// must dispose the timeline  
		comp.disposeTimeline(tl);
	    }

	    // When extraction fails, nothing is queried and an empty list is returned, which does not
	    // count as unsolvable.
	    if(comp.extractTimeline(tl)) {
		// query the ddl solver to detect flaws on assigned timeline
		TimelineFlawsQuery query = (TimelineFlawsQuery) this.pdb.getTemporalModule().
			createElementQuery(TimelineDefaultQueryTypes.FLAWS_QUERY);

		// set QUERY scope
		query.setScope(tl);

		// ask query
		comp.askQuery(query);
		for(TimelineFlaw f : query.getFlaws()) {
		    if(f instanceof TimeFlexibleGap) {
			// get time flexible gap
			TimeFlexibleGap gap = (TimeFlexibleGap) f;
			// Only gaps bounded by a decision on both sides are turned into threats; open-ended
			// gaps are detected but skipped.
			if(gap.getDecisionFrom() != null && gap.getDecisionTo() != null) {
			    // create new gap threat to solve both decision refinement and its unification
			    try {
				// The flag is set before completion is attempted, so a gap that cannot be
				// completed still marks the node; if every such gap fails, the check below throws.
				flaw_exists = true;
				StateVariableGapThreat flaw = new StateVariableGapThreat(node, tl, gap);

				// compute gap completions
				List<DecisionNetwork> dns = this.completeGap(tl, gap.getDecisionFrom(), gap.getDecisionTo());
				flaw.setGapSolutions(dns);
				flaws.add(flaw);
			    }
			    catch(GapResolutionFailureException ex) {
				// A gap without completions is left out of the list rather than aborting
				// detection, so other gaps on the timeline are still reported.
				this.logger.debug("[" + this.label + "]: Impossible to find a solution for gap\n\t- " + gap + "\n");
			    }

			}
			else if(gap.getDecisionFrom() != null && gap.getDecisionTo() == null) {

			}
			else if(gap.getDecisionFrom() == null && gap.getDecisionTo() != null) {

			}
			else {

			}
		    }
		}

		// dispose timeline
		comp.disposeTimeline(tl);
	    }
	    else {
		this.logger.debug("[" + this.label + "]: Error while extracting timeline\n\t- " + tl);
	    }
	}


	// check unsolvable node
	if(flaw_exists && flaws.isEmpty()) {
	    // The node is unsolvable only when gaps bounded on both sides existed and none of them
	    // could be completed. A timeline with no such gaps returns an empty list instead.
	    throw new UnsolvableFlawException("[" + this.label + "] Unsolvable flaw found!\n" + node);
	}

	return flaws;
    }

    /* (non-Javadoc)
     * @see it.istc.pst.epsl.microkernel.internal.engine.gap.TimelineGapAbstractResolver#canHandleFlaw(it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw)
     */
    @Override
    public boolean canHandleFlaw(EPSLFlaw<?> flaw) {
	boolean can = false;

	// check for state variable gap threat
	if(flaw.getType().equals(EPSLFlawType.STATE_VARIABLE_GAP_THREAT)) {
	    // The flaw is stored on the resolver here, so doHandleFlaw relies on this call having been
	    // made with the same flaw just before it.
	    this.flawToHandle = (StateVariableGapThreat) flaw;
	    can = true;
	}

	return can;
    }

    /* (non-Javadoc)
     * @see it.istc.pst.epsl.microkernel.internal.engine.gap.TimelineGapAbstractResolver#doHandleFlaw()
     */
    @Override
    public List<EPSLProblemStatus> doHandleFlaw() throws TimelineCompletionFailureException {
	// One child status is built per gap completion, in the order of fewest decisions first; an
	// empty solution list gives an empty result.
	List<EPSLProblemStatus> result = new LinkedList<EPSLProblemStatus>();

	try {
	    // get the gap to fill
	    TimeFlexibleGap gap = ((TimeFlexibleGap) this.flawToHandle.getValue());
	    this.logger.debug("[" + this.label + "]: Completing following gap:\n\t- " + gap);

	    // get set of decision networks
	    List<DecisionNetwork> networks = ((StateVariableGapThreat) this.flawToHandle).getGapSolutions();

	    // get problem status
	    EPSLProblemStatus status = this.flawToHandle.getNode().getProblemStatus();

	    // create nodes
	    for(DecisionNetwork dn : networks) {
		// Each child starts from a copy of the parent status, so completions do not see each
		// other's decisions or relations.
		EPSLProblemStatus next = new EPSLProblemStatus(status);
		EPSLOperator operator = this.createOperator();
		this.logger.debug("[" + this.label + "]: Creating new problem status");

		// add decisions to agenda
		for(ComponentDecision dec : dn.getNodes()) {

		    // update SSK for support decisions
		    String[] ssk = { "!" };
		    // Every decision added by a completion is tagged with the same solver-specific marker
		    // before it goes on the agenda.
		    dec.setSolverSpecificKnowledge(ssk);

		    // add decision
		    next.addDecisionToAgenda(dec);
		    this.logger.debug("[" + this.label + "]: Add decision to agenda [" + dec + "]");
		}

		// add relations to agenda
		for(Relation rel : dn.getEdges()) {
		    // A relation is put straight into the plan only when every assertion in its scope is
		    // already a plan node; otherwise it waits on the agenda. Completion decisions go only
		    // to the agenda, so relations that touch them always take the agenda path.
		    boolean in_plan = true;
		    for(Assertion a : rel.getScope()) {
			if(!next.getPlan().getVectorNodes().contains(a)) {
			    in_plan = false;
			}
		    }

		    // check: a relation must be or inserted into the plan 
		    // either inserted into the agenda
		    if(in_plan) {
			// relation must be added to the plan and into the operator
			next.addRelationToPlan(rel);
			operator.addCreatedRelation(rel);
			this.logger.debug("[" + this.label + "]: Add realtion to plan [" + rel + "]");
		    }
		    else {
			// relation must be added to the agenda
			next.addRelationToAgenda(rel);
			this.logger.debug("[" + this.label + "]: Add realtion to agenda [" + rel + "]");
		    }
		}

		// set operator on problem status
		next.setGeneratorOperator(operator);
		result.add(next);
	    }

	    
	    // return result
	    return result;
	}
	catch(Exception ex) {
	    // Any failure, checked or not, is rethrown unchecked with only its message, so the cause
	    // and its stack trace are lost.
	    throw new RuntimeException(ex.getMessage());
	}
    }
    
    
}
