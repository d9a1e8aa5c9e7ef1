package it.istc.pst.epsl.microkernel.external.engine.scheduler;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.microkernel.annotation.Planner;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.external.engine.scheduler.flaw.StateVariableInconsistenceThreat;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolverElementFactory;
import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLBaseSSpaceFactory;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseBuilder;
import it.istc.pst.epsl.pdb.apsi.APSICompliantPlanDatabase;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;

import java.io.File;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The robot charges until 10 and may start working from 5, so the two tokens overlap; the only
 * order, charging before working, needs 5 of undocking in between. The resolver must refuse that
 * precedence when working must start by 12, and post it when working may start as late as 30.
 */
@Planner
public class FlexibleTimelineSchedulingResolverTest {

	@Test
	public void impossiblePrecedenceIsRefused() throws Exception {
		FlexibleTimelineSchedulingResolver resolver = this.resolverOnPeak("precedence.pdl");
		try {
			// Either exception counts as a refusal. Getting children back means the precedence was
			// posted, and the test fails.
			List<EPSLProblemStatus> children = resolver.handleFlaw();
			Assert.fail("precedence posted: " + children.get(0).getPlan());
		}
		catch (EPSLSolverException ex) {
			// refused as an unsolvable flaw
		}
		catch (RuntimeException ex) {
			// refused by the resolver's own exception, rethrown unchecked
			Assert.assertTrue(ex.getMessage(), ex.getMessage().contains("Inconsistent precedence constraint"));
		}
	}

	@Test
	public void possiblePrecedenceIsPosted() throws Exception {
		FlexibleTimelineSchedulingResolver resolver = this.resolverOnPeak("precedence-slack.pdl");
		List<EPSLProblemStatus> children = resolver.handleFlaw();
		Assert.assertEquals(1, children.size());
		// The first relation created by the only child is the precedence; its lower bound 5 is the
		// undocking time between charging and working.
		STPTemporalConstraint before = (STPTemporalConstraint) children.get(0).getGeneratorOperator().getCreatedRelations().get(0);
		Assert.assertEquals("Charging", before.getFrom().getLabel());
		Assert.assertEquals("Working", before.getTo().getLabel());
		Assert.assertEquals(5, before.getFirstLowerBound());
	}

	/**
	 * Puts both facts in the plan of a root node, propagates it, and lets a resolver built as the
	 * planner builds it detect the peak on the robot timeline and take it to handle.
	 */
	private FlexibleTimelineSchedulingResolver resolverOnPeak(String problem) throws Exception {
		EPSLPlanDatabaseAdapter pdb = EPSLPlanDatabaseBuilder.build(APSICompliantPlanDatabase.class, resource("precedence.ddl"), resource(problem));
		DecisionNetwork plan = new DecisionNetwork(pdb.getPlan());
		// The problem's facts and their relations go into the plan before the root node is made,
		// so propagation sees both tokens.
		plan.addNodes(pdb.getProblemAgenda().getNodes());
		for (Relation rel : pdb.getProblemAgenda().getEdges()) {
			plan.addEdge(rel);
		}
		EPSLSearchSpaceNode root = EPSLBaseSSpaceFactory.getInstance().makeRootNode(plan, new DecisionNetwork());
		// Propagates before detection, so the overlap is found on the propagated bounds.
		pdb.propagateNodePlan(root);

		// Reads this class's own @Planner, which has no attributes, so the resolver gets the
		// annotation's defaults.
		Planner config = FlexibleTimelineSchedulingResolverTest.class.getAnnotation(Planner.class);
		FlexibleTimelineSchedulingResolver resolver = new EPSLResolverElementFactory(pdb, BuilderAccess.configuration(config), BuilderAccess.logger(config))
				.createResolver(FlexibleTimelineSchedulingResolver.class);
		// Only the first timeline of the database is inspected, so the peak must be on it.
		List<StateVariableInconsistenceThreat> flaws = resolver.detectFlawsOnTimeline(root, pdb.getTimelines().get(0));
		Assert.assertEquals(1, flaws.size());
		// The peak is the pair of overlapping tokens.
		Assert.assertEquals(2, flaws.get(0).getValue().getPeak().size());
		Assert.assertTrue(resolver.canHandleFlaw(flaws.get(0)));
		return resolver;
	}

	private static String resource(String name) throws Exception {
		return new File(FlexibleTimelineSchedulingResolverTest.class.getResource("/planner/" + name).toURI()).getPath();
	}

	/**
	 * The configuration and logger of a {@link Planner} annotation, as the builder makes them.
	 */
	private static final class BuilderAccess extends EPSLApplicationBuilder {
		/**
		 * Subclassing the builder gives access to its protected factory methods.
		 */
		static EPSLPlannerConfiguration configuration(Planner annot) throws Exception {
			return getPlannerConfiguration(annot);
		}
		static EPSLPlannerLogger logger(Planner annot) throws Exception {
			return getPlannerLogger(annot);
		}
	}
}
