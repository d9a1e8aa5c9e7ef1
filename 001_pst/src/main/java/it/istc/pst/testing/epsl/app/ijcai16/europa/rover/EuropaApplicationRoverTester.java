/*
 * Runs the planner once on the europa-rover problem with three tasks, using a configuration
 * properties file as well as the domain and problem files. After planning it prints the search
 * node and the solving time reported by the planner. It then exports the plan descriptor, prints
 * it and shows it in a Gantt view. A failure at any step is logged at SEVERE and skips the steps
 * after it.
 */
package it.istc.pst.testing.epsl.app.ijcai16.europa.rover;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EuropaApplicationRoverTester 
{
	private static final String HOME = "opt/ijcai16";
	private static final String CONFIGURATION_FILE = new StringBuilder().append(HOME).append("/etc/config.properties").toString();
	private static final String TEST_SET = "europa-rover";
	private static final int TASK = 3;
	
	/**
	 * Domain and problem share one stem, so TASK 3 gives
	 * opt/ijcai16/dom/europa-rover/europa-rover-3task.ddl and the same path ending in .pdl;
	 * changing TASK switches both files together.
	 */
	private static final String PLANNIG_DOMAIN = new StringBuilder().append(HOME)
			.append("/dom/").append(TEST_SET).append("/").append(TEST_SET).append("-").append(TASK).append("task.ddl").toString();
	
	private static final String PLANNIG_PROBLEM = new StringBuilder().append(HOME)
			.append("/dom/").append(TEST_SET).append("/").append(TEST_SET).append("-").append(TASK).append("task.pdl").toString();

	
	public static void main(String[] args) 
	{
		try {
			
			// APSI planner
			EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(CONFIGURATION_FILE, PLANNIG_DOMAIN, PLANNIG_PROBLEM);
			EPSLSearchSpaceNode sol = planner.plan(); // call to the planner routine
			System.out.println(sol);
			System.out.println(new StringBuilder().append("Solution found after ").append(planner.getSolvingTime()).append(" msecs").toString());
			
			EPSLPlanDescriptor plan = planner.export(); // export the plan to the Plan Descriptor
			System.out.println(plan);

			EPSLPlanView view = new ESTGanttEPSLPlanView(plan); // view the plan
			view.display();
			
		} 
		catch (NoSolutionFoundException ex) {
			Logger.getLogger("EuropaApplicationRoverTester").log(Level.SEVERE, null, ex);
		}
		catch (Exception ex) {
			Logger.getLogger("EuropaApplicationRoverTester").log(Level.SEVERE, null, ex);
		}
	}
}
