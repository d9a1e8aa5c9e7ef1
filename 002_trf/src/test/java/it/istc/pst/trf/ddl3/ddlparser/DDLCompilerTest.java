/*
 * Tests that DDLCompiler turns DDL domain and problem text into a SimpleDomain and a
 * SolverProblem, and that it rejects bad input. Each test writes its text into a temporary file
 * with write and builds a new DDLCompiler on that path. The problem tests compile the domain first
 * and pass the result to compileProblem, so a problem is always compiled against an already
 * compiled domain. The helpers names and timeline pull value names and the first Timeline out of
 * compiled components for the assertions. The two refusal tests expect a RuntimeException and
 * check its message.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResource;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.framework.Parameter.BinaryParameterConstraint;
import it.istc.pst.trf.framework.Parameter.CSPParameter;
import it.istc.pst.trf.framework.Parameter.LinearParameterConstraint;
import it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization;
import it.istc.pst.trf.framework.SimpleDomain.DecisionParameterConstraint;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.SimpleDomain;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.framework.Time.TemporalModuleTypes;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.domain.Synchronization;
import it.istc.pst.trf.kernel.solver.SolverProblem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compiles a small domain file and a problem file through DDLCompiler, one compiler per file as
 * the plan database does, and checks what came out; and that a file with a syntax error is
 * refused with its line.
 */
public class DDLCompilerTest {

	/**
	 * The lines are joined with "\n", so the parser sees one line per array entry. The text holds
	 * one singleton state variable with parameters, one without, a ground state variable, a
	 * renewable resource, four components using FLEXIBLE, BOUNDED and ESTA_LIGHT timelines, and
	 * one synchronization on Picture. The two comment lines inside the text also go through the
	 * parser.
	 */
	private static final String DOMAIN = String.join("\n", 
			"// a rover that moves between cells and takes pictures",
			"DOMAIN ROVER {",
			"	TEMPORAL_MODULE [0, 100] MAX_POINTS 500;",
			"	NumericParameterType coordinate = [0, 10];",
			"	EnumerationParameterType file_type = {raw, compressed};",
			"	SingletonStateVariable RobotBaseType (At(coordinate, coordinate), GoingTo(coordinate, coordinate)) {",
			"		VALUE At(?x, ?y) [1, INF] MEETS { GoingTo(?x2, ?y2); ?x2 != ?x; }",
			"		VALUE GoingTo(?x, ?y) [5, 20] MEETS { At(?x, ?y); }",
			"	}",
			"	SingletonStateVariable PictureType (Idle, Picture(file_type, coordinate, coordinate)) {",
			"		VALUE Idle [1, INF] MEETS { Picture(?f, ?x, ?y); }",
			"		VALUE Picture(?f, ?x, ?y) [1, 30] MEETS { <?> Idle; }",
			"	}",
			"	/* ground values */",
			"	SimpleGroundStateVariable DoorType (Open, Closed) {",
			"		VALUE Open [1, INF] MEETS { Closed; }",
			"		VALUE Closed [1, INF] MEETS { Open; }",
			"	}",
			"	RenewableResource EnergyType (10);",
			"	COMPONENT RobotBase : RobotBaseType { FLEXIBLE robot_base; }",
			"	COMPONENT Mission : PictureType { FLEXIBLE mission; }",
			"	COMPONENT Door : DoorType { BOUNDED door(uncontrollable); }",
			"	COMPONENT Energy : EnergyType { ESTA_LIGHT energy; }",
			"	SYNCHRONIZATION Mission.mission {",
			"		VALUE Picture(?f, ?x, ?y) {",
			"			cd0 RobotBase.robot_base.At(?x, ?y);",
			"			cd1 <!> Energy.energy.REQUIREMENT(?e = 3);",
			"			DURING [0, INF] [2, INF] cd0;",
			"			cd0 CONTAINS [0, INF] [0, INF] cd1;",
			"			?f = raw;",
			"			?x <= 2 * ?y + 3;",
			"		}",
			"	}",
			"}");

