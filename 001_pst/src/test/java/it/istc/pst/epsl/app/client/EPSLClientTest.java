package it.istc.pst.epsl.app.client;

import it.istc.pst.epsl.app.EPSLRuntimeAbstractApplicationPlanner;
import it.istc.pst.epsl.app.exception.EPSLPlannerInitializationException;
import it.istc.pst.epsl.pdb.lang.EPSLLanguageFactory;
import it.istc.pst.epsl.pdb.lang.EPSLParameterTypes;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.epsl.pdb.lang.query.EPSLLanguageQueryFactory;
import it.istc.pst.epsl.pdb.lang.query.EPSLQuery;
import it.istc.pst.epsl.pdb.lang.query.EPSLQueryTypes;
import it.istc.pst.epsl.pdb.lang.query.get.EPSLGetPlanQuery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Goes through the client interface on the GOAC rover: initialize, plan a picture goal, query the
 * plan; and a plan asked before the initialization is refused.
 */
public class EPSLClientTest {

	/**
	 * The goal's bounds run up to this value, and the exported plan must report it as its horizon.
	 */
	private static final long HORIZON = 150;

	// the client's methods are protected: a client is a subclass
	private static class RoverClient extends EPSLClient {
	}

	private static EPSLTokenDescriptor pictureGoal() {
		EPSLLanguageFactory factory = EPSLLanguageFactory.getSingletonInstance(HORIZON);
		EPSLTimelineDescriptor mission = factory.createTimelineDescriptor("MissionTimeline", "mission_timeline", false);
		EPSLParameterTypes n = EPSLParameterTypes.NUMERIC;
		// Every bound pair runs up to the horizon, with lower bounds 10, 11 and 1. Each numeric
		// parameter is pinned by equal lower and upper values.
		return factory.createTokenDescriptor(mission, "TakingPicture",
				new long[] {10, HORIZON}, new long[] {11, HORIZON}, new long[] {1, HORIZON},
				new String[] {"?file", "?x", "?y", "?pan", "?tilt"},
				new EPSLParameterTypes[] {n, n, n, n, n},
				new long[][] {{1, 1}, {4, 4}, {1, 1}, {35, 35}, {45, 45}}, null);
	}

	@Test
	public void planAndQueryTest() throws Exception {
		RoverClient client = new RoverClient();
		// Paths relative to the working directory.
		client.init("TESTING/GOAC_EMBEDDED.ddl", "TESTING/GOAC_EMBEDDED.pdl");
		client.plan(pictureGoal());

		// The factory returns the base type; for GET_PLAN the cast holds, and the client answers
		// by filling the plan.
		EPSLGetPlanQuery query = (EPSLGetPlanQuery) EPSLLanguageQueryFactory.getSingletonInstance().createQuery(EPSLQueryTypes.GET_PLAN);
		client.query(query);
		EPSLPlanDescriptor plan = query.getPlan();
		Assert.assertNotNull(plan);
		Assert.assertEquals(HORIZON, plan.getHorizon());

		// the goal is on the mission timeline, with the camera shooting inside it and the file sent
		// inside the one visibility window of the problem
		EPSLTokenDescriptor picture = this.getToken(plan, "mission_timeline", "TakingPicture");
		EPSLTokenDescriptor shot = this.getToken(plan, "camera", "TakingPic");
		EPSLTokenDescriptor sending = this.getToken(plan, "communication", "Communicating");
		Assert.assertTrue(picture.getStartTimeBounds()[0] >= 10);
		Assert.assertTrue(shot.getStartTimeBounds()[0] >= picture.getStartTimeBounds()[0]);
		// 120..145 is the visibility window of the problem, and the sending token must lie wholly
		// inside it.
		Assert.assertTrue(sending.getStartTimeBounds()[0] >= 120 && sending.getEndTimeBounds()[1] <= 145);
		Assert.assertNotNull(this.getToken(plan, "robot_base", "At"));
		Assert.assertNotNull(this.getToken(plan, "platine", "PointingAt"));

		// plan() keeps the exported plan as the client's current plan
		Assert.assertNotNull(client.currentPlan);
		Assert.assertNotNull(client.export());
	}

	@Test
	public void planBeforeInitTest() throws Exception {
		RoverClient client = new RoverClient();
		try {
			client.plan(pictureGoal());
			Assert.fail("plan before init must be refused");
		}
		catch (EPSLPlannerInitializationException ex) {
			// A refused plan leaves no current plan behind.
			Assert.assertNull(client.currentPlan);
		}
	}

	/**
	 * A query that fails leaves the runtime planner free for the next step.
	 */
	@Test(timeout = 10000)
	public void failedQueryReleasesPlannerTest() throws Exception {
		EPSLRuntimeAbstractApplicationPlanner planner = new EPSLRuntimeAbstractApplicationPlanner("failing", null, null) {
			protected void doInitialize() { }
			protected void doSynchronize(List<EPSLTokenDescriptor> observations) { }
			protected void doPlan() { }
			protected void doQuery(EPSLQuery query) {
				throw new IllegalStateException("query failed");
			}
		};
		planner.init();
		try {
			// The exception thrown by doQuery must reach the caller unchanged. The 10 s timeout
			// turns a planner left busy into a failure instead of a hang.
			planner.query(null);
			Assert.fail("the query did not fail");
		}
		catch (IllegalStateException ex) {
			Assert.assertEquals("query failed", ex.getMessage());
		}
		// the planner is idle again, so this does not wait
		planner.synchronize(new ArrayList<EPSLTokenDescriptor>());
	}

	private EPSLTokenDescriptor getToken(EPSLPlanDescriptor plan, String timeline, String predicate) {
		for (EPSLTimelineDescriptor tl : plan.getTimelines()) {
			for (EPSLTokenDescriptor token : tl.getTokens()) {
				// Matches on the timeline name only, not the component, and returns the first
				// token with the predicate.
				if (tl.getName().equals(timeline) && token.getPredicate().equals(predicate)) {
					return token;
				}
			}
		}
		Assert.fail("no " + predicate + " on " + timeline + " in\n" + plan);
		// Never reached, since Assert.fail throws; Java still requires a return here.
		return null;
	}
}
