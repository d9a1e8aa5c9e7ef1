/*
 * Exercises the kernel on a domain built in code: decisions are posted and retracted through
 * SimpleDomain.addRetract and retract, timelines are extracted, flaw and peak queries are run, and
 * STPTemporalModule is also tested directly. buildDomain runs before every test and rebuilds the
 * shared fields tm, domain, robot, timeline and busy, so no test sees another's decisions.
 * busyDecision and problemDecision create unposted decisions, relation creates temporal relations,
 * and place posts a decision together with an exact window. bounds reads the current propagated
 * lower and upper bound of a time point. A decision's scope must be set before it is posted, and a
 * resource activity's scope before its amount.
 */
package it.istc.pst.trf.framework.SimpleDomain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.istc.pst.trf.ddl3.components.ComponentTypes;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResource;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResourceComponentDecisionType;
import it.istc.pst.trf.ddl3.components.Resource.ResourceTimelineExtractionProcedure;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableTimelineExtractionProcedure;
import it.istc.pst.trf.ddl3.components.StateVariable.TimeFlexibleGap;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.GroundSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariableComponentDecisionType;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariableComponentDecisionType;
import it.istc.pst.trf.framework.Common.StatusData;
import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.framework.Component.TimeBoundedTimeline;
import it.istc.pst.trf.framework.Component.TimeFixTimeline;
import it.istc.pst.trf.framework.Component.TimeFlexibleTimeline;
import it.istc.pst.trf.framework.Component.TRFComponentDecision;
import it.istc.pst.trf.framework.Parameter.CSPParameterManager;
import it.istc.pst.trf.framework.Time.IntervalInterval;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.SimpleDistanceConstraint;
import it.istc.pst.trf.framework.Time.StaticTimeInstant;
import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TemporalAssertionType;
import it.istc.pst.trf.framework.Time.TemporalDistanceConstraint;
import it.istc.pst.trf.framework.Time.TemporalElementQueryType;
import it.istc.pst.trf.framework.Time.TemporalElementType;
import it.istc.pst.trf.framework.Time.TemporalModuleTypes;
import it.istc.pst.trf.framework.Time.TimeInstant;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineDefaultQueryTypes;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.TimelineFlawsQuery;
import it.istc.pst.trf.kernel.component.TimelinePeakQuery;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.exception.TemporalRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterType;
import it.istc.pst.trf.kernel.time.TemporalElement;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives 002_trf through a small domain built in code the way DDLCompiler.compileDomain builds
 * one: a SimpleDomain on an APSP_NETWORK temporal module and a CSPParameterManager, a singleton
 * state variable Robot with values Idle [1,100] and Busy [10,20] and a flexible timeline.
 */
public class SimpleDomainTimelineTest {

	/**
	 * The temporal module under the domain; bounds and the query factories read from it directly.
	 */
	private STPTemporalModule tm;
	private SimpleDomain domain;
	private SingletonStateVariable robot;
	private TimeFlexibleTimeline timeline;
	private PredicateSignature busy;

	@Before
	public void buildDomain() {
		// The horizon is [0, 100]. The third argument limits how many time points the module can
		// hand out, as anInstantBeyondTheFreePointsIsRejected shows with 4.
		tm = new STPTemporalModule(0, 100, 50, TemporalModuleTypes.APSP_NETWORK);
		domain = new SimpleDomain(tm, new CSPParameterManager(), ComponentTypes.class);
		domain.setName("robot_domain");
		robot = (SingletonStateVariable) domain.createComponent("Robot", ComponentTypes.SINGLETON_STATE_VARIABLE);
		PredicateSignature idle = new PredicateSignature("Idle", new Vector<ParameterType>());
		busy = new PredicateSignature("Busy", new Vector<ParameterType>());
		Vector<PredicateSignature> values = new Vector<PredicateSignature>();
		values.add(idle);
		values.add(busy);
		// The order matters: getAllowedValues()[0] is later used as Idle.
		robot.setValues(values);
		robot.setDurationBounds(idle, 1, 100);
		robot.setDurationBounds(busy, 10, 20);
		robot.setTransitionConstraint(idle, busy);
		robot.setTransitionConstraint(busy, idle);
		// FLEXIBLE yields a TimeFlexibleTimeline; it is labelled before the component is added to
		// the domain.
		timeline = (TimeFlexibleTimeline) robot.createElement(StateVariableTimelineExtractionProcedure.FLEXIBLE);
		timeline.setLabel("robot");
		domain.addComponent(robot);
	}

