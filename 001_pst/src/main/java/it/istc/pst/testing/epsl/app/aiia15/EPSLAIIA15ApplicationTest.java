/*
 * Solves one fixed planning problem and shows the result. It builds a planner from a configuration
 * file, a domain file (.ddl) and a problem file (.pdl), runs it, and prints the configuration, the
 * solving time and the exported plan. It then opens a Gantt view of the plan. If the solver throws
 * NoSolutionFoundException, it prints the elapsed time and the exception message instead.
 */
package it.istc.pst.testing.epsl.app.aiia15;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

public class EPSLAIIA15ApplicationTest {

	private static final String DEFAULT_CONFIGURATION_FILE_PATH = "etc/config.properties";
	private static final String TEST_FOLDER = "opt/aiia15";
	
	private static final String PLANNING_DOMAIN = "gecko";
	private static final String DOMAIN_TYPE = "full_concurrency";
	private static final int GOAL = 4;
	
	/**
	 * The paths are relative to the working directory. With the constants above they resolve to
	 * "opt/aiia15/dom/full_concurrency/gecko_flex10.ddl" and
	 * "opt/aiia15/dom/full_concurrency/gecko_g4.pdl", so changing GOAL selects a different problem
	 * file.
	 */
	private static final String DDL_PATH = TEST_FOLDER + "/dom/" + DOMAIN_TYPE + "/" + PLANNING_DOMAIN + "_flex10.ddl";
	private static final String PDL_PATH = TEST_FOLDER + "/dom/" + DOMAIN_TYPE + "/" + PLANNING_DOMAIN + "_g" + GOAL + ".pdl";

	public static void main(String[] args) {
		EPSLApplicationPlanner planner = null;
		try {
			planner = EPSLApplicationBuilder.buildAPSIPlanner(DEFAULT_CONFIGURATION_FILE_PATH, DDL_PATH, PDL_PATH);
			System.out.println(planner.getConfigurationDescription());
			// planning
			
			planner.plan();
			System.out.println("Solution found after " + planner.getSolvingTime() + " msecs");
			
			// Export runs only after plan() returns normally, because a failed search leaves the
			// try block before reaching this line.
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
