/*
 * Builds a planner for one neptus problem with two AUVs, three phenomena and three tasks, prints
 * its configuration, and plans. On success it prints the solving time and the exported plan
 * descriptor and shows the plan in a Gantt view. When no solution is found it prints the solving
 * time and the exception message instead.
 */
package it.istc.pst.testing.epsl.app.ijcai16.neptus;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

public class NEPTUSApplicationTest 
{
	private static final String HOME = "opt/ijcai16";
	private static final String CONFIGURATION_PATH = new StringBuilder().append(HOME).append("/etc/config.properties").toString();
	private static final String PLANNING_DOMAIN = "neptus";
	private static final int PHENOMENA = 3;
	private static final int AUV = 2;
	private static final int TASK = 3;
	
	/**
	 * The domain file depends only on AUV and PHENOMENA, giving
	 * opt/ijcai16/dom/neptus/neptus-2auv-3phen.ddl, while the problem path adds the task count, as
	 * neptus-2auv-3phen-3task.pdl.
	 */
	private static final String DDL_PATH = new StringBuilder().append(HOME).append("/dom/").append(PLANNING_DOMAIN).append("/")
			.append(PLANNING_DOMAIN).append("-").append(AUV).append("auv").append("-").append(PHENOMENA).append("phen").toString() + ".ddl";
	
	private static final String PDL_PATH = new StringBuilder().append(HOME).append("/dom/").append(PLANNING_DOMAIN).append("/")
			.append(PLANNING_DOMAIN).append("-").append(AUV).append("auv").append("-").append(PHENOMENA).append("phen").append("-").append(TASK).append("task").toString() + ".pdl";
	
	
	public static void main(String[] args) 
	{
		EPSLApplicationPlanner planner = null;
		
		try 
		{
			planner = EPSLApplicationBuilder.buildAPSIPlanner(CONFIGURATION_PATH, DDL_PATH, PDL_PATH);
			System.out.println(planner.getConfigurationDescription()); // print configuration
			
			// start planning process
			planner.plan();

			// plan found after [] msecs
			System.out.println(new StringBuilder().append("Solution found after ").append(planner.getSolvingTime()).append(" msecs").toString());
			
			// export the plan to the Plan Descriptor
			EPSLPlanDescriptor plan = planner.export();
			System.out.println(plan);

			// view the plan
			EPSLPlanView graph = new ESTGanttEPSLPlanView(plan);
			graph.display();
		} 
		catch (NoSolutionFoundException ex) {
			// Only NoSolutionFoundException is caught here; since main declares no exceptions,
			// anything else the planner calls throw leaves main unhandled.
			System.out.println(new StringBuilder().append("No solution found after ").append(planner.getSolvingTime()).append(" msecs").toString());
			System.out.println(ex.getMessage());
		}
	}

}