	/**
	 * Each call creates a new, unposted Busy decision scoped on the flexible timeline. Busy has no
	 * parameters, so the instance is built from empty arrays.
	 */
	private ComponentDecision busyDecision() {
		ComponentDecision d = (ComponentDecision) robot.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice);
		d.setValue(new SingletonSVValue(busy.getInstance(new String[0], new Object[0], new boolean[0]), robot));
		return problemDecision(d, timeline, "Busy");
	}

	/**
	 * Gives d the scope, label, generator and solver knowledge of a problem decision.
	 */
	private <A extends Assertion> A problemDecision(A d, Timeline scope, String label) {
		d.setScope(scope);
		d.setLabel(label);
		d.setGenerator("<PROBLEM>");
		d.setSolverSpecificKnowledge(new String[0]);
		return d;
	}

	/**
	 * Pass null as to for unary relations such as At; the bounds are set by the caller.
	 */
	private STPTemporalConstraint relation(TemporalConstraintType type, ComponentDecision from, ComponentDecision to) {
		STPTemporalConstraint rel = (STPTemporalConstraint) domain.createMetaAssertion(RelationTypes.TEMPORAL);
		rel.setType(type);
		rel.setFrom(from);
		rel.setTo(to);
		rel.setGenerator("<PROBLEM>");
		return rel;
	}

	/**
	 * Asks the module for the propagated bounds of t and returns them as {lower, upper}.
	 */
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
		// The first pair is the start, the second the end and the third the duration, the same
		// order place uses.
		at.setFirstBound(10, 10);
		at.setSecondBound(0, 100);
		at.setThirdBound(0, 100);
		STPTemporalConstraint before = relation(TemporalConstraintType.Before, first, second);
		before.setFirstBound(5, 10);
		// The arguments are: decisions to add, decisions to retract, relations to add, relations
		// to retract. The call returns false when the additions are inconsistent.
		assertTrue(domain.addRetract(new Assertion[] { first, second }, null, new MetaAssertion[] { at, before }, null));

		// the relation reached the temporal network as a distance constraint on the decisions
		assertNotNull(before.getTDC());
		assertTrue(tm.getTemporalAssertions().contains(before.getTDC()));
		assertEquals(2, domain.getDecisionNetwork().getNodes().length);
		// The edges of second are the Before relation and its duration.
		assertEquals(2, domain.getDecisionNetwork().getEdges(second).length); // Before and its duration
		// 10 + [10,20] + [5,10]
		assertEquals(25, bounds(start(second))[0]);
		assertEquals(40, bounds(start(second))[1]);

		// a window whose duration contradicts Busy [10,20] is rejected and leaves the network as
		// it was (checked again after the retraction below)
		STPTemporalConstraint window = relation(TemporalConstraintType.At, second, null);
		// A duration of [30, 40] cannot meet Busy's [10, 20], so propagation fails.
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
		// The gaps before first and after second do not start at first, so only the gap between
		// the two decisions is kept.
		for (TimelineFlaw f : q.getFlaws())
			if (f instanceof TimeFlexibleGap && ((TimeFlexibleGap) f).getDecisionFrom() == first)
				between = (TimeFlexibleGap) f;
		assertNotNull(between);
		assertSame(second, between.getDecisionTo());
		assertSame(timeline, between.getTl());
		// The extracted timeline is disposed here, before the relations below change the network.
		robot.disposeTimeline(timeline);

		// replacing the relation in one call (addition and retraction together)
		STPTemporalConstraint closer = relation(TemporalConstraintType.Before, first, second);
		closer.setFirstBound(0, 2);
		// With [0, 2] in place of [5, 10], the start of second becomes 10 + [10, 20] + [0, 2] =
		// [20, 32]. Both changes go in through one call.
		assertTrue(domain.addRetract(null, null, new MetaAssertion[] { closer }, new MetaAssertion[] { before }));
		assertEquals(20, bounds(start(second))[0]);
		assertEquals(32, bounds(start(second))[1]);

		// retracting the relation widens the bounds again
		assertTrue(domain.retract(closer));
		// Only the horizon bounds second now: its start lies in [0, 100 - 10] = [0, 90].
		assertEquals(0, bounds(start(second))[0]);
		assertEquals(90, bounds(start(second))[1]); // horizon minus the minimal duration
	}

	/**
	 * Posts d at [start, end] exactly.
	 */
	private void place(ComponentDecision d, long start, long end) {
		// For example, place(d, 10, 20) posts start [10, 10], end [20, 20] and duration [10, 10].
		// d is added in the same call, so it must not already be posted; the assertTrue fails the
		// test on rejection.
		STPTemporalConstraint at = relation(TemporalConstraintType.At, d, null);
		at.setFirstBound(start, start);
		at.setSecondBound(end, end);
		at.setThirdBound(end - start, end - start);
		assertTrue(domain.addRetract(new Assertion[] { d }, null, new MetaAssertion[] { at }, null));
	}

	@Test
	public void backToBackDecisionsAreNoPeak() {
		// Busy [10,20] meets Busy [20,30]: they touch but never overlap
		place(busyDecision(), 10, 20);
		place(busyDecision(), 20, 30);
		// The peak query runs on the flexible timeline holding both Busy decisions.
		TimelinePeakQuery q = (TimelinePeakQuery) tm.createElementQuery(TimelineDefaultQueryTypes.PEAK_QUERY);
		q.setScope(timeline);
		robot.askQuery(q);
		assertEquals(0, q.getFlaws().size());
	}

	@Test
	public void conflictOnBoundedTimelineFailsExtraction() {
		// This second timeline of robot is bounded; both decisions below are scoped on it rather
		// than on the flexible one.
		TimeBoundedTimeline bounded = (TimeBoundedTimeline) robot.createElement(StateVariableTimelineExtractionProcedure.BOUNDED);
		bounded.setLabel("robot_bounded");
		ComponentDecision idle = (ComponentDecision) robot.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice);
		idle.setValue(new SingletonSVValue(robot.getAllowedValues()[0].getInstance(new String[0], new Object[0], new boolean[0]), robot));
		problemDecision(idle, bounded, "Idle");
		ComponentDecision busy = busyDecision();
		// busyDecision scoped the decision on the flexible timeline, so the scope is replaced
		// before place posts it.
		busy.setScope(bounded);
		// Idle [0,30] and Busy [10,20] overlap on the same timeline
		place(idle, 0, 30);
		place(busy, 10, 20);
		// the conflict fails the extraction instead of ending the JVM
		assertFalse(robot.extractTimeline(bounded));
	}

	@Test
	public void groundTimelineKeepsADecisionAfterAGap() {
		// A ground state variable uses values built with a name only; their parameter types are
		// not shown.
		SimpleGroundStateVariable door = (SimpleGroundStateVariable) domain.createComponent("Door", ComponentTypes.GROUND_STATE_VARIABLE);
		PredicateSignature open = new PredicateSignature("Open");
		PredicateSignature closed = new PredicateSignature("Closed");
		door.setValues(new Vector<PredicateSignature>(Arrays.asList(open, closed)));
		door.setDurationBounds(open, 1, 100);
		door.setDurationBounds(closed, 1, 100);
		door.setTransitionConstraint(open, closed);
		door.setTransitionConstraint(closed, open);
		// ESTA_LIGHT gives this component a TimeFixTimeline.
		TimeFixTimeline tl = (TimeFixTimeline) door.createElement(StateVariableTimelineExtractionProcedure.ESTA_LIGHT);
		tl.setLabel("door");
		domain.addComponent(door);
		// Open [10,20], nothing in [20,30], Open [30,40]
		for (long start : new long[] { 10, 30 }) {
			ComponentDecision d = (ComponentDecision) door.createAssertion(SimpleGroundStateVariableComponentDecisionType.ValueChoice);
			d.setValue(new GroundSVValue(open, door));
			place(problemDecision(d, tl, "Open"), start, start + 10);
		}
		assertTrue(door.extractTimeline(tl));
		// gap, Open, gap, Open, gap
		assertEquals(5, tl.getValues().size());
		// Index 3 is the second Open, so its pulse is its start, 30. The gap before it (index 2)
		// is undecided and the Open itself is not.
		assertEquals(30, tl.getPulses().get(3).longValue());
		assertTrue(tl.getValues().get(2).isUndecided());
		assertFalse(tl.getValues().get(3).isUndecided());
	}

	@Test
	public void resourceOverflowFlawIsPrintable() {
		// REUSABLE_RESOURCE creates a RenewableResource, whose capacity is set per timeline.
		RenewableResource energy = (RenewableResource) domain.createComponent("Energy", ComponentTypes.REUSABLE_RESOURCE);
		Timeline energyTl = (Timeline) energy.createElement(ResourceTimelineExtractionProcedure.ESTA_LIGHT);
		energyTl.setLabel("energy");
		energy.setCapacity(5, energyTl);
		domain.addComponent(energy);
		// 3 + 3 in [5,10] exceeds the capacity 5
		for (long start : new long[] { 0, 5 }) {
			Activity a = (Activity) energy.createAssertion(RenewableResourceComponentDecisionType.Activity);
			// an amount needs the scope set first
			problemDecision(a, energyTl, "Requirement").setValue(3);
			place(a, start, start + 10);
		}
		TimelineFlawsQuery q = (TimelineFlawsQuery) tm.createElementQuery(TimelineDefaultQueryTypes.FLAWS_QUERY);
		q.setScope(energyTl);
		energy.askQuery(q);
		// The query reports one flaw, and its text includes the capacity it exceeds.
		assertEquals(1, q.getFlaws().length);
		assertTrue(q.toString().contains("capacity 5"));
	}

	/**
	 * Checks that pulses and decisions are restored and removed together, so index i of one list
	 * still matches index i of the other.
	 */
	@Test
	public void flexibleTimelineListsStayAlignedOnRestoreAndRemove() {
		TRFComponentDecision first = (TRFComponentDecision) busyDecision();
		TRFComponentDecision second = (TRFComponentDecision) busyDecision();
		TemporalElement a = (TemporalElement) tm.createElement(TemporalElementType.INSTANT);
		TemporalElement b = (TemporalElement) tm.createElement(TemporalElementType.INSTANT);
		timeline.Add(a, (BasicValue) first.getValue(), new TRFComponentDecision[] {first});
		// The snapshot is taken after the first Add only, so restoring it must drop b and second's
		// decision.
		StatusData status = timeline.getStatus();
		timeline.Add(b, (BasicValue) second.getValue(), new TRFComponentDecision[] {second});
		timeline.restoreStatus(status);
		assertEquals(Arrays.asList(a), timeline.getPulses());
		assertEquals(1, timeline.getDecisions().size());
		timeline.Add(b, (BasicValue) second.getValue(), new TRFComponentDecision[] {second});
		// Removing pulse a must also drop first's decision, which leaves second at the head of the
		// decisions.
		assertTrue(timeline.Remove(a));
		assertEquals(Arrays.asList(b), timeline.getPulses());
		assertSame(second, timeline.getDecisions().getFirst()[0]);
	}

	@Test
	public void aNewPointSpansTheWindowOfAShiftedModule() {
		// Origin 10, horizon 50, 10 points. A new point starts with bounds [10, 50] rather than
		// [0, 50].
		STPTemporalModule shifted = new STPTemporalModule(10, 50, 10, TemporalModuleTypes.APSP_NETWORK);
		// The query is built directly rather than through createElementQuery, and it is reused for
		// both questions below.
		TPBound q = new TPBound();
		q.setT((TimeInstant) shifted.createElement(TemporalElementType.INSTANT));
		shifted.askQuery(q);
		assertEquals(10, q.getLb());
		assertEquals(50, q.getUb());
		// Moving the horizon to 60 raises the sink's upper bound to 60.
		assertTrue(shifted.changeHorizon(60));
		q.setT(shifted.getSink());
		shifted.askQuery(q);
		assertEquals(60, q.getUb());
	}

	@Test(expected = TemporalRuntimeException.class)
	public void anInstantBeyondTheFreePointsIsRejected() {
		// The second createElement call is expected to throw TemporalRuntimeException.
		STPTemporalModule small = new STPTemporalModule(0, 100, 4, TemporalModuleTypes.APSP_NETWORK);
		small.createElement(TemporalElementType.INSTANT, 2);
		// no point is left: it would get the origin's id 0
		small.createElement(TemporalElementType.INSTANT);
	}

	@Test
	public void finishesStartsInsideTheOther() {
		// y's start is fixed at 20 by the distance from the source. Finishes ties x to y, and x's
		// start lower bound comes out as 20.
		TimeInterval x = (TimeInterval) tm.createElement(TemporalElementType.INTERVAL);
		TimeInterval y = (TimeInterval) tm.createElement(TemporalElementType.INTERVAL);
		assertNotNull(tm.add(distance(tm.getSource(), y.getFrom(), 20, 20)));
		TemporalDistanceConstraint finishes = (TemporalDistanceConstraint) tm.createAssertion(TemporalAssertionType.TEMPORAL_DISTANCE);
		finishes.setDistanceType(IntervalInterval.Finishes);
		finishes.setFrom(x);
		finishes.setTo(y);
		assertNotNull(tm.add(finishes));
		assertEquals(20, bounds(x.getFrom())[0]);
	}

	@Test
	public void unaryConstraintsEquateWithOrWithoutTranslation() {
		// Both constraints are Duration constraints on x with lower bound 5. equates holds while
		// both or neither have been translated to simple distance constraints, and fails when only
		// one has.
		TimeInterval x = (TimeInterval) tm.createElement(TemporalElementType.INTERVAL);
		TemporalDistanceConstraint[] durations = new TemporalDistanceConstraint[2];
		for(int i = 0; i < durations.length; i++) {
			durations[i] = (TemporalDistanceConstraint) tm.createAssertion(TemporalAssertionType.TEMPORAL_DISTANCE);
			durations[i].setDistanceType(IntervalInterval.Duration);
			durations[i].setScope(x);
			durations[i].setFirstLowerBound(5);
		}
		assertTrue(durations[0].equates(durations[1]));
		durations[1].toSimpleDistanceConstraints();
		assertFalse(durations[0].equates(durations[1]));
		durations[0].toSimpleDistanceConstraints();
		assertTrue(durations[0].equates(durations[1]));
	}

	/**
	 * The distance runs from from to to, within [lb, ub].
	 */
	private SimpleDistanceConstraint distance(TimeInstant from, TimeInstant to, long lb, long ub) {
		SimpleDistanceConstraint c = (SimpleDistanceConstraint) tm.createAssertion(TemporalAssertionType.SIMPLE_DISTANCE);
		c.setFrom(from);
		c.setTo(to);
		c.setLowerBound(lb);
		c.setUpperBound(ub);
		return c;
	}

	/**
	 * A fixed time point at the given occurrence.
	 */
	private StaticTimeInstant staticAt(long occurrence) {
		StaticTimeInstant s = (StaticTimeInstant) tm.createElement(TemporalElementType.STATIC_INSTANT);
		s.setOccurrence(occurrence);
		return s;
	}

	@Test
	public void anOpenLowerBoundNextToAStaticInstantIsAccepted() {
		// Long.MIN_VALUE + 1 serves as a lower bound far below any time. From 10 - x <= 5 the
		// propagated lower bound of x is 5.
		TimeInstant x = (TimeInstant) tm.createElement(TemporalElementType.INSTANT);
		assertNotNull(tm.add(distance(x, staticAt(10), Long.MIN_VALUE + 1, 5)));
		assertEquals(5, bounds(x)[0]);
		TimeInstant y = (TimeInstant) tm.createElement(TemporalElementType.INSTANT);
		// From y - 10 <= 20 the propagated upper bound of y is 30.
		assertNotNull(tm.add(distance(staticAt(10), y, Long.MIN_VALUE + 1, 20)));
		assertEquals(30, bounds(y)[1]);
	}
}
