package it.istc.pst.trf.framework.Application;

import it.istc.pst.trf.framework.SimpleDomain.SimpleDomainMultiTimelineTypes;
import it.istc.pst.trf.framework.Solver.TRFSolver;
import it.istc.pst.trf.framework.Solver.TRFSolverProperties;
import it.istc.pst.trf.framework.Utility.Date;
import it.istc.pst.trf.framework.Utility.Time;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineDefaultQueryTypes;
import it.istc.pst.trf.kernel.component.TimelineFlawsQuery;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.domain.MultiTimeline;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.exception.SolverRuntimeException;
import it.istc.pst.trf.kernel.solver.Explanation;
import it.istc.pst.trf.kernel.solver.Solver;
import it.istc.pst.trf.kernel.solver.SolverProblem;
import it.istc.pst.trf.kernel.solver.SolvingParameters;
import it.istc.pst.trf.kernel.solver.SolvingSpaceNode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

//Multi-Tree Solving Framework :  
//This class represents the basic block to define an apllication using solvers inside the Framework. 
//It is composed by a sequence of TRFSolver, it allows to solve domain problems, using different
//solvers at the same time. Solvers are handled per level, i.e., each solver in the sequence is 
//location specific for a certain level of te tree. 
//Whenever a Solver has to be applied on a node:
//1) A super-solver is created in order to take into account previously applied solvers on it
//2) the current solver on the node is selected, which is specified on the current level 
//3) every time the current solver is applied, on the solution node, an assertion is generated
//(SuperSolverSpecificKnowledge) in order to track which Solver has been applied previously 
public abstract class TRFApplication {
  
	/* APPLICATION ATTRIBUTES */
	private ArrayList<Class<? extends TRFSolver>> solvers;
	private ArrayList<TRFSolver> solver_instances;
	private ArrayList<TRFSolverProperties> solver_properties;
	private boolean verbose = false;
	protected boolean print_solutions = false;
	protected boolean visualize_solver = false;
	protected boolean ask_press_key = false;
	protected boolean clean_up = false;
	protected boolean save_solutions = false;

	/* SOLVING */
	SolvingParameters parameters = null;
	SolverProblem problem = null;
	SolvingSpaceNode node_to_apply = null;

	/* execution timeout */
	protected boolean timeout = false;
	protected long t_out = -1l; 
	protected String sol_folder;

	/* TRFSolver algorithm  */
	private LinkedList<SolvingSpaceNode> super_search_space = new LinkedList<SolvingSpaceNode>();
	protected TRFSolver super_solver = null;  	

	/* domain over which application has been defined */
	protected DomainManager domain;     
	protected MultiTimeline mtl;
	
	/*******************
	 * CONSTRUCTOR *  
	 ********************/ 
	/**
	 * Constructor
	 * @param domain - the domain over which to apply this solver
	 *   
	 *                         
	 */
	public TRFApplication(DomainManager domain) {
		// set domain and retrieve timelines
		this.domain = domain;
		// create a multi-timeline to compute solutions 
		this.mtl = (MultiTimeline) domain.createElement(SimpleDomainMultiTimelineTypes.MULTI_TIMELINE);
		ArrayList<Timeline> domain_timelines = new ArrayList<Timeline>();
		for(Component c : domain.getComponents()) {
			for(Element e : c.getElements()) {
				if(e instanceof Timeline) {
					domain_timelines.add((Timeline) e);
				}
			}
		}

		// set timelines in the multi-timeline to validate and extract
		mtl.setTimelines(domain_timelines.toArray(new Timeline[domain_timelines.size()]));
		mtl.setLabel("TRFApplication MultiTimeline");
		mtl.setGenerator("TRFApplication"); 

		// The three lists are parallel by level: index N of solvers and solver_properties both
		// serve nodes of depth N, so addSolvers must keep them the same length and order.
		solvers = new ArrayList<Class<? extends TRFSolver>>();
		solver_properties = new ArrayList<TRFSolverProperties>();
		solver_instances = new ArrayList<TRFSolver>();
	}

