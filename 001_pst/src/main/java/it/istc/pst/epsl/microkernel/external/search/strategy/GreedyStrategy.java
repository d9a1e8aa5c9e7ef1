/*
 * Selects search nodes greedily by a score P(n) = exp(-h(n) * (g(n)/(depth+1) + 1)), with h taken
 * from an injected parametrized heuristic. enqueue computes P, stores it on the node and appends
 * the node to an unsorted linked list. dequeue sorts the list with ProbabilisticNodeComparator,
 * which puts higher values first, and removes the head. So the node with the largest P is expanded
 * next.
 */
package it.istc.pst.epsl.microkernel.external.search.strategy;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.HeuristicFunctionDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.search.strategy.comparator.ProbabilisticNodeComparator;
import it.istc.pst.epsl.microkernel.external.search.strategy.criteria.SimpleParametrizedCriteria;
import it.istc.pst.epsl.microkernel.internal.search.EPSLHeuristicFunction;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;
import it.istc.pst.epsl.microkernel.internal.search.exception.EmptyFringeException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class GreedyStrategy extends EPSLSearchStrategy {

	@HeuristicFunctionDependency(heuristic=SimpleParametrizedCriteria.class)
	private EPSLHeuristicFunction<EPSLProblemStatus> heuristic;
	private List<EPSLSearchSpaceNode> fringe;
	private Comparator<EPSLSearchSpaceNode> comparator;

	public GreedyStrategy(){
		super();
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy#init()
	 */
	@Override
	@PostConstructInitialization
	protected void init() 
	{
		this.label = "GREEDY";
		this.fringe = new LinkedList<EPSLSearchSpaceNode>();
		this.comparator = new ProbabilisticNodeComparator();
	}

	@Override
	public void enqueue(EPSLSearchSpaceNode node) 
	{
		double h_value = this.heuristic.evaluate(node.getProblemStatus());
		double g_value = node.getNodeCost();
		// Divides the path cost by depth plus one; for example, g=4 at depth 1 gives 2, and at
		// depth 0 the result equals g.
		double fdg_value = (1.0 / (node.getDepth() + 1)) * g_value;

		// 1/exp(x) keeps P in (0,1] whenever the exponent is non-negative. With h=2 and the 2 from
		// above, P = 1/exp(2*3) = exp(-6), about 0.0025, while h=0 gives P=1.
		double p_value =  1.0 / ( Math.exp( h_value * (fdg_value + 1.0) ));

		// set node value P(n)
		node.setValue(p_value);

		// add node to the fringe
		this.fringe.add(node);

		logger.debug("[" + this.label + "]: Enqueue node P(n)= " + 
				node.getValue() + ", where h(n)= " + h_value 
				+ " into the fringe.\nFringe size= " + this.fringe.size());
	}

	@Override
	public EPSLSearchSpaceNode dequeue() throws EmptyFringeException 
	{
		EPSLSearchSpaceNode topNode = null;
		// Each dequeue re-sorts the whole list, so the values stored at enqueue time decide the
		// order.
		if (!this.fringe.isEmpty())
		{
			// reorder the node in the fringe
			Collections.sort(this.fringe, this.comparator);

			// remove best node from the fringe
			topNode = this.fringe.remove(0);

			logger.debug("[" + this.label + "]: Best node in the fringe [id= " 
					+ topNode.getId() + "].\nFringe Size= " + this.fringe.size());

			return topNode;
		}
		else
		{
			throw new EmptyFringeException("# [" + this.label + "]: Empty Boundary!");
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		return this.label + " + " + this.heuristic;
	}
}
