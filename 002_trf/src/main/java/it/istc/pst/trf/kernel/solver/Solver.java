package it.istc.pst.trf.kernel.solver;

import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.exception.SolverRuntimeException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Base for search-space solvers. Concrete solvers supply solvingStep and solutionNode; this class
 * builds the solving nodes and moves, tracks the assertions the search creates, and keeps the
 * domain in step with the chosen node.
 */
public abstract class Solver {
	
	protected DomainManager domain; 						// The domain manager of the problem
	protected SolvingNetwork network; 						// The solving network
	protected String name; 									// The solver's name
	protected SolvingSpaceNode currentStatus = null;		// Current status
	protected SolvingSpaceNode initialStatus = null;		// The root node (initial problem)
	protected boolean verbose = false;						// Boolean representing the verbose of the system
	protected boolean cleaneable = true;					// Boolean value representing the cleaneability of the solver 
	protected boolean total_ne = true;						// Boolean value representing if this solver supports a total node expansion
	protected boolean protect_execution = false;			// Boolean setting if it needs to perform protection checks while executing the solver
	
	public Vector<MetaAssertion> relationsCreated = null;	// New A-Priori Relations created in the network
	public Vector<Assertion> decisionsCreated = null;		// Decisions Created in the network
	
	protected int counter_solving_node_id = 0;					// Counter to keep track of the number of nodes created
	protected int step = 0;										// Steps performed in this search space.
	
	// ========= ABSTRACT ========== //
	
	/**
	 * It increases the Search Space of the solver. To perform an expansion 
	 * process the solver has to be set with a Domain Manager and the problem has to be set up. 
	 * If one of these prerequisites is not satisfied an exception will be throw.
	 * 
	 * @param parameters - The solving parameters (some solvers doesn't handle the request)
	 * 
	 * @return - An array of new solving space nodes reached directly from the selected 
	 * state by applying one or more moves of the search space.
	 */
	public abstract SolverSolution[] solvingStep(SolvingParameters parameters);

	/**
	 * Evaluating if the given status is a solution or not for the current solver
	 * 
	 * @param sn - The node to evaluate
	 * 
	 * @return - It returns true if the node is a solution, false otherwise
	 */
	public abstract boolean solutionNode(SolvingSpaceNode sn);

	// ========= ABSTRACT ========== //
	
	/**
	 * Constructor - Empty
	 */
	public Solver(){
		// No domain and no network are set here; setDomain or setDomainProblem must run before
		// expanding or choosing.
		decisionsCreated = new Vector<Assertion>();
		relationsCreated = new Vector<MetaAssertion>();
	}
	
	/**
	 * Constructor: The default constructor needs a Domain Manager to work
	 * properly.
	 * 
	 * @param domain - The domain manager of the problem
	 */
	public Solver(DomainManager domain){
		
		/* Setting up the domain */
		this.domain = domain;	
		decisionsCreated = new Vector<Assertion>();
		relationsCreated = new Vector<MetaAssertion>();
		
		/* Setting up the problem */
		initialStatus = setInitProblem(null);
	}
	
	/**
	 * Constructor: The default constructor needs a Domain Manager to work
	 * properly.
	 * 
	 * @param domain - The domain manager of the problem
	 * @param problem - The initial status of the problem with given solver specific knowledge
	 */
	public Solver(DomainManager domain, SolverProblem problem){
		
		/* Setting up the domain */
		this.domain = domain;	
		decisionsCreated = new Vector<Assertion>();
		relationsCreated = new Vector<MetaAssertion>();
		
		/* Setting up the problem */
		initialStatus = setInitProblem(problem);
	}
	
	/**
	 * Method set the problem on the domain given on construction time
	 * 
	 * @param problem - Solver problem to set on the solver
	 */
	protected SolvingSpaceNode setInitProblem(SolverProblem problem){
		
		/* Cleaning up old search space */
		network = new SolvingNetwork(this);
		
		/* Creating a new node */
		SolvingSpaceNode node = new SolvingSpaceNode(getInitialNodeLabel(), network, counter_solving_node_id , 0);
		counter_solving_node_id++;
		
		// Without a problem, getInitDN can supply the start network. The default returns null,
		// which imports the domain's whole decision network.
		if(problem == null){
			
			/* Getting up the right problem */
			DecisionNetwork init_dn = getInitDN(domain.getDecisionNetwork());
			
			if(init_dn != null){
				node.setNetwork(init_dn);		// Setting an initial problem from the solver
			}else{
				importWholeDecisionNetwork(node);		// Importing the new set Decision Network
			}
			
			/* Setting up Solver Specific Knowledge */
			node.setSolverSpecificKnowledge(getInitSSK(node.getNetwork()));
			
		}else{
			
			/* Setting up a new Decision Network */
			if(problem.getNetwork() != null){
				
				/* Decision Network Cleaned by all the derived relations */
				DecisionNetwork dn = new DecisionNetwork();
				// The decisions are taken from the problem, but derived relations are dropped,
				// keeping only those that are not derived.
				dn.setNodes(problem.getNetwork().getNodes());
				
				ArrayList<Relation> rels = new ArrayList<Relation>();
				for(Relation r : problem.getNetwork().getEdges()){
					if(!r.isDerived()){
						rels.add(r);
					}
				}
				
				dn.setEdges(rels);
				node.setNetwork(dn);		// Setting the newly created decision network
				
			}else{
				
				/* Getting up the right problem */
				DecisionNetwork init_dn = getInitDN(domain.getDecisionNetwork());
				
				if(init_dn != null){
					node.setNetwork(init_dn);		// Setting an initial problem from the solver
				}else{
					importWholeDecisionNetwork(node);		// Importing the new set Decision Network
				}
			}
			
			/* Updating Solver Specific Knowledge */
			if(problem.getSolverSpecificKnowledge() != null){
				node.setSolverSpecificKnowledge(problem.getSolverSpecificKnowledge());
			}else{
				node.setSolverSpecificKnowledge(getInitSSK(node.getNetwork()));
			}
		}
		
		/* Checking if it is a solution node*/
		if(solutionNode(node)){
			node.setSolution(true);
		}
		
		/* Attaching the root node on the solving network */
		network.addNode(node);
		
		/* Updating current status */
		currentStatus = node;
		// Callers also assign the returned node to initialStatus; both refer to the same node.
		initialStatus = node;
		
		return node;
	}
	
