/*
 * Embedded planner that keeps a plan database in step with execution. It loads the initial problem
 * into the current plan, merges observed tokens into it, replans from the current plan, and
 * answers typed queries about timelines, the plan and components. Its annotation sets error-level
 * logging, a best-first solver with a depth-first strategy, hierarchical flaw selection, weights
 * for expansion, unification, scheduling and completion, and three resolvers. All four do-methods
 * work on the shared pdb, so observations propagated by synchronization become the starting point
 * of the next doPlan.
 */
package it.istc.pst.epsl.app.run;

import it.istc.pst.epsl.app.EPSLRuntimeAbstractApplicationPlanner;
import it.istc.pst.epsl.microkernel.annotation.Planner;
import it.istc.pst.epsl.microkernel.external.engine.gap.StateVariableGapResolver;
import it.istc.pst.epsl.microkernel.external.engine.refinement.PlanRefinementResolver;
import it.istc.pst.epsl.microkernel.external.engine.scheduler.SimpleDecisionSchedulingResolver;
import it.istc.pst.epsl.microkernel.external.search.heuristics.HierarchicalFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.external.search.strategy.DFSStrategy;
import it.istc.pst.epsl.microkernel.external.solver.BestFirstSolver;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.epsl.pdb.lang.query.EPSLQuery;
import it.istc.pst.epsl.pdb.lang.query.get.EPSLGetFlexibleTimelinesQuery;
import it.istc.pst.epsl.pdb.lang.query.get.EPSLGetPlanQuery;
import it.istc.pst.epsl.pdb.lang.query.get.EPSLGetSingleFlexibleTimelineQuery;
import it.istc.pst.epsl.pdb.lang.query.show.EPSLShowComponentQuery;
import it.istc.pst.epsl.util.log.EPSLLoggingLevel;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.util.List;

@Planner(
		logging = EPSLLoggingLevel.ERROR,
		expansionWeight = 0.8,
		unificationWeight = 0.5,
		schedulingWeight = 0.3, 
		completionWeight = 0.1,
		solver = BestFirstSolver.class, 	
		strategy = DFSStrategy.class, 
		heuristic = HierarchicalFlawSelectionHeuristic.class,
		engine = {
				PlanRefinementResolver.class,
				SimpleDecisionSchedulingResolver.class,
				StateVariableGapResolver.class
		}
		)
public class EPSLRuntimeApplicationPlanner extends EPSLRuntimeAbstractApplicationPlanner {

	// The constructor is protected, so instances come from subclasses or classes in this package,
	// always with the fixed label "APSI_EMBEDDED_PLANNER".
	protected EPSLRuntimeApplicationPlanner(String ddl, String pdl) {
		super("APSI_EMBEDDED_PLANNER", ddl, pdl);
	}

	@Override
	protected void doInitialize() throws InconsistentPDBException {
		// build observations for initialization
		DecisionNetwork plan = new DecisionNetwork(this.pdb.getPlan());
		plan.addNodes(this.pdb.getProblemAgenda().getNodes());
		plan.addEdges(this.pdb.getProblemAgenda().getEdges());

		// propagate initialization status
		this.pdb.propagateStatus(plan);
		this.logger.info(new StringBuilder()
				.append("[").append(this.label).append("]: ")
				.append("Initialization successfully done [ddl= ").append(this.ddl)
				.append(", pdl= ").append(this.pdl).append("]\n")
				.append(this.pdb.getPlan()).toString());
	}

	@Override
	protected void doSynchronize(List<EPSLTokenDescriptor> observations) throws InconsistentPDBException {
		// convert and propagate observations
		DecisionNetwork dn = this.convertObservations(observations);
		this.logger.info(new StringBuilder()
				.append("[").append(this.label).append("]: ")
				.append("Observations\n").append(dn).toString());


		// propagate
		this.pdb.propagateStatus(dn);
		this.logger.info(new StringBuilder()
				.append("[").append(this.label).append("]: ")
				.append("Current pla\n").append(this.pdb.getPlan()).toString());

	}

	@Override
	protected void doPlan() throws NoSolutionFoundException {

		// Cleaning the solver first drops any earlier search tree, so each doPlan searches afresh
		// from the plan as updated by the latest synchronization, together with the agenda.
		this.solver.clean();
		this.solver.initSearchTree(this.pdb.getPlan(), this.agenda, false);
		// The solution node is only logged and the method returns nothing; a
		// NoSolutionFoundException from solve passes to the caller.
		EPSLSearchSpaceNode solution = this.solver.solve();

		this.logger.info(new StringBuilder()
				.append("[").append(this.label).append("] ")
				.append("Resulting plan\n").append(solution.getPlan()).toString());
	}

	@Override
	protected void doQuery(EPSLQuery query) {

		// Each case casts the query to the class that matches its type, so a query whose type and
		// class disagree fails with a ClassCastException.
		switch(query.getType()) {

		case GET_FLEXIBLE_TIMELINES : {

			EPSLGetFlexibleTimelinesQuery pdbQuery = (EPSLGetFlexibleTimelinesQuery) query;

			// set up descriptors
			for(Timeline tl : this.pdb.getTimelines()) {

				// set up timeline descriptor
				EPSLTimelineDescriptor tlDescriptor = this.setupTimelineDescriptor(tl);
				pdbQuery.add(tlDescriptor);
			}
			break;
		}

		case GET_PLAN : {

			EPSLGetPlanQuery pdbQuery = (EPSLGetPlanQuery) query;
			pdbQuery.setPlan(this.generatePlanDescriptor());
			break;
		}

		case GET_SINGLE_FLEXIBLE_TIMELINE : {

			EPSLGetSingleFlexibleTimelineQuery tlQuery = (EPSLGetSingleFlexibleTimelineQuery) query;
			for(Timeline tl : this.pdb.getTimelines()) {
				// Matching is by exact label. With no match the query is left unchanged; if
				// several timelines share the label, the last one wins.
				if(tl.getLabel().equals(tlQuery.getTimelineName())) {
					// set up timeline descriptor
					EPSLTimelineDescriptor tlDescriptor = this.setupTimelineDescriptor(tl);
					tlQuery.setTimelineDescriptor(tlDescriptor);
				}
			}
			break;
		}

		case SHOW_COMPONENTS : {

			EPSLShowComponentQuery compQuery = (EPSLShowComponentQuery) query;
			for(Timeline tl : this.pdb.getTimelines()) {
				// Each entry has the form componentName.timelineLabel; the reasoner of every
				// timeline must be a Component, or the cast throws.
				Component comp = (Component) tl.getReasoner();
				compQuery.addComponent(new StringBuilder().append(comp.getName())
						.append(".").append(tl.getLabel()).toString());
			}
			break;
		}

		default :
			// Any other query type ends in an unchecked RuntimeException that names the type.
			throw new RuntimeException("Unknown query type " + query.getType());
		}
	}
}
