package it.istc.pst.epsl.app;

import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.epsl.pdb.lang.rel.EPSLRelationDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * Builds planners on the small robot/tool domain of the test resources, by annotation and from a
 * properties file, plans the problem and checks the exported plan and the configuration.
 */
public class EPSLApplicationBuilderTest {

	/**
	 * Resolved to paths on disk once, when the class loads; a missing resource makes class
	 * initialisation fail.
	 */
	private static final String DDL = resource("robot.ddl");
	private static final String PDL = resource("robot.pdl");
	
	/**
	 * The annotation-driven planner solves the problem; the exported plan holds both timelines with
	 * their tokens, the gaps as unallocated tokens, and the relations between exported tokens.
	 */
	@Test
	public void planAndExportTest() throws Exception {
		EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(DDL, PDL);
		Assert.assertNotNull(planner.plan());
		
		EPSLPlanDescriptor plan = planner.export();
		Assert.assertEquals(100, plan.getHorizon());
		
		// Keyed by "component.timeline", the same form the exported text and the relation labels
		// use.
		Map<String, EPSLTimelineDescriptor> timelines = new HashMap<>();
		for (EPSLTimelineDescriptor tl : plan.getTimelines()) {
			timelines.put(tl.getComponent() + "." + tl.getName(), tl);
		}
		Assert.assertEquals(2, timelines.size());
		EPSLTimelineDescriptor robot = timelines.get("Robot.robot");
		EPSLTimelineDescriptor tool = timelines.get("Tool.tool");
		// Predicates are ordered by earliest start, so each gap token must come after the two
		// allocated values of its timeline.
		Assert.assertEquals(List.of("Idle", "Working", "unallocated"), this.getPredicates(robot));
		Assert.assertEquals(List.of("Off", "On", "unallocated"), this.getPredicates(tool));
		
		// the goal keeps the bounds of the problem
		EPSLTokenDescriptor on = this.getToken(tool, "On");
		Assert.assertSame(tool, on.getTimeline());
		// Only containment is checked: start at least 10 and duration within [5, 30]. Narrower
		// bounds pass.
		Assert.assertTrue(on.getStartTimeBounds()[0] >= 10);
		Assert.assertTrue(on.getDurationBounds()[0] >= 5 && on.getDurationBounds()[1] <= 30);
		
		// the relation of the problem and the transitions of the domain link the exported tokens
		EPSLTokenDescriptor working = this.getToken(robot, "Working");
		List<String> relations = new ArrayList<>();
		for (EPSLRelationDescriptor rel : plan.getRelations()) {
			relations.add(rel.getFrom().getPredicate() + " " + rel.getType() + " " + rel.getTo().getPredicate());
			// Identity, not equality: the relation must point at the same descriptor objects that
			// the timelines hold.
			if (rel.getType().equals("DURING")) {
				Assert.assertSame(working, rel.getFrom());
				Assert.assertSame(on, rel.getTo());
			}
		}
		Assert.assertTrue(relations.toString(), relations.contains("Working DURING On"));
		Assert.assertTrue(relations.toString(), relations.contains("Off MEETS On"));
		Assert.assertTrue(relations.toString(), relations.contains("Idle MEETS Working"));
		
		// the exported text
		String text = plan.toString();
		Assert.assertTrue(text, text.contains("horizon= 100"));
		// Working's earliest start is 20, and its token must be printed after the Robot.robot
		// heading.
		Assert.assertTrue(text, text.indexOf("Robot.robot") < text.indexOf("Working start= [20, "));
		// Ids are assigned at export, so the expected label is built from the exported tokens.
		Assert.assertTrue(text, text.contains("Tool.tool.Off[" + this.getToken(tool, "Off").getId() + "] MEETS Tool.tool.On[" + on.getId() + "]"));
	}
	
	/**
	 * The planner built from the properties file takes strategy, heuristic, resolvers, weights and
	 * timeout (seconds) from it, and solves the problem with them.
	 */
	@Test
	public void configurationFromFileTest() throws Exception {
		EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(resource("planner.properties"), DDL, PDL);
		
		// The timeout is given in seconds in the file and held in milliseconds: 30 there is 30000
		// here.
		Assert.assertEquals(30000, planner.cfg.getTimeout());
		// Delta 0 means the configured value must be exactly the double of the literal.
		Assert.assertEquals(0.8, planner.cfg.getExpansionWeight(), 0);
		Assert.assertEquals(0.5, planner.cfg.getUnificationWeight(), 0);
		Assert.assertEquals(0.3, planner.cfg.getSchedulingWeight(), 0);
		Assert.assertEquals(0.1, planner.cfg.getCompletionWeight(), 0);
		
		String description = planner.getConfigurationDescription();
		Assert.assertTrue(description, description.contains("[BFS]"));
		Assert.assertTrue(description, description.contains("[TYPE_FLAW_SELECTION_HEURISTIC]"));
		Assert.assertTrue(description, description.contains("[STATE_VARIABLE_GAP_RESOLVER]"));
		// the resource scheduler of the @Planner annotation is not in the file
		Assert.assertFalse(description, description.contains("RENEWABLE_RESOURCE"));
		
		Assert.assertNotNull(planner.plan());
		Assert.assertEquals(2, planner.export().getTimelines().size());
	}
	
