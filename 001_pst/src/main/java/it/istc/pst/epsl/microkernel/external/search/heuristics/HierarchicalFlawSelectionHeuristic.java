package it.istc.pst.epsl.microkernel.external.search.heuristics;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.search.heuristics.exception.DependencyGraphCycleDetectionException;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.internal.search.exception.NoFlawFoundException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.Synchronization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HierarchicalFlawSelectionHeuristic extends EPSLFlawSelectionHeuristic {

	// fixed hierarchy of flaws
	private List<EPSLFlawType> flawTypeHierarchy;

	/**
	 * Reverse index from flaw type to the resolvers that handle it; built once in init.
	 */
	private Map<EPSLFlawType, Set<EPSLResolver<EPSLFlaw<?>>>> flawType2resolvers = 
			new HashMap<EPSLFlawType, Set<EPSLResolver<EPSLFlaw<?>>>>();

	// timeline hierarchy
	private Map<Integer, List<Timeline> > timelines; 

	class FlawDegreeComparator implements Comparator<EPSLFlaw<?>> {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(EPSLFlaw<?> o1, EPSLFlaw<?> o2) {
			// Ascending degree, so the lowest degree sorts first.
			return (o1.getDegree() < o2.getDegree()) ? -1 : (o1.getDegree() > o2.getDegree()) ? 1 : 0 ;
		}
	}

	class FlawTypeComparator implements Comparator<EPSLFlawType> {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(EPSLFlawType o1, EPSLFlawType o2) {
			// Orders flaw types by their category priority, lowest value first.
			return (o1.getFlawCategory().getPriority() < o2.getFlawCategory().getPriority()) ? -1 
					: (o1.getFlawCategory().getPriority() > o2.getFlawCategory().getPriority()) ? 1 
							: 0 ;
		}
	}


	protected HierarchicalFlawSelectionHeuristic() {
		super("FIXED_HIERARCHICAL_FLAW_SELECTIO_HEURISTIC");
		this.flawTypeHierarchy = new ArrayList<EPSLFlawType>();
		this.timelines = new HashMap<Integer, List<Timeline> >();
	}

	@Override
	@PostConstructInitialization
	protected void init() {
		// identify the timeline hierarchy
		try {
			this.computeTimelineHierarchyOnDependecyGraph();
		} catch (DependencyGraphCycleDetectionException ex) {
			this.logger.warning(ex.getMessage());
			// set flat hierarchy
			this.timelines.clear();
			// Fallback on a cycle puts every timeline on level 0 so all of them are still scanned.
			this.timelines.put(0, new ArrayList<Timeline>( pdb.getTimelines() ));
			this.logger.info("Flat hierarchy: All timelines at the same hierarchical level\n" + this.timelines);
		}

		// identify flaw type/resolver relations
		for(EPSLResolver<EPSLFlaw<?>> resv : engine) {
			for(EPSLFlawType type : resv.getHandledFlawTypes()) {
				if(!this.flawType2resolvers.containsKey(type)) {
					this.flawType2resolvers.put(type, new HashSet<EPSLResolver<EPSLFlaw<?>>>());
				}
				this.flawType2resolvers.get(type).add(resv);
			}
		}

		// get flaw types
		for(EPSLFlawType type : EPSLFlawType.values()) {
			this.flawTypeHierarchy.add(type);
		}

		// sort flaw types
		Collections.sort(this.flawTypeHierarchy, new FlawTypeComparator());
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic#selectFlawToSolve(it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode)
	 */
	@Override
	public EPSLFlaw<?> selectFlawToSolve(EPSLSearchSpaceNode node) throws UnsolvableFlawException, NoFlawFoundException {
		List<EPSLFlaw<?> > flaws = new ArrayList<EPSLFlaw<?> >();

		// scroll timelines in the hierarchy
		for(int hIndex : this.timelines.keySet()) {

			// scroll timelines in the same hierarchical level
			for(Timeline tl : this.timelines.get(hIndex)) {

				// scroll flaw hierarchy
				for(EPSLFlawType type : this.flawTypeHierarchy) {

					if(this.flawType2resolvers.containsKey(type)) {
						for(EPSLResolver<EPSLFlaw<?>> resv : this.flawType2resolvers.get(type)) {

							// identify flaws of the given type
							flaws.addAll(resv.detectFlawsOnTimeline(node, tl));

							// if some flaws found stop the search
							if(!flaws.isEmpty()) {
								// Stops at the first resolver that finds flaws, so other resolvers
								// of the same type are not asked on this timeline.
								break;
							}
						}
					}

					// check if some flaws have been found in the previous search
					if(!flaws.isEmpty()) {
						// These breaks give first-found wins: the earliest level, timeline and
						// flaw type with any flaw decides the whole candidate set.
						break;
					}
				}

				// check if some flaws have been found in the previous search
				if(!flaws.isEmpty()) {
					break;
				}
			}

			// check if some flaws have been found in the previous search
			if(!flaws.isEmpty()) {
				break;
			}
		}

		// check if some flaws have been found
		if(flaws.isEmpty()) {
			// Thrown when no resolver reports a flaw on any timeline at any level.
			throw new NoFlawFoundException("[" + this.label + "] No flaws to solve!");
		}

		// sort flaws according to their degree
		Collections.sort(flaws, new FlawDegreeComparator());

		// return flaw with minimum degree
		return flaws.get(0);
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

		// initialize hierarchy value
		int hindex = 0;

		// work until the set S is empty
		while( !S.isEmpty() ) {

			// get a timeline with no pending dependencies
			Timeline root_timeline = S.remove(0);

			// update hierarchical level
			if(!this.timelines.containsKey(hindex)) {
				this.timelines.put(hindex, new ArrayList<Timeline>());
			}

			// put timeline in hierarchical level
			this.timelines.get(hindex).add(root_timeline);

			// update hierarchy value
			hindex += 1;

			// scroll edges of dependency graph and check if the node having no output nodes can be added to S
			for(Timeline tl : dg.keySet()) {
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
			// Leftover dependencies mean a cycle; init then falls back to a flat hierarchy.
			if(dg.get(tl).size() > 0) {
				throw new DependencyGraphCycleDetectionException("[" + this.label + "]: Cyclic synchronizations on timelines");
			}
		}
	}
}