	/*******************
	 * ALG METHODS * 
	 ********************/

	public TRFSolver getSolver() {
		return super_solver;
	}

	/**
	 * Method that adds the solvers to be applied on specified levels
	 * Each solver specified in and array of classes should be  applied on specific level
	 * @param solvers  the classes corresponding to the solvers
	 * @param properties the properties for the correspondent solver in the specified level
	 */
	public void addSolvers(ArrayList<Class<? extends TRFSolver>> solvers, ArrayList<TRFSolverProperties> properties) {
		// Appends instead of replacing, so repeated calls extend the level sequence; the solver
		// class and the properties must be added in matching order.
		this.solvers.addAll(solvers);
		this.solver_properties.addAll(properties);
	}

	/**
	 * is the application created in verbose mode?
	 * @return true if verbose, false otherwise
	 */
	public boolean isVerbose() {
		return verbose;
	}

	/**
	 * set the applciation verbose
	 * @param verbose
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
 
	/**
	 * Method that starts the solving process of the overall solver application
	 * @param solution_process_type 
	 * @return the solution nodes
	 */
	public ArrayList<SolvingSpaceNode> solve(TRFApplicationSolvingTypes solution_process_type) {

		// the solution nodes
		ArrayList<SolvingSpaceNode> ret = new ArrayList<SolvingSpaceNode>();

		// if super search space is empty no solution can be found
		if(super_search_space.isEmpty()) {
			// Returns null, not an empty list, when init was never called or the space is already
			// drained; callers must tell that apart from a run that found no solution.
			return null;
		}

		// explore and solve problem
		boolean exit = false;
		long time = System.currentTimeMillis();
		long time_to_first_solution = -1;
		// Each pass takes one super node, runs the solver for its level on it, and pushes the
		// exported results back, so the loop ends when the space is empty or a mode sets exit.
		while(!super_search_space.isEmpty() && !exit) {
			// get node to expand
			this.node_to_apply = getNextToExpand(solution_process_type); 

			/* move to selected solving space node */
			super_solver.chooseSolution(node_to_apply);

			/* GET SOLVER */
			int order	= node_to_apply.getDepth_degree();
			SuperSolverSpecificKnowledge ssk = (SuperSolverSpecificKnowledge) node_to_apply.getSolverSpecificKnowledge();
			TRFSolver current_solver = getSolver(node_to_apply);
			// The parameters hook gets the class of the solver that produced this node; it is null
			// for the root node, whose knowledge never has a solver class set.
			SolvingParameters parameters = getSolvingParameters(ssk.getSolverClass(), current_solver, node_to_apply);

			if(verbose)	
				System.out.print("\n\n[TRFApplication] Solver " + current_solver.getName() + "(Level: " + order + ")" );

			if(ssk.getSolver() != null) {
				if(verbose) System.out.print(" applied to Solution From " + ssk.getSolver().getName() + "\n");
			}
			else {
				if(verbose) System.out.print("\n");
			}

			// compute the number of solutions or to the first solution
			ArrayList<SolvingSpaceNode> solutions 	= new ArrayList<SolvingSpaceNode>();
			SolvingSpaceNode[] exported_nodes= new SolvingSpaceNode[0];
			
			// based on the solution process type, retrieve the solutions
			if(solution_process_type.equals(TRFApplicationSolvingTypes.ALL)) {
				
				// compute all the possible solutions
				solutions = current_solver.solveAll(parameters); 
			}
			else if(solution_process_type.equals(TRFApplicationSolvingTypes.TO_NEXT_SOLUTION)) {
				
				// compute just the next solution
				solutions = current_solver.solveToNextSolutions(parameters);
				
				// reduced search 
				if(ssk.getOrder() != null && order == ssk.getOrder().size() * 2) {
					exit = true;
				}
			}
			else if(solution_process_type.equals(TRFApplicationSolvingTypes.STEP_BY_STEP)) { 
				
				// compute is only one step
				solutions = current_solver.solvingStepByStep(parameters);
				// Step-by-step always stops after one solver call, whatever the call returned.
				exit = true;
			}

			// Backtracking the level solver happens before isDone is read and before export, so
			// the domain is back at the node the super solver chose.
			current_solver.backtrack();
			// full explored this search space node -> done = true
			boolean totally_expanded = current_solver.isDone();
			if(verbose) {
				System.out.println("[TRFApplication] Solver " + current_solver.getName() + ": Search space nodes..." +  current_solver.getNetwork().getNodes().size());
				if(totally_expanded) {
					System.out.println("[TRFApplication] Solver " + current_solver.getName() + " is done!");
					System.out.println("[TRFApplication] Solver's report: " + current_solver.getReport());
				}
				else {
					System.out.println("[TRFApplication] Solver " + current_solver.getName() + " has still nodes to expand!");
				}
			}

			// if solved set solution nodes from its local search space to super search space
			if(!solutions.isEmpty()) {
				exported_nodes = current_solver.exportSolvingSpaceNodes(node_to_apply, solutions.toArray(new SolvingSpaceNode[solutions.size()]));
				// set ssk, if current level is the last one then set solution flag to true
				for(SolvingSpaceNode super_node : exported_nodes) {
					// Each exported node gets fresh knowledge that wraps the level solver's own
					// knowledge and records which solver class made it, which is how the next
					// level knows its predecessor.
					SuperSolverSpecificKnowledge ssk_new = new SuperSolverSpecificKnowledge();
					ssk_new.setSolverClass(current_solver.getClass());
					ssk_new.setSolverSsk(super_node.getSolverSpecificKnowledge());
					ssk_new.setOrder(ssk.getOrder());
					super_node.setSolverSpecificKnowledge(ssk_new);

					if(ssk.getOrder() != null) {
						// Nodes at the final depth are returned as solutions and never enter the
						// super search space again; with no order, every node is pushed back to be
						// expanded.
						if(order == ssk.getOrder().size() * 2) {
							// Only the first final node records the elapsed time, measured from
							// the start of this solve call.
							if(time_to_first_solution == -1) {
								time_to_first_solution = System.currentTimeMillis() -time;
							}
							super_node.setSolution(true);
							ret.add(super_node);
						}
						else {
							super_search_space.add(super_node);
						}
					}
					else {
						super_search_space.add(super_node);
					}
				}

				// print
				if(verbose) System.out.println("[TRFApplication] Solver " + current_solver.getName() + " Solution(s) found..." + solutions.size());

				// Properties are looked up by the depth of the expanded node, so a depth with no
				// entry throws IndexOutOfBoundsException.
				TRFSolverProperties prop_here = solver_properties.get(order);
				if(prop_here.print_solutions) {
					ArrayList<SolvingSpaceNode> sols = new ArrayList<SolvingSpaceNode>();
					for(SolvingSpaceNode sol : exported_nodes) {
						sols.add(sol);
					}
					printSolutions(sols, super_solver);
				}
			}
			else {
				// print
				if(verbose) System.out.println("[TRFApplication] Solver " + current_solver.getName() + " No Solutions found.");
			}


			/*************************************************************
			 * 1) if SOLVER HAS EXPLORED ALL THE SEARCH SPACE
			 *  1.1) we clean up
			 *  1.2) if we have found solutions, we set it as expanded
			 *  1.3) if we have not found solutions, we set it as inconsistent
			 * 2) if SOLVER HAS NOT YET EXPLORED ALL THE SEARCH SPACE (MAY BE WE STOPPED AFTER FINDING SOLUTION)
			 *  2.1) we add it back to the super search space
			 *************************************************************/
			// 1) if SOLVER HAS EXPLORED ALL THE SEARCH SPACE
			if(totally_expanded) {   
				// remove solver here, since we have aplied it
				ssk.setSolver(null);

				// 1.1) we clean up
				boolean existing_solutions = current_solver.getExistingSolutions().length > 0;

				/* 1.2) if we have found solutions, we set it as expanded */
				if(existing_solutions) {
					/* set it as expanded */
					this.node_to_apply.setExpanded(true);

					if(this.clean_up && current_solver.isCleaneable()) {
						if(verbose)
							System.out.println("[TRFApplication] Clean-up the Solver search space.");
						// get existing solution nodes
						current_solver.cleanUp(current_solver.getExistingSolutions());
						if(verbose)
							System.out.println("[TRFApplication] Solver's report: \n" + current_solver.getReport());
					}  
				}
				else {
					if(this.clean_up) { 
						if(verbose)	
							System.out.println("[TRFApplication] Clean-up the Solver search space.");
						// leave always the root node
						current_solver.cleanUp(); 

						if(verbose) { 
							System.out.println("[TRFApplication] Solver's report:" + current_solver.getReport());
						}
					}

					/* 1.3) if we have not found solutions, we set it as inconsistent */
					this.node_to_apply.setInconsistent(true);
				}
			}

			// 2) if SOLVER HAS NOT YET EXPLORED ALL THE SEARCH SPACE (MAY BE WE STOPPED AFTER FINDING SOLUTION)
			else {
				// 2.1) we add it back to the super search space
				super_search_space.add(node_to_apply);

				// set application specific knowledge
				if(ssk.getSolver() == null) {
					// Keeps the same solver instance for this node, so a later pass resumes its
					// search instead of starting a new solver.
					ssk.setSolver(current_solver);
				}
			} 
		}

		if(verbose)	 
			System.out.println("[TRFApplication] Total Solving Time: " + new Time(System.currentTimeMillis() - time).toShortString()); 

		if(time_to_first_solution != -1 && verbose) {
			System.out.println("[TRFApplication] Time to First Solution: " + new Time(time_to_first_solution).toShortString());
		}

		// Both this block and the one below return ret; the flags only decide whether solutions
		// are printed or saved first.
		if((this.print_solutions || this.save_solutions) && ret.size() > 0 ) {
			ArrayList<SolvingSpaceNode> sols = new ArrayList<SolvingSpaceNode>();
			for(SolvingSpaceNode node : ret) {
				sols.add(node);
			}
			if(this.print_solutions) {
				printSolutions(sols, super_solver);
			}
			if(this.save_solutions) {
				saveSolutions(sols, super_solver);
			}
			return ret;
		}

		return ret;
	}

