package it.istc.pst.epsl.microkernel.internal.solver;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.AnalyzerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlanDatabaseDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerLoggerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.ResolverEngineDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.StrategyDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;
import it.istc.pst.epsl.microkernel.internal.search.exception.NoFlawFoundException;
import it.istc.pst.epsl.microkernel.internal.search.space.EPSLSearchSpaceAbstractFactory;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.FlawHandlingErrorException;
import it.istc.pst.epsl.microkernel.internal.solver.exception.InconsistentNodeFoundException;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.microkernel.internal.solver.exception.SolutionNodeFoundException;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for a {@link EPSLSolver} component. A {@link EPSLSolver} is a abstract component able to explore 
 * a search space to find a solution plan to a given problem (initial state - goal) by applying a given {@link EPSLSearchStrategy}
 * Strategy. During the exploration, the solver can handle flaws appearing on the current plan through a given list
 * of {@link EPSLResolver} instances.
 * 
 *
 * @param <F> the type of the search space factory
 */
public abstract class EPSLSolver <F extends EPSLSearchSpaceAbstractFactory<? extends EPSLSearchSpaceNode, ? extends EPSLProblemStatus>> {

	/* planner instances */
	@PlannerConfigurationDependency protected EPSLPlannerConfiguration cfg;
	/**
	 * These fields start null and are set by EPSLSolverElementFactory through their annotations,
	 * so they are only usable after injection.
	 */
	@PlannerLoggerDependency protected EPSLPlannerLogger logger;
	
	/* solver elements */
	@PlanDatabaseDependency protected EPSLPlanDatabaseAdapter pdb;
	@StrategyDependency protected EPSLSearchStrategy strategy;
	@AnalyzerDependency protected EPSLFlawSelectionHeuristic heuristic;
	/**
	 * dispatchFlaw consults resolvers in list order, so children are listed resolver by resolver
	 * in this order.
	 */
	@ResolverEngineDependency protected List<EPSLResolver<EPSLFlaw<?>>> engine;

	/* solver attributes */
	protected String label = "UNKNOWN";
	/**
	 * clean() resets this to zero.
	 */
	protected int solving_step_counter = 0;
	
	/* The search space factory */
	protected F searchSpaceFactory;
	
	/* The last node pointer used to perform solving */
	protected EPSLSearchSpaceNode ni = null;
	
	/**
	 * Constructor
	 */
	protected EPSLSolver() { }
	
	
	/**
	 * Initialization method 
	 */
	@PostConstructInitialization
	protected abstract void init();
	
	/**
	 * Initialize the problem operating with {@link DecisionNetwork} instances
	 * 
	 * @param init
	 * @param goal
	 * @param reset
	 */
	public abstract void initSearchTree(DecisionNetwork init, DecisionNetwork goal, boolean reset);
	
	/**
	 * Sets the initial search space node
	 * 
	 * @param n0
	 * @param goal
	 */
	public abstract void initSearchTree(EPSLSearchSpaceNode n0, DecisionNetwork goal);
	
	/**
	 * Solve the planning problem
	 * @return
	 * @throws NoSolutionFoundException
	 */
	public abstract EPSLSearchSpaceNode solve() throws NoSolutionFoundException;
	
