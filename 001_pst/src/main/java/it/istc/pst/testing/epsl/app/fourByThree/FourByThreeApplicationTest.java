/*
 * Solves the fixed "4x3" problem with the default configuration file and shows the result. A
 * planner is built from the configuration, domain and problem files, then it plans. It prints the
 * solving time and the exported plan, and displays the plan in a Gantt view. If the solver throws
 * NoSolutionFoundException, it prints the elapsed time and the exception message.
 */
package it.istc.pst.testing.epsl.app.fourByThree;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

public class FourByThreeApplicationTest {

	private static final String DEFAULT_CONFIGURATION_FILE_PATH = "etc/config.properties";
	private static final String TEST_FOLDER = "opt/4x3";
	
	private static final String PLANNING_DOMAIN = "4x3";
	
	/**
	 * Resolves to "opt/4x3/dom/4x3_domain.ddl", and the problem path to
	 * "opt/4x3/dom/4x3_problem.pdl".
	 */
	private static final String DDL_PATH = TEST_FOLDER + "/dom/" + PLANNING_DOMAIN + "_domain.ddl";
	private static final String PDL_PATH = TEST_FOLDER + "/dom/" + PLANNING_DOMAIN + "_problem.pdl";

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
