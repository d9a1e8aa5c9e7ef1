/*
 * Builds a planner from a GOAC domain file and problem file whose names are assembled from three
 * numeric parameters, then runs planning. It prints the search node that plan() returns and the
 * exported plan descriptor, and shows that descriptor in a Gantt view. The steps run in order
 * inside one try block, so export and display happen only when plan() returns without throwing.
 */
package it.istc.pst.testing.epsl.app.goac;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

import java.util.logging.Level;
import java.util.logging.Logger;

public class GOACApplicationTester 
{
	public static void main(String[] args) 
	{
		// With flex 20, pic 1 and wind 1 the names come out as GOAC-Domain-PM3-controll1_20flex
		// and GOAC-Problem-Comm-Stand_alone1_1wind; wind only changes the problem name and flex
		// only the domain name.
		int flex = 20;
		int pic = 1;
		int wind = 1;
		
		String domain_name = new StringBuilder().append("GOAC-Domain-PM3-controll")
				.append(pic).append("_").append(flex).append("flex").toString();
		
		String problem_name = new StringBuilder().append("GOAC-Problem-Comm-Stand_alone")
				.append(pic).append("_").append(wind).append("wind").toString();

		String domain_file = new StringBuilder().append("opt/goac/dom/")
				.append(domain_name).append(".ddl").toString();
		
		String problem_file = new StringBuilder().append("opt/goac/prob/")
				.append(problem_name).append(".pdl").toString();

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
			Logger.getLogger("EPSLGOACApplicationTester").log(Level.SEVERE, null, ex);
		}
		catch (Exception ex) {
			Logger.getLogger("EPSLGOACApplicationTester").log(Level.SEVERE, null, ex);
		}

	}
}
