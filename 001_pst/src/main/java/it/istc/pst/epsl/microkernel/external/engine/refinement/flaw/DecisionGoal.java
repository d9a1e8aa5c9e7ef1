package it.istc.pst.epsl.microkernel.external.engine.refinement.flaw;

import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.Synchronization;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Decision Goal flaw class
 *
 */
public class DecisionGoal extends EPSLFlaw<ComponentDecision> 
{
	// synchronizations available to resolve the decision
	private List<Synchronization> synchronizations;

	// unifications to handle
	private List<ComponentDecision> unifications;

	// flag to mark/unmark the decision as a mandatory expansion goal or not
	// when a decision is marked as mandatory expansion goal, the decision MUST be expanded
	private boolean mandatory_expansion_goal;

	// flag to mark/unmark the decision as a mandatory unification goal or not
	private boolean mandatory_unification_goal;
	
	/**
	 * 
	 * @param node
	 * @param tl
	 * @param goal
	 * @param mandatory_expansion
	 * @param mandatory_unification
	 */
	public DecisionGoal(EPSLSearchSpaceNode node, Timeline tl, ComponentDecision goal, boolean mandatory_expansion, boolean mandatory_unification) 
	{
		super(EPSLFlawType.DECISION_GOAL, node, tl, goal);
		// Both lists start empty, so a new goal has a degree of 0 until the setters fill them.
		this.synchronizations = new LinkedList<Synchronization>();
		this.unifications = new LinkedList<ComponentDecision>();	
		this.mandatory_expansion_goal = mandatory_expansion;
		this.mandatory_unification_goal = mandatory_unification;
	}
	
	/**
	 * Check whether the decision is marked as mandatory expansion goal
	 * @return
	 */
	public boolean isMandatoryExpansionGoal() 
	{
		return mandatory_expansion_goal;
	}
	
	/**
	 * Check whether the decision is marked as mandatory unification goal
	 * @return
	 */
	public boolean isMandatoryUnificationGoal() 
	{
		return mandatory_unification_goal;
	}
	
	/**
	 * 
	 * @param syncs
	 */
	public void setSynchronizations(Collection<Synchronization> syncs)
	{
		// Stores a copy of the given collection, so later changes to the caller's collection do
		// not reach this goal.
		this.synchronizations = new LinkedList<Synchronization>(syncs);
	}
	
	/**
	 * 
	 * @param unifs
	 */
	public void setUnifications(Collection<ComponentDecision> unifs) 
	{
		// Stores a copy of the given collection, so later changes to the caller's collection do
		// not reach this goal.
		this.unifications = new LinkedList<ComponentDecision>(unifs);
	}
	
	/**
	 * Get All the Synchronization rules which can synch with this decision
	 * @return
	 */
	public List<Synchronization> getSynchronizations()
	{
		// Returns the live list, so changes made through it also change the degree.
		return this.synchronizations;
	}
	
	/**
	 * Get the list of decisions that can be unified with the decision to expand
	 * @return
	 */
	public List<ComponentDecision> getUnifications() 
	{
		return this.unifications;
	}
	
	@Override
	public double getDegree() 
	{
		// The degree counts the ways to resolve the goal: for example 2 synchronizations and 3
		// unifications give 5. A goal with neither gives 0.
		double degree = this.synchronizations.size() + this.unifications.size();
		return degree;
	}

	@Override
	public String toString() 
	{
		StringBuilder description = new StringBuilder();
		// Only the counts of synchronizations and unifications are printed, not their contents.
		description.append("[Flaw: type= DECISION_GOAL")
		.append(", priority=" + getPriority() + "] information:\n ")
		.append("\t\t- goal= " + this.value + "\n")
		.append("\t\t- " + synchronizations.size() + " synchronizations available for expansion\n")
		.append("\t\t- " + unifications.size()  + " decisions available for unification.\n");
		return description.toString();
	}

}
