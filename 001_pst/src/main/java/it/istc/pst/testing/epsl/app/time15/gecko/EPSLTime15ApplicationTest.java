/*
 * Runs one planning problem from the time15 Gecko files. It derives the domain and problem paths
 * from the constants and builds a planner from those two paths alone, with no configuration file.
 * It then plans and prints the solving time and the search-space node returned by plan(), before
 * exporting the plan and displaying it as a Gantt chart. On NoSolutionFoundException, export and
 * display are skipped and only the time and message are printed.
 */
package it.istc.pst.testing.epsl.app.time15.gecko;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

public class EPSLTime15ApplicationTest {
	private static final String PLANNING_DOMAIN = "gecko";
	private static final String TEST_FOLDER = "opt/time15";
	private static final String DOMAIN_TYPE = "single";
	private static final int FLEX = 10;
	private static final int GOAL = 1;
	
	public static void main(String[] args) {
			// prepare domain test resources 
			String ddl = TEST_FOLDER + "/" + PLANNING_DOMAIN + "/dom/" + DOMAIN_TYPE + "/" + PLANNING_DOMAIN + "_flex" + FLEX + ".ddl";
			
			// get Gecko problem test resource
			String pdl = TEST_FOLDER + "/" + PLANNING_DOMAIN + "/dom/" + DOMAIN_TYPE + "/" + PLANNING_DOMAIN + "_" + GOAL + "g.pdl";
			
			EPSLApplicationPlanner planner = null;
			try {
				planner = EPSLApplicationBuilder.buildAPSIPlanner(ddl, pdl);
								
				EPSLSearchSpaceNode sol = planner.plan();
				System.out.println("Solution found after " + planner.getSolvingTime() + " msecs");
				
				System.out.println(sol);
				
				// get plan
				EPSLPlanDescriptor plan = planner.export();
				
				// display plan
				EPSLPlanView view = new ESTGanttEPSLPlanView(plan);
				view.display();
								
			} catch (NoSolutionFoundException ex) {
				System.out.println("No solution found after " + planner.getSolvingTime() + " msecs");
				System.out.println(ex.getMessage());
			}
		}
}