	/*******************
	 * SOLUTION METHODS * 
	 ********************/
	
	public void printSolutions(ArrayList<SolvingSpaceNode> solutions, TRFSolver solver) {
		for(SolvingSpaceNode node : solutions) {
			// Each node is made current before printing, since the plan shown is read from the
			// domain's present decision network.
			solver.chooseSolution(node);
			Date date = new Date(node.getTime(), null);
			System.out.println("\n\n[TRFApplication] Solution node #"+node.getId()+" Depth="+ node.getDepth_degree() +" Time="+ date.toStandardString()+"\n");
			System.out.println("\n[TRFApplication] Plan:\n " + solver.getDomainManager().getDecisionNetwork());
			System.out.print("\nTrace:\n");
			ArrayList<Explanation> expl = solver.getExplanation(node);
			for(Explanation ex : expl) { 
				System.out.print(ex+"\n");
			}
			System.out.print("\n");

			boolean extracted = mtl.isExtracted();
			/* is it extracted? */
			if(extracted) {
				/* dispose it */
				domain.disposeTimeline(mtl);
			}
			if(domain.extractTimeline(mtl)) {
				System.out.println("\n\n[TRFApplication] Solution: \n" + mtl);
				for(Timeline tl : mtl.getTimelines()) {
					TimelineFlawsQuery tfq = (TimelineFlawsQuery) tl.getReasoner().createElementQuery(TimelineDefaultQueryTypes.FLAWS_QUERY);
					tfq.setScope(tl);
					tl.getReasoner().askQuery(tfq);
					System.out.println(tfq);
				}
			}
			else {
				System.out.println("\n\n[TRFApplication] Not possible to extract timeline");
			}
		}
	}