	/**
	 * It increases the Search Space of the solver. To perform an expansion 
	 * process the solver has to be set with a Domain Manager and the problem has to be set up. 
	 * If one of these prerequisites is not satisfied an exception will be throw.
	 * 
	 * @param parameters - The solving parameters (some solvers doesn't handle the request)
	 * 
	 * @return - An array of new solving space nodes reached directly from the selected 
	 * state by applying one or more moves of the search space.
	 */
	public SolvingSpaceNode[] expandSearchSpace(SolvingParameters parameters){
		
		if(verbose){
			System.out.println("[Solver-"+getName()+"] Expanding Search Status with Id = "+currentStatus.getId());
		}
		
		// These checks run only with protect_execution enabled; without it, invalid expansions
		// reach solvingStep unchecked.
		if(protect_execution){
			
			/* Checking if the domain is set */
			if(network == null){
				throw new SolverRuntimeException("[Solver] No problem set.");
			}
			
			/* Can not expand a solution */
			if(currentStatus.isSolution()){
				throw new SolverRuntimeException("[Solver] Attempting to expand a solution node.");
			}

			/* Can not expand if already expanded */
			if(currentStatus.isExpanded()){
				throw new SolverRuntimeException("[Solver] Attempting to expand a completely expanded node.");
			}
			
			/* Can not expand if it is incosistent */
			if(currentStatus.isInconsistent()){
				throw new SolverRuntimeException("[Solver] Attempting to expand an inconsistent node.");
			}
		}
		
		/* Increasing the visits to the node */
		currentStatus.increaseNumberOfVisits();
		
		/* Computing Solving Step */
		SolverSolution[] sols = solvingStep(parameters);
		
		// A null result means the node cannot be expanded and yields null; an empty array means no
		// new states and yields an empty array. Both close the node.
		if(sols == null){
			
			if(verbose){
				System.out.println("[Solver-"+getName()+"] Not possible to expand!");
			}
			
			currentStatus.setExpanded(true);		// Setting the node as expanded			
			return null;
			
		}else if(sols.length == 0){
			
			if(verbose){
				System.out.println("[Solver-"+getName()+"] No new states!");
			}
			
			currentStatus.setExpanded(true);		// Setting the node as expanded
			return new SolvingSpaceNode[0];
			
		}else{
			
			// With partial expansion (total_ne false), a node that produced children stays
			// unexpanded so it can be expanded again. A null or empty result always marks it
			// expanded.
			if(total_ne){
				currentStatus.setExpanded(true);		// Setting the node as expanded
			}
			
			if(verbose){
				System.out.println("[Solver-"+getName()+"-"+currentStatus.getId()+"] "+sols.length+" new state(s).");
			}
			
			/* Return value, the new solving nodes */
			Vector<SolvingSpaceNode> ret = new Vector<SolvingSpaceNode>();
			
			// At most one returned solution may claim to be the new current status. This check
			// runs before any node is built, so a violation throws with the search space
			// untouched. Without protection, the last flagged solution wins, because line 364 runs
			// once for each flagged one.
			if(protect_execution){
				
				/* Checking that there is only one Current Status */
				boolean new_current_solution = false;
				for(int i=0;i<sols.length;i++){
					if(sols[i].isCurrentStatus()){
						if(new_current_solution){
							throw new SolverRuntimeException("[Solver] Attempting to set two status as a current status.");
						}else{
							new_current_solution = true;
						}
					}
				}
			}
			
			// The parent network is captured before the loop because currentStatus may be switched
			// to a new child inside it; every child is then built from this same network and not
			// from an earlier sibling.
			DecisionNetwork oldNet = currentStatus.getNetwork();
			SolvingSpaceNode parent = currentStatus;
			
			for(int i=0;i<sols.length;i++){
				
				/* Creating a new node */
				SolvingSpaceNode node = new SolvingSpaceNode(null, network, counter_solving_node_id, parent.getDepth_degree()+1);
				node.setTime(sols[i].getTime());
				counter_solving_node_id++;
				
				/* Updating the new Decision Network */
				DecisionNetwork net = new DecisionNetwork();
				net.setNodes(oldNet.getNodes());
				net.setEdges(oldNet.getEdges());
				
				/* Updating Decision Network from the returned solutions */
				if(sols[i].getRelationsRetracted() != null){
					net.removeEdges(sols[i].getRelationsRetracted()); 
				}
				
				if(sols[i].getDecisionsRetracted() != null){
					net.removeNodes(sols[i].getDecisionsRetracted());
				}
				
				if(sols[i].getDecisionsAdded() != null){
					net.addNodes(sols[i].getDecisionsAdded());
				}
				
				if(sols[i].getRelationsAdded() != null){
					net.addEdges(sols[i].getRelationsAdded());
				}
				
				if(sols[i].getDecisionsCreated() != null){
					
					/* Updating new assertions created sets (avoiding duplicates into the set) */
					for(Assertion a : sols[i].getDecisionsCreated()){
						// Duplicates are detected with contains, so the generator tag is set only
						// when an assertion is first recorded. Example: name "A", step 3, node 12
						// gives "A ST: 3 ND: 12".
						if(!decisionsCreated.contains(a)){
							a.setGenerator(new String(getName()+" ST: "+step+" ND: "+parent.getId()));
							decisionsCreated.add(a);
						}
					}
				}
				
				if(sols[i].getRelationsCreated() != null){
					for(MetaAssertion ma : sols[i].getRelationsCreated()){
						if(!relationsCreated.contains(ma)){
							ma.setGenerator(new String(getName()+" ST: "+step+" ND: "+parent.getId()));
							relationsCreated.add(ma);
						}
					}
				}
				
				/* Applying Solver Specific Knowledge */
				if(sols[i].getSolverSpecificKnowledge() != null){
					node.setSolverSpecificKnowledge(sols[i].getSolverSpecificKnowledge());
				}
				
				node.setNetwork(net);
				// The child label is its base label followed by the solution's label.
				node.setLabel(node.getLabel()+sols[i].getLabel());
				
				/* Creating explanation */
				SolvingMove edge = new SolvingMove(network, sols[i].getMoveExplanation());
				edge.setFrom(parent);
				edge.setTo(node);
				// INTERNAL marks moves produced by this solver's own step, as opposed to CLEAN_UP
				// moves from cleanUp and EXTERNAL moves from imports and exports.
				edge.setType(StandardSolvingMoves.INTERNAL);
				
				if(sols[i].isSolution()){
					node.setSolution(true);
				}
				
				if(sols[i].isExpanded()){
					node.setExpanded(true);
				}
				
				if(sols[i].isFailure()){
					node.setInconsistent(true);
				}
				
				/* Adding facts to the network */
				network.addNode(node);
				network.addEdge(edge);
				
				/* Checking if current status has to change */
				if(sols[i].isCurrentStatus()){
					if(verbose){
						System.out.println("[Solver-"+getName()+"] Step: "+step+" Changing status (Id="+
								currentStatus.getId()+"-->Id="+node.getId()+")");
					}
					currentStatus = node;
					if(verbose){
						System.out.println("[Solver-"+getName()+"] Status Changed");
					}
				}
				
				/* Updating new nodes */
				ret.add(node);
			}
			
			return ret.toArray(new SolvingSpaceNode[ret.size()]);
		}
	}
	
