/*
 * Runs the planner on a fixed grid of problems for each solver configuration and records plan
 * quality metrics. For every configuration and domain variant it builds a planner from the
 * matching properties, domain and problem files, and plans. It then evaluates fluidity, makespan
 * and disruptibility on every controllable timeline, writing one row per timeline and metric to a
 * per-configuration CSV. Per problem it keeps the lowest fluidity and makespan across those
 * timelines and sums them with the solving time; after all problems it averages these into one
 * summary row per configuration. Problems run one after another with a one-second pause between
 * them.
 */
package it.istc.pst.epsl.app.metric;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.external.search.metrcs.DisruptibilityTimelineMetricCalcualtor;
import it.istc.pst.epsl.microkernel.external.search.metrcs.FluidityTimelineMetricCalcualtor;
import it.istc.pst.epsl.microkernel.external.search.metrcs.MakespanTimelineMetricCalculator;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.trf.kernel.component.Timeline;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class EPSLPlanAssessmentManager {

	// test-folder
	private static final String TEST_FOLDER = "ips15";
	private static final String OUTPUT_FOLDER = TEST_FOLDER  + "/data";
	private static final String CONFIGURATION_DIR = TEST_FOLDER + "/etc";
	private static final String PLANNING_DOMAIN = "GECKO";
	private static final String PLANNING_DOMAIN_FOLDER = TEST_FOLDER + "/dom/" + PLANNING_DOMAIN;


	// domain types
	private static final String [] DOMAIN_TYPES = { 
			"SIMPLE",
			"SINGLE_CROSS",
			"DOUBLE_CROSS",
			"FULL"
	};

	/**
	 * FLEX ends up both in the domain file name, for example GECKO_flex30.ddl, and in the problem
	 * and output names.
	 */
	private static final int FLEX = 30;

	// solver configuration
	private static final String [] CONFIGURATIONS = {
			"HFS",
			"TFS"
	};

	public static void main(String[] args) {

		try {

			// The output folder must already exist; otherwise createNewFile throws an IOException,
			// which the outer catch reports and which ends the whole run.
			File summaryFile = new File(OUTPUT_FOLDER + "/" + "metric_evaluation_summary.csv");
			if(!summaryFile.exists()) {
				summaryFile.createNewFile();
			}

			// PrintWriter on an existing file truncates it, so each run replaces the previous
			// summary.
			try (	PrintWriter summaryWriter = new PrintWriter(summaryFile);) {

				summaryWriter.println("configuration;time;makespan;fluidity;");

				// for each configuration 
				for(String cfg : CONFIGURATIONS) {

					// Accumulators are reset for each configuration; counter only counts problems
					// that produced a solution, and the sums are divided by it below.
					double counter = 0;
					double configSolvingTime = 0;
					double configMakespan = 0;
					double configFluidity = 0;

					try {

						// write full results file name
						File outputFile = new File(OUTPUT_FOLDER + "/" + "plan_metric" + "_" + cfg + "_" + PLANNING_DOMAIN + "_" + "flex" + FLEX + ".csv");
						if(!outputFile.exists()) {
							outputFile.createNewFile();
						}

						// open output file
						try (	PrintWriter writer = new PrintWriter(outputFile);) {


							writer.println("problem;object;metric;value;");

							for(String domainType : DOMAIN_TYPES) {

								// number of goals
								for(int goal = 5; goal <= 5; goal++) {


									try {
										System.out.println("--------------------------------------------------------------------");

										// For cfg HFS and domainType SIMPLE this gives
										// GECKO_SIMPLE_flex30_g5, planned from
										// ips15/dom/GECKO/SIMPLE/GECKO_flex30.ddl and GECKO_g5.pdl
										// with ips15/etc/HFS_config.properties.
										String problem = "GECKO" + "_" + domainType + "_" + "flex" + FLEX + "_" + "g" + goal;	

										String ddlFilepath = PLANNING_DOMAIN_FOLDER + "/" + domainType + "/" + "GECKO" + "_" + "flex" + FLEX + ".ddl";
										String pdlFilepath = PLANNING_DOMAIN_FOLDER + "/" + domainType + "/" + "GECKO" + "_" + "g" + goal + ".pdl";
										String cfgFilepath = CONFIGURATION_DIR + "/" + cfg + "_config.properties";

										EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(cfgFilepath, ddlFilepath, pdlFilepath);

										EPSLSearchSpaceNode sol = planner.plan();
										EPSLPlanDatabaseAdapter pdb = planner.getPDB();

										FluidityTimelineMetricCalcualtor calc = new FluidityTimelineMetricCalcualtor(pdb);
										MakespanTimelineMetricCalculator mkspanCalc = new MakespanTimelineMetricCalculator(pdb);
										DisruptibilityTimelineMetricCalcualtor disCalc = new DisruptibilityTimelineMetricCalcualtor(pdb);

										// Starting at Double.MAX_VALUE makes the first Math.min
										// take the value of the first controllable timeline.
										double problemFluidity = Double.MAX_VALUE;
										double problemMakespan = Double.MAX_VALUE;

										for(Timeline tl : pdb.getTimelines()) {
											// Uncontrollable timelines are skipped, so they appear
											// neither in the file nor in the minima; fluidity is
											// evaluated against the solution node, the other two
											// metrics on the timeline alone.
											if(tl.isControllable()) {


												// get fluidity
												double tlf = calc.eval(sol, tl);

												// get makespan
												double mk = mkspanCalc.eval(tl);

												// get disruptibility
												double dis = disCalc.eval(tl);

												// update values
												problemFluidity = Math.min(tlf, problemFluidity);
												problemMakespan = Math.min(mk, problemMakespan);

												System.out.println("- [" + tl.getLabel() + "] Timeline fluidity: " + tlf);
												System.out.println("- [" + tl.getLabel() + "] Timeline makespan: " + mk);
												System.out.println("- [" + tl.getLabel() + "] Timeline disruptibility: " + dis);

												writer.println(String.format("%s;%s;fluidity;%.2f;", problem, tl.getLabel(), tlf));
												writer.println(String.format("%s;%s;makespan;%.2f;", problem, tl.getLabel(), mk));
												writer.println(String.format("%s;%s;disruptibility;%.2f;", problem, tl.getLabel(), dis));
											}
										}

										// update counter
										configSolvingTime = configSolvingTime + planner.getSolvingTime();
										configMakespan = configMakespan + problemMakespan;
										configFluidity = configFluidity + problemFluidity;
										counter++;

										writer.flush();				

									} catch(NoSolutionFoundException ex) {
										System.err.println(ex.getMessage());
									}	

									System.out.println("--------------------------------------------------------------------");

									// The pause runs after solved and unsolved problems alike; an
									// interrupt here leaves the loops through the catch below.
									Thread.sleep(1000);

								}
							}
						}


					} catch(InterruptedException ex) {
						// An interrupt abandons the remaining problems of this configuration, but
						// its averages are still written from the problems counted so far.
						System.err.println(ex.getMessage());
						ex.printStackTrace();
					}

					// print configuration stats
					configSolvingTime = (configSolvingTime / 1000) / counter;
					configMakespan = configMakespan / counter;
					configFluidity = configFluidity / counter;

					summaryWriter.println(String.format("%s;%.2f;%.2f;%.2f", cfg, configSolvingTime, configMakespan, configFluidity));
					summaryWriter.flush();


				}

			}

		} catch(IOException ex) {
			System.err.println(ex.getMessage());
			ex.printStackTrace();
		}
	}
}
