/*
 * Solves every combination of flexibility value, domain type and goal count, logging each outcome
 * and writing each found plan to its own file. For each flexibility and domain type one runs log
 * is opened under RUNS/SET_B, and every goal problem for that pair is recorded in it. Between
 * problems a garbage collection is requested and the thread sleeps one second. Any exception not
 * caught inside the loops, including an interrupted sleep, ends all remaining runs with only its
 * message printed.
 */
package it.istc.pst.testing.epsl.app.time15.gecko;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class EPSLTime15Application_SetB_TestRunner {

	/**
	 * Three flexibilities, three domain types and five goals give 3 × 3 × 5 = 45 planning runs.
	 */
	private static final int [] FLEXES = { 10, 20, 30 };
	private static final String [] DOMAIN_TYPES = { "simple", "single", "full" };
	private static final int [] GOALS = { 1, 2, 3, 4, 5 };

	private static final String PLANNING_DOMAIN = "gecko";
	private static final String TEST_FOLDER = "opt/time15";
	private static final String TEST_SET = "SET_B";

	public static void main(String[] args) {
		run();
	}
	
	public static void run() {
		try {
			// for each flexibility value
			for (int dflex = 0 ; dflex < FLEXES.length ; dflex++) {
				
				// for each domain type
				for (int dindex = 0 ; dindex < DOMAIN_TYPES.length ; dindex++) {
					
					// For example, flexibility 20 with domain type single gives
					// opt/time15/dom/single/gecko_flex20.ddl, shared by all five goals of this
					// pair.
					String ddl = TEST_FOLDER + "/dom/" + DOMAIN_TYPES[dindex] + "/" + PLANNING_DOMAIN + "_flex" + FLEXES[dflex] + ".ddl";
					
					PrintWriter output = null;
					try {
						// Gives for example opt/time15/RUNS/SET_B/single_flex20_runs.txt.
						// PrintWriter(File) truncates an existing file, and if the file cannot be
						// opened every goal of this pair is skipped.
						File file = new File(TEST_FOLDER + "/RUNS/" + TEST_SET + "/" + DOMAIN_TYPES[dindex] + "_flex" + FLEXES[dflex] + "_runs.txt");
						output = new PrintWriter(file);	

						// for each problem
						for (int gindex = 0 ; gindex < GOALS.length ; gindex++) {

							String pdl = TEST_FOLDER + "/dom/" + DOMAIN_TYPES[dindex] + "/" + PLANNING_DOMAIN + "_" + GOALS[gindex] + "g.pdl";
							
							// initialise application planner
							EPSLApplicationPlanner planner = null;
							try {
								planner = EPSLApplicationBuilder.buildAPSIPlanner(ddl, pdl);
								
								System.out.println("Start planning on problem [" + 
										DOMAIN_TYPES[dindex] + "/" + PLANNING_DOMAIN + "_flex" + FLEXES[dflex] + ".ddl,"
										+ PLANNING_DOMAIN + "_" + GOALS[gindex] + "g.pdl"
										+ "] ...");
								
								// solve planning domain
								planner.plan();
								
								System.out.println(" ... done!");
								
								output.println("$ [" + DOMAIN_TYPES[dindex] + "/" + PLANNING_DOMAIN + "_flex" + FLEXES[dflex] + ".ddl,"
										+ PLANNING_DOMAIN + "_" + GOALS[gindex] + "g.pdl"
										+ "] -> Solution found after [" + planner.getSolvingTime() + "] msecs");
								
								// get plan
								EPSLPlanDescriptor plan2tiga = planner.export();
								
								// If this file cannot be opened, the FileNotFoundException skips
								// the remaining goals for this domain type and flexibility.
								File planFile = new File(TEST_FOLDER + "/RUNS/" + TEST_SET + "/PLANS/" + DOMAIN_TYPES[dindex] + 
											"_flex" + FLEXES[dflex] + "_" + GOALS[gindex] + "g_plan.txt");
								PrintWriter writer = new PrintWriter(planFile);
								writer.println(plan2tiga);
								writer.flush();
								writer.close();
									
							} catch (NoSolutionFoundException ex) {
								output.println("$ [" + DOMAIN_TYPES[dindex] + "/" + PLANNING_DOMAIN + "_flex" + FLEXES[dflex] + ".ddl,"
										+ PLANNING_DOMAIN + "_" + GOALS[gindex] + "g.pdl"
										+ "] -> No Solution found after [" + planner.getSolvingTime() + "] msecs");
							} finally {
								// Flushing after each problem, solved or not, keeps the log
								// current before the next run starts.
								output.flush();
							}
							
							System.gc();
							// An interruption here is caught only by the outermost handler, so it
							// ends all remaining runs.
							Thread.sleep(1000);
						}
						
					} catch(FileNotFoundException ex) {
						System.err.println("! " + ex.getMessage());
					} finally {
						if (output != null) {
							output.close();
						}
					}
				}
			}
			
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	
	}
	
}