	/**
	 * Selecting one of the possible solution found by the system.
	 * 
	 * @param id - The identifier of the selected node
	 * 
	 * @return - True if the configuration has been changed
	 * 			 False otherwise
	 */
	public boolean chooseSolution(int id){
		
		/* Searching among the solving space nodes an id matching with the given one */
		Vector<SolvingSpaceNode> nodes = network.getNodes();
		SolvingSpaceNode node = null;
		
		// Linear scan over all nodes; if ids were repeated, the last match would be taken. An
		// unknown id throws.
		for(SolvingSpaceNode nd : nodes){
			if(nd.getId() == id){
				node = nd;
			}
		}
		
		/* Moving to the selected solving node */
		if(node != null){
			return chooseSolution(node);
		}else{
			throw new SolverRuntimeException("[Solver-"+getName()+"] No node with id = "+id);
		}
	}
	
	/**
	 * Selecting one of the possible solution found by the system.
	 * 
	 * @param sol - The selected solution node to set
	 * 
	 * @return - True if the configuration has been changed
	 * 			 False otherwise
	 */
	public boolean chooseSolution(SolvingSpaceNode sol){
		
		// The step counter advances on every call, including the same-status case and failed
		// changes.
		step++;
		
		if(verbose){
			System.out.println("[Solver-"+getName()+"] Step: "+step+" Changing status (Id="+
					currentStatus.getId()+"-->Id="+sol.getId()+")");
		}
		
		// Identity comparison; choosing the current node touches neither the domain nor the
		// network.
		if(sol == currentStatus){
			if(verbose)
				System.out.println("[Solver-"+getName()+"] Same status");
			return true;
		}
		
		/* Computing difference */
		Object[][] difference = networkDifference(currentStatus.getNetwork(), sol.getNetwork());
		
		// networkDifference fills its array as 0 = decisions to add, 1 = decisions to retract, 2 =
		// relations to add, 3 = relations to retract; the casts must follow that layout.
		ComponentDecision[] dec_to_add = (ComponentDecision[])difference[0];
		Relation[] rel_to_add = (Relation[])difference[2];
		ComponentDecision[] dec_to_ret = (ComponentDecision[])difference[1];
		Relation[] rel_to_ret = (Relation[])difference[3];
		
		/* Updating Domain Manager*/
		if(!domain.addRetract(dec_to_add, dec_to_ret, rel_to_add, rel_to_ret)){
			sol.setInconsistent(true);
			
			if(verbose){
				System.out.println("[Solver-"+getName()+"] Changing status failed");
			}
			
			return false;
		}
		
		/* Setting up current status */
		currentStatus = sol;
		
		if(verbose)
			System.out.println("[Solver-"+getName()+"] Status Changed");
		
		return true;
	}
	
	/**
	 * This method allows to save up some memory cleaning up the search space that the solver has created.
	 * All the created solving space nodes, which are not listed into the array of nodes to
	 * save, will be deleted from the solving network. The saved nodes are attached directly
	 * to the root of the configuration.
	 * 
	 * @param nodes - The array of solving space nodes to save.
	 */
	public void cleanUp(ArrayList<SolvingSpaceNode> nodes){
		cleanUp(nodes.toArray(new SolvingSpaceNode[nodes.size()]));
	}
	