	/**
	 * Goal test method. It verifies if the current search node provides a consistent solution to the given problem
	 * On Failure: a {@link EPSLFlaw} selected by the current {@link EPSLFlawSelectionHeuristic} is returned
	 * On Success: the node is marked as solution and a {@link SolutionNodeFoundException} is thrown
	 * @param node
	 * @throws SolutionNodeFoundException
	 * @throws InconsistentNodeFoundException
	 */
	protected final EPSLFlaw<?> goalTest(EPSLSearchSpaceNode node) throws SolutionNodeFoundException, InconsistentNodeFoundException { 

		// The outcome is signalled by exceptions: a returned flaw means the node is not yet a
		// solution, while a solution or dead end is thrown, never returned.
		try {	

			/*
			 * Check if there are still flaws to be solved.
			 */
			EPSLFlaw<?> flaw = this.heuristic.selectFlawToSolve(node);	
			return flaw;	
		}
		catch(NoFlawFoundException ex) {

			/*
			 * No flaw left. The node is a solution
			 */
			node.setAsSolution();
			// The node is marked before throwing, so callers catching the exception see its
			// updated status.
			throw new SolutionNodeFoundException("[" + label + "]: Solution node found!");
		}
		catch(UnsolvableFlawException ex) {

			/*
			 * Unavoidable failure. Not solvable plan (ground)
			 */
			node.setAsInconsistent();
			// The node is marked inconsistent, and the heuristic's reason is kept in the message.
			throw new InconsistentNodeFoundException("[" + label + "]: Inconsistent node found!\n- message= " + ex.getMessage());
		}
	}
	
	
	/**
	 * Dispatch the given {@link EPSLFlaw} to the planning engine. Each {@link EPSLResolver} able to handle the 
	 * given {@link EPSLFlaw} computes a set of problem statuses which are used by the planner to generate 
	 * new search nodes (children). Errors raised by single resolvers are logged. If no resolver provides 
	 * any child, the given {@link EPSLFlaw} is not solvable and the whole search branch is pruned.
	 * 
	 * @throws FlawHandlingErrorException
	 */
	protected final List<EPSLProblemStatus> dispatchFlaw(EPSLFlaw<?> flaw) 
			throws FlawHandlingErrorException {

		// the children list of the current search node
		List<EPSLProblemStatus> childs = new LinkedList<>();

		// Every resolver that accepts the flaw contributes children, not only the first one.
		for(EPSLResolver<EPSLFlaw<?>> resv : engine) {
			try {

				// check if the resolver is able to handle the given flaw
				if(resv.canHandleFlaw(flaw)) {
					// handleFlaw takes no argument; it is only called right after canHandleFlaw
					// returned true on the same resolver.
					childs.addAll(resv.handleFlaw());
				} 
			}
			catch(ClassCastException ex) {
				// A failing resolver is logged and skipped, and the loop goes on with the next
				// one.
				logger.error("[" + label + "]: Error while dispatching Flaw!\n" 
						+ "\t- message= " + ex.getMessage());
			}
			catch(EPSLSolverException ex) {
				// The exception message is not logged, only the flaw.
				logger.warning("[" + label + "]: Error while solving Flaw!\n" 
						+ "\t- flaw= " + flaw);
			}
		}

		// we whould find a solution for the given flaw !!!
		if(childs.isEmpty()) {
			// Reached when no resolver accepted the flaw or all of them failed; the caller uses
			// this to prune the branch.
			throw new FlawHandlingErrorException("# [" + label + "]: Impossible to solve flaw:\n"
					+ "\t- " + flaw);
		}

		return childs;
	}

	/**
	 * Prints out the execution time of each {@link EPSLResolver} component included the planning engine 
	 * employed in the last planning process
	 */
	public void printExecutionTimeDetails() {

		// logger message
		String msg = "***************************************************************************\n";
		msg += "[" + label + "]: Resolver execution times:\n";

		// print out the execution time of each resolver included in the engine
		for(EPSLResolver<?> resv : this.engine) {
			// Times are read as accumulated by each resolver; clean() on a resolver is called
			// before re-initialisation.
			msg += "\t- " + resv.getClass().getSimpleName() + " : " + resv.getExecutionTime() + " msec\n";
		}

		// print out the time spent propagating
		msg += "\t- Propagation time : " + pdb.getPropagationTime() + " msecs\n"; 
		msg += "***************************************************************************\n";

		// log message
		this.logger.info(msg);
	}