	/**
	 * The facts f0 and f1 give all three AT windows, g0 gives only a start window, and g1 gives
	 * none. ?gx appears in both g0 and g1, and the last two lines add a BEFORE relation and a
	 * bound on ?gx.
	 */
	private static final String PROBLEM = String.join("\n", 
			"PROBLEM ROVER_PROBLEM (DOMAIN ROVER) {",
			"	f0 <fact> RobotBase.robot_base.At(0, 0) AT [0, 0] [1, 100] [1, 100];",
			"	f1 <fact> Mission.mission.Idle AT [0, 0] [1, 100] [1, 100];",
			"	g0 <goal> Mission.mission.Picture(raw, ?gx, 4) AT [10, 30];",
			"	g1 <goal> RobotBase.robot_base.At(?gx, 4);",
			"	f0 BEFORE [0, INF] g1;",
			"	?gx >= 2;",
			"}");

	/**
	 * Gives each test a fresh directory, so two tests can both write rover.ddl. Within one test,
	 * newFile refuses a name that already exists, so every file name in a test must differ.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * DDLCompiler reads from a path rather than from a string, so the text is first written as
	 * UTF-8 and the path is returned.
	 */
	private String write(String name, String text) throws Exception {
		File file = this.folder.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/**
	 * Every test that needs a domain compiles the same DOMAIN text on an APSP_NETWORK temporal
	 * module.
	 */
	private SimpleDomain compileDomain() throws Exception {
		return new DDLCompiler(this.write("rover.ddl", DOMAIN)).compileDomain(TemporalModuleTypes.APSP_NETWORK);
	}

	/**
	 * Keeps array order, so a comparison with List.of also checks that values come out in file
	 * order.
	 */
	private static List<String> names(PredicateSignature[] values) {
		List<String> names = new ArrayList<String>();
		for(PredicateSignature value : values) {
			names.add(value.getName());
		}
		return names;
	}

	/**
	 * Returns the first Timeline among the component's elements, or null. Each component in DOMAIN
	 * declares exactly one timeline, so this is the declared one. A null result would make the
	 * caller's getLabel or cast throw.
	 */
	private static Timeline timeline(Component component) {
		for(Object element : component.getElements()) {
			if(element instanceof Timeline) {
				return (Timeline) element;
			}
		}
		return null;
	}

	/**
	 * Checks the compiled domain: components, values, durations, successors, timeline labels and
	 * options, resource capacity, and the single synchronization with its targets and constraints.
	 */
	@Test
	public void compilesComponentsValuesAndSynchronization() throws Exception {
		SimpleDomain domain = this.compileDomain();
		assertEquals("ROVER", domain.getName());

		// values in file order, with their parameter types and the durations of the transitions
		SingletonStateVariable robot = (SingletonStateVariable) domain.getComponent("RobotBase");
		assertEquals(List.of("At", "GoingTo"), names(robot.getAllowedValues()));
		PredicateSignature goingTo = robot.getAllowedValues()[1];
		// Index 1 is the second coordinate parameter of GoingTo(coordinate, coordinate).
		assertEquals("coordinate", goingTo.getParameterTypes().get(1).getName());
		assertEquals(5, robot.getMinimalDuration(goingTo));
		assertEquals(20, robot.getMaximalDuration(goingTo));
		// Index 0 is At, declared [1, INF], so its maximal duration is the DDLRange.INF marker
		// rather than a number.
		assertEquals(DDLRange.INF, robot.getMaximalDuration(robot.getAllowedValues()[0]));
		// GoingTo MEETS only At, so its successor set converted to an array holds that one value.
		assertEquals(List.of("At"), names(robot.getSuccessors(goingTo).toArray(new PredicateSignature[0])));
		assertEquals("robot_base", timeline(robot).getLabel());

		SimpleGroundStateVariable door = (SimpleGroundStateVariable) domain.getComponent("Door");
		assertEquals(List.of("Open", "Closed"), names(door.getAllowedValues()));
		// The word in the parentheses of BOUNDED door(uncontrollable) is kept on the timeline as a
		// String[] of solver knowledge.
		assertArrayEquals(new String[] {"uncontrollable"}, timeline(door).getSolverSpecificKnowledge(String[].class));
		RenewableResource energy = (RenewableResource) domain.getComponent("Energy");
		// The capacity 10 comes from RenewableResource EnergyType (10) and is read per timeline.
		assertEquals(10, energy.getCapacity(timeline(energy)));

		// the synchronization: Picture requires At during it and an energy requirement
		Synchronization[] rules = domain.getDomainDecisionTheory().getSynchronizations();
		assertEquals(1, rules.length);
		DDLSynchronization rule = (DDLSynchronization) rules[0];
		assertEquals("Picture", rule.getReference().getLabel());
		// The targets are cd0 (the At value) and cd1 (the energy requirement).
		assertEquals(2, rule.getTargets().length);
		STPTemporalConstraint during = null;
		STPTemporalConstraint contains = null;
		LinearParameterConstraint linear = null;
		BinaryParameterConstraint binary = null;
		// Constraints are matched by type rather than by position; if a type occurred twice, the
		// later one would win. The "raw" test on the short string picks ?f = raw out of any other
		// binary constraint.
		for(Relation relation : rule.getConstraints()) {
			if(relation instanceof STPTemporalConstraint && ((STPTemporalConstraint) relation).getTemporalType() == TemporalConstraintType.During) {
				during = (STPTemporalConstraint) relation;
			}
			if(relation instanceof STPTemporalConstraint && ((STPTemporalConstraint) relation).getTemporalType() == TemporalConstraintType.Contains) {
				contains = (STPTemporalConstraint) relation;
			}
			if(relation instanceof DecisionParameterConstraint) {
				Object constraint = ((DecisionParameterConstraint) relation).getParameterConstraint();
				if(constraint instanceof LinearParameterConstraint) {
					linear = (LinearParameterConstraint) constraint;
				}
				if(constraint instanceof BinaryParameterConstraint && ((BinaryParameterConstraint) constraint).toShortString().contains("raw")) {
					binary = (BinaryParameterConstraint) constraint;
				}
			}
		}
		// DURING is written without a left operand, so its source is the reference Picture. Its
		// second bound pair is the [2, INF] from the text.
		assertEquals(rule.getReference(), during.getFrom());
		assertEquals("At", during.getTo().getLabel());
		assertEquals(2, during.getSecondLowerBound());
		assertEquals(DDLRange.INF, during.getSecondUpperBound());
		// The REQUIREMENT target of the CONTAINS relation is labelled Requirement.
		assertEquals("Requirement", contains.getTo().getLabel());
		List<String> linearNames = new ArrayList<String>();
		for(CSPParameter parameter : linear.getParameters()) {
			linearNames.add(parameter.getName());
		}
		// ?x <= 2 * ?y + 3 keeps its parameters in the order they appear in the text.
		assertEquals(List.of("?x", "?y"), linearNames);
		assertTrue(binary != null);
	}

	/**
	 * Compiles PROBLEM against the compiled domain and inspects the decision network: its nodes
	 * are the four decisions and its edges are their relations.
	 */
	@Test
	public void compilesProblemDecisionsWithTheirWindows() throws Exception {
		SimpleDomain domain = this.compileDomain();
		// A second DDLCompiler reads the problem file; the domain object carries the component
		// names it refers to.
		SolverProblem problem = new DDLCompiler(this.write("rover.pdl", PROBLEM)).compileProblem(domain);
		assertEquals("ROVER_PROBLEM", problem.getName());

		ComponentDecision[] decisions = problem.getNetwork().getNodes();
		assertEquals(4, decisions.length);
		List<String> labels = new ArrayList<String>();
		for(ComponentDecision decision : decisions) {
			// Each label is the value name followed by the first solver-knowledge string, for
			// example "At" and "fact" give "Atfact". This lets the two At decisions be told apart.
			labels.add(decision.getLabel() + decision.getSolverSpecificKnowledge(String[].class)[0]);
		}
		assertTrue(labels.containsAll(List.of("Atfact", "Idlefact", "Picturegoal", "Atgoal")));

		int windows = 0;
		boolean before = false;
		boolean shared = false;
		boolean constraint = false;
		for(Relation relation : problem.getNetwork().getEdges()) {
			if(relation instanceof STPTemporalConstraint) {
				STPTemporalConstraint temporal = (STPTemporalConstraint) relation;
				// Only f0, f1 and g0 carry an AT window; g1 has none, which is why three windows
				// are expected.
				if(temporal.getTemporalType() == TemporalConstraintType.At) {
					windows++;
					long[] bounds = new long[] {temporal.getFirstLowerBound(), temporal.getFirstUpperBound(), temporal.getSecondLowerBound(), 
							temporal.getSecondUpperBound(), temporal.getThirdLowerBound(), temporal.getThirdUpperBound()};
					// The third pair is the duration; for AT [10, 30] it is [0, 20], since 30 - 10
					// = 20.
					if(temporal.getFrom().getLabel().equals("Picture")) {
						// a start window alone pins start and end at its bounds
						assertArrayEquals(new long[] {10, 10, 30, 30, 0, 20}, bounds);
					}
					else {
						// The facts keep the windows exactly as written: [0, 0] [1, 100] [1, 100].
						assertArrayEquals(new long[] {0, 0, 1, 100, 1, 100}, bounds);
					}
				}
				if(temporal.getTemporalType() == TemporalConstraintType.Before) {
					// The flag is reassigned for every Before constraint, so it only reflects the
					// last one. PROBLEM has just f0 BEFORE g1.
					before = temporal.getFrom().getSolverSpecificKnowledge(String[].class)[0].equals("fact") && 
							temporal.getTo().getSolverSpecificKnowledge(String[].class)[0].equals("goal");
				}
			}
			if(relation instanceof DecisionParameterConstraint) {
				// This cast assumes that every decision parameter constraint in this network is
				// binary.
				String text = ((BinaryParameterConstraint) ((DecisionParameterConstraint) relation).getParameterConstraint()).toShortString();
				// ?gx of g0 and of g1 are made equal, and ?gx >= 2 is stated on one of them
				shared |= text.startsWith("?gx") && text.indexOf("?gx") != text.lastIndexOf("?gx");
				constraint |= text.startsWith("?gx") && text.endsWith("+2");
			}
		}
		// The counts and flags are checked only after every edge has been seen, because the edges
		// come in no fixed order.
		assertEquals(3, windows);
		assertTrue(before);
		assertTrue(shared);
		assertTrue(constraint);
	}

	/**
	 * Each variant replaces ?gx >= 2 with a constraint on ?gz, which no decision declares. One
	 * variant is linear and the other binary, and both must be rejected with a message about
	 * undefined parameters.
	 */
	@Test
	public void refusesAParameterConstraintOnAnUndefinedParameter() throws Exception {
		SimpleDomain domain = this.compileDomain();
		String[] constraints = new String[] {"?gx <= 2 * ?gz + 3;", "?gz >= 2;"};
		for(int i = 0; i < constraints.length; i++) {
			// The index in the file name keeps the two newFile calls of this test from colliding.
			String file = this.write("undefined-" + i + ".pdl", PROBLEM.replace("?gx >= 2;", constraints[i]));
			try {
				new DDLCompiler(file).compileProblem(domain);
				fail(constraints[i]);
			}
			catch(RuntimeException e) {
				// String.valueOf turns a null message into "null", so the assertion fails with a
				// readable text instead of throwing a NullPointerException.
				assertTrue(constraints[i] + ": " + e, String.valueOf(e.getMessage()).contains("undefined parameters"));
			}
		}
	}

	/**
	 * The third line has a second AT window with only one number. The exception is expected from
	 * the constructor itself, so the file is parsed when the compiler is built, before any compile
	 * call.
	 */
	@Test
	public void refusesASyntaxErrorWithItsLine() throws Exception {
		String file = this.write("broken.pdl", String.join("\n", 
				"PROBLEM ROVER_PROBLEM (DOMAIN ROVER) {",
				"	f0 <fact> RobotBase.robot_base.At(0, 0) AT [0, 0] [1, 100] [1, 100];",
				"	g0 <goal> Mission.mission.Picture(raw, ?gx, 4) AT [10, 30] [20];",
				"}"));
		try {
			new DDLCompiler(file);
			fail("a syntax error must stop the parse");
		}
		catch(RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("line 3:"));
		}
	}
}
