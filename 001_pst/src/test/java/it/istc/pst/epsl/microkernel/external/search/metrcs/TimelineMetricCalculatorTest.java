/*
 * Plans one problem once for the whole class, then checks the makespan, fluidity and
 * disruptibility calculators on each controllable timeline against values recomputed here from the
 * temporal network. The @BeforeClass method fills the shared static state that every test and
 * helper reads: the solution node, plan database, temporal module, horizon and controllable
 * timelines. The helpers work only after it has run. bounds and distance ask the temporal module
 * for a time point's {lower, upper} bounds and a pair's {min, max} distance, and allBounds
 * snapshots every token's bounds so that changes can be detected.
 */
package it.istc.pst.epsl.microkernel.external.search.metrcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryType;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInstant;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The metric calculators of the plan metrics tool (EPSLPlanAssessmentManager) on a plan of one of
 * the tool's own problems (GECKO full, 5 goals, HFS configuration), checked against values read
 * from the plan's temporal network.
 */
public class TimelineMetricCalculatorTest {

	private static final String DDL = "ips15/dom/GECKO/FULL/GECKO_flex30.ddl";
	private static final String PDL = "ips15/dom/GECKO/FULL/GECKO_g5.pdl";
	private static final String CFG = "ips15/etc/HFS_config.properties";

	private static EPSLSearchSpaceNode sol;
	private static EPSLPlanDatabaseAdapter pdb;
	private static STPTemporalModule tm;
	private static long horizon;
	private static List<Timeline> controllable = new ArrayList<>();

	@BeforeClass
	public static void plan() throws Exception {
		EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(CFG, DDL, PDL);
		sol = planner.plan();
		assertNotNull(sol);
		pdb = planner.getPDB();
		tm = (STPTemporalModule) pdb.getTemporalModule();
		horizon = pdb.getHorizon();
		assertEquals(300, horizon);
		for (Timeline tl : pdb.getTimelines()) {
			if (tl.isControllable()) {
				controllable.add(tl);
			}
		}
		List<String> labels = new ArrayList<>();
		for (Timeline tl : controllable) {
			labels.add(tl.getLabel());
		}
		// Both process and transport must be controllable, so each test checks at least these two
		// timelines.
		assertTrue(labels.toString(), labels.contains("process") && labels.contains("transport"));
	}

	private static ComponentDecision[] tokens(Timeline tl) {
		// The tokens of a timeline are the assertions its component holds with that timeline as
		// scope; a null array means no token, and that fails the test.
		Assertion[] as = ((Component) tl.getReasoner()).getAssertionsWithScope(tl);
		assertNotNull("no token on " + tl.getLabel(), as);
		ComponentDecision[] ds = new ComponentDecision[as.length];
		for (int i = 0; i < as.length; i++) {
			ds[i] = (ComponentDecision) as[i];
		}
		return ds;
	}

	private static long[] bounds(TimeInstant t) {
		TPBound q = (TPBound) tm.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
		q.setT(t);
		tm.askQuery(q);
		return new long[] {q.getLb(), q.getUb()};
	}

	private static long[] distance(TimeInstant from, TimeInstant to) {
		TPDistance q = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
		q.setTi(from);
		q.setTj(to);
		tm.askQuery(q);
		return new long[] {q.getMin(), q.getMax()};
	}

	private static TimeInterval interval(ComponentDecision d) {
		return (TimeInterval) d.getTemporalElement();
	}

	/** Start and end bounds of every token of the plan, in timeline order. */
	private static List<Long> allBounds() {
		List<Long> all = new ArrayList<>();
		for (Timeline tl : pdb.getTimelines()) {
			Assertion[] as = ((Component) tl.getReasoner()).getAssertionsWithScope(tl);
			// A timeline with null assertions adds nothing here, unlike tokens(), which fails on
			// it.
			for (int i = 0; as != null && i < as.length; i++) {
				TimeInterval ti = interval((ComponentDecision) as[i]);
				for (long b : bounds(ti.getFrom())) all.add(b);
				for (long b : bounds(ti.getTo())) all.add(b);
			}
		}
		return all;
	}

