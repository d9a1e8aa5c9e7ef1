package it.istc.pst.testing.epsl.app;

import static org.junit.Assert.assertTrue;

import it.istc.pst.testing.epsl.app.etfa16.Etfa16ApplicationTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Runs the etfa16 domain runner through its main (from 001_pst, on
 * opt/etfa16/fourbythree/dom/fourbythree.{ddl,pdl}) and checks what it printed: the solving time
 * and the plan of the four timelines it shows, the assembly placing the parts, then screwing them.
 * Its Gantt window needs a display (the build runs the tests under xvfb-run).
 */
public class DomainRunnerTest {

	@Test
	public void etfa16RunnerPrintsTheAssemblyPlan() throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The stream autoflushes and is restored in finally, even if main throws.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			Etfa16ApplicationTest.main(new String[] {});
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString("UTF-8");
		// The captured output is echoed so the run still shows in the build log.
		System.out.print(printed);

		// (?m) lets ^ and $ match at each line, not just at the ends of the whole output.
		assertTrue(printed, Pattern.compile("(?m)^Solution found after \\d+ msecs$").matcher(printed).find());
		for (String timeline : new String[] {"AssemblyProcess.process", "Human.human",
				"RobotController.robot", "CollaborationType.collaboration"}) {
			assertTrue(timeline, printed.contains("\t" + timeline + "\n"));
		}
		// the process timeline goes Idle, PlaceParts, ScrewParts, Assembled
		assertTrue(printed, Pattern.compile("AssemblyProcess\\.process\\n\\s+\\[\\d+\\] Idle .*\\n"
				+ "\\s+\\[\\d+\\] PlaceParts .*\\n\\s+\\[\\d+\\] ScrewParts .*\\n\\s+\\[\\d+\\] Assembled ")
				.matcher(printed).find());
		// both do each step: the human places while the robot holds, then both screw
		for (String token : new String[] {"PlacingParts", "Holding", "Supportive", "Simultaneous"}) {
			assertTrue(token, printed.contains("] " + token + " start= "));
		}
		for (String screwing : new String[] {"Human.human.Screwing", "RobotController.robot.Screwing"}) {
			// Each Screwing token must sit inside ScrewParts. The name is quoted because its dots
			// are literal.
			assertTrue(screwing, Pattern.compile("ScrewParts\\[\\d+\\] CONTAINS " + Pattern.quote(screwing))
					.matcher(printed).find());
		}
	}
}
