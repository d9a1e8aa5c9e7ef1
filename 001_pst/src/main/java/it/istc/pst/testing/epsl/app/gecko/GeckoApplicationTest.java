/*
 * Solves the "full" Gecko problem with the default configuration file and shows the result. The
 * planner is built from the configuration, domain and problem files, then it plans. It prints the
 * configuration, solving time and exported plan, and displays the plan in a Gantt view. If the
 * solver throws NoSolutionFoundException, it prints the elapsed time and the exception message.
 */
package it.istc.pst.testing.epsl.app.gecko;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

public class GeckoApplicationTest {

	private static final String DEFAULT_CONFIGURATION_FILE_PATH = "etc/config.properties";
	private static final String TEST_FOLDER = "opt/gecko";
	
	private static final String PLANNING_DOMAIN = "full";
	
	/**
	 * Resolves to "opt/gecko/dom/full.ddl", and the problem path to "opt/gecko/dom/full.pdl".
	 */
	private static final String DDL_PATH = TEST_FOLDER + "/dom/" + PLANNING_DOMAIN + ".ddl";
	private static final String PDL_PATH = TEST_FOLDER + "/dom/" + PLANNING_DOMAIN + ".pdl";

	public static void main(String[] args) {
		EPSLApplicationPlanner planner = null;
		try {
			planner = EPSLApplicationBuilder.buildAPSIPlanner(DEFAULT_CONFIGURATION_FILE_PATH, DDL_PATH, PDL_PATH);
			System.out.println(planner.getConfigurationDescription());
			// planning
			
			planner.plan();
			System.out.println("Solution found after " + planner.getSolvingTime() + " msecs");
			
			// Export is reached only when plan() returns without throwing.
			EPSLPlanDescriptor plan = planner.export();
			System.out.println(plan);

			EPSLPlanView view = new ESTGanttEPSLPlanView(plan);	
			view.display();
			
		} catch (NoSolutionFoundException ex) {
			System.out.println("No solution found after " + planner.getSolvingTime() + " msecs");
			System.out.println(ex.getMessage());
		}
	}
}
