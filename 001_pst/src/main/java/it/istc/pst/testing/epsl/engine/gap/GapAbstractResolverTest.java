/*
 * Shared fixture for the gap resolver tests: it loads a DDL and PDL into an APSI-compliant plan
 * database, builds and propagates the root search node, and finds the timeline under test by its
 * qualified name. `setUp` must run before any test body, and `setDown` prints every timeline
 * before releasing the database.
 */
package it.istc.pst.testing.epsl.engine.gap;

import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLBaseSSpaceFactory;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseBuilder;
import it.istc.pst.epsl.pdb.apsi.APSICompliantPlanDatabase;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.Timeline;

public abstract class GapAbstractResolverTest {
	// test label 
	protected String label;

	// plan database 
	protected EPSLPlanDatabaseAdapter pdb;
	
	// root node 
	protected EPSLSearchSpaceNode root;
	
	// test timeline 
	protected Timeline timeline;
	
	/**
	 * 
	 * @param label
	 */
	protected GapAbstractResolverTest(String label) {
		this.label = label;
	}
	
	protected void setUp(String ddl, String pdl, String timelineName) 
			throws InconsistentPDBException {
		// create plan database to be tested 
		this.pdb = EPSLPlanDatabaseBuilder.build(
				APSICompliantPlanDatabase.class, ddl, pdl);

		// create root node 
		this.root = EPSLBaseSSpaceFactory.getInstance().makeRootNode(
				this.pdb.getPlan(), this.pdb.getProblemAgenda());

		// propagate root node 
		this.pdb.propagateNodePlan(this.root);
		
		// retrieve timeline to be tested 
		for(Timeline tl : this.pdb.getTimelines()) {
			// Qualified name, e.g. reasoner `PointingMode` plus label `pm` gives
			// `PointingMode.pm`; if several timelines match, the last one wins.
			String name = tl.getReasoner().getName() + "." + tl.getLabel();
			if(name.equals(timelineName)) { this.timeline = tl; }}
	}
	
	protected void setDown() {

		// Printing comes first because it reads `pdb`, which is nulled just after.
		printTimelines();
		this.root = null;
		this.timeline = null;
		this.pdb = null;
	}
	
	private void printTimelines() {

		for(Timeline tl : this.pdb.getTimelines()) {
			if(!tl.isExtracted()) {
				// The reasoner is cast to `Component`, so a timeline whose reasoner is not one
				// throws `ClassCastException` here.
				Component c = (Component) tl.getReasoner();
				c.extractTimeline(tl);
			}
			System.out.println(tl);
		}
	}
}
