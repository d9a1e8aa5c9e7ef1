/*
 * Solves every combination of flexibility value, domain type and goal count, logging each outcome
 * and writing each found plan to its own file. For each flexibility and domain type one runs log
 * is opened under RUNS/SET_A, and every goal problem for that pair is recorded in it. Between
 * problems a garbage collection is requested and the thread sleeps one second. Any exception not
 * caught inside the loops, including an interrupted sleep, ends the whole run with only its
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

public class EPSLTime15Application_SetA_TestRunner {

	/**
	 * One flexibility, three domain types and five goals give 1 × 3 × 5 = 15 planning runs.
	 */
	private static final int [] FLEXES = { 10 };
	private static final String [] DOMAIN_TYPES = { "SIMPLE", "SINGLE_CROSS", "FULL" };
	private static final int [] GOALS = { 1, 2, 3, 4, 5 };

	private static final String PLANNING_DOMAIN = "GECKO";
	private static final String TEST_FOLDER = "TIME15";
	private static final String TEST_SET = "SET_A";

	public static void main(String[] args) {
		run();
	}
	
	
	public static void run() {
		try {
			// for each flexibility value
			for (int dflex = 0 ; dflex < FLEXES.length ; dflex++) {
				
				// for each domain type
				for (int dindex = 0 ; dindex < DOMAIN_TYPES.length ; dindex++) {
					
					// For example, flexibility 10 with domain type SIMPLE gives
					// TIME15/GECKO/DOMAINS/SIMPLE/GECKO_flex10.ddl, shared by all five goals of
					// this pair.
					String ddl = TEST_FOLDER + "/" + PLANNING_DOMAIN + "/DOMAINS/" + DOMAIN_TYPES[dindex] + "/" + PLANNING_DOMAIN + "_flex" + FLEXES[dflex] + ".ddl";
					
					PrintWriter output = null;
					try {
						// Gives for example TIME15/GECKO/RUNS/SET_A/SIMPLE_flex10_runs.txt.
						// PrintWriter(File) truncates an existing file, and if the file cannot be
						// opened the FileNotFoundException skips every goal of this pair.
						File file = new File(TEST_FOLDER + "/" + PLANNING_DOMAIN + "/RUNS/" + TEST_SET + "/" + DOMAIN_TYPES[dindex] + "_flex" + FLEXES[dflex] + "_runs.txt");
						output = new PrintWriter(file);	

						// for each problem
						for (int gindex = 0 ; gindex < GOALS.length ; gindex++) {

							String pdl = TEST_FOLDER + "/" + PLANNING_DOMAIN + "/DOMAINS/" + DOMAIN_TYPES[dindex] + "/" + PLANNING_DOMAIN + "_" + GOALS[gindex] + "g.pdl";
							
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
								
								// The PLANS folder must already exist.
								File planFile = new File(TEST_FOLDER + "/" + PLANNING_DOMAIN + "/RUNS/" + TEST_SET + "/PLANS/" + DOMAIN_TYPES[dindex] + 
											"_flex" + FLEXES[dflex] + "_" + GOALS[gindex] + "g_plan.txt");
								// A FileNotFoundException here is not caught per problem, so it
								// reaches the catch outside the goal loop and the remaining goals
								// for this pair are skipped.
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
								// current before the next, possibly long, run starts.
								output.flush();
							}
							
							System.gc();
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
