/*
 * Runs the TIME15 satellite batch runner and checks the files and console output it produces
 * against the test set read from config.properties. readTestSet parses the set, instrument, goal
 * and flex lists, records every runs file and plan file they imply, and deletes them, so the test
 * can only pass on files written during this run; deleteOutputs runs again after the test. The
 * test captures System.out while main runs, then walks the same nested loops to match each runs
 * line and plan file to its problem.
 */
package it.istc.pst.testing.epsl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.istc.pst.testing.epsl.app.time15.satellite.EPSLTime15Application_TestSetRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the satellite batch runner through its main (from 001_pst, on the set that
 * TIME15/config.properties names) and checks what it wrote: one runs line per problem with its
 * solving time, and one plan file per problem holding as many science observations as the problem
 * has goals. The files it wrote are deleted afterwards (the .gitignore files stay).
 */
public class BenchmarkRunnerTest {

	private static final String FOLDER = "TIME15";

	private String domain;
	private String[] sets, instruments, goals, flexes;
	/**
	 * Filled by readTestSet; JUnit 4 builds a fresh instance for each test, so the list never
	 * carries entries over from another test.
	 */
	private final List<File> outputs = new ArrayList<File>();

	@Before
	public void readTestSet() throws Exception {
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(FOLDER + "/config.properties")) {
			prop.load(in);
		}
		domain = prop.getProperty("planning_domain").trim();
		// Each list is split on single whitespace characters, so values must be separated by
		// exactly one space or tab; a missing key makes getProperty return null and fails the
		// setup.
		sets = prop.getProperty("sets").split("\\s");
		instruments = prop.getProperty("instruments").split("\\s");
		goals = prop.getProperty("goals").split("\\s");
		flexes = prop.getProperty("flexes").split("\\s");
		// For example, one set, two flexes, two instruments and three goals give two runs files
		// and twelve plan files.
		for (String set : sets) {
			for (String flex : flexes) {
				outputs.add(runsFile(set, flex));
				for (String inst : instruments) {
					for (String goal : goals) {
						outputs.add(planFile(set, inst, flex, goal));
					}
				}
			}
		}
		// stale outputs must not pass for new ones
		deleteOutputs();
	}

	@After
	public void deleteOutputs() {
		for (File file : outputs) {
			file.delete();
		}
	}

	@Test
	public void satelliteRunnerLogsAndSavesOnePlanPerProblem() throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The buffer is written and later decoded as UTF-8; the finally block restores the console
		// even if main throws.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			EPSLTime15Application_TestSetRunner.main(new String[] {});
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString("UTF-8");

		for (String set : sets) {
			for (String flex : flexes) {
				File runs = runsFile(set, flex);
				assertTrue(runs + " not written", runs.isFile());
				List<String> lines = Files.readAllLines(runs.toPath(), StandardCharsets.UTF_8);
				// One line per instrument-goal pair, so two instruments and three goals need six
				// lines; the line counter below expects them in instrument-then-goal order.
				assertEquals(lines.toString(), instruments.length * goals.length, lines.size());
				int line = 0;
				for (String inst : instruments) {
					for (String goal : goals) {
						String problem = domain + "_inst" + inst + "_flex" + flex + "_g" + goal + ".pdl";
						// the console names the problem file it loads
						assertTrue(printed, printed.contains("$ " + set + " Start planning on problem ["
								+ domain + "_inst" + inst + "_flex" + flex + ".ddl," + problem + "] ..."));
						// Pattern.quote escapes the brackets and dots in the file names, and
						// matches() requires the whole line, with only the millisecond count free.
						Matcher m = Pattern.compile(Pattern.quote("$ " + set + " [" + domain + "_inst" + inst
								+ "_flex" + flex + ".ddl," + problem + "] -> Solution found after [")
								+ "(\\d+)\\] msecs").matcher(lines.get(line++));
						assertTrue(lines.toString(), m.matches());

						File plan = planFile(set, inst, flex, goal);
						assertTrue(plan + " not written", plan.isFile());
						String text = new String(Files.readAllBytes(plan.toPath()), StandardCharsets.UTF_8);
						assertTrue(text, text.startsWith("PLAN [origin= 0, horizon= "));
						assertTrue(text, text.contains("\tPointingMode.pm\n"));
						// The instrument value doubles as a count: "3" requires timelines
						// Instrument1 through Instrument3.
						for (int i = 1; i <= Integer.parseInt(inst); i++) {
							assertTrue(text, text.contains("\tInstrument" + i + ".instrument" + i + "\n"));
						}
						// an instrument warms up before it is on
						assertTrue(text, Pattern.compile("\\] WarmingUp start= .*\\n\\s+\\[\\d+\\] On start= ")
								.matcher(text).find());
						Matcher science = Pattern.compile("\\] Science start= ").matcher(text);
						int observations = 0;
						while (science.find()) {
							observations++;
						}
						// A goal value of "4" requires exactly four Science tokens in the plan.
						assertEquals(text, Integer.parseInt(goal), observations);
					}
				}
			}
		}
	}

	private File runsFile(String set, String flex) {
		return new File(FOLDER + "/" + domain + "/" + set + "/RUNS/" + domain + "_flex" + flex + "_runs.txt");
	}

	private File planFile(String set, String inst, String flex, String goal) {
		return new File(FOLDER + "/" + domain + "/" + set + "/RUNS/PLANS/" + domain + "_inst" + inst + "_flex"
				+ flex + "_g" + goal + "_plan.txt");
	}
}
