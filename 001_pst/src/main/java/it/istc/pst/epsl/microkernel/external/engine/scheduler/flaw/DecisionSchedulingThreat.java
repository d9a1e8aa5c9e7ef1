package it.istc.pst.epsl.microkernel.external.engine.scheduler.flaw;

import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.Relation;

import java.util.LinkedList;
import java.util.List;

/**
 * Threat on a timeline around a goal decision; its degree is the number of candidate solutions,
 * each a list of relations.
 */
public final class DecisionSchedulingThreat extends EPSLFlaw<ComponentDecision> {

	// list of solutions to this threat
	private List<List<Relation>> solutions;

	/**
	 * @param node
	 * @param tl
	 * @param goal
	 */
	public DecisionSchedulingThreat(EPSLSearchSpaceNode node, Timeline tl,
			ComponentDecision goal) {
		super(EPSLFlawType.DECISION_SCHEDULING_THREAT, node, tl, goal);
		// Starts empty, so the degree is 0 until solutions are set.
		this.solutions = new LinkedList<List<Relation>>();
	}

	/**
	 * @return the solutions
	 */
	public List<List<Relation>> getThreatSolutions() {
		// Returns the live internal list, so callers that add to it change the degree reported by
		// getDegree.
		return solutions;
	}

	/**
	 * @param solutions the solutions to set
	 */
	public void setThreatSolutions(List<List<Relation>> solutions) {
		// Copies the given list, so later changes to the caller's list do not alter this threat;
		// the inner relation lists are shared, not copied.
		this.solutions = new LinkedList<List<Relation>>(solutions);
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw#getDegree()
	 */
	@Override
	public double getDegree() {
		// compute the degree of the threat as the number of found solutions
		return this.solutions.size();
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw#toString()
	 */
	@Override
	public String toString() {
		// The label is hard-coded and is not read from the flaw type passed to the superclass.
		String description = "[Flaw: type= DECISION_SCHEDULING_THREAT, priority=" + this.getPriority() + "] information:\n";
			   description += "\t\t- goal= " + this.value;
		return description;
	}
}