	/**
	 * This method allows to save up some memory cleaning up the search space that the solver has created.
	 * All the created solving space nodes, which are not listed into the array of nodes to
	 * save, will be deleted from the solving network. The saved nodes are attached directly
	 * to the root of the configuration.
	 * 
	 * @param nodes - The array of solving space nodes to save.
	 */
	public void cleanUp(SolvingSpaceNode ... nodes){
		
		if(verbose){
			System.out.println("[Solver-"+getName()+"] Cleaning up!");
		}
		
		/* Creating array of solving space nodes which are not to delete */
		SolvingSpaceNode[] survival = null; 
		
		// A solver that is not cleanable may only be cleaned while it sits at the root, and only
		// the root may be kept.
		if(!cleaneable){
			
			/* A not cleanable solver can only be cleaned up from the root, keeping only the root */
			if(!currentStatus.equals(initialStatus)){
				throw new SolverRuntimeException("[Solver] Attempt to clean-up a not cleanable solver from a not root status.");
			}
			
			if(nodes != null){
				if(nodes.length != 1){
					throw new SolverRuntimeException("[Solver] Attempt to clean-up a not cleanable solver from a not root status.");
				}
				
				if(!nodes[0].equals(initialStatus)){
					throw new SolverRuntimeException("[Solver] Attempt to clean-up a not cleanable solver from a not root status.");
				}
			}
		}
		
		/* Checking the survival array */
		if(nodes != null){
			boolean found_cs = false;
			boolean found_is = false;
			
			for(SolvingSpaceNode node : nodes){
				if(node.equals(currentStatus)){
					found_cs = true;
				}
				
				if(node.equals(initialStatus)){
					found_is = true;
				}					
			}
			
			if(found_cs && found_is){
				
				/* All the information set to clean is already on the array */
				survival = nodes;
			}else{
				
				int add = 0;
				if(!found_cs){
					add++;
				}
				
				if(!found_is){
					add++;
				}

				/* Current status and initial status are the same node */
				if(currentStatus.equals(initialStatus)){
					add--;
				}

				survival = new SolvingSpaceNode[nodes.length + add];

				for(int k=0;k<nodes.length;k++){
					survival[k] = nodes[k];
				}

				if(currentStatus.equals(initialStatus)){
					
					if(!found_is)
						survival[survival.length - 1] = initialStatus;
					
				}else if(!found_cs && !found_is){
					
					survival[survival.length - 2] = currentStatus;
					survival[survival.length - 1] = initialStatus;
					
				}else if(!found_cs){
					
					survival[survival.length - 1] = currentStatus;
					
				}else if(!found_is){
					
					survival[survival.length - 1] = initialStatus;
				}
			}
		}else{
			// With no list given at the root, every created relation and decision is deleted from
			// the domain and the solving network shrinks to the root alone.
			if(currentStatus.equals(initialStatus)){
				
				/* Removing Relations */
				domain.deleteMetaAssertion(relationsCreated.toArray(new Relation[relationsCreated.size()]));

				/* Removing Decisions */
				Hashtable<Component, ArrayList<Assertion>> del = new Hashtable<Component, ArrayList<Assertion>>();
				// Decisions are grouped by their reasoner, so each component receives one
				// deleteAssertion batch. The cast requires every reasoner to be a Component.
				for(Assertion d : decisionsCreated){

					Component c = (Component)d.getReasoner();

					if(del.containsKey(c)){
						del.get(c).add(d);			
					}else{
						ArrayList<Assertion> v = new ArrayList<Assertion>();
						v.add(d);
						del.put(c, v);
					}
				}

				for(Component c : del.keySet()){
					ArrayList<Assertion> v = del.get(c);
					c.deleteAssertion(v.toArray(new Assertion[v.size()]));
				}
				
				/* Setting up the new network */
				SolvingNetwork sn = new SolvingNetwork(this);
				sn.addNode(initialStatus);
				network = sn;
				
				return;
				
			}else{
				
				survival = new SolvingSpaceNode[2];
				survival[0] = currentStatus;
				survival[1] = initialStatus;
			}
		}
		
		/*
		 * Building up the list of assertions which doesn't belong
		 * to the survival nodes
		 */
		Vector<ComponentDecision> not_survival_decs = new Vector<ComponentDecision>();
		Vector<Relation> not_survival_rels = new Vector<Relation>();
		
		/* Populate set of candidate decisions to delete */
		for(Assertion dec : decisionsCreated){
			not_survival_decs.add((ComponentDecision)dec);
		}
		
		/* Populate set of candidate relations to delete */
		for(MetaAssertion rel : relationsCreated){
			not_survival_rels.add((Relation)rel);
		}
		
		/* Cleaning tracks */
		decisionsCreated.clear();
		relationsCreated.clear();
		
		/* 
		 * Checking which decisions and relations to delete are owned by the survival
		 * set of nodes
		 */
		for(SolvingSpaceNode node : survival){
			
			DecisionNetwork dn = node.getNetwork();
			
			/* Checking Decisions */
			for(ComponentDecision d : dn.getNodes()){
				
				// Vector.remove drops the first equal element; the tracking sets hold no
				// duplicates from expansion because of the check at line 312.
				if(not_survival_decs.contains(d)){
					
					/* Removing the decision */
					not_survival_decs.remove(d);
					
					/* Inserting the decision in the survival set */
					decisionsCreated.add(d);
				}
			}
			
			/* Checking Relations */
			for(Relation r : dn.getEdges()){
				
				if(not_survival_rels.contains(r)){
					
					/* Removing the relation */
					not_survival_rels.remove(r);
					
					/* Inserting the relation in the survival set */
					relationsCreated.add(r);
				}
			}
		}
		
		/* Deleting the not_survival_decs and not_survival_rels from the component database(s)*/
		domain.deleteMetaAssertion(not_survival_rels.toArray(new Relation[not_survival_rels.size()]));
		
		Hashtable<Component, ArrayList<Assertion>> del = new Hashtable<Component, ArrayList<Assertion>>();
		for(ComponentDecision d : not_survival_decs){
			Component c = (Component)d.getReasoner();
			
			if(del.containsKey(c)){
				del.get(c).add(d);			
			}else{
				ArrayList<Assertion> v = new ArrayList<Assertion>();
				v.add(d);
				del.put(c, v);
			}
		}
		
		for(Component c : del.keySet()){
			ArrayList<Assertion> v = del.get(c);
			c.deleteAssertion(v.toArray(new Assertion[v.size()]));
		}
		
		/* Creating a new solving network */
		SolvingNetwork sn = new SolvingNetwork(this);
		// Survivors are re-attached directly under the root with one CLEAN_UP move each, carrying
		// the explanations of the whole old path.
		sn.addNode(initialStatus);
		
		for(SolvingSpaceNode node : survival){
			if(!node.equals(initialStatus)){
				
				/* Computing explanations */
				Stack<SolvingMove> expl = getExplanation(initialStatus, node);
				ArrayList<Explanation> explanations = new ArrayList<Explanation>();
				// The stack holds the first move from the root on top. For a path root->a->b it
				// pops root->a and then a->b, so the explanations come out in root-to-node order.
				while(!expl.isEmpty()){
					explanations.addAll(expl.pop().getExplanation());
				}
				
				/* Attaching the network */
				sn.addNode(node);
				
				/* Creating the new Edge */
				SolvingMove edge = new SolvingMove(sn, explanations);
				edge.setFrom(initialStatus);
				edge.setTo(node);
				edge.setType(StandardSolvingMoves.CLEAN_UP);
				sn.addEdge(edge);
			}
		}
	
		/* Updating solving network */
		network = sn;
		// This is only a request to the garbage collector; the dropped nodes become collectable
		// once network no longer references them.
		System.gc();
	}
	
