/*
 * Explores search nodes in first-in, first-out order using a linked-list queue created by init.
 * enqueue records the node cost as the node value and appends the node. dequeue removes the oldest
 * node, so nodes leave in the order they arrived regardless of their values.
 */
package it.istc.pst.epsl.microkernel.external.search.strategy;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;
import it.istc.pst.epsl.microkernel.internal.search.exception.EmptyFringeException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Implementation of a BFS. 
 */
public final class BFSStrategy extends EPSLSearchStrategy {

	private Queue<EPSLSearchSpaceNode> fringe;

	public BFSStrategy(){
		super();
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy#init()
	 */
	@Override
	@PostConstructInitialization
	protected void init() 
	{
		this.label = "BFS";
		this.fringe = new LinkedList<EPSLSearchSpaceNode>();
	}

	@Override
	public void enqueue(EPSLSearchSpaceNode node) 
	{
		// The stored value plays no part in ordering here; it only records g(n) on the node.
		node.setValue(node.getNodeCost());

		// enqueue the node
		this.fringe.add(node);

		logger.debug("[" + this.label + "]: Add a node [id=  " + node.getId() + "] in the queue." 
				+ "\n\t- Queue size= " + this.fringe.size());

	}

	@Override
	public EPSLSearchSpaceNode dequeue() throws EmptyFringeException
	{
		EPSLSearchSpaceNode head = null;
		try{
			// get head of the queue
			head = this.fringe.remove();

			logger.debug("[" + this.label + "]: Extracting the first node in the queue [size= " 
					+ this.fringe.size() + "]:\n" + head + "\n");

			return head;
		}
		catch(NoSuchElementException e){
			// Queue.remove throws NoSuchElementException on an empty queue, which is mapped here
			// to EmptyFringeException.
			throw new EmptyFringeException("# [" + this.label + "]: Empty Fringe!");
		}
	}
}
