package it.istc.pst.epsl.microkernel.internal.search.space.base;

import it.istc.pst.epsl.microkernel.internal.search.space.EPSLSearchSpaceAbstractFactory;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

public class EPSLBaseSSpaceFactory 
extends EPSLSearchSpaceAbstractFactory<EPSLSearchSpaceNode, EPSLProblemStatus> {
	
	private static EPSLBaseSSpaceFactory INSTANCE = null;
	
	private EPSLBaseSSpaceFactory() {}
	
	/**
	 * Lazy singleton with no locking, so two threads racing on the first call can each build an
	 * instance.
	 */
	public static EPSLBaseSSpaceFactory getInstance() {
		if(EPSLBaseSSpaceFactory.INSTANCE == null) {
			EPSLBaseSSpaceFactory.INSTANCE = new EPSLBaseSSpaceFactory();
			
		}
		return EPSLBaseSSpaceFactory.INSTANCE;
	}

	@Override
	public EPSLSearchSpaceNode makeRootNode(DecisionNetwork initial_plan, DecisionNetwork initial_agenda) {
		
		// create initial problem status
		EPSLProblemStatus root_status = new EPSLProblemStatus();
		
		// add initial plan 
		root_status.addDecisionToPlan(initial_plan.getNodes());
		// The plan and agenda networks are copied into a fresh status, not shared with the given
		// networks.
		root_status.addRelationToPlan(initial_plan.getEdges());
		
		// add initial agenda
		root_status.addDecisionToAgenda(initial_agenda.getNodes());
		
		// add initial agenda relations
		root_status.addRelationToAgenda(initial_agenda.getEdges());

		// mark decisions of the initial plan as already scheduled
		for(ComponentDecision dec : initial_plan.getNodes()) {
		    // Initial plan decisions are treated as already placed, so they are never queued for
		    // scheduling.
		    root_status.addAlreadyScheduledDecision(dec);
		}
		
		// create root node
		EPSLSearchSpaceNode root_node = new EPSLSearchSpaceNode(0, getNodeId());
		
		// set problem 
		root_node.setProblemStatus(root_status);
		
		// set initial, empty search status
		root_node.setSearchStatus(new EPSLSearchStatus());
		
		return root_node;
	}

	@Override
	public EPSLSearchSpaceNode makeNode(EPSLSearchSpaceNode parent,	EPSLProblemStatus problem) {
		
		// create child node
		EPSLSearchSpaceNode child = new EPSLSearchSpaceNode(parent.getDepth() + 1, getNodeId());
		
		// create a child status, cloning the parent values
		EPSLSearchStatus child_search_status = new EPSLSearchStatus(parent.getSearchStatus());
		
		// add generation operator to the cloned stack
		child_search_status.addGenOperator(problem.getGeneratorOperator());
		
		// set child search status
		child.setSearchStatus(child_search_status);
		
		// set child problem
		child.setProblemStatus(problem);
		
		// The problem status is attached as given, not copied; callers should pass a status built
		// with the copy constructor if the parent's must stay unchanged.
		return child;
	}

}
