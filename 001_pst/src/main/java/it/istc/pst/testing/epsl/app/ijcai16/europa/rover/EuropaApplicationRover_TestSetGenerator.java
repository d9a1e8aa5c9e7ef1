/*
 * Runs the planner on each europa-rover problem size in TASKs, writing one log line per run and
 * one CSV row of solving times. Both output files are opened first. Each test case then builds a
 * fresh planner from the shared configuration file and its own domain and problem files, plans,
 * and appends its time to the row. Only a missing solution is handled per case; any other
 * exception leaves the loop and reaches the outer handlers, and the outer finally closes whichever
 * writers were opened.
 */
package it.istc.pst.testing.epsl.app.ijcai16.europa.rover;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class EuropaApplicationRover_TestSetGenerator 
{
	private static final String HOME = "opt/ijcai16";
	private static final String LOG_DIR = new StringBuilder().append(HOME).append("/var").toString();
	private static final String DATA_DIR = new StringBuilder().append(HOME).append("/data").toString();
	private static final String CONFIGURATION_FILE = new StringBuilder().append(HOME).append("/etc/config.properties").toString();
	private static final String PLANNING_DOMAIN = "europa-rover";
	private static final int[] TASKs = new int[] { 1,2,3,4,5,6,7,8 };
	
	public static void main(String[] args) 
	{	
		PrintWriter output = null;
		PrintWriter data = null;

		try {

			// PrintWriter on a File throws FileNotFoundException when the file cannot be created,
			// for example if opt/ijcai16/var or opt/ijcai16/data is absent; the run then stops
			// before any planning.
			output = new PrintWriter(new File(new StringBuilder()
					.append(LOG_DIR).append("/")
					.append(PLANNING_DOMAIN).append("-runs").append(".log").toString()));
			
			data   = new PrintWriter(new File(new StringBuilder()
					.append(DATA_DIR).append("/")
					.append(PLANNING_DOMAIN).append("-data").append(".csv").toString()));
			
			String header = "";
			// Labels come from the position i, not from the values in TASKs, so with 1 to 8 the
			// header reads 1task; through 8task; and matches the values only while TASKs holds 1
			// to n in order.
			for(int i=1; i<=TASKs.length; i++) {
				header += new StringBuilder().append(i).append("task;").toString();
			}

			data.println(header);

			// run test set
			for(int tindex=0; tindex<TASKs.length; tindex++) 
			{
				// Declare a new APSI instance
				EPSLApplicationPlanner planner = null;
				
				// domain and problem files related to the particular TEST CASE
				String ddl = new StringBuilder().append(HOME)
						.append("/dom/").append(PLANNING_DOMAIN).append("/").append(PLANNING_DOMAIN).append("-").append(TASKs[tindex]).append("task").toString() + ".ddl";

				String pdl = new StringBuilder().append(HOME)
						.append("/dom/").append(PLANNING_DOMAIN).append("/").append(PLANNING_DOMAIN).append("-").append(TASKs[tindex]).append("task").toString() + ".pdl";
				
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
					// isTimeout picks the message: a timed-out search prints timeout :(, any other
					// failure prints only :(.
					System.out.println(new StringBuilder().append("... no solution found ").append((ex.isTimeout() ? "timeout :(" : ":(")).append("\n\n").toString());
					output.println(new StringBuilder().append("$ [").append(pdl).append("] no solution found after [").append(planner.getSolvingTime()).append("] msecs").toString());
				}
				finally {
					
					output.flush();
					// Runs for every case, solved or not, so each column of the row gets a time
					// and stays aligned with the header.
					data.print(new StringBuilder().append(planner.getSolvingTime()).append(";").toString());
					data.flush();
				}

				System.gc(); 		// call to the Garbage Collector
				Thread.sleep(1000); // wait 1 sec
			}
			
			data.print("\n");
			data.flush();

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
