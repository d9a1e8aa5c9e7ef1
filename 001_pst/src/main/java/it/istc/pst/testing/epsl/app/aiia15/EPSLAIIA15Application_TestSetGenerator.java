/*
 * Runs a batch of planning experiments over every domain type, flexibility, heuristic
 * configuration and goal. Each run builds a fresh planner from the heuristic's configuration file
 * plus the matching domain and problem files. Results go to two files per domain type: a text log
 * with one line per run, and a semicolon-separated CSV. In the CSV, each row is one heuristic and
 * each column holds the solving time for one goal.
 */
package it.istc.pst.testing.epsl.app.aiia15;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class EPSLAIIA15Application_TestSetGenerator {
	
	/**
	 * Only one flexibility is listed. Rows for each extra value would follow the existing rows
	 * under the same CSV header.
	 */
	private static final int[] FLEX = {10};
	private static final String[] DOMAIN_TYPE = {"simple", "single", "full", "double", "full_concurrency"};
	private static final String[] HEURISTIC_CONFIGURATION = {"HFS", "TFS", "DGFS", "DFS", "RFS"};
	private static final int[] GOAL = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	
	private static final String HOME_DIR  = "opt/aiia15";
	private static final String PLANNING_DOMAIN = "GECKO";
	
	private static final String CONFIGURATION_DIR = HOME_DIR + "/etc";
	private static final String LOG_DIR = HOME_DIR + "/var";
	private static final String DATA_DIR = HOME_DIR + "/data";

	public static void main(String[] args) {
		PrintWriter output = null;
		PrintWriter data = null;
		
		try {

			// list domain types
			for (int dindex = 0; dindex < DOMAIN_TYPE.length; dindex++) {
				
				// Writers are reopened for each domain type, for example
				// "opt/aiia15/var/simple_runs.log" and "opt/aiia15/data/simple_data.csv".
				// PrintWriter(File) throws FileNotFoundException if the file cannot be created,
				// and the outer catch then ends the whole batch.
				output = new PrintWriter(new File(LOG_DIR + "/" + DOMAIN_TYPE[dindex] + "_runs.log"));
				data = new PrintWriter(new File(DATA_DIR + "/" + DOMAIN_TYPE[dindex] + "_data.csv"));
				// The header has ten goal columns to match the ten entries in GOAL. The two must
				// change together or the CSV cells will shift.
				data.println("configuration;g1;g2;g3;g4;g5;g6;g7;g8;g9;g10");
				
				// list flexibilities
				for (int dflex = 0; dflex < FLEX.length; dflex++) {
									
					// list configurations
					for (int hindex = 0; hindex < HEURISTIC_CONFIGURATION.length; hindex++) {
						// Starts a CSV row with the heuristic name. Each goal run appends one
						// cell, and the row is ended after the goal loop.
						data.print(HEURISTIC_CONFIGURATION[hindex] + ";");
						
						// list goals
						for (int gindex = 0; gindex < GOAL.length; gindex++) {
							EPSLApplicationPlanner planner = null;
							try {
								// For example, dindex 0, dflex 0, hindex 0 and gindex 2 give
								// "opt/aiia15/dom/simple/GECKO_flex10.ddl",
								// "opt/aiia15/dom/simple/GECKO_g3.pdl" and
								// "opt/aiia15/etc/HFS_config.properties".
								String ddl = HOME_DIR + "/dom/" + DOMAIN_TYPE[dindex] + "/" + PLANNING_DOMAIN + "_flex" + FLEX[dflex] + ".ddl";
								String pdl = HOME_DIR + "/dom/" + DOMAIN_TYPE[dindex] + "/" + PLANNING_DOMAIN + "_g" + GOAL[gindex] + ".pdl";
								String configPath = CONFIGURATION_DIR + "/" + HEURISTIC_CONFIGURATION[hindex] + "_config.properties";
								System.out.println(ddl);
								System.out.println(pdl);
								planner = EPSLApplicationBuilder.buildAPSIPlanner(configPath, ddl, pdl);
								System.out.println(planner.getConfigurationDescription());
								
								System.out.println("$ Start planning on problem [" + DOMAIN_TYPE[dindex] + "/" + PLANNING_DOMAIN + "_flex" + FLEX[dflex] + ".ddl" + "," + DOMAIN_TYPE[dindex] + "/" + PLANNING_DOMAIN + "_g" + GOAL[gindex] + ".pdl] ...");
								planner.plan();
								System.out.println(" ... done!\n\n");
								output.println(
										"$ " + 
										HEURISTIC_CONFIGURATION[hindex] + " on [" + DOMAIN_TYPE[dindex] + "/" + PLANNING_DOMAIN + "_flex" + FLEX[dflex] + ".ddl" + "," + DOMAIN_TYPE[dindex] + "/" + PLANNING_DOMAIN + "_g" + GOAL[gindex] + ".pdl] -> " +
										"Solution found after [" + planner.getSolvingTime() + "] msecs");
								
							} catch (NoSolutionFoundException ex) {
								// isTimeout() separates a search that ran out of time from one
								// that ended without a solution. Both cases are logged the same
								// way in the run log.
								System.out.println("... no solution found " + (ex.isTimeout() ? "timeout :(" : ":(")  + "\n\n");
								output.println(
										"$ " + 
										HEURISTIC_CONFIGURATION[hindex] + " on [" + DOMAIN_TYPE[dindex] + "/" + PLANNING_DOMAIN + "_flex" + FLEX[dflex] + ".ddl" + "," + DOMAIN_TYPE[dindex] + "/" + PLANNING_DOMAIN + "_g" + GOAL[gindex] + ".pdl] -> " +
										"No Solution found after [" + planner.getSolvingTime() + "] msecs");
								
							} finally {
								// Runs whether the search succeeded or not, so every goal gets a
								// time cell and the columns stay aligned with the header. Flushing
								// after each run keeps partial results on disk if a later run
								// aborts.
								output.flush();
								data.print(planner.getSolvingTime() + ";");
								data.flush();
							}
							
							// Requests garbage collection and pauses one second between runs.
							// Thread.sleep may throw InterruptedException, which reaches the
							// generic catch and stops all remaining runs.
							System.gc();
							Thread.sleep(1000);
						}
						data.print("\n");
						data.flush();
					}
				}
			}
			
		} catch(FileNotFoundException ex) {
			System.err.println("! " + ex.getMessage());
		} catch(Exception ex) {
			// Any other exception is printed and ends the batch. The finally block still closes
			// the writers opened most recently.
			System.err.println(ex.getMessage());
		} finally {
			if(output != null) {
				output.close();
			}
			if(data != null) {
				data.close();
			}
		}
		
		
	}

}