	/**
	 * This method allows to backtrack to the root element of the search space by retracting all the
	 * decisions from the system.
	 */
	public void backtrack(){
		// Going back through chooseSolution retracts this solver's additions from the domain; at
		// the root this is a no-op.
		if(!currentStatus.equals(initialStatus)){
			chooseSolution(initialStatus);
		}
	}
	
	/**
	 * This method return the root node of this solving network (e.g. the initial status)
	 * 
	 * @return - The root solving space node of this solving network
	 */
	public SolvingSpaceNode getRootNode(){
		return initialStatus;
	}
	
	/**
	 * This method returns the Domain Manger of the system
	 * 
	 * @return - Domain Manager related to the solving problem
	 */
	public DomainManager getDomain(){
		return domain;
	}
	
	/**
	 * Setting the Domain Manager of the solver.
	 * 
	 * @param domain - The DomainManager to which the solver is interfaced.
	 */
	public void setDomain(DomainManager domain){
		
		/* Setting the Domain Manager */
		this.domain = domain;
		
		/* Setting up the problem */
		initialStatus = setInitProblem(null);
	}
	
	/**
	 * This method allows to set a Domain Manger and a particular Problem 
	 * from which the solver has to start with.
	 * 
	 * @param domain - The domain manager of the problem
	 * @param problem - The start problem that the solver has to start with
	 */
	public void setDomainProblem(DomainManager domain, SolverProblem problem){
		
		/* Setting the Domain Manager */
		this.domain = domain;
		
		/* Setting up the problem */
		initialStatus = setInitProblem(problem);
	}
	
	/**
	 * Method to retrieve the solving space nodes currently classified 
	 * as solution in the solving network.
	 * 
	 * @return The array of solving space nodes currently classified 
	 * as solution
	 */
	public SolvingSpaceNode[] getExistingSolutions(){
		
		Vector<SolvingSpaceNode> sols = new Vector<SolvingSpaceNode>();
		
		for(SolvingSpaceNode node : network.getNodes()){
			// Nodes flagged both solution and inconsistent are not reported as solutions.
			if(node.isSolution() && !node.inconsistent){
				sols.add(node);
			}
		}
		
		return sols.toArray(new SolvingSpaceNode[sols.size()]);
	}
	
	/**
	 * Method to retrieve the solving space nodes currently classified 
	 * as not completely expanded in the search space.
	 * 
	 * @return The array of solving space nodes currently classified 
	 * as not completely expanded
	 */
	public SolvingSpaceNode[] getNotExpandedNodes(){
		
		Vector<SolvingSpaceNode> sols = new Vector<SolvingSpaceNode>();
		
		for(SolvingSpaceNode node : network.getNodes()){
			// Solution and inconsistent nodes are included here unless they were flagged as
			// expanded.
			if(!node.isExpanded()){
				sols.add(node);
			}
		}
		
		return sols.toArray(new SolvingSpaceNode[sols.size()]);
	}
	
	/**
	 * Method get the DomainManager for the solver (if set)
	 * 
	 * @return The DomainManager of the solver (null if no problem is set)
	 */
	public DomainManager getDomainManager() {
		return domain;
	}
	
	/**
	 * Method return the solving network created by the solver
	 * 
	 * @return The solver's solving network
	 */
	public SolvingNetwork getNetwork(){
		return network;
	}
	
	/**
	 * This method allows to set up the solving network of the solver
	 * 
	 * @param network - The solving network of the solver
	 */
	public void setNetwork(SolvingNetwork network){
		this.network = network;
	}
	
	/**
	 * Method get the name of the solver
	 * 
	 * @return The name of the solver
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Method setting up the name of the solver
	 * 
	 * @param name - The name of the solver as string
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Getting the verbose status of the solver
	 * True - The solver reports messages
	 * False - The solver does not reports messages
	 * 
	 * @return The verbose Status of the solver
	 */
	public boolean isVerbose() {
		return verbose;
	}
	
	/**
	 * Setting the verbose status of the solver
	 * True - The solver reports messages
	 * False - The solver does not reports messages
	 * 
	 * @param verbose - New verbose status of the solver
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
	
	/**
	 * Getting the label of the root of the solving network
	 * 
	 * @return The label of the root solving space node
	 */
	public String getInitialNodeLabel(){
		return new String("Root");
	}
	
	/**
	 * Returns the solving space node set as currentStatus
	 * 
	 * @return The current set solving space node
	 */
	public SolvingSpaceNode getCurrentStatus(){
		return currentStatus;
	}
	
	/**
	 * Returns the cleaneability set on the solver
	 * 
	 * @return True if cleaneable false otherwise
	 */
	public boolean isCleaneable(){
		return cleaneable;
	}
	
	/**
	 * Set the Cleaneability of the solving search space.
	 * 
	 * @param cleaneable - True if solver is cleaneable false otherwise
	 */
	public void setCleaneable(boolean cleaneable){
		this.cleaneable = cleaneable;
	}
	
	/**
	 * Return true if solver implements a search-space expansion 
	 * that is total and involves every relation and decisions (this
	 * is the best case).
	 * 
	 * @return True if solver total expands each move, false otherwise
	 */
	public boolean isTotalNodeExpansion(){
		return total_ne;
	}
	
	/**
	 * Setting up flag for total node expansion
	 * 
	 * @param total_ne - True if solver total expands each move, false otherwise
	 */
	public void setTotalNodeExpansion(boolean total_ne){
		this.total_ne = total_ne;
	}
	
	/**
	 * This method returns the solver specific knowledge jPanel to show 
	 * related information into the GUI.
	 * 
	 * @param node - The solving space node that solver is referring
	 * 
	 * @return The SolverSpecificKnowledgeJPanel containing the information related 
	 * to the given network
	 */
	public SolverSpecificKnowledgeJPanel getSolverSpecificKnowledgeJPanel(SolvingSpaceNode node){
		// The node must carry solver specific knowledge; nodes imported through acquireSearchSpace
		// have it cleared.
		return node.getSolverSpecificKnowledge().getSolverSpecificKnowledgeJPanel();
	}
	
