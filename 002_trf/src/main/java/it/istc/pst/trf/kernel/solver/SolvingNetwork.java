package it.istc.pst.trf.kernel.solver;

import java.util.Vector;

/**
 * 
 *
 * A data structure representing a search space (graph of SolveingSpaceNode nodes  and SolvingMove edges.
 * 
 *
 */
public class SolvingNetwork {
	
	protected Vector<SolvingSpaceNode> Nodes = new Vector<SolvingSpaceNode>();
	protected Vector<SolvingMove> Edges = new Vector<SolvingMove>();

	protected Solver solver;
	
	/**
	 * Create an empty search space, indicating the <code>Solver</code> that will search it
	 * @param solver the solver that will search the space
	 */
	public SolvingNetwork(Solver solver) {
		super();
		this.solver = solver;
	}

	/**
	 * Gets the edges
	 * @return the edges
	 */
	public Vector<SolvingMove> getEdges() {
		return this.Edges;
	}
		
	/**
	 * Gets the incident edges for the given <code>SolvingSpaceNode</code>
	 * @return the incident edges for the given <code>SolvingSpaceNode</code>
	 */	
	public Vector<SolvingMove> getEdgesIn(SolvingSpaceNode node) {
		Vector<SolvingMove> ret = new Vector<SolvingMove>(); 
		// Linear scan of every edge; an edge whose target is still null throws
		// NullPointerException here.
		for (SolvingMove edge : this.Edges)
			if(edge.getTo().equals(node))
				ret.add(edge);
		return ret;
	}	
	

	/**
	 * Gets the out edges for the given <code>SolvingSpaceNode</code>
	 * @return the out edges for the given <code>SolvingSpaceNode</code>
	 */	
	public Vector<SolvingMove> getEdgesOut(SolvingSpaceNode node) {
		Vector<SolvingMove> ret = new Vector<SolvingMove>(); 
		// As with getEdgesIn, an edge with a null source throws NullPointerException.
		for (SolvingMove edge : this.Edges)
			if(edge.getFrom().equals(node))
				ret.add(edge);
		return ret;
	}	
	
	/**
	 * Gets the nodes of this search space 
	 * @return the nodes of this search space
	 */
	public Vector<SolvingSpaceNode> getNodes() {
		// Returns a new vector, so callers may change it without touching the network, though the
		// nodes themselves are shared.
		Vector<SolvingSpaceNode> ret = new Vector<SolvingSpaceNode>();
		for(int i=0;i<Nodes.size();i++)
			ret.add(Nodes.elementAt(i));
		return ret;
	}
	
	
	/**
	 * Gets add new node in the search space
	 * @param newVal the new node to add
	 */
	public void addNode(SolvingSpaceNode newVal){	
		// Claims the node for this network before storing it; adding it twice stores it twice.
		newVal.setSolvingNetwork(this);
		Nodes.add(newVal);
	}
	
	/**
	 * Removes the given nodes from the search space
	 * @param decs the nodes to remove
	 * @return if the nodes were removed from the search space
	 */
	public boolean removeNodes(SolvingSpaceNode... decs){
		
		// Removes only the first occurrence of each node, and edges touching it are left in place.
		// Always returns true, whether or not anything was removed.
		for(int i=0; i< decs.length; i++){
			
			Nodes.remove(decs[i]);
		}
		
		return true;
	
	}
	
	/**
	 * Gets add new value in the search space
	 * @param newVal the new value to add
	 */
	public void addEdge(SolvingMove newVal){
		Edges.add(newVal);
	}
	
	/**
	 * Removes the given edges from the search space
	 * @param rels the edges to remove
	 */
	public void removeEdges(SolvingMove... rels){
		// Only the first occurrence of each move is removed; unknown moves are ignored.
		for(int i=0; i< rels.length; i++){	
			Edges.remove(rels[i]);
		}		
	}	
	
	public String toString() {
		String ret = new String("Solving Network");
		
		ret += " Nodes: \n";
		for (int i = 0; i < Nodes.size(); i++)
			ret += Nodes.elementAt(i) + "\n";	
		
		ret += "\n";
		
		if(Edges.size() > 0)
			ret += " Edges: \n";
		for(int i=0; i< Edges.size(); i++)
			ret += Edges.elementAt(i) + "\n";
		
		return ret;
	}

	/**
	 * Gets the <code>Solver</code> that created this search space
	 * @return the <code>Solver</code> that created this search space
	 */
	public Solver getSolver() {
		return solver;
	}

	/**
	 * Sets the <code>Solver</code> that created this search space
	 * @param solver the <code>Solver</code> that created this search space
	 */
	public void setSolver(Solver solver) {
		this.solver = solver;
	}	
	

}
