/*
 * Answers path questions between the values of an abstract state variable, using the
 * TransitionConstraint entries among its consistency features as directed edges. getTransitions
 * scans those constraints directly. getShortestPath and getShortestPathLength only read the
 * matrices and the index map, so those must be filled before they are called. getAllPaths rebuilds
 * the adjacency graph on every call and then lists every simple path by depth-first search.
 */
package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.framework.Component.BasicComponent;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.kernel.component.ConsistencyFeature;
import it.istc.pst.trf.kernel.domain.DomainManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

public abstract  class StateVariable extends BasicComponent {

	protected PredicateSignature[] allowed_values;
	/**
	 * matrix of the shortest path intervaning two states
	 * given recursively as the majorants between the 
	 * shortest paths of the nodes intervaning to the 
	 * lenght defined by the basic transition
	 */
	protected PredicateSignature[][][] shortest_path;
	
	/**
	 * minimal lengths correspondent to the paths
	 * defined in the shortest_path matrix
	 */
	protected long[][] minimal_shortest_path_length;
	
	/**
	 * A correspondence between the allowed_values elements and the index within the
	 * matrices.
	 */
	protected HashMap<PredicateSignature,Integer> allowed_vals_indexes;
	
	/**
	 * Maps each signature to the set of signatures that a transition constraint allows after it,
	 * and is rebuilt from scratch by initializeGraph.
	 */
	protected  Map<PredicateSignature, Set<PredicateSignature>> graph;
	
	/**
	 * 
	 * @param domain
	 */
	public StateVariable(DomainManager domain,
			Class<?>[] taTypes, Class<?> cfTypes) {
		super(
			  domain, new Class[] { StateVariableTimelineExtractionProcedure.class, 
				   StateVariableBehaviorExtractionProcedure.class }, 
				   taTypes, 
				   null, 
				   cfTypes);
	}

	public PredicateSignature[] getAllowedValues() {
			return allowed_values;
	}
	
	public TransitionConstraint[] getTransitions(PredicateSignature from, PredicateSignature to) {
		Vector<TransitionConstraint> transConstr = new Vector<TransitionConstraint>();
		for(int i=0; i < ConsistencyFeatures.size(); i++) {
			if(ConsistencyFeatures.elementAt(i) instanceof TransitionConstraint) {
				TransitionConstraint t_c = (TransitionConstraint)ConsistencyFeatures.elementAt(i);
				// The signatures are compared with equals, so every matching constraint is
				// returned, duplicates included, and no match gives an empty array.
				if(t_c.getFrom().getSignature().equals(from) && t_c.getTo().getSignature().equals(to)) {
					transConstr.add(t_c);
				}
			}
		}
		return transConstr.toArray(new TransitionConstraint[transConstr.size()]);
	}
	
	public long getShortestPathLength(PredicateSignature from, PredicateSignature to) {
		// If either signature has no index, get returns null and unboxing it throws a
		// NullPointerException.
		return minimal_shortest_path_length[allowed_vals_indexes.get(from)][allowed_vals_indexes.get(to)];
	}
	
	public PredicateSignature[] getShortestPath(PredicateSignature from, PredicateSignature to) {
		ArrayList<PredicateSignature> path = new ArrayList<PredicateSignature>();
		int x = allowed_vals_indexes.get(from).intValue();
		int y = allowed_vals_indexes.get(to).intValue();
		if(shortest_path[x][y] == null)
			return null;
		// The stored path is copied from its last element to its first, so the result is in the
		// reverse of storage order.
		for(int i = shortest_path[x][y].length - 1; i >= 0; i--)
			path.add(shortest_path[x][y][i]);
		return path.toArray(new PredicateSignature[path.size()]);
	}
	
	public List<List<PredicateSignature>> getAllPaths(PredicateSignature from, PredicateSignature to)
	{
		// With constraints A->B, B->C and A->C, the call getAllPaths(A, C) returns [A,B,C] and
		// [A,C], in an order set by HashSet iteration.
		initializeGraph();
		List<List<PredicateSignature>> paths = new ArrayList<List<PredicateSignature>>();
		this.computePaths(from, to, new ArrayList<PredicateSignature>(), paths);
		return paths;
	}
	
	private void computePaths(PredicateSignature source, PredicateSignature target, List<PredicateSignature> visited, List<List<PredicateSignature>> paths)
	{
		// On reaching the target, the current stack is copied and the target appended, so later
		// backtracking does not change recorded paths.
		if(!source.equals(target))
		{
			visited.add(source);
			// A source that appears in no constraint has no entry here, so for the first call the
			// loop then throws a NullPointerException.
			Set<PredicateSignature> adjacents = graph.get(source);
			for(PredicateSignature current : adjacents)
			{
				// Skipping nodes already on the stack keeps every path simple and stops the
				// recursion from looping on cycles.
				if(!visited.contains(current))
				{
					computePaths(current, target, visited, paths);
				}
			}
			// Backtracking removes the source so that other branches can pass through it again.
			visited.remove(source);
		}
		else
		{
			List<PredicateSignature> path = new ArrayList<PredicateSignature>(visited);
			path.add(target);
			paths.add(path);
		}
	}
	
	private void initializeGraph()
	{
		graph = new HashMap<PredicateSignature, Set<PredicateSignature>>();
		for(ConsistencyFeature cf : ConsistencyFeatures)
		{
			if(cf instanceof TransitionConstraint)
			{
				TransitionConstraint trans = (TransitionConstraint)cf;
				if(!graph.containsKey(trans.getFrom().getSignature()))
				{
					graph.put(trans.getFrom().getSignature(), new HashSet<PredicateSignature>());
				}
				// Both endpoints get an entry, so every node reached through an edge has a set,
				// even if it is empty.
				if(!graph.containsKey(trans.getTo().getSignature()))
				{
					graph.put(trans.getTo().getSignature(), new HashSet<PredicateSignature>());
				}
				graph.get(trans.getFrom().getSignature()).add(trans.getTo().getSignature());
			}
		}
	}
	
	@Override
	public JComponent getComponentJComponent() {
		StateVariableJComponent panel =  new StateVariableJComponent();
		panel.setStateVariable(this);
		return panel;
	}
}
