/*
 * Orders search nodes best-first by the A* value f(n) = g(n) + h(n), with h taken from an injected
 * plan-distance heuristic. enqueue computes f, stores it on the node and appends the node to an
 * unsorted linked-list fringe. dequeue sorts the whole fringe by the nodes' natural ordering and
 * removes the head. The fringe exists only after init has run, so that lifecycle hook must come
 * before any enqueue or dequeue.
 */
package it.istc.pst.epsl.microkernel.external.search.strategy;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.HeuristicFunctionDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.search.strategy.criteria.PlanDistanceCriteria;
import it.istc.pst.epsl.microkernel.internal.search.EPSLHeuristicFunction;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;
import it.istc.pst.epsl.microkernel.internal.search.exception.EmptyFringeException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of the A* search strategy.
 */
public final class AStarStrategy extends EPSLSearchStrategy {

	/**
	 * Injected through the dependency annotation rather than set in this class; enqueue and
	 * toString use it with no null check.
	 */
	@HeuristicFunctionDependency(heuristic=PlanDistanceCriteria.class)
	private EPSLHeuristicFunction<EPSLProblemStatus> h_plan;
	private List<EPSLSearchSpaceNode> fringe;

	public AStarStrategy(){
		super();
	}

	@Override
	@PostConstructInitialization
	protected void init() 
	{
		this.label = "A*";
		// Calling init again replaces the list and so drops any nodes still queued.
		this.fringe = new LinkedList<EPSLSearchSpaceNode>();
	}

	@Override
	public void enqueue(EPSLSearchSpaceNode node) 
	{
		// get h(n) value
		double h = this.h_plan.evaluate(node.getProblemStatus());

		// get g(n)
		double g = node.getNodeCost();

		// compute A* function f(n) = g(n) + h(n)
		double f = g + h;

		// update node value f(n)
		node.setValue(f); 

		// add node to the fringe
		this.fringe.add(node);

		logger.debug("[" + this.label + "]: Enqueuing node f(n)=  " + node.getValue() + "= g(n) + h(n) where g(n)= " 
				+ g + " and h(n)= " + h + "\n" + "\t- Fringe size= " + this.fringe.size());
	}

	@Override
	public EPSLSearchSpaceNode dequeue() throws EmptyFringeException 
	{
		EPSLSearchSpaceNode topNode = null;
		// Sorting at each extraction instead of on insert keeps enqueue cheap, but each dequeue
		// pays for one full sort of the fringe; an empty fringe raises EmptyFringeException
		// instead of returning null.
		if (!this.fringe.isEmpty())
		{
			// re-order the node in the fringe
			Collections.sort(this.fringe);

			// remove best node from the fringe
			topNode = this.fringe.remove(0);

			logger.debug("[" + this.label + "]: Best node in the fringe [size= " 
					+ this.fringe.size() + "]:\n" + topNode + "\n");

			return topNode;
		}
		else
		{
			throw new EmptyFringeException("# [" + this.label + "]: Empty Fringe!");
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		return this.label + " + " + this.h_plan;
	}

}
