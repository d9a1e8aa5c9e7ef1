/*
 * Runs the launcher's main on the example GECKO domain with standard output captured. It checks
 * the printed solution message and the plan file saved under out, and checks that an unreachable
 * goal prints Empty Fringe and saves no file.
 */
package it.istc.pst.epsl.app.run;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * The launcher run as the README starts it, from 001_pst, on the example GECKO domain (a window
 * opens: the tests run under a display).
 */
public class EPSLApplicationPlannerLauncherTest {

	private final File plan = new File("out/full-pdl-plan.txt");

	@After
	public void tearDown() {
		// Deletes the saved plan so that a later run's file checks cannot pass on a file left over
		// from this one.
		plan.delete();
	}

	@Test
	public void plansPrintsAndSavesThePlan() throws Exception {
		String printed = run("opt/gecko/dom/full.ddl", "opt/gecko/dom/full.pdl");
		assertTrue(printed, printed.matches("(?s)Solution found after \\d+ msecs.*"));

		String text = new String(Files.readAllBytes(plan.toPath()));
		assertTrue(text, text.contains("Process.process"));
		assertTrue(text, text.matches("(?s).*\\] Processing start= \\[\\d+, \\d+\\].*"));
		assertTrue(text, text.matches("(?s).*RELATIONS.*Process\\.process\\.Ready\\[\\d+\\] MEETS Process\\.process\\.Processing\\[\\d+\\].*"));
	}

	@Test
	public void unreachableGoalEndsWithoutPlan() throws Exception {
		String printed = run("opt/gecko/dom/full.ddl", "src/test/resources/launcher/unreachable.pdl");
		assertTrue(printed, printed.contains("Empty Fringe"));
		assertFalse(new File("out/unreachable-pdl-plan.txt").exists());
	}

	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output goes to an autoflushing buffer and is restored in finally, so an exception from
		// main still leaves System.out as it was for later tests.
		System.setOut(new PrintStream(buffer, true));
		try {
			EPSLApplicationPlannerLauncher.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
}