	public void saveSolutions(ArrayList<SolvingSpaceNode> solutions, TRFSolver solver) {

		try {
			// Create file 
			String directory =   "." +  System.getProperty("file.separator") + sol_folder;   
			System.out.println("\n\n[TRFApplication] Generating output on directory: " + directory); 

			// Create file 
			boolean exists = (new File(directory)).exists();
			if (exists) { 
				System.out.println("[TRFApplication] Directory: " + directory + " already exist. "); 
			}
			else{   
				System.out.println("not exist creating " + directory);
				boolean success = (new File(directory)).mkdir(); 
				if (success) {
					System.out.println("[TRFApplication] Directory: " + directory + " created"); 
				}
			}			

			String traces = new String(); 
			for(SolvingSpaceNode node : solutions) {
				// Each node is made current first, as in printSolutions, so that its own plan is written.
				solver.chooseSolution(node);
				// File names use the node id, so a later run into the same folder overwrites
				// solutions with matching ids.
				String nomeFile = directory + System.getProperty("file.separator") +  "Solution_" + node.getId()+".txt";	      
				System.out.println("[TRFApplication] Writing Solution #"+node.getId()+" File:  " + nomeFile);
				FileWriter fstream = new FileWriter(nomeFile);
				BufferedWriter out = new BufferedWriter(fstream);

				Date date = new Date(node.getTime(), null);
				out.write("Solution node #"+node.getId()+" Depth="+ node.getDepth_degree() +" Time="+ date.toStandardString()+"\n");
				out.write("\nPlan:\n " + solver.getDomainManager().getDecisionNetwork());
				out.write("\nTrace:\n");
				ArrayList<Explanation> expl = solver.getExplanation(node); 
				for(Explanation ex : expl) {   
					out.write(ex+"\n");
				}
				out.close();
				// traces.txt gets the header and trace of every solution in one file, while the
				// plan appears only in the per-node files.
				traces += "Solution node #"+node.getId()+" Depth="+ node.getDepth_degree() +" Time="+ date.toStandardString()+"\n";   
				for(Explanation ex : expl) {    
					traces += ex+"\n";
				}  
				traces += "\n";
			}

			String nomeFile = directory + System.getProperty("file.separator") +  "traces.txt";	      

			FileWriter fstream = new FileWriter(nomeFile);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(traces);
			out.close();
		} 
		catch (Exception e) {//Catch exception if any 
			System.err.println("Error: " + e.getMessage());
		}
	}

