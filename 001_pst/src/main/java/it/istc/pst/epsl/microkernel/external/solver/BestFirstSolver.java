/*
 * Runs a best-first search for a plan. One of the two initSearchTree methods puts a root node into
 * the strategy's fringe, built either from a plan and agenda or from an earlier node plus a new
 * agenda. solve then repeatedly dequeues the best node, switches context to it, asks goalTest for
 * a flaw, and enqueues one child for each problem status that dispatchFlaw returns. The loop stops
 * with a solution when SolutionNodeFoundException is raised. It stops with
 * NoSolutionFoundException on timeout or an empty fringe, after first backtracking the plan
 * database from ni when ni is set.
 */
package it.istc.pst.epsl.microkernel.external.solver;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.search.exception.EmptyFringeException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLBaseSSpaceFactory;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchStatus;
import it.istc.pst.epsl.microkernel.internal.solver.EPSLSolver;
import it.istc.pst.epsl.microkernel.internal.solver.exception.FlawHandlingErrorException;
import it.istc.pst.epsl.microkernel.internal.solver.exception.InconsistentNodeFoundException;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.microkernel.internal.solver.exception.SolutionNodeFoundException;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;

import java.util.List;

public final class BestFirstSolver extends EPSLSolver<EPSLBaseSSpaceFactory> {

	@Override
	@PostConstructInitialization
	protected void init() {
		
		this.label = "BEST_FIRST_SOLVER";
		// All nodes, in both initSearchTree variants and in solve, are made through this one
		// factory instance.
		this.searchSpaceFactory = EPSLBaseSSpaceFactory.getInstance();
	}
	

