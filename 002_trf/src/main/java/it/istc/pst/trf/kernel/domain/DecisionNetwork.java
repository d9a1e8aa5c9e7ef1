package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.MetaAssertion;

import java.util.Collection;
import java.util.Vector;

/**
 * A plan, or part of one: the nodes are ComponentDecisions and the edges are the Relations among
 * them. Nodes and edges keep their insertion order and hold no duplicates (equals decides).
 * 
 * Setters and batch operations copy the given decisions and relations into the network, so the
 * arrays and networks they come from are never changed.
 */
public class DecisionNetwork {

	protected Vector<ComponentDecision> nodes = new Vector<ComponentDecision>();
	protected Vector<Relation> edges = new Vector<Relation>();

	public DecisionNetwork() {}

	/**
	 * Copy constructor: the new network holds the same decisions and relations, in two lists of
	 * its own.
	 */
	public DecisionNetwork(DecisionNetwork dn) {
		this.nodes.addAll(dn.nodes);
		this.edges.addAll(dn.edges);
	}

	/**
	 * @return a new array with the nodes, in insertion order
	 */
	public ComponentDecision[] getNodes() {
		return this.nodes.toArray(new ComponentDecision[this.nodes.size()]);
	}

	/**
	 * @return a new array with the edges, in insertion order
	 */
	public Relation[] getEdges() {
		return this.edges.toArray(new Relation[this.edges.size()]);
	}

	/**
	 * @return the edges whose scope contains the decision d, or null if there is none
	 */
	public Relation[] getEdges(ComponentDecision d) {
		Vector<Relation> ret = new Vector<Relation>();
		for(Relation rel : this.edges) {
			for(Assertion a : rel.getScope()) {
				// Compares with d.equals. The break makes a relation count once even when d
				// appears twice in its scope.
				if(d.equals(a)) {
					ret.add(rel);
					break;
				}
			}
		}
		// Callers must check for null, because no matching edge gives null rather than an empty
		// array.
		if(ret.isEmpty())
			return null;
		return ret.toArray(new Relation[ret.size()]);
	}

	/**
	 * @return the list of nodes of this network itself (not a copy)
	 */
	public Vector<ComponentDecision> getVectorNodes() {
		// Changes made through this list bypass addNode's duplicate check.
		return this.nodes;
	}

	/**
	 * @return the list of edges of this network itself (not a copy)
	 */
	public Vector<Relation> getVectorEdges() {
		return this.edges;
	}

	/**
	 * Replaces all the nodes with the given decisions
	 */
	public void setNodes(ComponentDecision[] decs) {
		// Clearing comes first, so a failing cast in addNodes leaves only the nodes added before
		// it.
		this.nodes.clear();
		this.addNodes(decs);
	}

	/**
	 * Replaces all the edges with the given relations
	 */
	public void setEdges(Relation[] rels) {
		this.edges.clear();
		this.addEdges(rels);
	}

	/**
	 * Replaces all the edges with the given relations
	 */
	public void setEdges(Collection<Relation> rels) {
		// A null collection throws NullPointerException before the edges are cleared.
		this.setEdges(rels.toArray(new Relation[rels.size()]));
	}

	/**
	 * @return true if the decision has been added, false if it was already a node
	 */
	public boolean addNode(ComponentDecision dec) {
		// contains is a linear scan with equals, so adding n nodes one by one costs O(n^2).
		if(this.nodes.contains(dec))
			return false;
		return this.nodes.add(dec);
	}

	/**
	 * @return true if the relation has been added, false if it was already an edge
	 */
	public boolean addEdge(Relation rel) {
		if(this.edges.contains(rel))
			return false;
		return this.edges.add(rel);
	}

	/**
	 * @return true if the decision was a node and has been removed
	 */
	public boolean removeNode(ComponentDecision dec) {
		return this.nodes.remove(dec);
	}

	/**
	 * @return true if the relation was an edge and has been removed
	 */
	public boolean removeEdge(Relation rel) {
		return this.edges.remove(rel);
	}

	/**
	 * Adds the decisions that are not nodes yet; every assertion must be a ComponentDecision
	 */
	public void addNodes(Assertion[] decs) {
		// Repeats within decs are added once, since addNode skips decisions that are already
		// nodes.
		for(Assertion a : decs)
			this.addNode((ComponentDecision) a);
	}

	public void removeNodes(Assertion[] decs) {
		for(Assertion a : decs)
			this.nodes.remove(a);
	}

	/**
	 * Adds the relations that are not edges yet; every meta assertion must be a Relation
	 */
	public void addEdges(MetaAssertion[] rels) {
		for(MetaAssertion ma : rels)
			this.addEdge((Relation) ma);
	}

	public void removeEdges(MetaAssertion[] rels) {
		for(MetaAssertion ma : rels)
			this.edges.remove(ma);
	}

	@Override
	public String toString() {
		String s = new String("Decision Network. #Nodes: " + this.nodes.size() + "\n");
		for(ComponentDecision dec : this.nodes)
			s += "\t" + dec + "\n";
		s += " #Edges: " + this.edges.size() + "\n";
		for(Relation rel : this.edges)
			s += "\t" + rel + "\n";
		return s;
	}
}