	/*******************
	 * GETTER/SETTER * 
	 ********************/

	// timeout  
	public long getTimeout() {
		// Returns -1 until setTimeout has been called, even though t_out already holds -1 by
		// default.
		if(!timeout)
			return -1;
		return t_out;
	}

	/**
	 * set the execution timeout
	 * @param t_out in seconds
	 */
	public void setTimeout(long t_out) {
		this.timeout = true;
		// Stored in milliseconds: setTimeout(30) keeps 30000.
		this.t_out = t_out*1000;
	}

	/**
	 * @return the print_solutions
	 */
	public boolean isPrintSolutions() {
		return print_solutions;
	}

	/**
	 * @param print_solutions the print_solutions to set
	 */
	public void setPrintSolutions(boolean print_solutions) {
		this.print_solutions = print_solutions;
	}
	
	/**
	 * @return the visualize_solver
	 */
	public boolean isVisualizeSolver() {
		return visualize_solver;
	}
	 
	/**
	 * @return the ask_press_key
	 */
	public boolean isAskPressKey() {
		return ask_press_key;
	}

	/**
	 * @param ask_press_key the ask_press_key to set
	 */
	public void setAskPressKey(boolean ask_press_key) {
		this.ask_press_key = ask_press_key;
	}

	/**
	 * @return the clean_up
	 */
	public boolean isCleanUp() {
		return clean_up;
	}

