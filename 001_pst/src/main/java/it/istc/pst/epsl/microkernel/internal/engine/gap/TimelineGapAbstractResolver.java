/*
 * Builds alternative decision networks that fill a gap on a timeline, either between two component
 * decisions or before the first one, from the transitions of a singleton state variable.
 * completeGap finds the shortest state path between the two values. A direct path gives one
 * network per transition constraint. A longer path creates intermediate tokens, takes every choice
 * of transition for each step from getTransitionConstraintCombinations, and chains each choice
 * into one merged network. With no preceding decision it builds one network per transition into
 * the target, each with a new token fixed in time and bounded in duration.
 */
package it.istc.pst.epsl.microkernel.internal.engine.gap;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.GapResolutionFailureException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariableComponentDecisionType;
import it.istc.pst.trf.ddl3.components.StateVariable.TransitionConstraint;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.parameters.Parameter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses get the gap-filling logic; they rely on the label, logger and pdb inherited from
 * EPSLResolver.
 */
public abstract class TimelineGapAbstractResolver<T extends EPSLFlaw<?>> extends EPSLResolver<T>{
	
	/**
	 * 
	 * Complete a timeline gap with one or more transitions according to the causal network
	 * 
	 * @param tl
	 * @param from
	 * @param to
	 * @return
	 * @throws GapResolutionFailureException
	 */
	protected List<DecisionNetwork> completeGap(Timeline tl, ComponentDecision from, ComponentDecision to) throws GapResolutionFailureException
	{
		List<DecisionNetwork> result = new LinkedList<DecisionNetwork>();
		
		// The cast through Object lets the reasoner be cast to Component whatever its declared
		// type; a ClassCastException is thrown at runtime if it is not one.
		Component comp = (Component) (Object) tl.getReasoner();
		
		PredicateSignature pfrom = null;
		PredicateSignature pto = null;
		
		// Only this case handles an inner gap; if the component is not a SingletonStateVariable,
		// the list is returned empty. A call with a start decision but no end decision also
		// returns an empty list.
		if(from != null && to != null && comp instanceof SingletonStateVariable)	// Insert tokens in intermediate gap
		{
			SingletonStateVariable var = (SingletonStateVariable) comp;
			
			// Only the first value of each ValueChoice is used to pick the path endpoints; the
			// casts fail if either decision is not a ValueChoice.
			pfrom = ((ValueChoice) from).getValues()[0].getPredicate().getSignature();
			pto = ((ValueChoice) to).getValues()[0].getPredicate().getSignature();
			
			// The path includes both endpoints, so two states mean one transition step and three
			// states mean one intermediate token.
			PredicateSignature [] states_path = var.getShortestPath(pfrom, pto);
			// no path between the two states
			if(states_path.length <= 1)
			{
				throw new GapResolutionFailureException("["+this.label+"]: No available transition for timeline completion - from: [" +
						from+"] ----> to: [" + to+ "]");
			}
			// direct transitions between the two states
			if(states_path.length == 2)
			{
				logger.debug("["+this.label+"]: Direct token transition available");
				
				// Each direct transition constraint yields one alternative network joining from
				// and to.
				TransitionConstraint[] 	transitions = var.getTransitions(pfrom, pto);
				
				for(TransitionConstraint transition : transitions)
				{
					result.add(transition.getInstance(from, to, false, false));
				}
			}
			else // insert intermediate tokens along the shortest path
			{
				logger.debug("["+this.label+"]: No direct token transition available - shortest path = " +
						states_path.length);
				
				List<TransitionConstraint[]> all_transitions = new ArrayList<TransitionConstraint[]>();
				
				// Example: path A,B,C,D gives 4 - 2 = 2 new tokens, created once and shared by
				// every combination network below.
				Assertion [] tokens = var.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice, 
						states_path.length - 2); // possible intermediate states
				
				// There is one step per path edge: tokens.length + 1, i.e. 3 steps for 4 states,
				// each reading the transitions between states i and i+1.
				for(int i = 0; i < tokens.length + 1; i++)
				{
					TransitionConstraint[] 	transitions = var.getTransitions(states_path[i], states_path[i+1]);
					all_transitions.add(transitions);
				}			
				
				// One entry per way of choosing a transition for every step; if any step has no
				// transitions, no networks result.
				List<TransitionConstraint[]> transitions = getTransitionConstraintCombinations(all_transitions);
				
				for(TransitionConstraint [] combination : transitions)
				{
					DecisionNetwork [] transition_networks =  new DecisionNetwork  [tokens.length + 1];
					
					ComponentDecision from_dec = null;
					ComponentDecision to_dec  = null;
					
					// Chains from -> tokens[0] -> ... -> to; the last getInstance flag is true for
					// steps ending at a new token and false for the final step into to. Trace with
					// one token: i=0 builds from->t0, then to_dec becomes to; i=1 builds t0->to.
					for(int i = 0; i <= tokens.length ; i++)
					{
						// Path length is at least three here, so tokens has at least one entry and
						// the first step always ends at tokens[0].
						if(i == 0)
						{
							from_dec = from;
							to_dec = (ComponentDecision) tokens[i];
							
							DecisionNetwork dn =  combination[i].getInstance(from_dec, to_dec, false, true); 
							transition_networks[i] = dn;
							
							from_dec = to_dec;
							
							if(i == tokens.length - 1)
							{
								to_dec = to;
							}
							else
							{
								to_dec = (ComponentDecision) tokens[i+1];
							}
						}
						else
						{
							if(i == tokens.length)
							{
								DecisionNetwork dn =  combination[i].getInstance(from_dec, to_dec, false, false);
								transition_networks[i] = dn;
							}
							else
							{
								DecisionNetwork dn =  combination[i].getInstance(from_dec, to_dec, false, true);
								transition_networks[i] = dn;
								from_dec = to_dec;
								
								if(i == tokens.length - 1)
								{
									to_dec = to;
								}
								else
								{
									to_dec = (ComponentDecision) tokens[i+1];
								}
							}
						}
					}
					// Same merge as mergeTransitionNetworks: every step's nodes are re-scoped to
					// tl, which changes those node objects in place, and then all nodes and edges
					// are copied into one network.
					DecisionNetwork complete_network = new DecisionNetwork();
					
					for(DecisionNetwork dn : transition_networks)
					{
						for(int j = 0; j < dn.getNodes().length; j++)
						{
							dn.getNodes()[j].setScope(new Timeline[]{tl});
						}
						
						complete_network.addNodes(dn.getNodes());
						complete_network.addEdges(dn.getEdges());
					}
					
					result.add(complete_network);
				}
			}
		}
		
