package it.istc.pst.epsl.microkernel.external.search.strategy;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.annotation.element.modular.ModularSearchStrategy;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;
import it.istc.pst.epsl.microkernel.internal.search.exception.EmptyFringeException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;

/**
 * Combines two strategies. Nodes go to A* until the first complete plan appears; after that they
 * go to DFS until the DFS fringe runs dry.
 */
public class ChronologicalBackjumpStrategy extends EPSLSearchStrategy {

	@ModularSearchStrategy(strategy=AStarStrategy.class)
	private EPSLSearchStrategy search_strategy;

	@ModularSearchStrategy(strategy=DFSStrategy.class)
	private EPSLSearchStrategy finalize_strategy;
	private boolean finalize_mode;
	
	public ChronologicalBackjumpStrategy() {
		super();
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy#init()
	 */
	@Override
	@PostConstructInitialization
	protected void init() 
	{
		this.label = "CHRONOLOGICAL_BACKJUMP";
		this.finalize_mode = false;
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy#enqueue(it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode)
	 */
	@Override
	public void enqueue(EPSLSearchSpaceNode node) 
	{		
		// The switch happens on the first complete node only. After that, every node goes to the
		// finalize strategy, complete or not, until that fringe empties.
		if(!this.finalize_mode)
		{
			// if the mode is not finalize and the node is complete, finalize NO YET!
			if(node.getProblemStatus().isPlanComplete())
			{
				// the node is complete but the plan is not yet finalized
				this.finalize_mode = true;
				// enqueue the node in the finalize strategy 
				this.finalize_strategy.enqueue(node);
			}
			else
			{
				// node not yet complete, enqueue in the search strategy
				this.search_strategy.enqueue(node);
			}
		}
		else // finalize mode
		{
			// enqueue the node finalize strategy
			this.finalize_strategy.enqueue(node);
		}
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy#dequeue()
	 */
	@Override
	public EPSLSearchSpaceNode dequeue() throws EmptyFringeException 
	{
		EPSLSearchSpaceNode next = null;
		// When the finalize fringe is empty, the mode drops back to search, and the same call goes
		// on to the A* fringe.
		if(this.finalize_mode)
		{
			// check for next node and try
			try{ next = this.finalize_strategy.dequeue(); }
			catch(EmptyFringeException ex) { this.finalize_mode = false; }
		}
		
		// Throws EmptyFringeException when both fringes are empty.
		if(!this.finalize_mode) { next = this.search_strategy.dequeue(); }

		return next;
	}
	
	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy#clean()
	 */
	@Override
	public void clean()
	{
		// Clears both sub-strategies, then init() resets the label and sets finalize mode off
		// again.
		this.search_strategy.clean();
		this.finalize_strategy.clean();
		this.init();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		return this.label + "\n" + "\t+  " + this.search_strategy + "\n\t+ " + this.finalize_strategy;
	}
}