	/**
	 * The dependency-graph heuristic plans on timelines that depend on each other (cycle.ddl).
	 */
	@Test
	public void dependencyGraphHeuristicOnCyclicTimelinesTest() throws Exception {
		EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(resource("dg.properties"), resource("cycle.ddl"), PDL);
		Assert.assertNotNull(planner.plan());
	}
	
	/**
	 * A search that runs out of time ends with a NoSolutionFoundException that says so.
	 */
	@Test
	public void timeoutTest() throws Exception {
		// These paths are relative to the working directory, unlike the resource paths, so the
		// test must run from 001_pst.
		EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(resource("timeout.properties"),
				"opt/aiia15/dom/simple/GECKO_flex10.ddl", "opt/aiia15/dom/simple/GECKO_g1.pdl");
		try {
			planner.plan();
			Assert.fail("solved within the time limit");
		}
		catch (NoSolutionFoundException ex) {
			// Only a timed-out failure passes; the exception type alone is not enough.
			Assert.assertTrue(ex.getMessage(), ex.isTimeout());
		}
	}
	
	/**
	 * Logging levels go from 0 (OFF) to 4 (DEBUG); another number in the file is an error.
	 */
	@Test
	public void unknownLoggingLevelTest() {
		String config = resource("bad-logging.properties");
		try {
			EPSLApplicationBuilder.buildAPSIPlanner(config, DDL, PDL);
			Assert.fail("logging_level=5 accepted");
		}
		catch (RuntimeException ex) {
			// The text comes from EPSLLoggingLevel.getLogger. Catching RuntimeException accepts it
			// thrown as is or wrapped, as long as the message carries it.
			Assert.assertTrue(ex.getMessage(), ex.getMessage().contains("logging level 5"));
		}
	}
	
	/**
	 * Domain and problem files in a folder whose name has a space are read from that folder.
	 */
	@Test
	public void folderWithSpaceTest() throws Exception {
		// The space in the directory name is what is under test; the copies keep the resource file
		// names.
		File dir = Files.createTempDirectory("epsl plan").toFile();
		File ddl = new File(dir, "robot.ddl");
		File pdl = new File(dir, "robot.pdl");
		Files.copy(new File(DDL).toPath(), ddl.toPath());
		Files.copy(new File(PDL).toPath(), pdl.toPath());
		// deleteOnExit deletes in reverse order of registration, so the files go before the
		// directory, which can only be removed once it is empty.
		ddl.deleteOnExit();
		pdl.deleteOnExit();
		dir.deleteOnExit();
		EPSLApplicationPlanner planner = EPSLApplicationBuilder.buildAPSIPlanner(ddl.getPath(), pdl.getPath());
		Assert.assertNotNull(planner.plan());
	}
	
	/**
	 * Tokens of a timeline with equal start bounds sort by start, keeping their order.
	 */
	@Test
	public void sortTokensWithEqualStartsTest() {
		EPSLApplication app = new EPSLApplication("sort") { };
		List<EPSLApplication.TokenWrapper> tokens = new ArrayList<>();
		for (int i = 0; i < 32; i++) {
			// Start lower bounds alternate 0 and 1, so 16 tokens share each start; duration lower
			// bounds are i, all distinct.
			tokens.add(app.new TokenWrapper(null, null, new long[] {i % 2, 50}, new long[] {60, 90}, new long[] {i, 90}));
		}
		// Within each start value the tokens were added with growing duration lb. The check
		// therefore holds whether compareTo breaks ties by duration or treats them as equal,
		// because Collections.sort is stable.
		Collections.sort(tokens);
		for (int i = 1; i < tokens.size(); i++) {
			EPSLApplication.TokenWrapper a = tokens.get(i - 1), b = tokens.get(i);
			Assert.assertTrue(a.st[0] < b.st[0] || (a.st[0] == b.st[0] && a.d[0] < b.d[0]));
		}
	}
	
	/**
	 * 
	 * @param tl
	 * @return the predicates of the tokens of the timeline, in order of start time
	 */
	private List<String> getPredicates(EPSLTimelineDescriptor tl) {
		List<EPSLTokenDescriptor> tokens = new ArrayList<>(tl.getTokens());
		// Sorts a copy so that the descriptor's own token list keeps its order.
		tokens.sort((t1, t2) -> Long.compare(t1.getStartTimeBounds()[0], t2.getStartTimeBounds()[0]));
		List<String> predicates = new ArrayList<>();
		for (EPSLTokenDescriptor token : tokens) {
			predicates.add(token.getPredicate());
		}
		return predicates;
	}
	
	/**
	 * 
	 * @param tl
	 * @param predicate
	 * @return the only token of the timeline with the predicate
	 */
	private EPSLTokenDescriptor getToken(EPSLTimelineDescriptor tl, String predicate) {
		EPSLTokenDescriptor found = null;
		for (EPSLTokenDescriptor token : tl.getTokens()) {
			if (token.getPredicate().equals(predicate)) {
				// Fails on a second match, so the predicate must name exactly one token of the
				// timeline.
				Assert.assertNull(found);
				found = token;
			}
		}
		Assert.assertNotNull(found);
		return found;
	}
	
	/**
	 * 
	 * @param name
	 * @return the path of a file of the test resources
	 */
	private static String resource(String name) {
		try {
			// Going through a URI decodes escapes such as %20, which would otherwise stay in the
			// path.
			return new File(EPSLApplicationBuilderTest.class.getResource("/planner/" + name).toURI()).getPath();
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
