/*
 * Scores a search state by how many decision nodes remain in its agenda, so states with fewer
 * pending decisions rank as closer to a plan.
 */
package it.istc.pst.epsl.microkernel.external.search.strategy.criteria;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.internal.search.EPSLHeuristicFunction;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;

public final class PlanDistanceCriteria extends EPSLHeuristicFunction<EPSLProblemStatus>{

	@Override
	@PostConstructInitialization
	protected void init() {
		
		this.label = "PLAN_DISTANCE_HEURISTIC";
	}

	@Override
	public double evaluate(EPSLProblemStatus status) {
		
		// The score is the array length, so an agenda holding 4 nodes scores 4.0 and an empty
		// agenda scores 0.
		return status.getAgenda().getNodes().length;
	}

}
