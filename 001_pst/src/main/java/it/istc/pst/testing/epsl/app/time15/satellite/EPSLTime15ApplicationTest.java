/*
 * Builds a planner for one fixed satellite problem under opt/satellite/dom, sets a timeout of 180
 * and runs it. On success it prints the solving time and the returned search node, then exports
 * the plan, prints it and opens a Gantt view of it. If the planner throws
 * NoSolutionFoundException, it prints the solving time and the exception message instead.
 */
package it.istc.pst.testing.epsl.app.time15.satellite;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

public class EPSLTime15ApplicationTest {

	// sat
	private static final String PLANNING_DOMAIN = "satellite";
	private static final String TEST_FOLDER = "opt";
	private static final int FLEX = 0; 
	private static final int GOAL = 1; 

	public static void main(String[] args) {
		
		// With FLEX 0 and GOAL 1 this gives opt/satellite/dom/satellite_flex0.ddl, and the next
		// line gives opt/satellite/dom/satellite_flex0_g1.pdl.
		String ddl = TEST_FOLDER + "/" + PLANNING_DOMAIN + "/dom/" + PLANNING_DOMAIN + "_flex" + FLEX + ".ddl";
		String pdl = TEST_FOLDER + "/" + PLANNING_DOMAIN + "/dom/" + PLANNING_DOMAIN	+ "_flex" + FLEX + "_g" + GOAL + ".pdl";
		
	
		/*
		 *  Building planner instance
		 */
		System.err.println(ddl);
		System.err.println(pdl);
		EPSLApplicationPlanner planner = null;
		try {
			planner = EPSLApplicationBuilder.buildAPSIPlanner(ddl, pdl);
			planner.setTimeout(180L);
			
			/*
			 *  Planner invocation
			 */
			EPSLSearchSpaceNode sol = planner.plan();
			System.out.println("Solution found after " + planner.getSolvingTime() + " msecs");
			System.out.println(sol);
			
			EPSLPlanDescriptor plan = planner.export();
			
			System.out.println(plan);
			
			EPSLPlanView view = new ESTGanttEPSLPlanView(plan);
			view.display();
		}
		catch (NoSolutionFoundException ex) {
			System.out.println("No solution found after " + planner.getSolvingTime() + " msecs");
			System.out.println(ex.getMessage());
		}
	}

}
