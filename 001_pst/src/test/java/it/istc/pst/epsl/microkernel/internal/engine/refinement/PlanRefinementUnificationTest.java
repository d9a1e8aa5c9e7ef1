package it.istc.pst.epsl.microkernel.internal.engine.refinement;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.framework.Parameter.CSPParameter;
import it.istc.pst.trf.framework.Parameter.ParameterAllowedValues;
import it.istc.pst.trf.framework.Parameter.ParameterElementQueryType;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.parameters.ParameterManager;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

/**
 * A goal that must unify, At(3), with the start token At(?p) whose position is still open: the
 * unification binds ?p to 3 through a parameter constraint, which the plan database must apply
 * when the search moves to the unified node.
 */
public class PlanRefinementUnificationTest {

	@Test
	public void unificationBindsTheOpenParameter() throws Exception {
		EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(resource("unify.ddl"), resource("unify.pdl"));
		EPSLSearchSpaceNode solution = planner.plan();
		Assert.assertNotNull(solution);

		// the goal is the start token itself: one At token, then the unallocated rest
		EPSLTimelineDescriptor base = planner.export().getTimelines().get(0);
		// Exactly one At token means the goal merged with the start token instead of adding a
		// second At token.
		int at = 0;
		for (EPSLTokenDescriptor token : base.getTokens()) {
			at += token.getPredicate().equals("At") ? 1 : 0;
		}
		Assert.assertEquals(1, at);

		// and its position is now 3
		ComponentDecision start = null;
		for (ComponentDecision dec : planner.getPDB().getProblemAgenda().getNodes()) {
			// The start decision is the one whose first solver-specific entry is "fact". If
			// several match, the last one wins.
			if (dec.getSolverSpecificKnowledge(String[].class)[0].equals("fact")) {
				start = dec;
			}
		}
		ParameterManager pm = planner.getPDB().getParameterManager();
		ParameterAllowedValues position = (ParameterAllowedValues) pm.createElementQuery(ParameterElementQueryType.VALUES);
		// ?p is the first parameter of the first value of the start decision.
		position.setP((CSPParameter) ((ValueChoice) start).getValues()[0].getPredicate().getParameters()[0]);
		pm.askQuery(position);
		Assert.assertEquals(position.toString(), 3, position.getLb());
		Assert.assertEquals(position.toString(), 3, position.getUb());

		// leaving the node, as the solver does when it switches branch, retracts the binding
		planner.getPDB().backtractFrom(solution);
		pm.askQuery(position);
		Assert.assertEquals(position.toString(), 0, position.getLb());
		Assert.assertEquals(position.toString(), 10, position.getUb());
	}

	/**
	 * GoingTo(?x) has two synchronizations, ?x = 3 and ?x = 5: a goal GoingTo(5) is expanded by the
	 * second one, a goal GoingTo(7) by neither.
	 */
	@Test
	public void expansionChecksTheGroundParameterConstraints() throws Exception {
		Assert.assertNotNull(EPSLApplicationBuilder.buildAPSIPlanner(resource("guard.ddl"), resource("guard-5.pdl")).plan());
		try {
			EPSLApplicationBuilder.buildAPSIPlanner(resource("guard.ddl"), resource("guard-7.pdl")).plan();
			Assert.fail("GoingTo(7) expanded");
		}
		catch (NoSolutionFoundException ex) {
			// Only a search that ends without a solution counts. A timeout could also end in
			// NoSolutionFoundException without proving that GoingTo(7) was rejected.
			Assert.assertFalse(ex.getMessage(), ex.isTimeout());
		}
	}

	private static String resource(String name) throws Exception {
		// Resources come from the test classpath under /planner. The builder takes file paths, so
		// the URL is turned into one.
		return new File(PlanRefinementUnificationTest.class.getResource("/planner/" + name).toURI()).getPath();
	}
}
