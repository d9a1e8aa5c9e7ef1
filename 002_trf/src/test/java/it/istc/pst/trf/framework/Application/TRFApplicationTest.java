/*
 * Compiles a robot domain and a two-goal problem from DDL text written into a temporary folder,
 * then runs a custom level solver that turns each problem decision into a separate alternative
 * solution. A breadth-first solveAll must yield two solution nodes, which
 * TRFApplication.saveSolutions writes into a folder given as a path relative to the working
 * directory. The test then reads each node's file and checks that its plan section holds exactly
 * one decision, whose value matches the node's first decision. It also expects a traces file.
 */
package it.istc.pst.trf.framework.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.istc.pst.trf.ddl3.ddlparser.DDLCompiler;
import it.istc.pst.trf.framework.SimpleDomain.SimpleDomain;
import it.istc.pst.trf.framework.Solver.TRFSolver;
import it.istc.pst.trf.framework.Solver.TRFSolverProperties;
import it.istc.pst.trf.framework.Solver.TRFSolverSearchTypes;
import it.istc.pst.trf.framework.Time.TemporalModuleTypes;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.solver.SolverSolution;
import it.istc.pst.trf.kernel.solver.SolvingParameters;
import it.istc.pst.trf.kernel.solver.SolvingSpaceNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A level solver finds two alternative plans for a robot (one where it idles, one where it works);
 * the application saves them, and each Solution_&lt;id&gt;.txt must hold its own plan.
 */
public class TRFApplicationTest {

	/**
	 * Idle lasts at least 1 and Working between 5 and 10, each meeting the other, on a timeline
	 * from 0 to 100.
	 */
	private static final String DOMAIN = String.join("\n", 
			"// a robot that idles or works",
			"DOMAIN ROBOT {",
			"	TEMPORAL_MODULE [0, 100] MAX_POINTS 100;",
			"	SingletonStateVariable RobotType (Idle(), Working()) {",
			"		VALUE Idle() [1, INF] MEETS { Working(); }",
			"		VALUE Working() [5, 10] MEETS { Idle(); }",
			"	}",
			"	COMPONENT Robot : RobotType { FLEXIBLE robot; }",
			"}");

	// the two alternatives the solver chooses between
	private static final String PROBLEM = String.join("\n", 
			"PROBLEM ROBOT_PROBLEM (DOMAIN ROBOT) {",
			"	g0 <goal> Robot.robot.Idle() AT [0, 0] [20, 20] [20, 20];",
			"	g1 <goal> Robot.robot.Working() AT [0, 0] [10, 10] [10, 10];",
			"}");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Expands the root into one solution per decision of the given network, each adding that
	 * decision (with its window) to the plan.
	 */
	public static class AlternativesSolver extends TRFSolver {

		/**
		 * The test sets this field directly before solveAll, because solvingStep reads it and
		 * would throw a NullPointerException if it were still null.
		 */
		private DecisionNetwork alternatives;

		@Override
		public SolverSolution[] solvingStep(SolvingParameters pars) {
			// With goals g0 and g1 there are two decisions, so one step produces two sibling
			// solutions.
			ComponentDecision[] decisions = this.alternatives.getNodes();
			SolverSolution[] solutions = new SolverSolution[decisions.length];
			for(int i = 0; i < decisions.length; i++) {
				solutions[i] = new SolverSolution(decisions[i].getLabel(), System.currentTimeMillis());
				solutions[i].setDecisionsAdded(new ComponentDecision[] { decisions[i] });
				// Each alternative carries only the network edges of its own decision.
				solutions[i].setRelationsAdded(this.alternatives.getEdges(decisions[i]));
				solutions[i].setSolution(true);
			}
			return solutions;
		}

		@Override
		public boolean solutionNode(SolvingSpaceNode node) {
			// A node counts as a solution exactly when solvingStep marked it with
			// setSolution(true).
			return node.isSolution();
		}
	}

	@Test
	public void savedSolutionsHoldTheirOwnPlans() throws Exception {
		SimpleDomain domain = new DDLCompiler(this.write("robot.ddl", DOMAIN)).compileDomain(TemporalModuleTypes.APSP_NETWORK);
		DecisionNetwork problem = new DDLCompiler(this.write("robot.pdl", PROBLEM)).compileProblem(domain).getNetwork();

		// the level solver, set up as TRFApplication sets up its level solvers
		AlternativesSolver solver = new AlternativesSolver();
		solver.alternatives = problem;
		solver.setName("ALTERNATIVES");
		solver.setDomainProblem(domain, null);
		TRFSolverProperties properties = new TRFSolverProperties();
		properties.search_type = TRFSolverSearchTypes.BREADTH_FIRST;
		solver.setProperties(properties);
		ArrayList<SolvingSpaceNode> solutions = solver.solveAll(null);
		assertEquals(2, solutions.size());

		// the folder is taken relative to the working directory
		File out = this.folder.newFolder("solutions");
		TRFApplication application = new TRFApplication(domain) { };
		// Relativizing from the absolute working directory to the absolute temporary folder gives
		// the relative form that setSolFolder receives.
		application.setSolFolder(Paths.get("").toAbsolutePath().relativize(out.toPath().toAbsolutePath()).toString());
		application.saveSolutions(solutions, solver);

		for(SolvingSpaceNode solution : solutions) {
			// The first node of each solution's network is taken as the decision that alternative
			// added; for example, Idle must then appear as "Value: Idle()".
			String expected = solution.getNetwork().getNodes()[0].getLabel();
			String text = new String(Files.readAllBytes(new File(out, "Solution_" + solution.getId() + ".txt").toPath()), StandardCharsets.UTF_8);
			// the decisions of the plan, one a line
			List<String> decisions = new ArrayList<String>();
			// If either marker is missing, indexOf returns -1 and substring throws, so the test
			// fails.
			for(String line : text.substring(text.indexOf("Plan:"), text.indexOf("#Edges:")).split("\n")) {
				if(line.startsWith("\tId = ")) {
					decisions.add(line);
				}
			}
			// Passing the whole file text as the message shows the file's contents on failure.
			assertEquals(text, 1, decisions.size());
			assertTrue(text, decisions.get(0).contains("Value: " + expected + "()"));
		}
		assertTrue(new File(out, "traces.txt").exists());
	}

	/**
	 * Writes the text as UTF-8 into the temporary folder and returns its path, which DDLCompiler
	 * takes as its input.
	 */
	private String write(String name, String text) throws Exception {
		File file = this.folder.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}
}