		// token insertion to the beginning of timeline
		if(from == null && to != null)
		{
			pto = ((ValueChoice) to).getValues()[0].getPredicate().getSignature();
			
			SingletonStateVariable var = (SingletonStateVariable) comp;
			
			// Builds one network per (predecessor state, transition into to) pair, each with its
			// own new token.
			List<PredicateSignature> states = var.getPredecessors(pto);
			
			for(PredicateSignature predecessor : states)
			{
				TransitionConstraint[] transitions = var.getTransitions(predecessor, pto);
				
				for(TransitionConstraint transition : transitions)
				{
					// Parameter names of the transition's source value are copied so the new
					// token's value uses the same names.
					Parameter [] pars = transition.getFrom().getParameters();
					String[] par_names = new String[pars.length];
					
					for(int j = 0; j < pars.length; j++)
					{
						par_names[j] = pars[j].getName();
					}
					
					ComponentDecision token = (ComponentDecision) var.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice);

					SingletonSVValue value = new SingletonSVValue(transition.getFrom().getPredicate().getSignature(), var, true, par_names);
					
					token.setValue(value);
					
					token.setLabel(value.getSignature().getName());
					
					token.setScope(new Element [] {tl});
					
					// Duration bounds of the source state become the token's Duration constraint
					// below.
					long min = var.getMinimalDuration(transition.getFrom().getPredicate().getSignature());
					long max = var.getMaximalDuration(transition.getFrom().getPredicate().getSignature());
					
					
				    // Release is bounded on both ends by the temporal module's getO(), fixing the
				    // token's release to that single point; Duration is bounded by [min, max].
				    MetaAssertion [] temporal = this.pdb.makeRelations(RelationTypes.TEMPORAL, 2);
					
					((STPTemporalConstraint) temporal[0]).setFrom(token);
					((STPTemporalConstraint) temporal[0]).setType(TemporalConstraintType.Release);
					((STPTemporalConstraint) temporal[0]).setFirstBound( ((STPTemporalModule) this.pdb.getTemporalModule()).getO(),  ((STPTemporalModule) this.pdb.getTemporalModule()).getO());
					((STPTemporalConstraint) temporal[0]).setGenerator(this);
					
					((STPTemporalConstraint) temporal[1]).setFrom(token);
					((STPTemporalConstraint) temporal[1]).setType(TemporalConstraintType.Duration);
					((STPTemporalConstraint) temporal[1]).setFirstBound(min, max);
					((STPTemporalConstraint) temporal[1]).setGenerator(this);
					
					// The token and its two temporal constraints are added to the transition
					// network so they go into the plan together.
					DecisionNetwork dn = transition.getInstance(token, to, false, false);
					dn.addNode(token);
					dn.addEdge((Relation)temporal[0]);
					dn.addEdge((Relation)temporal[1]);
					
					result.add(dn);
				}
			}
			// Both returns yield the same list; it is empty when neither branch produced networks.
			return result;
		}
		return result;
	}
	
	/**
	 * Merges per-step networks into one, re-scoping every node to tl; the input nodes themselves
	 * are modified.
	 */
	protected DecisionNetwork mergeTransitionNetworks(DecisionNetwork[] transition_networks, Timeline tl)
	{
		DecisionNetwork dn = new DecisionNetwork();
		
		for(DecisionNetwork dni : transition_networks)
		{
			for(int j = 0; j < dni.getNodes().length; j++)
			{
				dni.getNodes()[j].setScope(new Timeline[]{tl});
			}
			
			dn.addNodes(dni.getNodes());
			dn.addEdges(dni.getEdges());
		}
		
		return dn;
	}
	
	/**
	 * 
	 * Utility function to generate the Cartesian product of the array of list of transition
	 * 
	 * @param all_constraints
	 * @return
	 */
	protected List<TransitionConstraint[]> getTransitionConstraintCombinations(List<TransitionConstraint[]> all_constraints)
	{
		// Cartesian product in mixed-radix order, with the last position changing fastest. Any
		// empty array makes size 0 and the result empty; an empty input list gives one empty
		// combination. The size product is an int and wraps on overflow.
		List<TransitionConstraint[]> current_constraints = new ArrayList<TransitionConstraint[]>(); 
		
		int size = 1; 
		
		for(TransitionConstraint []l : all_constraints)
		{
			size *= l.length;
		}
		
		int [] indexes = new int [all_constraints.size()];
		
		for(int i = 0; i < size; i++)
		{
			for(int j = 0; j < all_constraints.size(); j++)
			{
				// card is the weight of position j: the product of the lengths of all later
				// positions.
				int card = 1;
				
				for(int k = j+1; k < all_constraints.size(); k++)
				{
					card *= all_constraints.get(k).length;
				}
				// Example: lengths [2,3], size 6; for i=4, j=0 has card 3, giving 4/3 % 2 = 1, and
				// j=1 has card 1, giving 4 % 3 = 1, so the combination is (1,1).
				indexes[j] = (i/card)%(all_constraints.get(j).length);
			}
			// retrieving constraints
			TransitionConstraint[] constraints = new TransitionConstraint [all_constraints.size()];
			
			for(int j = 0; j < all_constraints.size(); j++)
			{
				constraints[j] = all_constraints.get(j)[indexes[j]];
			}
			current_constraints.add(constraints);
		}
		return current_constraints;
	}
	
	/**
	 * Utility function to generate the Cartesian product of the array of list of decision networks 
	 * 
	 * @param all_networks
	 * @return
	 */
	protected List<List<DecisionNetwork>> getDecisionNetworkCombinations(List<List<DecisionNetwork>> all_networks)
	{
		// Same mixed-radix product over lists; sizes [2,2] give (0,0), (0,1), (1,0), (1,1). Any
		// empty list gives an empty result.
		List<List<DecisionNetwork>> current_networks = new ArrayList<List<DecisionNetwork>>(); 
		
		int size = 1; 
		for(List<DecisionNetwork> l : all_networks)
		{
			size *= l.size();
		}
		
		// Reused for every i; every slot is overwritten before it is read.
		int [] indexes = new int [all_networks.size()];
		
		for(int i = 0; i < size; i++)
		{
			for(int j = 0; j < all_networks.size(); j++)
			{
				int card = 1;
				
				for(int k = j+1; k < all_networks.size(); k++)
				{
					card *= all_networks.get(k).size();
				}
				indexes[j] = (i/card)%(all_networks.get(j).size());
			}
			// retrieving networks
			List<DecisionNetwork> networks = new ArrayList<DecisionNetwork>(all_networks.size());
			
			for(int j = 0; j < all_networks.size(); j++)
			{
				networks.add(all_networks.get(j).get(indexes[j]));
			}
			current_networks.add(networks);
		}
		return current_networks;
	}
}