	/**
	 * Return the Explanation of a given solving space node. 
	 * 
	 * @param nodeTo - The destination solving space node
	 * 
	 * @return The explanation of the given solving space node
	 */
	public ArrayList<Explanation> getExplanation(SolvingSpaceNode nodeTo){
		
		// The root has an empty explanation; any other node gets the concatenated explanations of
		// the moves on its path from the root.
		if(nodeTo.equals(initialStatus)){
			return new ArrayList<Explanation>();
		}
		
		Stack<SolvingMove> expl = getExplanation(initialStatus, nodeTo);
		
		ArrayList<Explanation> explanation = new ArrayList<Explanation>();
		while(!expl.isEmpty()){
			explanation.addAll(expl.pop().getExplanation());
		}
		
		return explanation;
	}
	

	/**
	 * Given an initial DNet, returns another which is made of only
	 * decisions suitable to represent the initial problem for the solver
	 * 
	 * @param dn - The original DNet
	 * 
	 * @return The new DCnet representing the initial problem
	 */
	public DecisionNetwork getInitDN(DecisionNetwork dn){
		return null;
	}
	
	/**
	 * Returns the initial Solver Specific Knowledge put in the root node
	 * of the newly created solving network
	 * 
	 * @param dn - The Decision Network representing the problem 
	 * under resolution
	 * 
	 * @return The solver specific knowledge to set in the initial solving space node
	 */
	public SolverSpecificKnowledge getInitSSK(DecisionNetwork dn) {
		return null;
	}

	/**
	 * Returning the initial status of the solver
	 * 
	 * @return The initial status of the solver
	 */
	public SolvingSpaceNode getInitialStatus() {
		return initialStatus;
	}

	/**
	 * Set the initial status of the solver
	 * 
	 * @param initialStatus - The initial status of the solver
	 */
	public void setInitialStatus(SolvingSpaceNode initialStatus) {
		this.initialStatus = initialStatus;
	}
	
	/**
	 * Method return true if solver is performing protection of the search 
	 * space execution
	 * 
	 * @return True if this solver is controlling and protecting the search space (slower),
	 * false otherwise
	 */
	public boolean isProtectExecution(){
		return protect_execution;
	}
	
	/**
	 * Setting the protect execution system to the system.
	 * 
	 * @param protect_execution - True if solver has to perform control on the execution of
	 * the search, false otherwise.
	 */
	public void setProtectExecution(boolean protect_execution){
		this.protect_execution = protect_execution;
	}
	
	/**
	 * Merging search spaces from two solvers.
	 * 
	 * @param external_solver - The solver to acquire
	 */
	public void acquireSearchSpace(Solver external_solver){
		
		SolvingNetwork external_sn = external_solver.network;
		SolvingSpaceNode new_root = currentStatus;
		SolvingSpaceNode external_root = external_solver.initialStatus;
		
		/* Importing relations and decisions */
		for(MetaAssertion ma : external_solver.relationsCreated){
			relationsCreated.add(ma);
		}
		
		for(Assertion a : external_solver.decisionsCreated){
			decisionsCreated.add(a);
		}
		
		/* Importing search nodes */
		for(SolvingSpaceNode node : external_sn.getNodes()){
			if(!node.equals(external_root)){
				node.setSolverSpecificKnowledge(null);
				network.addNode(node);
			}
		}
		
		/* Importing search edges */
		for(SolvingMove move : external_sn.getEdges()){
			
			// Moves leaving the external root are re-pointed to this solver's current status, and
			// every imported move is retyped EXTERNAL. Created assertions are appended without
			// checking for duplicates.
			if(move.from.equals(external_root)){
				move.setFrom(new_root);
			}
			
			move.setType(StandardSolvingMoves.EXTERNAL);
			network.addEdge(move);
		}
	}
	
	/**
	 * Importing solutions from any solver and performing backtracking on it in
	 * order to bring the knowledge from solver to this solver.
	 * 
	 * @param nodes - Array of solutions to import to this solver
	 * 
	 * @return The array of SolverSolution relative to the solutions set
	 */
	public SolverSolution[] importSolutions(SolvingSpaceNode ... nodes){
		
		SolverSolution[] ret = new SolverSolution[nodes.length];
		
		/* Getting the solver */
		Solver solver = nodes[0].getSolvingNetwork().getSolver();
		
		/* Performing backtracking in the solver */
		solver.backtrack();
		
		// initial_dec_created and initial_rel_created are the same Vectors as the source solver's
		// tracking sets. Removing an item at lines 1120 and 1131 therefore hides it from the
		// contains checks of later nodes, so an assertion shared by two solutions is attributed
		// only to the first.
		DecisionNetwork initial_net = solver.initialStatus.getNetwork();
		Vector<Assertion> initial_dec_created = solver.decisionsCreated;
		Vector<MetaAssertion> initial_rel_created = solver.relationsCreated;
		
		for(int i=0;i<nodes.length;i++){
			
			/* Checking if given nodes are solutions */
			if(nodes[i].isSolution()){
				
				/* Creating solver-solution element */
				SolverSolution ret_i = new SolverSolution("Exp:"+nodes[i].getLabel(), System.currentTimeMillis());
				
				/* Computing differences */
				Object[][] difference = networkDifference(initial_net, nodes[i].getNetwork());

				ComponentDecision[] dec_to_add = (ComponentDecision[])difference[0];
				Relation[] rel_to_add = (Relation[])difference[2];
				ComponentDecision[] dec_to_ret = (ComponentDecision[])difference[1];
				Relation[] rel_to_ret = (Relation[])difference[3];
				
				Vector<Relation> rel_created = new Vector<Relation>();
				Vector<ComponentDecision> dec_created = new Vector<ComponentDecision>();
				
				/* Retrieving decisions created and mark them for the exportation */
				for(ComponentDecision dec : dec_to_add){
					if(initial_dec_created.contains(dec)){
						dec_created.add(dec);
						solver.decisionsCreated.remove(dec);
					}
				}
				
				/* 
				 * Retrieving relations created and mark them for 
				 * the exportation
				 */
				for(Relation rel : rel_to_add){
					if(initial_rel_created.contains(rel)){
						rel_created.add(rel);
						solver.relationsCreated.remove(rel);
					}
				}
				
				ret_i.setDecisionsAdded(dec_to_add);
				ret_i.setDecisionsRetracted(dec_to_ret);
				ret_i.setDecisionsCreated(dec_created);
				
				ret_i.setRelationsAdded(rel_to_add);
				ret_i.setRelationsRetracted(rel_to_ret);
				ret_i.setRelationsCreated(rel_created);
				
				/* Setting up move explanation */
				ret_i.setMoveExplanation(solver.getExplanation(nodes[i]));
				
				/* Adding the new solution */
				ret[i] = ret_i;
				
			}else{
				// This throws on the first non-solution node. Earlier entries have already been
				// computed and assertions removed from the source's tracking sets, but the
				// deletion below has not run.
				throw new SolverRuntimeException("[Solver-"+getName()+"] Attempting to export a not solution node");
			}
		}
		
		/* 
		 * Removing Assertions from the reasoner and get rid of 
		 * the network
		 */
		domain.deleteMetaAssertion(solver.relationsCreated.toArray(new MetaAssertion[solver.relationsCreated.size()]));
		
		Hashtable<Component, ArrayList<Assertion>> del = new Hashtable<Component, ArrayList<Assertion>>();
		for(Assertion d : solver.decisionsCreated){
			
			Component c = (Component)d.getReasoner();
			
			if(del.containsKey(c)){
				del.get(c).add(d);			
			}else{
				ArrayList<Assertion> v = new ArrayList<Assertion>();
				v.add(d);
				del.put(c, v);
			}
		}
		
		for(Component c : del.keySet()){
			ArrayList<Assertion> v = del.get(c);
			c.deleteAssertion(v.toArray(new Assertion[v.size()]));
		}
		
		solver.network = null;
		
		return ret;
	}
	