	@Test
	public void makespanIsTheRoomLeftAfterTheEarliestEndOfTheLastToken() {
		MakespanTimelineMetricCalculator calc = new MakespanTimelineMetricCalculator(pdb);
		for (Timeline tl : controllable) {
			long lastEnd = 0;
			for (ComponentDecision d : tokens(tl)) {
				// lastEnd is the latest earliest end of the tokens; with horizon 300 and a last
				// earliest end of 240, the expected value is 100*(300-240)/300 = 20.
				lastEnd = Math.max(lastEnd, bounds(interval(d).getTo())[0]);
			}
			assertTrue(tl.getLabel(), lastEnd > 0 && lastEnd < horizon);
			double expected = 100.0 * (horizon - lastEnd) / horizon;
			assertEquals(tl.getLabel(), expected, calc.eval(tl), 1e-9);
		}
	}

	@Test
	public void fluidityIsTheNormalisedSlackTowardsTheOtherTimelines() {
		FluidityTimelineMetricCalcualtor calc = new FluidityTimelineMetricCalcualtor(pdb);
		for (Timeline tl : controllable) {
			double sum = 0;
			int pairs = 0;
			for (ComponentDecision di : tokens(tl)) {
				for (ComponentDecision dj : sol.getPlan().getNodes()) {
					// Pairs each token of tl only with tokens whose component's first element is
					// not tl.
					if (!tl.equals(((Component) dj.getReasoner()).getElements()[0])) {
						long[] dist = distance(interval(di).getTo(), interval(dj).getFrom());
						// Slack is the width of the distance interval on absolute values: a
						// distance [-5, 20] gives |20| - |-5| = 15.
						long slack = Math.abs(Math.abs(dist[1]) - Math.abs(dist[0]));
						assertTrue(slack <= horizon);
						sum += slack;
						pairs++;
					}
				}
			}
			// More than two pairs keeps the divisor pairs-1 at 2 or more.
			assertTrue(tl.getLabel(), pairs > 2);
			double f = calc.eval(sol, tl);
			// 4 pairs with a total slack of 600 and a horizon of 300 give 100*600/(300*4*3) ≈
			// 16.67.
			assertEquals(tl.getLabel(), 100.0 * sum / (horizon * (double) pairs * (pairs - 1)), f, 1e-9);
			// Each slack is at most the horizon, so the sum is at most horizon*pairs and f is at
			// most 100/(pairs-1).
			assertTrue(tl.getLabel() + ": " + f, f > 0 && f <= 100.0 / (pairs - 1));
		}
	}

	@Test
	public void disruptibilityIsBoundedByTheTokensSlackAndLeavesThePlanAsItWas() {
		DisruptibilityTimelineMetricCalcualtor calc = new DisruptibilityTimelineMetricCalcualtor(pdb);
		for (Timeline tl : controllable) {
			// each term is a token's end-to-sink slack divided by the number of tokens it moved
			long maxSlack = 0;
			for (ComponentDecision d : tokens(tl)) {
				long[] dist = distance(interval(d).getTo(), tm.getSink());
				maxSlack = Math.max(maxSlack, Math.abs(Math.abs(dist[1]) - Math.abs(dist[0])));
			}
			// The snapshot is taken before eval, so any bound that the probes leave moved shows up
			// as a difference between the lists.
			List<Long> before = allBounds();
			double dis = calc.eval(tl);
			// the probes are retracted: the plan's bounds are those before the evaluation
			assertEquals(tl.getLabel(), before, allBounds());
			assertTrue(tl.getLabel() + ": " + dis, dis > 0 && dis <= maxSlack);
			// A second evaluation that gives the same value shows that the first one left nothing
			// behind that changes the result.
			assertEquals(tl.getLabel(), dis, calc.eval(tl), 1e-9);
		}
		// Without controllable timelines the loop would check nothing and the test would pass
		// anyway.
		assertFalse(controllable.isEmpty());
	}
}
