/*
 * Solves the fixed "fourbythree" problem and shows the result. It uses the two-argument builder,
 * which takes no configuration path. It prints the configuration, solving time and exported plan,
 * then opens a Gantt view for four named components. If the solver throws
 * NoSolutionFoundException, it prints the elapsed time and the exception message.
 */
package it.istc.pst.testing.epsl.app.etfa16;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

public class Etfa16ApplicationTest {

	private static final String PLANNING_DOMAIN = "fourbythree"; 
	
	private static final String DOMAIN_FOLDER = "opt/etfa16/fourbythree/dom/";
	/**
	 * Resolves to "opt/etfa16/fourbythree/dom/fourbythree.ddl", and the problem path to the
	 * matching ".pdl" file, both relative to the working directory.
	 */
	private static final String DDL_PATH = DOMAIN_FOLDER + PLANNING_DOMAIN + ".ddl";
	private static final String PDL_PATH = DOMAIN_FOLDER + PLANNING_DOMAIN + ".pdl";

	public static void main(String[] args) {
		EPSLApplicationPlanner planner = null;
		try {
			planner = EPSLApplicationBuilder.buildAPSIPlanner(DDL_PATH, PDL_PATH);
			System.out.println(planner.getConfigurationDescription());
			// planning
			
			planner.plan();
			System.out.println("Solution found after " + planner.getSolvingTime() + " msecs");
			
			EPSLPlanDescriptor plan = planner.export();
			System.out.println(plan);

			EPSLPlanView view = new ESTGanttEPSLPlanView(plan);	
			// Passes four component names to the view instead of calling the no-argument
			// display().
			view.display(new String[]{"AssemblyProcess", "Human", "RobotController", "CollaborationType"});
			
		} catch (NoSolutionFoundException ex) {
			System.out.println("No solution found after " + planner.getSolvingTime() + " msecs");
			System.out.println(ex.getMessage());
		}
	}

}
