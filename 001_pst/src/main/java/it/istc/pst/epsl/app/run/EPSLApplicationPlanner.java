/*
 * Concrete planner whose @Planner annotation fixes its setup. It uses a best-first solver with a
 * depth-first strategy and hierarchical flaw selection, with logging off and a timeout of 180.
 * Four resolvers cover refinement, decision scheduling, state-variable gaps and renewable resource
 * scheduling. Beyond the inherited base it adds only thin accessors: plan export, a timeout
 * setter, a configuration description, and the plan database that the metric evaluation reads
 * after plan().
 */
package it.istc.pst.epsl.app.run;

import it.istc.pst.epsl.app.EPSLApplicationAbstractPlanner;
import it.istc.pst.epsl.microkernel.annotation.Planner;
import it.istc.pst.epsl.microkernel.external.engine.gap.StateVariableGapResolver;
import it.istc.pst.epsl.microkernel.external.engine.refinement.PlanRefinementResolver;
import it.istc.pst.epsl.microkernel.external.engine.scheduler.RenewableResourceSchedulingResolver;
import it.istc.pst.epsl.microkernel.external.engine.scheduler.SimpleDecisionSchedulingResolver;
import it.istc.pst.epsl.microkernel.external.search.heuristics.HierarchicalFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.external.search.strategy.DFSStrategy;
import it.istc.pst.epsl.microkernel.external.solver.BestFirstSolver;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.util.log.EPSLLoggingLevel;

@Planner(
		timeout = 180L,
		logging = EPSLLoggingLevel.OFF,
		solver = BestFirstSolver.class,
		strategy = DFSStrategy.class,
		heuristic = HierarchicalFlawSelectionHeuristic.class,
		engine = { 
				PlanRefinementResolver.class,
				SimpleDecisionSchedulingResolver.class,
				StateVariableGapResolver.class,
				RenewableResourceSchedulingResolver.class
		}
	)
public class EPSLApplicationPlanner extends EPSLApplicationAbstractPlanner {

	public EPSLApplicationPlanner(String domFilePath, String probFilePath) {
		// The label "APSI_PLANNER" is fixed; the domain and problem paths pass straight to the
		// base class.
		super("APSI_PLANNER", domFilePath, probFilePath);
	}

	public EPSLPlanDescriptor export() {
		return this.generatePlanDescriptor();
	}

	public void setTimeout(long timeout) {
		// Changes the planning timeout in the inherited configuration object, not in the
		// annotation.
		this.cfg.setPlanningTimeout(timeout);
	}

	public String getConfigurationDescription() {
		// The text is the header followed by the toString output of the configuration and then the
		// solver, with no separator between them.
		return new StringBuilder().append("PLANNER CONFIGURATION DESCRIPTION:\n")
				.append(this.cfg)
				.append(this.solver).toString();
	}

	// Callers read the timelines of the returned plan database after planning, as the metric
	// evaluation does.
	public EPSLPlanDatabaseAdapter getPDB() {
		return this.pdb;
	}
}