	/**
	 * 
	 * @param plan
	 * @param agenda
	 * @param toPropagate
	 */
	@Override
	public void initSearchTree(DecisionNetwork plan, DecisionNetwork agenda, boolean toPropagate) {

		// The root is built from the plan and the agenda, and the propagation flag is stored on
		// it.
		EPSLSearchSpaceNode root = this.searchSpaceFactory.makeRootNode(plan, agenda);
		root.setToPropagate(toPropagate);
		
		// enqueue the root node into the fringe
		this.strategy.enqueue(root);
	}
	
	
	/**
	 * 
	 * @param lss
	 * @param agenda
	 */
	@Override
	public void initSearchTree(EPSLSearchSpaceNode lss, DecisionNetwork agenda) {
		
		// The new root starts from the status of lss, extended with every decision and every
		// relation of agenda.
		EPSLProblemStatus problem = new EPSLProblemStatus(lss.getProblemStatus());
		
		// add decisions into the agenda
		for (ComponentDecision dec : agenda.getNodes()) {
			problem.addDecisionToAgenda(dec);		
		}
		
		// add governing decisions
		for (Relation rel : agenda.getEdges()) {
			problem.addRelationToAgenda(rel);
		}
		
		// The generating operator of this root has an operator cost of 0.
		problem.setGeneratorOperator(new EPSLOperator(0));
		EPSLSearchSpaceNode root = this.searchSpaceFactory.makeNode(lss, problem);
		root.setSearchStatus(new EPSLSearchStatus());
		
		// ni records the starting node: cleanPlanDatabase backtracks the plan database from it,
		// and it is passed into each NoSolutionFoundException.
		this.ni = lss;
		
		// queue init node
		this.strategy.enqueue(root);
	}
	
	
	/**
	 * 
	 * @return
	 * @throws NoSolutionFoundException
	 */
	@Override
	public EPSLSearchSpaceNode solve() throws NoSolutionFoundException {
		
		EPSLSearchSpaceNode extracted = null;
		boolean exit = false;
		EPSLSearchSpaceNode solution = null;
		
		// get configuration parameters
		long timeout  			= cfg.getTimeout();
		// The timeout is compared with elapsed System.currentTimeMillis time, so it is in
		// milliseconds; zero or a negative value disables the check.
		long start = System.currentTimeMillis();
		
		while (!exit) {
			
			// check solving timeout
			// -------------------------------------------------------------------------------------------------
			if (timeout > 0) {
				
				long timeBudget = timeout;
				long executionTime = System.currentTimeMillis() - start;
				// With a timeout of 5000, the step that starts after 5001 ms throws; the check
				// runs only at the start of each step, so a long step can run past the budget.
				if (executionTime > timeBudget) {
					
					// clean domain
					this.cleanPlanDatabase();
					
					NoSolutionFoundException ex = new NoSolutionFoundException(
							new StringBuilder("[").append(this.label).append("]: Timeout Expired!")
								.append("\n\t- No solution found after [").append(this.solving_step_counter).append("] solving steps")
							.toString(), ni);
					
					// The flag lets callers tell a timeout apart from an empty fringe.
					ex.setIsTimeout(true);
					throw ex;
				}
			}
			
			
			// trying to solve
			try {
				
				// increase solving steps
				this.solving_step_counter++;
				
				// extract the next node
				this.logger.debug(new StringBuilder("[").append(this.label)
						.append("]: Solving Step [").append(this.solving_step_counter)
						.append("]\n").toString());
				
				// dequeue raises EmptyFringeException once no node is left, which the outer catch
				// turns into a NoSolutionFoundException; the dequeued node is then made the
				// current context before goalTest inspects it.
				extracted = this.strategy.dequeue();
				
				// context switch
				this.contextSwitch(extracted);
				this.logger.debug(new StringBuilder("[").append(this.label)
						.append("]: extracted node ").append(extracted)
						.append("\nProblem Status:\n").append(extracted.getProblemStatus())
						.toString());
				
				// select the flaw to handle
				EPSLFlaw<?> flaw = this.goalTest(extracted);
				this.logger.debug(new StringBuilder("[").append(this.label)
						.append("]: Selected Flaw:\n\t- ").append(flaw)
						.append("\n").toString());
				
				// A FlawHandlingErrorException only logs a warning; the extracted node then gets
				// no children and the loop moves on to the next node in the fringe.
				try {
					
					// compute the list of problem status that handle the current flaw
					List<EPSLProblemStatus> nexts = this.dispatchFlaw(flaw);
					
					// create a search space node for each problem status
					for (EPSLProblemStatus next : nexts) {
						
						// Each child is made from the extracted node and one of the returned
						// statuses.
						EPSLSearchSpaceNode child = this.searchSpaceFactory.makeNode(extracted, next);
						
						// enqueue the child node into the fringe
						this.strategy.enqueue(child);
					}
				}
				catch (FlawHandlingErrorException ex) {
					this.logger.warning(new StringBuilder("[").append(this.label)
							.append("]: Error while solving Flaw - ").append(flaw)
							.append("\n\t- message= ").append(ex.getMessage())
							.toString());
				}
			}
			catch (EmptyFringeException ex) {
				
				// clean domain
				this.cleanPlanDatabase();
				throw new NoSolutionFoundException(
						new StringBuilder("[").append(this.label)
							.append("]: Empty Fringe!")
							.append("\n\t- message= ").append(ex.getMessage())
							.toString(), ni);
			}
			catch (InconsistentNodeFoundException | InconsistentPDBException ex) {
				
				this.logger.warning(new StringBuilder("[").append(this.label)
						.append("]: Inconsistent node found!")
						.append("\n\t- message= ").append(ex.getMessage()).append("\n\t ").append(extracted)
						.toString());
				
				// The inconsistent node is dropped and the loop goes on with the next node in the
				// fringe.
				exit = false;
				extracted = null;
			}
			catch (SolutionNodeFoundException ex) {
				
				// exit ends the loop after this step, and the node under examination becomes the
				// returned solution.
				exit = true;
				solution = extracted;
				
				// store description
				String description = new StringBuilder("\n[").append(this.label)
						.append("]: Solution node found after [").append(this.solving_step_counter).append("] solving step.\n")
						.toString();

				// add assertion-based domain state
				description += "Domain Timelines:\n";
				for (Timeline tl : pdb.getTimelines()) {
					// Timelines not yet extracted are extracted through their component reasoner
					// before printing, so the description shows each timeline in extracted form.
					if (!tl.isExtracted()) {
						Component comp = (Component) tl.getReasoner();
						comp.extractTimeline(new Timeline[] {tl});
					}
					description += "\n" + tl;
				}
				
				// add solution assertion-based plan
				description += "\n- SOLUTION PLAN\n" + extracted.getProblemStatus().getPlan();
				description += "\n";
				
				// set description into the node
				extracted.setDescription(description);
			}
		}
		
		return solution;
	}
	
	/**
	 * Errors from backtracking are logged rather than thrown, so the NoSolutionFoundException that
	 * follows still reaches the caller; nothing happens when ni was never set.
	 */
	private void cleanPlanDatabase() {
		
		try {
			if (this.ni != null) {
				this.pdb.backtractFrom(this.ni);
			}
		} catch (InconsistentPDBException ex) {
			this.logger.error(ex.getMessage());
		}
	}
}
