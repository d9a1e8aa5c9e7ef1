package it.istc.pst.testing;

import it.istc.pst.testing.epsl.app.APSIEmbeddedPlannerTest;
import it.istc.pst.testing.epsl.query.EPSLQueryTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the project's own checks of the embedded planner and its queries (JUnit classes under
 * src/main, which surefire does not scan) on TESTING/GOAC_EMBEDDED and TESTING/SATELLITE/ACTA.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({APSIEmbeddedPlannerTest.class, EPSLQueryTest.class})
public class EmbeddedPlannerChecksTest {
}