	/**
	 * @param clean_up the clean_up to set
	 */
	public void setCleanUp(boolean clean_up) {
		this.clean_up = clean_up;
	}
 
	/**
	 * @return the sol_folder
	 */
	public String getSolFolder() {
		return sol_folder;
	}

	/**
	 * @param sol_folder the sol_folder to set
	 */
	public void setSolFolder(String sol_folder) {
		this.sol_folder = sol_folder;
		// Setting a folder is what turns saving on; there is no separate switch.
		this.save_solutions = true;
	}

	/**
	 * init application
	 * @param initial_problem
	 */
	public void init(SolverProblem initial_problem) {
		// create super-solver
		super_solver = new SuperSolver();  
		// The super solver is given the whole domain and the initial problem; its root node
		// becomes the only entry in the super search space.
		super_solver.setDomainProblem(domain, initial_problem);
		// add root node to the super-search space to expand it
		super_search_space.add(super_solver.getRootNode());
		SuperSolverSpecificKnowledge ssk = new SuperSolverSpecificKnowledge();
		// Only the root's knowledge holds the problem; later nodes get theirs through the
		// getSolvingProblem hook.
		ssk.setProblem(initial_problem);  
		super_solver.getRootNode().setSolverSpecificKnowledge(ssk);
	}

	/**
	 * Solver parameters hook
	 * @param from
	 * @param to
	 * @param node
	 * @return
	 */
	public SolvingParameters getSolvingParameters(Class<? extends TRFSolver> from, Solver to, SolvingSpaceNode node) {
		// Returns null by default; subclasses override this to pass parameters from one level's
		// solver to the next.
		return null;
	}

	/**
	 * Problem solving hook
	 * @param from
	 * @param to
	 * @param problem
	 * @return
	 */
	public SolverProblem getSolvingProblem(Class<? extends TRFSolver> from, Solver to, SolvingSpaceNode node, SolverProblem problem) {
		// Returns null by default, so unless overridden every level solver after the first gets a
		// null problem.
		return null;
	}

	/**
	 * Get next node to expand based on the type of solution
	 * @param type may be interactive, next solution or all
	 * @return
	 */
	protected SolvingSpaceNode getNextToExpand(TRFApplicationSolvingTypes type) { 
		// Picks the deepest node and breaks ties by lowest id, making the search depth-first and
		// the order repeatable; the node is removed from the space.
		int max_depth = Integer.MIN_VALUE;
		SolvingSpaceNode highest_depth_node = null;
		for(SolvingSpaceNode node : super_search_space) {
			if(node.getDepth_degree() > max_depth) {    
				max_depth = node.getDepth_degree();
				highest_depth_node = node;
			}
			else if(node.getDepth_degree() == max_depth) { 
				if(node.getId() < highest_depth_node.getId()) {
					highest_depth_node = node;
				}
			}
		}
		this.super_search_space.remove(highest_depth_node);
		return highest_depth_node;
	}

