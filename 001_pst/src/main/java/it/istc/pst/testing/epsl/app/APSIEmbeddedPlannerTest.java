/*
 * JUnit tests that drive an embedded planner built from the same domain and problem files,
 * observing it only through printed flexible-timeline snapshots and the exceptions it throws. Each
 * test builds its own planner, then goes further step by step: build and query only, then
 * synchronize with observed tokens, then plan a goal after synchronizing, then plan several goals
 * in a row, one of them expected to fail. Tokens and timelines come from a language factory, and
 * queries from a query factory, both fetched as singletons before every test. Checked planner
 * exceptions are caught and turned into test failures, except the one unsolvable goal, whose
 * exception is expected.
 */
package it.istc.pst.testing.epsl.app;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.exception.EPSLInconsistentObservationException;
import it.istc.pst.epsl.app.exception.EPSLUnsolvableGoalException;
import it.istc.pst.epsl.app.run.EPSLRuntimeApplicationPlanner;
import it.istc.pst.epsl.pdb.lang.EPSLLanguageFactory;
import it.istc.pst.epsl.pdb.lang.EPSLParameterTypes;
import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.epsl.pdb.lang.query.EPSLLanguageQueryFactory;
import it.istc.pst.epsl.pdb.lang.query.EPSLQueryTypes;
import it.istc.pst.epsl.pdb.lang.query.get.EPSLGetFlexibleTimelinesQuery;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class APSIEmbeddedPlannerTest {

	/**
	 * Upper time bound for the whole file: it is passed when fetching the language factory and
	 * closes most interval pairs below, so {1, HORIZON} means 1..150.
	 */
	private static final long HORIZON = 150;
	/**
	 * Together with PDL, this path is passed to every buildAPSIEmbeddedPlanner call, so all four
	 * tests run against the same model.
	 */
	private static final String DDL = "TESTING/GOAC_EMBEDDED.ddl";
	private static final String PDL = "TESTING/GOAC_EMBEDDED.pdl";

	private EPSLLanguageFactory factory;
	private EPSLLanguageQueryFactory queryFactory;
	
	@Before
	public void init() {
		System.out.println("*************************************************************************");
		System.out.println("******** APSI Embedded Planner Test ");
		System.out.println("*************************************************************************");
		
		// Runs before every test, so each test works with factories fetched for it, the language
		// factory being requested with HORIZON.
		this.factory = EPSLLanguageFactory.getSingletonInstance(HORIZON);
		this.queryFactory = EPSLLanguageQueryFactory.getSingletonInstance();
		
	}
	
	/**
	 * JUnit runs this after every test, including failed ones, so the closing separator always
	 * follows a test's output.
	 */
	@After
	public void finish() {
		System.out.println("--------------------------------------------------------------------------\n");
	}
	
	@Test
	public void initializationTest() {
		System.out.println("--------------------------------------------------------------------------");
		System.out.println("------ initializationTest() \n");
		try {

			// build planner
			EPSLRuntimeApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIEmbeddedPlanner(DDL, PDL);
			Assert.assertNotNull(planner);

			// perform a query
			EPSLGetFlexibleTimelinesQuery query = (EPSLGetFlexibleTimelinesQuery) this.queryFactory.createQuery(EPSLQueryTypes.GET_FLEXIBLE_TIMELINES);
			// planner.query fills the query object in place, and getTimelines is read only after
			// this call returns.
			planner.query(query);
			for (EPSLTimelineDescriptor tl : query.getTimelines()) {
				System.out.println("Flexible Timeline " + tl);
				for (EPSLTokenDescriptor token : tl.getTokens())  {
					System.out.println("Flexible Token " + token);
				}
				System.out.println();
			}

		}
		catch (InterruptedException ex) {
			System.err.println(ex.getMessage());
			Assert.fail(ex.getMessage());
		}
	}
	
	@Test
	public void notifyObservationTest() {
		System.out.println("--------------------------------------------------------------------------");
		System.out.println("------ notifyObservationTest() \n");
		try {

			// build planner
			EPSLRuntimeApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIEmbeddedPlanner(DDL, PDL);
			Assert.assertNotNull(planner);

			/*
			 * Build 6 observations and notify the planner that something was observed
			 */
			List<EPSLTokenDescriptor> obs = new ArrayList<>();
			
			// RobotBase.At(x, y)
			EPSLTimelineDescriptor tl = this.factory.createTimelineDescriptor("RobotBase", "robot_base", false);
			// new long[2] is {0, 0}, so the start is fixed at 0 while end and duration range over
			// 1..150; both NUMERIC parameters get the bound pair {0, 0} as well.
			EPSLTokenDescriptor o1 = this.factory.createTokenDescriptor(tl, "At", new long[2], new long[] {1, HORIZON}, new long[] {1, HORIZON},
					new String[] {"x1", "y1"}, 
					new EPSLParameterTypes[] {EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC}, 
					new long[][] {new long[2], new long[2]}, null);
			
			Assert.assertNotNull(o1);

			// Platine.PointingAt(pan, tilt)
			tl = this.factory.createTimelineDescriptor("Platine", "platine", false);
			EPSLTokenDescriptor o2 = this.factory.createTokenDescriptor(tl, "PointingAt", new long[2], new long[] {1, HORIZON}, new long[] {1, HORIZON},
					new String[] {"pan1", "tilt1"}, 
					new EPSLParameterTypes[] {EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC}, 
					new long[][] {new long[2], new long[2]}, null);
						
			Assert.assertNotNull(o2);
			
			
			obs.add(o1);
			obs.add(o2);
			
			// Camera.CamIdle
			tl = this.factory.createTimelineDescriptor("Camera", "camera", false);
			// Tokens without parameters pass null for all four parameter arguments instead of
			// empty arrays.
			obs.add(this.factory.createTokenDescriptor(tl, "CamIdle", new long[2], new long[] {1, HORIZON}, new long[] {1, HORIZON}, 
					null, null, null, null));

			// Communication.CommIdle
			tl = this.factory.createTimelineDescriptor("Communication", "communication", false);
			obs.add(this.factory.createTokenDescriptor(tl, "CommIdle", new long[2], new long[] {1, HORIZON}, new long[] {1, HORIZON}, 
					null, null, null, null));

			// MissionTimeline.Idle
			tl = this.factory.createTimelineDescriptor("MissionTimeline", "mission_timeline", false);
			obs.add(this.factory.createTokenDescriptor(tl, "Idle", new long[2], new long[] {1, HORIZON}, new long[] {1, HORIZON}, 
					null, null, null, null));
			
			// CommunicationVW.Visible(start, end, length)
			tl = this.factory.createTimelineDescriptor("CommunicationVW", "communication_windows", true);
			// Read as start, end and duration bounds, as the comment above suggests, the three
			// pairs agree: the shortest window is 110 - 90 = 20 and the longest is 120 - 50 = 70,
			// which is exactly {20, 70}. This is also the only timeline here created with true.
			obs.add(this.factory.createTokenDescriptor(tl, "Visible", new long[] {50, 90}, new long[] {110, 120}, new long[] {20, 70}, 
					null, null, null, null));

			// notify observation
			planner.synchronize(obs);

			// check flexible tokens in plan-database
			// perform a query
			EPSLGetFlexibleTimelinesQuery query = (EPSLGetFlexibleTimelinesQuery) this.queryFactory.createQuery(EPSLQueryTypes.GET_FLEXIBLE_TIMELINES);
			// The snapshot is taken after synchronize, so it shows the database with the six
			// observations applied.
			planner.query(query);
			for (EPSLTimelineDescriptor tlDescriptor : query.getTimelines()) {
				System.out.println("Flexible Timeline " + tlDescriptor);
				for (EPSLTokenDescriptor token : tlDescriptor.getTokens())  {
					System.out.println("\t" + token);
				}
				System.out.println();
			}
		}
		catch (EPSLInconsistentObservationException ex) {
			// synchronize reports a rejected observation set with this exception, which this test
			// treats as a failure.
			System.err.println(ex.getMessage());
			Assert.assertFalse(true);
		}
		catch (InterruptedException ex) {
			System.err.println(ex.getMessage());
			Assert.fail(ex.getMessage());
		}
	}
	
	@Test
	public void planningTest() {
		System.out.println("--------------------------------------------------------------------------");
		System.out.println("------ planningTest() \n");
		
		try {

			// build planner
			EPSLRuntimeApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIEmbeddedPlanner(DDL, PDL);
			Assert.assertNotNull(planner);

			/*
			 * Build the observations and the goal; only the communication window is notified to the planner
			 */
			List<EPSLTokenDescriptor> obs = new ArrayList<>();

			// CommunicationVW.Visible(start, end, length)
			EPSLTimelineDescriptor tl = this.factory.createTimelineDescriptor("CommunicationVW", "communication_windows", true);
			// The same communication window as in notifyObservationTest, but here it is the only
			// token in the list given to synchronize.
			obs.add(this.factory.createTokenDescriptor(tl, "Visible", new long[] {50, 90}, new long[] {110, 120}, new long[] {20, 70}, 
					null, null, null, null));

			// RobotBase.At(x, y)
			tl = this.factory.createTimelineDescriptor("RobotBase", "robot_base", false);
			EPSLTokenDescriptor o1 = this.factory.createTokenDescriptor(tl, "At", new long[2], new long[] {1, HORIZON}, new long[] {1, HORIZON},
					new String[] {"x1", "y1"}, 
					new EPSLParameterTypes[] {EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC}, 
					new long[][] {new long[2], new long[2]}, null);
			
			Assert.assertNotNull(o1);

			// Platine.PointingAt(pan, tilt)
			tl = this.factory.createTimelineDescriptor("Platine", "platine", false);
			EPSLTokenDescriptor o2 = this.factory.createTokenDescriptor(tl, "PointingAt", new long[2], new long[] {1, HORIZON}, new long[] {1, HORIZON},
					new String[] {"pan1", "tilt1"}, 
					new EPSLParameterTypes[] {EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC}, 
					new long[][] {new long[2], new long[2]}, null);
						
			Assert.assertNotNull(o2);

			// MissionTimeline.TakingPicture(file, gx, gy, gpan, gtilt)
			tl = this.factory.createTimelineDescriptor("MissionTimeline", "mission_timeline", false);
			// The goal's start lies in 10..150, its end in 11..150 and its duration in 1..150.
			// Equal bound pairs fix four parameters, gx = 4, gy = 1, gpan = 35 and gtilt = 45,
			// while new long[2] fixes the first at 0.
			EPSLTokenDescriptor goal = this.factory.createTokenDescriptor(tl, "TakingPicture", new long[] {10, HORIZON}, new long[] {11, HORIZON}, new long[] {1, HORIZON},
					new String[] {"?file0", "?gx0", "?gy0", "?gpan0", "?gtilt0"},
					new EPSLParameterTypes[] {EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC}, 
					new long[][] {new long[2], new long[] {4,4}, new long[] {1,1}, new long[] {35,35}, new long[] {45,45}}, null);
			Assert.assertNotNull(goal);
			
			// synchronize planner
			planner.synchronize(obs);
			
			// check state of plan-database
			EPSLGetFlexibleTimelinesQuery query = (EPSLGetFlexibleTimelinesQuery) this.queryFactory.createQuery(EPSLQueryTypes.GET_FLEXIBLE_TIMELINES);
			// This snapshot shows the state between synchronizing and planning, for comparison
			// with the one printed after plan.
			planner.query(query);
			System.out.println("PLAN DATABASE AFTER SYNCHRONIZATION {");
			for (EPSLTimelineDescriptor tld : query.getTimelines()) {
				System.out.println("Flexible Timeline " + tld);
				for (EPSLTokenDescriptor token : tld.getTokens())  {
					System.out.println("\t" + token);
				}
				System.out.println();
			}
			System.out.println("}");
			
			// run planner
			planner.plan(goal);
			
			// check state of plan-database
			query = (EPSLGetFlexibleTimelinesQuery) this.queryFactory.createQuery(EPSLQueryTypes.GET_FLEXIBLE_TIMELINES);
			// A new query object is requested for the post-planning snapshot rather than reusing
			// the one already read.
			planner.query(query);
			System.out.println("PLAN DATABASE AFTER PLANNING {");
			for (EPSLTimelineDescriptor tld : query.getTimelines()) {
				System.out.println("Flexible Timeline " + tld);
				for (EPSLTokenDescriptor token : tld.getTokens())  {
					System.out.println("\t" + token);
				}
				System.out.println();
			}
			System.out.println("}");
		} 
		catch (EPSLUnsolvableGoalException ex) {
			System.err.println(ex.getMessage());
			// An unsolvable goal, an inconsistent observation or an interrupt makes the test fail.
			Assert.assertFalse(true);
		} 
		catch (EPSLInconsistentObservationException ex) {
			System.err.println(ex.getMessage());
			Assert.assertFalse(true);
		} 
		catch (InterruptedException ex) {
			System.err.println(ex.getMessage());
			Assert.fail(ex.getMessage());
		}
	}
	
	
	@Test
	public void planningWithErrorsTest() {
		System.out.println("--------------------------------------------------------------------------");
		System.out.println("------ planningWithErrorsTest() \n");
		try {

			// build planner
			EPSLRuntimeApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIEmbeddedPlanner(DDL, PDL);
			Assert.assertNotNull(planner);

			/*
			 * Build 2 observations and notify the planner that something was observed
			 */
			List<EPSLTokenDescriptor> obs = new ArrayList<>();

			// CommunicationVW.Visible(start, end, length)
			EPSLTimelineDescriptor tl = this.factory.createTimelineDescriptor("CommunicationVW", "communication_windows", true);
			// Start {0, 0} with end and duration both {150, 150} makes the window cover the whole
			// horizon; 150 - 0 = 150 is consistent with the duration.
			obs.add(this.factory.createTokenDescriptor(tl, "Visible", new long[2], new long[] {HORIZON, HORIZON}, new long[] {HORIZON, HORIZON}, 
					null, null, null, null));

			// Platine.PointingAt(pan, tilt)
			tl = this.factory.createTimelineDescriptor("Platine", "platine", false);
			EPSLTokenDescriptor o2 = this.factory.createTokenDescriptor(tl, "PointingAt", new long[2], new long[] {1, HORIZON}, new long[] {1, HORIZON},
					new String[] {"pan1", "tilt1"}, 
					new EPSLParameterTypes[] {EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC}, 
					new long[][] {new long[2], new long[2]}, null);
						
			Assert.assertNotNull(o2);
			
			// Only the window and the pointing observation are synchronized; no other timeline
			// gets an observation in this test.
			obs.add(o2);

			// synchronize planner
			planner.synchronize(obs);
			
			// check state of plan-database
			EPSLGetFlexibleTimelinesQuery query = (EPSLGetFlexibleTimelinesQuery) this.queryFactory.createQuery(EPSLQueryTypes.GET_FLEXIBLE_TIMELINES);
			planner.query(query);
			System.out.println("PLAN DATABASE AFTER SYNCHRONIZING {");
			for (EPSLTimelineDescriptor tld : query.getTimelines()) {
				System.out.println("Flexible Timeline " + tld);
				for (EPSLTokenDescriptor token : tld.getTokens())  {
					System.out.println("\t" + token);
				}
				System.out.println();
			}
			System.out.println("}");

			// MissionTimeline.TakingPicture(file, gx, gy, gpan, gtilt)
			tl = this.factory.createTimelineDescriptor("MissionTimeline", "mission_timeline", false);
			// Unlike planningTest's goal, the start here is pinned to exactly 10 by the pair {10,
			// 10}; the parameters are the same.
			EPSLTokenDescriptor goal = this.factory.createTokenDescriptor(tl, "TakingPicture", new long[] {10, 10}, new long[] {11, HORIZON}, new long[] {1, HORIZON},
					new String[] {"?file0", "?gx0", "?gy0", "?gpan0", "?gtilt0"},
					new EPSLParameterTypes[] {EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC}, 
					new long[][] {new long[2], new long[] {4,4}, new long[] {1,1}, new long[] {35,35}, new long[] {45,45}}, null);
			Assert.assertNotNull(goal);
			
			planner.plan(goal);
			
			// check state of plan-database
			query = (EPSLGetFlexibleTimelinesQuery) this.queryFactory.createQuery(EPSLQueryTypes.GET_FLEXIBLE_TIMELINES);
			planner.query(query);
			System.out.println("PLAN DATABASE AFTER PLANNING {");
			for (EPSLTimelineDescriptor tld : query.getTimelines()) {
				System.out.println("Flexible Timeline " + tld);
				for (EPSLTokenDescriptor token : tld.getTokens())  {
					System.out.println("\t" + token);
				}
				System.out.println();
			}
			System.out.println("}");
			
			try {
				
				// MissionTimeline.TakingPicture(file, gx, gy, gpan, gtilt)
				tl = this.factory.createTimelineDescriptor("MissionTimeline", "mission_timeline", false);
				// Same timing as the previous goal but with other fixed values (1, 5, 7, 25, 45);
				// plan is expected to reject this goal with EPSLUnsolvableGoalException.
				EPSLTokenDescriptor unsolvable = this.factory.createTokenDescriptor(tl, "TakingPicture", new long[] {10, 10}, new long[] {11, HORIZON}, new long[] {1, HORIZON},
						new String[] {"?file0", "?gx0", "?gy0", "?gpan0", "?gtilt0"},
						new EPSLParameterTypes[] {EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC}, 
						new long[][] {{1,1}, {5,5}, {7,7}, {25,25}, {45,45}}, null);
				Assert.assertNotNull(unsolvable);
				
				planner.plan(unsolvable);
				
				// Reached only if plan returns normally, which fails the test; the AssertionError
				// is not one of the exception types caught in this method, so it propagates out.
				Assert.assertTrue(false);
			}
			catch(EPSLUnsolvableGoalException ex) {
				
				// The exception is never null here; what this branch shows is that control reached
				// the catch, meaning the goal was rejected.
				Assert.assertNotNull(ex);

				// print a message
				System.err.println(ex.getMessage());
				
				// Prints the database right after the rejected goal, before the next plan call, to
				// show the state that failure left behind.
				EPSLGetFlexibleTimelinesQuery query2 = (EPSLGetFlexibleTimelinesQuery) this.queryFactory.createQuery(EPSLQueryTypes.GET_FLEXIBLE_TIMELINES);
				planner.query(query2);
				System.out.println("PLAN DATABASE AFTER PLANNING FAILURE {");
				for (EPSLTimelineDescriptor tld : query2.getTimelines()) {
					System.out.println("Flexible Timeline " + tld);
					for (EPSLTokenDescriptor token : tld.getTokens())  {
						System.out.println("\t" + token);
					}
					System.out.println();
				}
				System.out.println("}");
			}
			
			
			// MissionTimeline.TakingPicture(file, gx, gy, gpan, gtilt)
			tl = this.factory.createTimelineDescriptor("MissionTimeline", "mission_timeline", false);
			// A third goal with its own parameter names (?file2 and so on) and a start anywhere in
			// 0..150; its parameters are fixed at 2, 11, 3, 10 and 45.
			goal = this.factory.createTokenDescriptor(tl, "TakingPicture", new long[] {0, HORIZON}, new long[] {1, HORIZON}, new long[] {1, HORIZON},
					new String[] {"?file2", "?gx2", "?gy2", "?gpan2", "?gtilt2"},
					new EPSLParameterTypes[] {EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC, EPSLParameterTypes.NUMERIC}, 
					new long[][] {{2,2}, {11,11}, {3,3}, {10,10}, {45,45}}, null);
			Assert.assertNotNull(goal);
			
			// If this call succeeds, plan works on the same planner after the earlier rejection.
			planner.plan(goal);
			
			// check state of plan-database
			query = (EPSLGetFlexibleTimelinesQuery) this.queryFactory.createQuery(EPSLQueryTypes.GET_FLEXIBLE_TIMELINES);
			planner.query(query);
			System.out.println("PLAN DATABASE AFTER PLANNING {");
			for (EPSLTimelineDescriptor tld : query.getTimelines()) {
				System.out.println("Flexible Timeline " + tld);
				for (EPSLTokenDescriptor token : tld.getTokens())  {
					System.out.println("\t" + token);
				}
				System.out.println();
			}
			System.out.println("}");
		} 
		catch (EPSLUnsolvableGoalException ex) {
			// Reaching this catch means the first or the third goal was rejected, since the second
			// goal's rejection is handled by the inner catch above.
			System.err.println(ex.getMessage());
			Assert.assertFalse(true);
		} 
		catch (EPSLInconsistentObservationException ex) {
			System.err.println(ex.getMessage());
			Assert.assertFalse(true);
		} 
		catch (InterruptedException ex) {
			// An interrupt at any step, from building to the last query, fails the test with its
			// message.
			System.err.println(ex.getMessage());
			Assert.fail(ex.getMessage());
		}
	}
}
