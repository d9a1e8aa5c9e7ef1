/*
 * Command-line entry that plans one domain/problem pair named by the arguments, using the
 * configuration in etc/config.properties. After a solution is found it prints the time and the
 * solution and writes the exported plan descriptor to a text file under out. It then opens a Gantt
 * view of the plan. A missing solution is reported on standard output; any other failure ends the
 * process with status 1.
 */
package it.istc.pst.epsl.app.run;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.view.gantt.ESTGanttEPSLPlanView;

import java.io.File;
import java.io.PrintWriter;

public class EPSLApplicationPlannerLauncher {

	private static final String OUTPUT_DIR = "out";
	private static final String CFG_FILE = "etc/config.properties";

	public static void main(String[] args) {

		// With fewer than two arguments the usage line is printed and main returns without
		// planning; extra arguments are ignored.
		if(args.length < 2) {
			System.out.println("Usage: EPSLPlannerLauncher <path-to-ddl> <path-to-pdl>");
			return;
		}

		// get domain and problem files from arguments
		String ddlPath = args[0];
		String pdlPath = args[1];

		// generate planner
		EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(CFG_FILE, ddlPath, pdlPath);

		try {

			// search for a solution
			EPSLSearchSpaceNode sol = planner.plan();

			// print solution and solution stats
			System.out.println("Solution found after " + planner.getSolvingTime() + " msecs");
			System.out.println(sol);

			try {

				// parse problem name from filepath
				String[] splits = pdlPath.split("/");
				String problemName = splits[splits.length - 1];
				problemName = problemName.replaceAll("\\.", "-");

				// writes solution to file
				EPSLPlanDescriptor plan2tiga = planner.export();
				// The out directory must already exist; otherwise the PrintWriter constructor
				// fails, the catch below only prints the message, and the view is still shown.
				try (	PrintWriter writer = new PrintWriter(new File(OUTPUT_DIR + "/" + problemName + "-plan.txt"));) {
					writer.println(plan2tiga);
					writer.flush();
				} 

			} catch(Exception ex) {
				System.err.println(ex.getMessage());
			}

			// generate and display solution/plan view
			ESTGanttEPSLPlanView view = new ESTGanttEPSLPlanView(planner.export());
			view.display();

		} catch(NoSolutionFoundException ex) {
			System.out.println(ex.getMessage());
		} catch(Exception ex) {
			System.err.println(ex.getMessage());
			System.exit(1);
		}	
	}
}
