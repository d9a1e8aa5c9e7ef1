/*
 * Estimates the work left in a search state as a weighted count of its pending decisions. init
 * caches the plan database's timelines once, and evaluate then walks them twice: first over
 * decisions still to justify, weighted for expansion, then over decisions still to schedule,
 * weighted for scheduling. A decision counts once for each synchronization found for it, or once
 * when none is found, and the two sums are added.
 */
package it.istc.pst.epsl.microkernel.external.search.strategy.criteria;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.internal.search.EPSLHeuristicFunction;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.domain.Synchronization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SimpleParametrizedCriteria extends EPSLHeuristicFunction<EPSLProblemStatus> {
	
	// store timelines
	private List<Timeline> timelines;

	@Override
	@PostConstructInitialization
	protected void init() {
		
		this.label = "SIMPLE_PARAMETRIZED_HEURISTIC_FUNCTION";
		
		// here can be analyzed all structural knowledge from the 
		// state-variable specification
		this.timelines = this.pdb.getTimelines();
	}

	@Override
	public double evaluate(EPSLProblemStatus status) {
		
		double h_value = 0;
		// compute h_expansion --------------------------------------------------
		double h_expansion = 0;
		// The smaller of the two configured weights; with expansion 2.0 and unification 0.5, each
		// unit costs 0.5.
		double expansion_weight = Math.min(cfg.getExpansionWeight(), cfg.getUnificationWeight());
		for (Timeline tl : this.timelines) {
			
			// get to justify decisions for the current timeline
			List<Assertion> toJustifyDecisions = new ArrayList<Assertion>(status.getToJustifyDecisionsOverTimeline(tl));
			Assertion goal;
			for (Iterator<Assertion> itr = toJustifyDecisions.iterator(); itr.hasNext(); ) {
				
				goal = itr.next();
				List<Synchronization> syncs = this.pdb.findSynchronizatioForGoalDecision(goal);
				if (!syncs.isEmpty()) {
					// With 3 synchronizations and a weight of 0.5, this adds 1.5.
					h_expansion += ((double) (syncs.size() * expansion_weight));
				}
				else {
					// A decision with no synchronization still counts as one unit of the weight.
					h_expansion += expansion_weight;
					
				}
			}
		}
		
		
		// compute h_scheduling --------------------------------------------------
		double h_scheduling = 0;
		double scheduling_weight = cfg.getSchedulingWeight();
		for (Timeline tl : this.timelines) {
			
			// get to schedule decisions for the current timeline
			List<Assertion> toScheduleDecisions = new ArrayList<Assertion>(status.getToScheduleDecisionsOverTimeline(tl));
			Assertion goal;
			for (Iterator<Assertion> itr = toScheduleDecisions.iterator(); itr.hasNext(); ) {
				
				goal = itr.next();
				List<Synchronization> syncs = this.pdb.findSynchronizatioForGoalDecision(goal);
				if (!syncs.isEmpty()) {
					h_scheduling += ((double) (syncs.size() * scheduling_weight));
				}
				else {
					h_scheduling += scheduling_weight;
					
				}
			}
		}
		
		// compute heuristic --------------------------------------------------
		h_value = h_expansion + h_scheduling;
		return h_value;
	}
}