	protected TRFSolver getSolver(SolvingSpaceNode node) {

		SuperSolverSpecificKnowledge ssk = (SuperSolverSpecificKnowledge) node.getSolverSpecificKnowledge();
		TRFSolver current_solver = null;
		if(ssk != null) {
			if(ssk.getSolver() != null) {
			// A solver stored on the node is reused so an unfinished search goes on where it
			// stopped.
			current_solver = ssk.getSolver(); 
			}
		}
		if(current_solver == null) {
			int order = node.getDepth_degree();
			
			TRFSolverProperties prop = solver_properties.get(order); 
			try {
				// A fresh instance is created each time a node at this depth is first expanded;
				// every one is kept in solver_instances for totalCleanUp.
				current_solver = solvers.get(order).newInstance(); 
				this.solver_instances.add(current_solver);
			} catch (InstantiationException e) { 
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} 

			// set when it is needed to apply the solver that is selected
			// so that before it is not initialized
			current_solver.setDomainProblem(domain, getSolvingProblem(ssk.getSolverClass(), current_solver, node, ssk.getProblem()));
			current_solver.setProperties(prop); 
		}
		return current_solver;
	}


	/*******************
	 * MANAGER METHODS * 
	 ********************/
	public boolean setSolution(SolvingSpaceNode node) {
		// Only nodes that belong to the super solver's own network are accepted; any other node
		// throws.
		if(node.getSolvingNetwork().getSolver().equals(this.super_solver) && this.super_solver.getNetwork().getNodes().contains(node)) {
			return this.super_solver.chooseSolution(node);
		}
		else {
			throw new SolverRuntimeException("[TRFApplication] Invalid Solution Node.");
		}
	}

	/**
	 * Manual cleaner 
	 */
	public void totalCleanUp() {

		ArrayList<Assertion> total_created_dec = new ArrayList<Assertion>();
		ArrayList<MetaAssertion> total_created_rel = new ArrayList<MetaAssertion>();

		ArrayList<Assertion> dec_to_del = new ArrayList<Assertion>();
		ArrayList<MetaAssertion> rel_to_del = new ArrayList<MetaAssertion>();

		Vector<ComponentDecision> dec_active = this.domain.getDecisionNetwork().getVectorNodes();
		Vector<Relation> rel_active = this.domain.getDecisionNetwork().getVectorEdges();


		for(TRFSolver solver : solver_instances) {
			total_created_dec.addAll(solver.decisionsCreated);
			total_created_rel.addAll(solver.relationsCreated);
		}

		// Decisions and relations made by any level solver that are no longer in the active
		// decision network are the ones to delete.
		for(Assertion ass : total_created_dec) {
			if(! dec_active.contains(ass)) {
				dec_to_del.add(ass);
			}
		}

		for(MetaAssertion mass : total_created_rel) {
			if(! rel_active.contains(mass)) {
				rel_to_del.add(mass);
			}
		}

		// delete decisions
		Hashtable<Integer, ArrayList<Assertion>> sortedAssertions = new Hashtable<Integer, ArrayList<Assertion>>();
		// Decisions are grouped by the id of their reasoner, since deletion is done per component.
		for(Assertion dec : dec_to_del) {
			int id_comp = dec.getReasoner().getId();
			ArrayList<Assertion> vec = sortedAssertions.get(id_comp);
			if(vec != null) {
				vec.add(dec);
			}
			else {
				vec = new ArrayList<Assertion>();
				vec.add(dec);   
				sortedAssertions.put(id_comp, vec);
			}
		}

		// delete relations
		this.domain.deleteMetaAssertion(rel_to_del.toArray(new MetaAssertion[rel_to_del.size()]));

		Enumeration<Integer> comps = sortedAssertions.keys();  
		while(comps.hasMoreElements()) { 
			Integer c_id = comps.nextElement();

			Component c = this.domain.getComponent(c_id);
			ArrayList<Assertion> al = sortedAssertions.get(c_id);
			c.deleteAssertion(al.toArray(new Assertion[al.size()]));
		}
	}


	/**
	 * backtracks from final plan node to the initial state node
	 */
	public void totalBacktrack() {
		// Moving back to the initial status first leaves every solver-made decision inactive, so
		// totalCleanUp then removes them all.
		this.super_solver.chooseSolution(super_solver.getInitialStatus());
		this.totalCleanUp();
	}

}
