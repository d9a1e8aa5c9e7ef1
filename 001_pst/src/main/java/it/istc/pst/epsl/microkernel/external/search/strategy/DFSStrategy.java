/*
 * Explores search nodes in last-in, first-out order on a Stack built by init, so the most recently
 * enqueued node is always expanded next. Unlike the other strategies, it leaves each node's value
 * untouched. dequeue pops the top node and turns an empty stack into EmptyFringeException.
 */
package it.istc.pst.epsl.microkernel.external.search.strategy;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;
import it.istc.pst.epsl.microkernel.internal.search.exception.EmptyFringeException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Implementation of a DFS. 
 */
public final class DFSStrategy extends EPSLSearchStrategy {

	private Stack<EPSLSearchSpaceNode> fringe;

	public DFSStrategy(){
		super();
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy#init()
	 */
	@Override
	@PostConstructInitialization
	protected void init() 
	{
		this.label = "DFS";
		this.fringe = new Stack<EPSLSearchSpaceNode>();
	}

	@Override
	public void enqueue(EPSLSearchSpaceNode node) 
	{
		// After enqueuing A and then B, the next dequeue returns B, then A.
		this.fringe.push(node);
		
		logger.debug("[" + this.label + "]: Add a node [id= " + node.getId() + "] on top of the stack.\nStack size= " 
				+ this.fringe.size());
	}

	@Override
	public EPSLSearchSpaceNode dequeue() throws EmptyFringeException 
	{
		EPSLSearchSpaceNode top_node = null;
		try{
			top_node = this.fringe.pop();
			
			logger.debug("[" + this.label + "]: Extract the head node [id= " + top_node.getId() + "] of the stack.\nStack size= " 
					+ this.fringe.size());
			
			return top_node;
		}
		catch(EmptyStackException e){
			// Stack.pop throws EmptyStackException when empty; it is rethrown as
			// EmptyFringeException so callers handle a single exception type.
			throw new EmptyFringeException("[" + this.label + "]: no more node in the fringe!");
		}
	}
}
