package it.istc.pst.epsl.microkernel.annotation;

import it.istc.pst.epsl.microkernel.external.engine.gap.StateVariableGapResolver;
import it.istc.pst.epsl.microkernel.external.engine.refinement.PlanRefinementResolver;
import it.istc.pst.epsl.microkernel.external.engine.scheduler.SimpleDecisionSchedulingResolver;
import it.istc.pst.epsl.microkernel.external.search.heuristics.HierarchicalFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.external.search.strategy.DFSStrategy;
import it.istc.pst.epsl.microkernel.external.solver.BestFirstSolver;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;
import it.istc.pst.epsl.microkernel.internal.solver.EPSLSolver;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.pdb.apsi.APSICompliantPlanDatabase;
import it.istc.pst.epsl.util.log.EPSLLoggingLevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the configuration of an application planner: the builder looks for it up the class
 * hierarchy of the planner and builds plan database, configuration, logger and solver from it.
 * Every element has a default, so a bare <code>@Planner</code> describes a complete planner.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Planner {

	/**
	 * Planning timeout in seconds, 0 or less means no limit
	 */
	long timeout() default -1L;
	
	/**
	 * Logging level of the planner logger
	 */
	EPSLLoggingLevel logging() default EPSLLoggingLevel.OFF;
	
	/**
	 * Cost of an expansion step
	 */
	double expansionWeight() default 1.0;
	
	/**
	 * Cost of an unification step
	 */
	double unificationWeight() default 1.0;
	
	/**
	 * Cost of a scheduling step
	 */
	double schedulingWeight() default 1.0;
	
	/**
	 * Cost of a completion (gap filling) step
	 */
	double completionWeight() default 1.0;
	
	/**
	 * Solver exploring the search space
	 */
	Class<? extends EPSLSolver<?>> solver() default BestFirstSolver.class;
	
	/**
	 * Strategy ordering the fringe of the search space
	 */
	Class<? extends EPSLSearchStrategy> strategy() default DFSStrategy.class;
	
	/**
	 * Heuristic selecting the next flaw to solve
	 */
	Class<? extends EPSLFlawSelectionHeuristic> heuristic() default HierarchicalFlawSelectionHeuristic.class;
	
	/**
	 * Resolvers of the solving engine, in the order they are consulted
	 */
	Class<? extends EPSLResolver<?>>[] engine() default {
		// This order is the order the resolvers are consulted: plan refinement first, then
		// decision scheduling, then timeline gap completion. Reordering the array changes which
		// resolver handles a flaw first. The annotation type also accepts an empty array, which
		// declares an engine with no resolvers.
		PlanRefinementResolver.class,
		SimpleDecisionSchedulingResolver.class,
		StateVariableGapResolver.class
	};
	
	/**
	 * Plan database the planner works on
	 */
	Class<? extends EPSLPlanDatabaseAdapter> pdb() default APSICompliantPlanDatabase.class;
}
