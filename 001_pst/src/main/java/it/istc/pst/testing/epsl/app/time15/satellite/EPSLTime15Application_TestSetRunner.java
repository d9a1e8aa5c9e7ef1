/*
 * Runs a batch of planning problems described by TIME15/config.properties and logs the outcome of
 * each one. The keys planning_domain, sets, instruments, goals, flexes and timeout are read once.
 * For each set and flex value one runs log is opened. For each instrument and goal value inside
 * that, a planner is built from the matching domain and problem files, run, and its result written
 * as one log line. Each solved problem also has its exported plan written to a file under
 * RUNS/PLANS.
 */
package it.istc.pst.testing.epsl.app.time15.satellite;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class EPSLTime15Application_TestSetRunner {

	private static final String TEST_FOLDER = "TIME15";
	
	public static void main(String[] args) {
		run();
	}
	
	public static void run() {
		
		
		try {

			/*
			 *  Loading properties files 
			 */
		    Properties prop = new Properties();
		    prop.load(new FileInputStream(new File(TEST_FOLDER + "/config.properties")));
		    
		    /*
		     *  Get planning domain
		     */
		    final String PLANNING_DOMAIN = prop.getProperty("planning_domain").trim();
		    
		    /*
		     *  Get test parameters
		     */
		    final String[] TEST_SETS = prop.getProperty("sets").split("\\s");
		    final String[] INST_NUMBER = prop.getProperty("instruments").split("\\s");
		    final String[] GOAL = prop.getProperty("goals").split("\\s");
		    final String[] FLEX = prop.getProperty("flexes").split("\\s");
		    // A missing key makes getProperty return null, so the trim or split throws a
		    // NullPointerException that reaches the generic handler at the end and stops the whole
		    // batch.
		    final long timeout = Long.parseLong(prop.getProperty("timeout").trim());
		    
		   
		    /*
		     * Generate buffer for test set logging 
		     */
		    for (int setindex=0; setindex<TEST_SETS.length; setindex++) {
		    	
		    	for (int dflex=0; dflex<FLEX.length; dflex++) {
			    	
		    		PrintWriter output = null;
		    		try {
		    			// For example, domain satellite, set S1 and flex 0 give
		    			// TIME15/satellite/S1/RUNS/satellite_flex0_runs.txt; if the RUNS folder is
		    			// missing, the PrintWriter throws FileNotFoundException and this set and
		    			// flex are skipped.
		    			File file = new File(TEST_FOLDER + "/" + PLANNING_DOMAIN + "/" + TEST_SETS[setindex] + "/RUNS/" + PLANNING_DOMAIN + "_flex" + FLEX[dflex] + "_runs.txt");
		    			
		    			/*
		    			 *  Initialising print writer
		    			 */
		    			output = new PrintWriter(file);
		    			
		    			for (int instindex=0; instindex<INST_NUMBER.length; instindex++) {
		    			
		    				// The domain file depends only on the instrument and flex, so every
		    				// goal value for one instrument shares it.
		    				String ddl = TEST_FOLDER + "/" + PLANNING_DOMAIN + "/" + TEST_SETS[setindex] + "/DOMAINS/" + PLANNING_DOMAIN + "_inst" + INST_NUMBER[instindex] + "_flex" + FLEX[dflex] + ".ddl";

		    				for (int gindex=0; gindex<GOAL.length; gindex++) {
			    			
				    			String pdl = TEST_FOLDER + "/" + PLANNING_DOMAIN + "/" + TEST_SETS[setindex] + "/DOMAINS/" + PLANNING_DOMAIN + "_inst" + INST_NUMBER[instindex] + "_flex" + FLEX[dflex] + "_g" + GOAL[gindex] + ".pdl";		    			
				    			EPSLApplicationPlanner planner = null;
				    			
					    		/*
				    			 *  Running test set
				    			 */
				    			try {

				    				/*
									 *  Building planner instance
									 */

									planner = EPSLApplicationBuilder.buildAPSIPlanner(ddl, pdl);
									planner.setTimeout(timeout);

									/*
									 *  Planner invocation
									 */
									System.out.println("$ " + TEST_SETS[setindex] + " Start planning on problem [" + PLANNING_DOMAIN  + "_inst" + INST_NUMBER[instindex] + "_flex" + FLEX[dflex] +  ".ddl," + PLANNING_DOMAIN + "_inst" + INST_NUMBER[instindex] + "_flex" + FLEX[dflex] + "_g"+ GOAL[gindex] + ".pdl] ..." );
									planner.plan();
									System.out.println(" ... done!");
									
									output.println("$ " + TEST_SETS[setindex] + " [" + PLANNING_DOMAIN + "_inst" + INST_NUMBER[instindex] + "_flex" + FLEX[dflex] + ".ddl," + PLANNING_DOMAIN 
											 + "_inst" + INST_NUMBER[instindex] + "_flex" + FLEX[dflex] + "_g" + GOAL[gindex] + ".pdl] -> Solution found after [" + planner.getSolvingTime() + "] msecs");
									
									EPSLPlanDescriptor plan2tiga = planner.export();
									File planFile = new File(TEST_FOLDER + "/" + PLANNING_DOMAIN + "/" + TEST_SETS[setindex] + "/RUNS/PLANS/"  + PLANNING_DOMAIN + "_inst" + INST_NUMBER[instindex] + "_flex" + FLEX[dflex] + "_g" + GOAL[gindex] + "_plan.txt");
									// If the PLANS folder is missing, the FileNotFoundException
									// from this writer passes the inner NoSolutionFoundException
									// handler. It leaves the instrument and goal loops and lands
									// in the handler further down, so the rest of this set and
									// flex is skipped.
									PrintWriter writer = new PrintWriter(planFile);
									writer.println(plan2tiga);
									writer.flush();
									writer.close();
									
								}
								catch (NoSolutionFoundException ex) {
									
									output.println("$ " + TEST_SETS[setindex] + " [" + PLANNING_DOMAIN + "_inst" + INST_NUMBER[instindex] + "_flex" + FLEX[dflex] + ".ddl," + PLANNING_DOMAIN 
											 + "_inst" + INST_NUMBER[instindex] + "_flex" + FLEX[dflex] + "_g" + GOAL[gindex] + ".pdl] -> No Solution found after [" + planner.getSolvingTime() + "] msecs");
	
								}
								finally {
									// Flushing after every problem keeps each log line on disk
									// even if a later run ends the batch.
									output.flush();
								}
				    			
				    			// An InterruptedException from sleep is caught only by the
				    			// outermost generic handler, so it ends the whole batch.
				    			System.gc();
				    			Thread.sleep(1000);
				    		}
		    			}
		    		}			    
		    		catch (FileNotFoundException ex) {
		    			System.err.println("! " + ex.getMessage());
		    		}
		    		finally {
		    			if (output != null) {
			    			output.close();
			    		}
		    		}
		    	
		    	}
		    }
		    
		}
		catch (IOException ex) {
			// Reached when the config file cannot be opened or read; FileNotFoundException from
			// the runs or plan files is handled inside the loops instead.
			System.err.println("$ Property file not found - " + ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		catch (Exception ex) {
			System.err.println(ex.getMessage());
			ex.printStackTrace();
		}	
	}
}