	/**
	 * This method allows to export a set of new solving space nodes from 
	 * a given root node which is expected to be different from the root 
	 * of the solver which is exporting the new nodes.
	 * 
	 * @param root - The root node from where nodes are exported
	 * @param nodes - The original nodes of the solver
	 * 
	 * @return The new imported solving space nodes
	 */
	public SolvingSpaceNode[] exportSolvingSpaceNodes(SolvingSpaceNode root, SolvingSpaceNode ... nodes){
		SolvingSpaceNode[] ret = new SolvingSpaceNode[nodes.length];
		SolvingNetwork external_network = root.getSolvingNetwork();
		
		for(int i=0;i<nodes.length;i++){
			
			/* Creating new node */
			SolvingSpaceNode external_node = new SolvingSpaceNode(nodes[i].getLabel(), external_network, -1, root.getDepth_degree()+1);
			external_node.setNetwork(nodes[i].getNetwork());
			
			/* Creating edge move */
			SolvingMove external_edge = new SolvingMove(external_network, getExplanation(nodes[i]));
			external_edge.setFrom(root);
			external_edge.setTo(external_node);
			external_edge.setType(StandardSolvingMoves.EXTERNAL);
			
			ArrayList<Explanation> expl = external_edge.getExplanation();
			String label = new String();
			
			// The label lists one explanation per line.
			for(Explanation ex : expl){
				label += ex.toString()+"\n";
			}
			
			external_node.setLabel(label);
			
			/* Setting up SSK */
			external_node.setSolverSpecificKnowledge(nodes[i].getSolverSpecificKnowledge());
			
			/* Attaching the node to the network */
			ret[i] = external_node;
			external_network.addNode(ret[i]);
			external_network.addEdge(external_edge);
		}
		
		return ret;
	}
	
	/**
	 * This method returns a textual representation of the solver.
	 * It report basic information on the solvers and all the nodes 
	 * and edges related to the problem within the solving network.
	 * 
	 * @return The textual representation of the configuration with
	 * the solving network.
	 */
	public String toString(){
		
		String ret = new String("Solver: "+name+"\n");
		
		int inc_nodes = 0; 		// number of inconsistent nodes
		int exp_nodes =	0; 		// number of expanded nodes
		
		/* Collecting search space information */
		for(SolvingSpaceNode node : network.getNodes()){
			
			if(node.isInconsistent()){
				inc_nodes++;
			}
			
			if(node.isExpanded()){
				exp_nodes++;
			}
		}
		
		/* Creating textual representation of the solver */
		ret += "\nStatistics:\n";
		ret += "\n\t#Existing States: "+network.getNodes().size();
		ret	+= "\n\t#Existing Solutions: "+getExistingSolutions().length;
		ret += "\n\t#Inconsistent Nodes: "+inc_nodes;
		ret += "\n\t#Completely Expanded Nodes: "+exp_nodes;
		// Nodes ever created minus nodes still present. Example: counter 10 and 7 existing nodes
		// gives 3 deleted.
		ret += "\n\t#Deleted Nodes: "+(counter_solving_node_id - network.getNodes().size());
		ret += "\n\t#Existing Edges: "+network.getEdges().size();
		ret	+= "\n\n";
		
		for(SolvingSpaceNode node : network.getNodes()){
			
			ret += "Node Id = "+node.getId()+" [";
			
			if(node.isExpanded()){
				ret	+= "E";
			}
			
			if(node.isSolution()){
				if(node.isExpanded()){
					ret	+= ",S";
				}else{
					ret	+= "S";
				}
			}
			
			if(node.isInconsistent()){
				if(node.isExpanded() || node.isSolution()){
					ret	+= ",I";
				}else{
					ret	+= "I";
				}
			}
			
			ret	+= "]";
			
			if(network.getEdgesOut(node).size() == 0){
				ret += "\n";
			}else{
				ret += "   -->\n";
			}

			for(SolvingMove move : network.getEdgesOut(node)){
				ret	+= "\tNode Id = "+move.getTo().getId()+" Edge Type: "+move.type
				+ "\tExplanation: "+move.getExplanation()+"\n";
			}
		}
		
		return ret;
	}	
	
