/*
 * Checks the plan query path end to end. It builds an embedded APSI planner from the satellite DDL
 * and PDL and plans a `Science` token on the `PointingMode` `pm` timeline. It then asks for the
 * plan through a `GET_PLAN` query and checks that the query object holds a non-null plan. Both
 * factories are singletons fetched before each test, and the language factory is keyed to a
 * 300-unit horizon.
 */
package it.istc.pst.testing.epsl.query;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.exception.EPSLUnsolvableGoalException;
import it.istc.pst.epsl.app.run.EPSLRuntimeApplicationPlanner;
import it.istc.pst.epsl.pdb.lang.EPSLLanguageFactory;
import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.epsl.pdb.lang.query.EPSLLanguageQueryFactory;
import it.istc.pst.epsl.pdb.lang.query.EPSLQueryTypes;
import it.istc.pst.epsl.pdb.lang.query.get.EPSLGetPlanQuery;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class EPSLQueryTest {
	// horizon
	private static final long HORIZON = 300;
	// ddl file to be tested 
	private static final String DDL = "TESTING/SATELLITE/ACTA/SATELLITE.ddl";
	// pdl file to be tested 
	private static final String PDL = "TESTING/SATELLITE/ACTA/SATELLITE.pdl";

	// language factory 
	private EPSLLanguageFactory factory;
	
	// query factory 
	private EPSLLanguageQueryFactory queryFactory;
	
	@Before 
	public void init() {

		System.out.println("*************************************************************************");
		System.out.println("******** EPSL Query Test ");
		System.out.println("*************************************************************************");
		// The horizon given here should match the bounds used for the goal token below, which are
		// all capped at `HORIZON`.
		this.factory = EPSLLanguageFactory.getSingletonInstance(HORIZON);
		this.queryFactory = EPSLLanguageQueryFactory.getSingletonInstance();
	}
	
	@After 
	public void finish() {

		System.out.println("--------------------------------------------------------------------------\n");
	}
	
	@Test 
	public void getPlanQueryTest() {

		System.out.println("--------------------------------------------------------------------------");
		System.out.println("------ getPlanQueryTest() \n");
		
		try {
			// create and initialize a new application planner 
			EPSLRuntimeApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIEmbeddedPlanner(DDL, PDL);
			Assert.assertNotNull(planner);
			// create and plan a new goal 
			EPSLTimelineDescriptor tl = this.factory.createTimelineDescriptor("PointingMode", "pm", false);
			// Three lower/upper bound pairs: the first two span 0 to 300, and the third spans 1 to
			// 300; the four trailing nulls leave the remaining descriptor arguments unset.
			EPSLTokenDescriptor goal = this.factory.createTokenDescriptor(tl, "Science", 
					new long [] {   0, HORIZON }, 
					new long [] {   0, HORIZON }, 
					new long[] {    1, HORIZON }, 
					null, null, null, null);
			// plan new goal 
			planner.plan(goal);
			// query plan 
			EPSLGetPlanQuery query = (EPSLGetPlanQuery) this.queryFactory.createQuery(EPSLQueryTypes.GET_PLAN);
			// The query is filled in place, so the plan is read back from the same object after
			// this call returns.
			planner.query(query);
			// check result
			Assert.assertNotNull(query);
			// A goal that cannot be planned never gets here, because `plan` throws
			// `EPSLUnsolvableGoalException` first.
			Assert.assertNotNull(query.getPlan());
			System.out.println(query.getPlan());
		}
		catch(InterruptedException ex) {
			
			System.err.println(ex.getMessage());
			// An interrupted planner and an unsolvable goal are both reported with their message
			// and turned into test failures.
			Assert.fail(ex.getMessage());
		}
		catch(EPSLUnsolvableGoalException ex) {

			System.err.println(ex.getMessage());
			Assert.fail(ex.getMessage());
		}
		
	}
}
