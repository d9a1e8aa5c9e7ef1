package it.istc.pst.trf.framework.SimpleDomain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.istc.pst.trf.ddl3.components.ComponentTypes;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableTimelineExtractionProcedure;
import it.istc.pst.trf.ddl3.components.StateVariable.TimeFlexibleGap;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariableComponentDecisionType;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.framework.Component.TimeFlexibleTimeline;
import it.istc.pst.trf.framework.Parameter.CSPParameterManager;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TemporalElementQueryType;
import it.istc.pst.trf.framework.Time.TemporalModuleTypes;
import it.istc.pst.trf.framework.Time.TimeInstant;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.TimelineDefaultQueryTypes;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.TimelineFlawsQuery;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.parameters.ParameterType;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives 002_trf through a small domain built in code the way DDLCompiler.compileDomain builds
 * one: a SimpleDomain on an APSP_NETWORK temporal module and a CSPParameterManager, a singleton
 * state variable Robot with values Idle [1,100] and Busy [10,20] and a flexible timeline.
 */
public class SimpleDomainTimelineTest {

	private STPTemporalModule tm;
	private SimpleDomain domain;
	private SingletonStateVariable robot;
	private TimeFlexibleTimeline timeline;
	private PredicateSignature busy;

	@Before
	public void buildDomain() {
		tm = new STPTemporalModule(0, 100, 50, TemporalModuleTypes.APSP_NETWORK);
		domain = new SimpleDomain(tm, new CSPParameterManager(), ComponentTypes.class);
		domain.setName("robot_domain");
		robot = (SingletonStateVariable) domain.createComponent("Robot", ComponentTypes.SINGLETON_STATE_VARIABLE);
		PredicateSignature idle = new PredicateSignature("Idle", new Vector<ParameterType>());
		busy = new PredicateSignature("Busy", new Vector<ParameterType>());
		Vector<PredicateSignature> values = new Vector<PredicateSignature>();
		values.add(idle);
		values.add(busy);
		robot.setValues(values);
		robot.setDurationBounds(idle, 1, 100);
		robot.setDurationBounds(busy, 10, 20);
		robot.setTransitionConstraint(idle, busy);
		robot.setTransitionConstraint(busy, idle);
		timeline = (TimeFlexibleTimeline) robot.createElement(StateVariableTimelineExtractionProcedure.FLEXIBLE);
		timeline.setLabel("robot");
		domain.addComponent(robot);
	}

	private ComponentDecision busyDecision() {
		ComponentDecision d = (ComponentDecision) robot.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice);
		d.setValue(new SingletonSVValue(busy.getInstance(new String[0], new Object[0], new boolean[0]), robot));
		d.setScope(timeline);
		d.setLabel("Busy");
		d.setGenerator("<PROBLEM>");
		d.setSolverSpecificKnowledge(new String[0]);
		return d;
	}

	private STPTemporalConstraint relation(TemporalConstraintType type, ComponentDecision from, ComponentDecision to) {
		STPTemporalConstraint rel = (STPTemporalConstraint) domain.createMetaAssertion(RelationTypes.TEMPORAL);
		rel.setType(type);
		rel.setFrom(from);
		rel.setTo(to);
		rel.setGenerator("<PROBLEM>");
		return rel;
	}

	private long[] bounds(TimeInstant t) {
		TPBound q = (TPBound) tm.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
		q.setT(t);
		tm.askQuery(q);
		return new long[] { q.getLb(), q.getUb() };
	}

	private TimeInstant start(ComponentDecision d) {
		return ((TimeInterval) d.getTemporalElement()).getFrom();
	}

	@Test
	public void relationPropagatesAndTimelineShowsTheGap() {
		ComponentDecision first = busyDecision();
		ComponentDecision second = busyDecision();
		// first starts at 10 and lasts [10,20]; second starts [5,10] after first ends
		STPTemporalConstraint at = relation(TemporalConstraintType.At, first, null);
		at.setFirstBound(10, 10);
		at.setSecondBound(0, 100);
		at.setThirdBound(0, 100);
		STPTemporalConstraint before = relation(TemporalConstraintType.Before, first, second);
		before.setFirstBound(5, 10);
		assertTrue(domain.addRetract(new Assertion[] { first, second }, null, new MetaAssertion[] { at, before }, null));

		// the relation reached the temporal network as a distance constraint on the decisions
		assertNotNull(before.getTDC());
		assertTrue(tm.getTemporalAssertions().contains(before.getTDC()));
		assertEquals(2, domain.getDecisionNetwork().getNodes().length);
		assertEquals(2, domain.getDecisionNetwork().getEdges(second).length); // Before and its duration
		// 10 + [10,20] + [5,10]
		assertEquals(25, bounds(start(second))[0]);
		assertEquals(40, bounds(start(second))[1]);

		// a window whose duration contradicts Busy [10,20] is rejected and leaves the network as
		// it was (checked again after the retraction below)
		STPTemporalConstraint window = relation(TemporalConstraintType.At, second, null);
		window.setFirstBound(30, 30);
		window.setSecondBound(0, 100);
		window.setThirdBound(30, 40);
		assertFalse(domain.addRetract(null, null, new MetaAssertion[] { window }, null));
		assertEquals(25, bounds(start(second))[0]);
		assertEquals(40, bounds(start(second))[1]);

		// the timeline of the state variable: gap, Busy, gap, Busy, gap
		assertTrue(robot.extractTimeline(timeline));
		assertEquals(5, timeline.getValues().size());
		assertSame(first, timeline.getDecisions().get(1)[0]);
		assertSame(second, timeline.getDecisions().get(3)[0]);

		// the flaws query finds the gap between the two decisions
		TimelineFlawsQuery q = (TimelineFlawsQuery) tm.createElementQuery(TimelineDefaultQueryTypes.FLAWS_QUERY);
		q.setScope(timeline);
		robot.askQuery(q);
		TimeFlexibleGap between = null;
		for (TimelineFlaw f : q.getFlaws())
			if (f instanceof TimeFlexibleGap && ((TimeFlexibleGap) f).getDecisionFrom() == first)
				between = (TimeFlexibleGap) f;
		assertNotNull(between);
		assertSame(second, between.getDecisionTo());
		assertSame(timeline, between.getTl());
		robot.disposeTimeline(timeline);

		// replacing the relation in one call (addition and retraction together)
		STPTemporalConstraint closer = relation(TemporalConstraintType.Before, first, second);
		closer.setFirstBound(0, 2);
		assertTrue(domain.addRetract(null, null, new MetaAssertion[] { closer }, new MetaAssertion[] { before }));
		assertEquals(20, bounds(start(second))[0]);
		assertEquals(32, bounds(start(second))[1]);

		// retracting the relation widens the bounds again
		assertTrue(domain.retract(closer));
		assertEquals(0, bounds(start(second))[0]);
		assertEquals(90, bounds(start(second))[1]); // horizon minus the minimal duration
	}
}
