/*
 * Tests gap-threat detection by the state variable gap resolver on the `PointingMode.pm` timeline
 * of the SVGAP domain and problem. Before each test, `ini` uses the base class to load and
 * propagate a plan database, select the timeline and bind the resolver to that database. The only
 * test then lists threats on the root node. It checks that at least one threat exists, that each
 * has a solution list, and that no solution is null. After each test, `clean` prints all timelines
 * and clears the shared fields.
 */
package it.istc.pst.testing.epsl.engine.gap;

import it.istc.pst.epsl.microkernel.external.engine.gap.StateVariableGapResolver;
import it.istc.pst.epsl.microkernel.external.engine.gap.flaw.StateVariableGapThreat;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.testing.epsl.engine.EPSLResolverTesterBuilder;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The setup files and timeline name are the same as in the complete gap resolver test, so both
 * resolvers are checked on one scenario.
 */
public class StateVariableGapResolverTest 
extends GapAbstractResolverTest {
	// domain, problem and timeline to test 
	private static final String DDL = "TESTING/RESOLVER/SVGAP.ddl";
	private static final String PDL = "TESTING/RESOLVER/SVGAP.pdl";
	private static final String TIMELINE_NAME = "PointingMode.pm";
	// resolver class
	private static final Class<StateVariableGapResolver> RESOLVER_CLASS = StateVariableGapResolver.class;

	// resolver 
	private StateVariableGapResolver resv;
	
	public StateVariableGapResolverTest() {
		super("EPSL State Variable Gap Resolver Test");
	}
	
	@Before
	public void ini() {
		System.out.println("*************************************************************************");
		System.out.println("************* " + label);
		System.out.println("*************************************************************************");
		// A setup failure is only printed, leaving `resv` null so the test fails with a
		// `NullPointerException` on its first call.
		try {
			// set up plan database and timeline to test  
			super.setUp(DDL, PDL, TIMELINE_NAME);
			this.resv = EPSLResolverTesterBuilder.build(RESOLVER_CLASS, pdb);
		}
		catch(InconsistentPDBException ex) {
			
			System.err.println(ex.getMessage());
		}
	} 
	
	@After 
	public void clean() {
		// `setDown` needs `pdb` to print the timelines, so it runs before anything else is
		// released.
		super.setDown();
		this.resv = null;
		System.out.println("-----------------------------------------------------------------");
		System.out.println("*************************************************************************");
	}
	
	@Test 
	public void detecFlawTest() {
		System.out.println("-----------------------------------------------------------------");
		System.out.println("- detectFlawTest()"); 
		System.out.println();
		
		try {
			// detect state variable gap threats on timeline 
			List<StateVariableGapThreat> threats = this.resv.detectFlawsOnTimeline(root, timeline);
			Assert.assertNotNull(threats);
			Assert.assertTrue(threats.size() > 0); 
			System.out.println("> " + threats.size() + " threats found!\n");
			for(StateVariableGapThreat threat : threats) {
				Assert.assertNotNull(threat);
				Assert.assertNotNull(threat.getGapSolutions());
				System.out.println(threat);
				List<DecisionNetwork> solutions = threat.getGapSolutions();
				System.out.println(">>> " + solutions.size() + " possible solutions found");
				// Each candidate network is printed so a run shows every alternative the resolver
				// offers for a gap.
				for(DecisionNetwork sol : solutions) {

					Assert.assertNotNull(sol);
					System.out.println("- Solution\n" + sol + "\n");
				}
				
			}
		} 
		catch (UnsolvableFlawException ex) {

			System.err.println(ex.getMessage());
			// Unsolvable detection is reported and then forced to fail.
			Assert.assertTrue(false);
		}
	}
}
