/*
 * Runs the planner on one ICO domain and problem pair taken from fixed names, prints the returned
 * search node and the exported plan descriptor, and opens a Gantt view of the plan. Export and
 * display are reached only if planning returns without throwing; every failure is logged at SEVERE
 * and the program ends.
 */
package it.istc.pst.testing.epsl.app.ico;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ICOApplicationTester 
{
	public static void main(String[] args) 
	{
		String domain = "ico";
		String domainName = "ico_1guest_1mug";
		String problemName = "ico_1guest_1mug_1task";
		
		// Both files sit in the same folder, giving opt/ico/ico_1guest_1mug.ddl and
		// opt/ico/ico_1guest_1mug_1task.pdl, relative to the working directory.
		String domain_file = new StringBuilder().append("opt/").append(domain).append("/").append(domainName).append(".ddl").toString();
		String problem_file = new StringBuilder().append("opt/").append(domain).append("/").append(problemName).append(".pdl").toString();

		try {

			// APSI planner
			EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(domain_file, problem_file);
			EPSLSearchSpaceNode sol = planner.plan(); // call to the planner routine
			System.out.println(sol);
			
			EPSLPlanDescriptor plan = planner.export(); // export the plan to the Plan Descriptor
			System.out.println(plan);

			EPSLPlanView view = new ESTGanttEPSLPlanView(plan); // view the plan
			view.display();

		} 
		catch (NoSolutionFoundException ex) {
			// The log message is null, so the logged exception alone carries the detail.
			Logger.getLogger("ICOApplicationTester").log(Level.SEVERE, null, ex);
		}
		catch (Exception ex) {
			Logger.getLogger("ICOApplicationTester").log(Level.SEVERE, null, ex);
		}

	}
}
