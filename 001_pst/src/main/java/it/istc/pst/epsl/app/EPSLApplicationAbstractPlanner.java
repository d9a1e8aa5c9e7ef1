/*
 * Splits the plan database's problem agenda into decisions and relations that go straight into the
 * plan and those left for the solver, seeds the solver's search tree with both, and runs it.
 * Subclasses inherit the pdb, solver, cfg and logger members used here from EPSLApplication. Each
 * plan() call adds its wall-clock duration to a running total, whether search succeeds or throws.
 */
package it.istc.pst.epsl.app;

import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;

public abstract class EPSLApplicationAbstractPlanner extends EPSLApplication {
	
	/**
	 * Milliseconds summed over every plan() call on this instance and never reset, so runs of 120
	 * and 80 ms leave 200.
	 */
	protected long solving_time = 0l;

	/*
	 * Static path
	 */
	protected String domainFilePath;
	protected String problemFilePath;

	/*
	 * Output directory path 
	 */
	protected String outputDirPath;


	/**
	 * 
	 * @param label
	 * @param domainFilePath
	 * @param problemFilePath
	 */
	protected EPSLApplicationAbstractPlanner(String label, String domainFilePath, String problemFilePath) {
		super(label);
		this.domainFilePath = domainFilePath;
		this.problemFilePath = problemFilePath;
	}


	/**
	 * @return the solving_time
	 */
	public long getSolvingTime() {
		return solving_time;
	}

	/**
	 * 
	 * @return
	 * @throws NoSolutionFoundException
	 */
	public EPSLSearchSpaceNode plan() throws NoSolutionFoundException {
		long start_time = System.currentTimeMillis();
		EPSLSearchSpaceNode solution = null;
		try {
			// filtering decisions by fact
			DecisionNetwork plan = new DecisionNetwork(this.pdb.getPlan());
			DecisionNetwork agenda = new DecisionNetwork();
			// Because of the break below, only the first knowledge string of each decision counts:
			// "fact", in any case, puts it in the plan, any other first item puts it in the
			// agenda, and a decision with an empty knowledge array goes to neither.
			for (ComponentDecision dec : this.pdb.getProblemAgenda().getNodes()) {
				for (String item : dec.getSolverSpecificKnowledge(String[].class)) {
					if(item.equalsIgnoreCase("fact")) {
						plan.addNode(dec);
					}
					else {
						agenda.addNode(dec);			
					}

					break;
				}
			}

			// filtering Position Constraint By Goal
			for (Relation rel : this.pdb.getProblemAgenda().getEdges()) {
				// A relation's arity picks the rule: one decision uses that decision's first-item
				// test, two decisions use the goal test below, and any other count goes to the
				// agenda.
				ComponentDecision[] decs = (ComponentDecision[]) rel.getScope();
				if(decs.length == 1) {
					ComponentDecision dec = decs[0];
					for (String item : dec.getSolverSpecificKnowledge(String[].class)) {
						if(item.equalsIgnoreCase("fact")) {
							plan.addEdge(rel);
						}
						else {
							agenda.addEdge(rel);			
						}

						break;
					}
				}
				else if(decs.length == 2) {
					ComponentDecision from = (ComponentDecision) rel.getScope()[0];
					ComponentDecision to = (ComponentDecision) rel.getScope()[1];

					// Unlike the first-item test, every item of both ends is scanned, so from =
					// [fact] and to = [x, goal] sends the relation to the agenda.
					boolean addToPlan = true;
					for (String item : from.getSolverSpecificKnowledge(String[].class)) {
						if(item.equalsIgnoreCase("goal")) {
							addToPlan = false;
							break;
						}
					}

					if(addToPlan) {
						for (String item : to.getSolverSpecificKnowledge(String[].class)) {
							if(item.equalsIgnoreCase("goal")) {
								addToPlan = false;
								break;
							}
						}
					}

					if(addToPlan) {
						plan.addEdge(rel);
					}
					else {
						agenda.addEdge(rel);			
					}
				}
				else {
					agenda.addEdge(rel);			
				}
			}

			// init search 
			this.solver.initSearchTree(plan, agenda, true);
			// run solver
			solution = this.solver.solve();

			// return search space node 
			return solution;
		}
		catch(NoSolutionFoundException ex) {
			this.logger.warning("["+this.label+"]: No solution found!"
					+ "\n\t- message= "+ex.getMessage());
			// Rethrown as it is: it carries the last propagated node, so callers can still inspect
			// how far search got, and whether the time ran out.
			throw ex;
		}
		finally {
			// update total solving time 
			this.solving_time += System.currentTimeMillis() - start_time;

			// Built in the finally block, so the configuration, solver and running total are
			// logged on failure as well as on success.
			String msg = "***********************************************************************\n" +
					"["+this.label+"] Running Configuration:\n" +
					this.cfg +"\n"+
					this.solver+"\n"+
					"- SOLVING TIME= "+this.solving_time+" (msec)\n"+
					"***********************************************************************\n";

			this.logger.info(msg);
		}
	}

}