	/**
	 * This method reinitialize the state of the solver
	 */
	public void clean() {
		// Components are cleaned first, then counters, then init runs again, so init sees a reset
		// state.
		try {

			this.strategy.clean();
			this.heuristic.clean();
			for(EPSLResolver<?> resv : this.engine) {
				resv.clean();
			}
			
			// reset attributes
			this.solving_step_counter = 0;
			this.ni = null;

			// (re-)initialize the solver
			for (Method m : this.getClass().getDeclaredMethods()) {
				// getDeclaredMethods covers only the runtime class, so an annotated method
				// declared in a superclass is not re-run here.
				if (m.isAnnotationPresent(PostConstructInitialization.class) ) {
					m.setAccessible(true);
					m.invoke(this);	
				}
			}
		} 
		catch (IllegalAccessException | IllegalArgumentException | SecurityException | InvocationTargetException ex) {
			// Only the message is kept; the original exception is not attached as cause.
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * Moves the plan database from the plan of the last node to the plan of the given node, 
	 * incrementally if possible, otherwise by backtracking
	 * 
	 * @param nj
	 * @throws InconsistentPDBException
	 */
	protected void contextSwitch(EPSLSearchSpaceNode nj) throws InconsistentPDBException {

		// no previous node
		if(this.ni == null) {

			// propagate the plan of the current search node
			if(nj.isToPropagate()) {
				// First switch: there is no previous plan to diff against, so the node plan is
				// propagated only if the node asks for it.
				this.pdb.propagateNodePlan(nj);
			}
		}
		else {

			// retrieve the lists of applied resolvers from the node NI and NJ
			EPSLOperator[] from = this.ni.getSearchStatus().getAppliedOperators();
			// Both arrays are ordered operator sequences from the root, so the shared prefix is
			// the plan both nodes have in common.
			EPSLOperator[] to = nj.getSearchStatus().getAppliedOperators();

			boolean backtrack = false;
			// Only the positions both nodes have are compared, e.g. lengths 2 and 4 give threshold
			// 2.
			int index = 0, threshold = Math.min(from.length, to.length);

			// first, we need to check if it is possible to perform an incremental context switch
			while(index < threshold && !backtrack) {
				// The first differing operator means the plans diverge, so an incremental switch
				// is impossible.
				if(!from[index].equals(to[index])) {
					backtrack = true;
				}
				else {
					index++;
				}
			}

			// No mismatch in the shared prefix: only the operators past it need committing.
			if(!backtrack) {
				// incremental contect switch: from node ni to node nj

				// operators to add
				List<EPSLOperator> ops = new LinkedList<>();
				// For example, from [a,b] and to [a,b,c,d] give threshold 2, so c and d are added.
				for(int i = threshold; i < to.length; i++) {
					ops.add(to[i]);
				}

				// modify the plan committing the diffent operators
				this.pdb.addOperators(ops.toArray(new EPSLOperator[ops.size()]));
			}
			else {

				// clean the PDB from ni
				this.pdb.backtractFrom(ni);
				// After backtracking from ni, the whole operator sequence of nj is applied, not
				// only the differing tail.
				this.pdb.addOperators(to);
			}
		}

		// store the new node as the current one
		this.ni = nj;
	}

	/**
	 * The listed flaw types come from each resolver in engine order.
	 */
	@Override
	public String toString() {

		// create the solver description
		String description = "- SOLVING PROCESS CONFIGURATION:\n";
		description += "\t- [" + this.label + "]\n";
		description += "\t- [" + this.heuristic + "]\n";
		description += "\t- [" + this.strategy + "]\n";
		description += "\t- SOLVING ENGINE CONFIGURATION:\n";
		for(EPSLResolver<EPSLFlaw<?>> resv : this.engine) {
			description += "\t\t- [" + resv + "] handled flaws:\n";
			for(EPSLFlawType flawType : resv.getHandledFlawTypes()) {
				description += "\t\t\t- " + flawType + "\n";
			}
		}

		// print out the solver description
		return description;
	}
}
