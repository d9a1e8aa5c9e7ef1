package it.istc.pst.epsl.microkernel.external.search.heuristics;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.search.heuristics.exception.DependencyGraphCycleDetectionException;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.internal.search.exception.NoFlawFoundException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.Synchronization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flaw selection strategy based on the dependency graph of the timelines: flaw priorities
 * follow a Gaussian distribution of the hierarchy values of the timelines.
 */
public final class DgFlawSelectionHeuristic extends EPSLFlawSelectionHeuristic {

	// timeline hierarchy value
	private Map<Timeline, Double> timelineHierarchyValues;

	// min and max hierarchy values
	private double minH, maxH;

	protected DgFlawSelectionHeuristic() {
		super("DEPENDENCY_GRAPH_FLAW_SELECTION_HEURISTIC");
		// Stays empty if no timelines exist; the hierarchy is filled only by init.
		this.timelineHierarchyValues = new HashMap<Timeline, Double>();
	}

	@Override
	@PostConstructInitialization
	protected void init() {
		try {
			// On a cycle, timelines left in the graph get no hierarchy value from the graph and
			// share the value following those of the other timelines.
			this.computeTimelineHierarchyOnDependecyGraph();
		} catch (DependencyGraphCycleDetectionException ex) {
			this.logger.warning(ex.getMessage());
			double h = this.timelineHierarchyValues.size();
			for(Timeline tl : pdb.getTimelines()) {
				if(!this.timelineHierarchyValues.containsKey(tl)) {
					this.timelineHierarchyValues.put(tl, h);
					this.minH = Math.min(this.minH, h);
					this.maxH = Math.max(this.maxH, h);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic#selectFlawToSolve(it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode)
	 */
	@Override
	public EPSLFlaw<?> selectFlawToSolve(EPSLSearchSpaceNode node) throws UnsolvableFlawException, NoFlawFoundException {

		// identify all the flaws on every timeline regardless of the decision to solve
		List<EPSLFlaw<?>> flaws = new ArrayList<EPSLFlaw<?>>();
		for(Timeline tl : pdb.getTimelines()) {
			for(EPSLResolver<EPSLFlaw<?>> resv :engine) {
				flaws.addAll(resv.detectFlawsOnTimeline(node, tl));
			}
		}

		if(flaws.isEmpty()) {
			throw new NoFlawFoundException("[" + this.label + "]: No Flaw found!");
		}

		// compute the standard deviation of the hierarchy values of the flaws' timelines
		double deltaTlhd = 0.0;
		for(EPSLFlaw<?> flaw : flaws) {
			// Measures the spread around minH, not around the mean. init gives every timeline an
			// entry, also when the synchronizations make a cycle.
			deltaTlhd += Math.pow(this.minH - timelineHierarchyValues.get(flaw.getTimeline()), 2.0);
		}

		// normalize the deltaTlhd
		deltaTlhd = Math.sqrt(deltaTlhd / flaws.size());
		for(EPSLFlaw<?> flaw : flaws) {

			// if all flaws have the same hierarchy value
			// set the flaw priority equal to 1
			double Ph = (deltaTlhd == 0.0) ? 1.0 : this.computeGaussianDistribution(this.timelineHierarchyValues.get(flaw.getTimeline()),
					this.minH, deltaTlhd);

			flaw.setPriority(Ph);
		}

		Collections.sort(flaws);
		return flaws.get(0);
	}

	/**
	 * @param x
	 * @param m
	 * @param d
	 * @return
	 */
	private double computeGaussianDistribution(double x, double m, double d) {
		// Normal density with mean m and deviation d; d must be non-zero.
		return (1.0 / (d * Math.sqrt(2.0 * Math.PI))) * Math.exp(-1.0 * (Math.pow(x - m, 2.0) / (2.0 * Math.pow(d, 2.0))));
	}

	/**
	 * @throws DependencyGraphCycleDetectionException 
	 */
	private void computeTimelineHierarchyOnDependecyGraph() 
			throws DependencyGraphCycleDetectionException {

		// initialize a dependency graph of timelines
		Map<Timeline, List<Timeline> > dg = new HashMap<Timeline, List<Timeline>>();
		for(Timeline tl : pdb.getTimelines()) {

			List<Timeline> value_list = new ArrayList<Timeline>();
			// Scans every synchronization once per timeline, so the cost is timelines times
			// synchronizations times targets.
			for(Synchronization s : pdb.getDomainManager().getDomainDecisionTheory().getSynchronizations()) {
				if(s instanceof DDLSynchronization) {

					DDLSynchronization sync = (DDLSynchronization) s;

					// get target and reference and check if they are on different timelines
					// if so, the timeline on which the target is placed depends on the timeline
					// on which the reference is placed
					Timeline reference = (Timeline) sync.getReference().getReasoner().getElements()[0];
					for(ComponentDecision dec : sync.getTargets()) {
						Timeline target = (Timeline) dec.getReasoner().getElements()[0];
						if(!target.equals(reference)) {
							if(target.equals(tl)) {
								// Duplicate references are skipped, so each edge is removed by a
								// single remove later.
								if(!value_list.contains(reference)) {
									value_list.add(reference);
								}
							}
						}
					}
				}
			}

			// add entry in dependency graph
			dg.put(tl, value_list);
		}

		// list with all the nodes having no dependencies
		List<Timeline> S = new ArrayList<Timeline>();

		// look for all the nodes without incoming nodes
		for(Timeline tl : dg.keySet()) {
			// check if entry has empty list
			if(dg.get(tl).isEmpty()) {
				S.add(tl);
			}
		}

		// initialize minimum and maximum values for hierarchy values of timelines
		this.minH = Double.MAX_VALUE;
		// maxH starts at 1.0, so it never drops below 1 even with a single timeline.
		this.maxH = 1.0;

		// initialize hierarchy value
		double hindex = 0;

		// work until the set S is empty
		while( !S.isEmpty() ) {

			// get a timeline with no pending dependencies
			Timeline root_timeline = S.remove(0);

			// update timeline hierarchy value
			this.timelineHierarchyValues.put(root_timeline, hindex);

			// update minH and maxH
			this.minH = (hindex < this.minH) ? hindex : this.minH;
			this.maxH = (hindex > this.maxH) ? hindex : this.maxH;

			// update hierarchy value
			hindex += 1.0;

			// scroll edges of dependency graph and check if the node having no output nodes can be added to S
			for(Timeline tl : dg.keySet()) {
				// Iterates the key set while editing only the value lists, so no concurrent
				// modification occurs.
				if(dg.get(tl).contains(root_timeline)) {
					// remove timeline root from list of dependencies
					dg.get(tl).remove(root_timeline);
					if(dg.get(tl).isEmpty()) {
						S.add(tl);
					}
				}
			}
		}

		// if some edges in graph remain (loop) the dependency graph is not a DAG
		for(Timeline tl : dg.keySet()) {
			// Any remaining dependency means Kahn's algorithm could not remove every node, so a
			// cycle exists.
			if(dg.get(tl).size() > 0) {
				throw new DependencyGraphCycleDetectionException("[" + this.label + "]: Cyclic synchronizations on timelines");
			}
		}
	}
}
