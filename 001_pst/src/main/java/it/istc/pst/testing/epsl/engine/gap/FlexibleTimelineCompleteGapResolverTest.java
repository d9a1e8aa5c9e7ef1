/*
 * Unit tests for the complete gap resolver on the `PointingMode.pm` timeline of the SVGAP domain
 * and problem. Before each test, `init` builds a propagated plan database through the shared base
 * class and binds the resolver to it. Each test then calls `detectFlawsOnTimeline` on the root
 * node. The last test goes further: it handles one threat, turns the chosen solution into a child
 * search node, and propagates and commits that node into the same database. After each test,
 * `clean` prints every timeline and drops the shared state, so no test sees another's changes.
 */
package it.istc.pst.testing.epsl.engine.gap;

import it.istc.pst.epsl.microkernel.external.engine.gap.FlexibleTimelineCompleteGapResolver;
import it.istc.pst.epsl.microkernel.external.engine.gap.flaw.StateVariableGapThreat;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLBaseSSpaceFactory;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.testing.epsl.engine.EPSLResolverTesterBuilder;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The fields `root`, `timeline` and `pdb` come from the base class and are refilled before every
 * test method, so each test starts from a freshly propagated root.
 */
public class FlexibleTimelineCompleteGapResolverTest 
extends GapAbstractResolverTest {
	// domain, problem and timeline to test 
	private static final String DDL = "TESTING/RESOLVER/SVGAP.ddl";
	private static final String PDL = "TESTING/RESOLVER/SVGAP.pdl";
	/**
	 * Must equal the component reasoner name, a dot and the timeline label, as `setUp` builds
	 * them; with no match, `timeline` stays null.
	 */
	private static final String TIMELINE_NAME = "PointingMode.pm";
	// resolver class
	private static final Class<FlexibleTimelineCompleteGapResolver> RESOLVER_CLASS = FlexibleTimelineCompleteGapResolver.class;
	
	// resolver 
	private FlexibleTimelineCompleteGapResolver resv;
	
	public FlexibleTimelineCompleteGapResolverTest() {
		super("Flexible Timeline Complete Gap Resolver Test");
	}
	
	@Before
	public void init() {
		System.out.println("*************************************************************************");
		System.out.println("************* " + label);
		System.out.println("*************************************************************************");
		// If the database is inconsistent the exception is only printed, so `resv` stays null and
		// each test then fails on its first resolver call with a `NullPointerException` instead of
		// an assertion.
		try {
			// set up plan database and timeline to test  
			super.setUp(DDL, PDL, TIMELINE_NAME);
			// The resolver is built against the same `pdb` whose root node and timeline the tests
			// use, so detection and handling see one plan.
			this.resv = EPSLResolverTesterBuilder.build(RESOLVER_CLASS, pdb);
		}
		catch(InconsistentPDBException ex) {
			
			System.err.println(ex.getMessage());
		}
	} 
	
	@After 
	public void clean() {
		System.out.println("-----------------------------------------------------------------");
		// clean 
		super.setDown();
		// Cleared after `setDown` so the next `init` cannot reuse a resolver tied to the old
		// database.
		this.resv = null;
		System.out.println("-----------------------------------------------------------------");
		System.out.println("*************************************************************************");
	}
	
	@Test 
	public void detecFlawTest() {
		System.out.println("-----------------------------------------------------------------");
		System.out.println("- detectFlawTest()"); 
		System.out.println("-----------------------------------------------------------------");
		try {
			// detect state variable gap threats on timeline 
			List<StateVariableGapThreat> threats = this.resv.detectFlawsOnTimeline(root, timeline);
			System.err.println("\n\n" + threats + "\n\n");
			Assert.assertNotNull(threats);
			Assert.assertTrue(threats.size() > 0); 
			System.out.println(">>>>> " + threats.size() + " threats found!\n");
			for(StateVariableGapThreat threat : threats) {
				Assert.assertNotNull(threat);
				Assert.assertNotNull(threat.getGapSolutions());
				System.out.println(threat);
				List<DecisionNetwork> solutions = threat.getGapSolutions();
				System.out.println(">>> " + solutions.size() + " possible solutions found");
				for(DecisionNetwork sol : solutions) {

					Assert.assertNotNull(sol);
					System.out.println("- Solution\n" + sol + "\n");
				}
				
			}
		} 
		catch (UnsolvableFlawException ex) {

			System.err.println(ex.getMessage());
			// An unsolvable flaw during detection counts as a test failure here.
			Assert.assertTrue(false);
		}
	}
	

	/**
	 * not possible to detect gaps on non scheduled tokens
	 */
	@Test 
	public void detectFlawNotScheduledTokensTest() {
		System.out.println("-----------------------------------------------------------------");
		System.out.println("- detectFlawNotScheduledTokensTest()"); 
		System.out.println("-----------------------------------------------------------------");
		// Passes only if detection throws `UnsolvableFlawException`; if a list comes back,
		// `assertFalse(true)` raises an `AssertionError`, which this catch does not intercept.
		try {
			List<StateVariableGapThreat> threats = this.resv.detectFlawsOnTimeline(root, timeline);
			Assert.assertNotNull(threats);
			Assert.assertFalse(true); 
		} 
		catch (UnsolvableFlawException ex) {

			Assert.assertNotNull(ex);
			System.out.println(ex.getMessage());
		}
	}
	

	@Test 
	public void handleFlawTest() {
		System.out.println("-----------------------------------------------------------------");
		System.out.println("- handleFlawTest()"); 
		System.out.println("-----------------------------------------------------------------");
		try {
			// detect state variable gap threats on timeline 
			List<StateVariableGapThreat> threats = this.resv.detectFlawsOnTimeline(root, timeline);
			Assert.assertNotNull(threats);
			Assert.assertTrue(threats.size() > 0); 
			// select one threat
			int index = new Random().nextInt(1) % threats.size();
			StateVariableGapThreat flaw = threats.get(index); 
			Assert.assertNotNull(flaw);
			
			// check if resolver can handle threat
			Assert.assertTrue(this.resv.canHandleFlaw(flaw));
			
			// handle flaw 
			List<EPSLProblemStatus> solutions = this.resv.handleFlaw();
			// `handleFlaw` takes no flaw argument; it runs only after `canHandleFlaw` has accepted
			// the selected threat, and must yield at least one candidate problem status.
			Assert.assertNotNull(solutions);
			Assert.assertTrue(solutions.size() > 0);
			
			// choose one solution randomly and apply on timeline 
			index = new Random().nextInt(1) % solutions.size(); 
			EPSLProblemStatus next = solutions.get(index);
			Assert.assertNotNull(next);
			System.out.println("Selected solution\n" + next);
			// create child node 
			EPSLSearchSpaceNode child = EPSLBaseSSpaceFactory.getInstance().makeNode(root, next);
			Assert.assertNotNull(child);
			System.out.println("Child node\n" + child);
			// propagate and commit child node 
			this.pdb.propagateStatus(child.getProblemStatus().getAgenda());
			this.pdb.addOperators(new EPSLOperator[] {child.getOperator()});
		} 
		catch(Exception ex) {
			
			// `catch(Exception)` turns any checked or runtime exception into a failure, while
			// `AssertionError` is not an `Exception` and passes through unchanged.
			System.err.println(ex.getMessage());
			ex.printStackTrace();
			Assert.assertTrue(false);
		}
	}
	

}
