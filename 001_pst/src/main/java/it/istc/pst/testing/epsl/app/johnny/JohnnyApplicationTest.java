/*
 * Builds a planner from a configuration file plus a domain (.ddl) and problem (.pdl) path, runs it
 * once, and prints its configuration, solving time and exported plan before showing that plan in a
 * Gantt view. plan() runs before getSolvingTime() and export() are read. A
 * NoSolutionFoundException skips export and display, and only the elapsed time and the exception
 * message are printed.
 */
package it.istc.pst.testing.epsl.app.johnny;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

public class JohnnyApplicationTest {
	// configuration file path
	private static final String DEFAULT_CONFIGURATION_FILE_PATH = "etc/config.properties";

	// test resources folder
	private static final String TEST_FOLDER = "opt/johnny";

	// planning domain to be used
	private static final String PLANNING_DOMAIN = "johnny";

	// goal of the problem instance
	private static final int GOAL = 3;
	
	// Johnny domain and problem test resources
	private static final String DDL_PATH = TEST_FOLDER + "/dom/" + PLANNING_DOMAIN + ".ddl";
	/**
	 * With GOAL = 3 this resolves to opt/johnny/dom/johnny-goal3.pdl, next to the domain file
	 * opt/johnny/dom/johnny.ddl.
	 */
	private static final String PDL_PATH = TEST_FOLDER + "/dom/" + PLANNING_DOMAIN + "-goal" + GOAL + ".pdl";

	public static void main(String[] args) {
		EPSLApplicationPlanner planner = null;
		
		try {
			// build Johnny application
			planner = EPSLApplicationBuilder.buildAPSIPlanner(DEFAULT_CONFIGURATION_FILE_PATH, DDL_PATH, PDL_PATH);
			
			System.out.println(planner.getConfigurationDescription());
						
			// run planner
			planner.plan();
			
			System.out.println("Solution found after " + planner.getSolvingTime() + " msecs");
			
			// get plan
			EPSLPlanDescriptor plan = planner.export();
			System.out.println(plan);
			
			// display plan
			EPSLPlanView view = new ESTGanttEPSLPlanView(plan);
			view.display();
			
		} catch (NoSolutionFoundException ex) {
			System.out.println("No solution found after " + planner.getSolvingTime() + " msecs");
			System.out.println(ex.getMessage());
		}
	}
}
