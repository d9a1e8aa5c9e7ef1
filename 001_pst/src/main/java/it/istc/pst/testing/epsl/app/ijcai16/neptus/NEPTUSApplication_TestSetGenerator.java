/*
 * Runs the planner over every combination of phenomena count, AUV count and task count, logging
 * each run and writing a CSV of solving times. Both output files are opened before any planning.
 * Each combination then gets a fresh planner built from the shared configuration file and its own
 * domain and problem files. Rows are keyed by phenomena and AUV count, with one column per task
 * count, so the current arrays give 1 times 2 times 4 = 8 runs in two rows. Only a missing
 * solution is handled per run; any other exception ends the whole set, and the outer finally
 * closes the opened writers.
 */
package it.istc.pst.testing.epsl.app.ijcai16.neptus;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class NEPTUSApplication_TestSetGenerator 
{
	private static final String HOME = "opt/ijcai16";
	private static final String PLANNING_DOMAIN = "neptus";
	private static final String CONFIGURATION_FILE = new StringBuilder().append(HOME).append("/etc/config.properties").toString();
	private static final String LOG_DIR = new StringBuilder().append(HOME).append("/var").toString();
	private static final String DATA_DIR = new StringBuilder().append(HOME).append("/data").toString();
	
	private static final int[] PHENOMENA = new int[] { 3 };	
	
	private static final int[] AUV = new int[] { 1,2 };
	
	private static final int[] TASK = new int[] { 1,2,3,4 };


	public static void main(String[] args) 
	{	
		PrintWriter output = null;
		PrintWriter data = null;

		try {

			output = new PrintWriter(new File(new StringBuilder()
					.append(LOG_DIR).append("/")
					.append(PLANNING_DOMAIN).append("-runs").append(".log").toString()));
			
			data   = new PrintWriter(new File(new StringBuilder()
					.append(DATA_DIR).append("/")
					.append(PLANNING_DOMAIN).append("-data").append(".csv").toString()));
			
			// Task labels follow positions 1 to TASK.length, so the header is
			// phenomena;auvs;1task;2task;3task;4task; and matches the values only while TASK holds
			// 1 to n in order.
			String header = "phenomena;auvs;";
			for(int i=1; i<=TASK.length; i++) {
				header += new StringBuilder().append(i).append("task;").toString();
			}

			data.println(header);

			// run test set
			for(int pindex=0; pindex<PHENOMENA.length; pindex++) 
			{
				for(int aindex=0; aindex<AUV.length; aindex++) 
				{
					// Each row opens with its two keys, for example 3;1; for three phenomena and
					// one AUV, then the inner loop appends one time per task.
					data.print(new StringBuilder().append(PHENOMENA[pindex]).append(";").toString());
					data.print(new StringBuilder().append(AUV[aindex]).append(";").toString());
					
					for(int tindex=0; tindex<TASK.length; tindex++) 
					{
						// Declare a new APSI instance
						EPSLApplicationPlanner planner = null;
						
						// domain and problem files related to the particular TEST CASE
						String ddl = new StringBuilder().append(HOME)
								.append("/dom/").append(PLANNING_DOMAIN).append("/").append(PLANNING_DOMAIN).append("-").append(AUV[aindex]).append("auv").append("-").append(PHENOMENA[pindex]).append("phen").toString() + ".ddl";
						
						// The domain file ignores the task count, so all four runs of a row share,
						// for example, neptus-1auv-3phen.ddl, while the problem file adds it, as
						// neptus-1auv-3phen-2task.pdl.
						String pdl = new StringBuilder().append(HOME)
								.append("/dom/").append(PLANNING_DOMAIN).append("/").append(PLANNING_DOMAIN).append("-").append(AUV[aindex]).append("auv").append("-").append(PHENOMENA[pindex]).append("phen").append("-").append(TASK[tindex]).append("task").toString() + ".pdl";
						try 
						{
							// build the APSI planner
							planner = EPSLApplicationBuilder.buildAPSIPlanner(CONFIGURATION_FILE, ddl, pdl);
							System.out.println(planner.getConfigurationDescription()); // print configuration
							
							// look-for the solution
							System.out.println(new StringBuilder().append("$ Start planning on problem [").append(pdl).append("]").toString());
							planner.plan();
							System.out.println("... done!\n\n");
							output.println(new StringBuilder().append("$ [").append(pdl).append("] solution found after ").append(planner.getSolvingTime()).append(" msecs").toString());
						}
						catch (NoSolutionFoundException ex) {
							System.out.println(new StringBuilder().append("... no solution found ").append((ex.isTimeout() ? "timeout :(" : ":(")).append("\n\n").toString());
							output.println(new StringBuilder().append("$ [").append(pdl).append("] no solution found after [").append(planner.getSolvingTime()).append("] msecs").toString());
						}
						finally {
							
							output.flush();
							// Written in finally so a failed run still fills its column and the
							// row keeps one entry per header label.
							data.print(new StringBuilder().append(planner.getSolvingTime()).append(";").toString());
							data.flush();
						}
						
						System.gc(); 		// call to the Garbage Collector
						Thread.sleep(1000); // wait 1 sec
					}
					
					// Ends the row once every task count for this AUV count has run, before the
					// next AUV count starts a new row.
					data.print("\n");
					data.flush();
				}
			}

		} 
		catch (FileNotFoundException ex) {
			System.err.println(new StringBuilder().append("! ").append(ex.getMessage()).toString());
		}
		catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		finally
		{
			if(output != null) {
				output.close();
			}

			if(data != null) {
				data.close();
			}
		}
	}

}