	/**
	 * This method returns a textual report of the solver with
	 * the statistics of the solving network.
	 * 
	 * @return The textual report of the solver.
	 */
	public String getReport(){
		
		String ret = new String("Solver: "+name+"\n");
		
		int inc_nodes = 0; 		// number of inconsistent nodes
		int exp_nodes =	0; 		// number of expanded nodes
		
		/* Collecting search space information */
		for(SolvingSpaceNode node : network.getNodes()){
			
			if(node.isInconsistent()){
				inc_nodes++;
			}
			
			if(node.isExpanded()){
				exp_nodes++;
			}
		}
		
		/* Creating textual representation of the solver */
		ret += "\nStatistics:\n";
		ret += "\n\t#Existing States: "+network.getNodes().size();
		ret	+= "\n\t#Existing Solutions: "+getExistingSolutions().length;
		ret += "\n\t#Inconsistent Nodes: "+inc_nodes;
		ret += "\n\t#Completely Expanded Nodes: "+exp_nodes;
		ret += "\n\t#Deleted Nodes: "+(counter_solving_node_id - network.getNodes().size());
		ret += "\n\t#Existing Edges: "+network.getEdges().size();
		
		return ret;
	}
	
	/**
	 * Returns the Explanation from one solving space node to 
	 * an another.
	 * 
	 * @param nodeFrom - The source solving space node
	 * @param nodeTo - The destination solving space node
	 * 
	 * @return The stack of moves from a source solving space node 
	 * to a destination solving space node
	 */
	private Stack<SolvingMove> getExplanation(SolvingSpaceNode nodeFrom, SolvingSpaceNode nodeTo){
		
		Vector<SolvingMove> moves = network.getEdgesOut(nodeFrom);
		
		if(moves.isEmpty())
			return null;
		
		/* Checking if nodeFrom is directly connected with nodeTo */
		for(SolvingMove m : moves){
			if(m.to.equals(nodeTo)){
				
				Stack<SolvingMove> ret = new Stack<SolvingMove>();
				ret.push(m);
				return ret;
			}
		}
		
		/* Checking children nodes */
		for(SolvingMove m : moves){
			
			Stack<SolvingMove> ric = getExplanation(m.getTo(), nodeTo);
			
			if(ric != null){
				ric.push(m);
				return ric;
			}
		}
		
		return null;
	}
	
	/**
	 * Return the set of decisions and relations to add and to retract
	 * in order to go from initial network to the final network.
	 * 
	 * @param oldNet - Initial Decision Network
	 * @param newNet - Final Decision Network
	 * 
	 * @return Array of Decision Networks containing the network to 
	 * add and retract to move from the initial network to the final 
	 * network.
	 */
	private Object[][] networkDifference(DecisionNetwork oldNet, DecisionNetwork newNet){
		
		// Slot layout: [0] decisions to add, [1] decisions to retract, [2] relations to add, [3]
		// relations to retract. Membership is tested with Vector.contains, so equals() on
		// decisions and relations decides what counts as the same element, and each test is a
		// linear scan.
		Object[][] ret = new Object[4][];
		
		Vector<ComponentDecision> dec_to_ret_vec = new Vector<ComponentDecision>();
		Vector<ComponentDecision> dec_to_add_vec = new Vector<ComponentDecision>();
		Vector<Relation> rel_to_ret_vec = new Vector<Relation>();
		Vector<Relation> rel_to_add_vec = new Vector<Relation>();
		
		Vector<ComponentDecision> target_dec_i = oldNet.getVectorNodes();
		Vector<Relation> target_rel_i = oldNet.getVectorEdges();

		Vector<ComponentDecision> target_dec_o = newNet.getVectorNodes();
		Vector<Relation> target_rel_o = newNet.getVectorEdges();
		
		/* Decisions to retract */
		for(ComponentDecision c_cd : oldNet.getNodes()){
			if(!target_dec_o.contains(c_cd)){
				dec_to_ret_vec.add(c_cd);
			}
		}

		/* Decisions to add */
		for(ComponentDecision c_cd : newNet.getNodes()){
			if(!target_dec_i.contains(c_cd)){
				dec_to_add_vec.add(c_cd);
			}
		}
		
		/* Relations to retract */
		for(Relation c_rel : oldNet.getEdges()){
			if(!target_rel_o.contains(c_rel)){
				rel_to_ret_vec.add(c_rel);
			}
		}

		/* Relations to add */
		for(Relation c_rel : newNet.getEdges()){
			if(!target_rel_i.contains(c_rel)){
				rel_to_add_vec.add(c_rel);
			}
		}
		
		ret[0] = dec_to_add_vec.toArray(new ComponentDecision[dec_to_add_vec.size()]);
		ret[2] = rel_to_add_vec.toArray(new Relation[rel_to_add_vec.size()]);
		
		ret[1] = dec_to_ret_vec.toArray(new ComponentDecision[dec_to_ret_vec.size()]);
		ret[3] = rel_to_ret_vec.toArray(new Relation[rel_to_ret_vec.size()]);
		
		return ret;
	}

	/**
	 * This method allows to import the new Decision Network from the
	 * Domain manager.
	 * 
	 * @param node - The new Decision and Relations to import
	 */
	private void importWholeDecisionNetwork(SolvingSpaceNode node) {
		
		/* Getting the decision network */
		DecisionNetwork dn = domain.getDecisionNetwork();
		
		/* Building the new decision network */
		DecisionNetwork net = new DecisionNetwork();
		
		ArrayList<Relation> new_rels = new ArrayList<Relation>();
		for(Relation r : dn.getEdges()){
			if(!r.isDerived()){
				new_rels.add(r);
			}
		}

		net.setNodes(dn.getNodes());
		net.setEdges(new_rels);
		
		/* Setting up all decisions and all non derived relations */
		node.setNetwork(net);
	}
	
	/**
	 * Getting the version of the Solver library
	 * 
	 * @return The version of the Solver library
	 */
	public static String getVersion(){
		return new String("Solver v2.0 09/08/2010");
	}
}
