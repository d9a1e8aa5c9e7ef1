/*
 * Picks the flaw to solve at random. It gathers the flaws that every resolver detects on every
 * timeline of the node and returns one chosen uniformly. It throws NoFlawFoundException when none
 * are found. It keeps no state between calls.
 */
package it.istc.pst.epsl.microkernel.external.search.heuristics;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.internal.search.exception.NoFlawFoundException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.kernel.component.Timeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.PostConstruct;

public class RandomFlawSelectionHeuristic extends EPSLFlawSelectionHeuristic {

	public RandomFlawSelectionHeuristic() {
		super("RANDOM_FLAW_SELECTION_HEURISTIC");
	}

	/**
	 * There is nothing to prepare here, since selection depends only on the node passed in.
	 */
	@Override
	@PostConstruct
	protected void init() {
		
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic#selectFlawToSolve(it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode)
	 */
	@Override
	public EPSLFlaw<?> selectFlawToSolve(EPSLSearchSpaceNode node) throws UnsolvableFlawException, NoFlawFoundException {
		List<EPSLFlaw<?> > flaws = new ArrayList<EPSLFlaw<?> >();
		// check if there are some flaws
		for(Timeline tl : pdb.getTimelines()) {
			// Flaws from all resolvers are added as they are, so two resolvers reporting flaws on
			// the same timeline both add to the pool and raise its chance of being chosen.
			for(EPSLResolver<?> resv : engine) {
				flaws.addAll(resv.detectFlawsOnTimeline(node, tl));
			}
		}

		// check if some flaws have been found
		if(flaws.isEmpty()) {
			// This check also keeps nextInt below from being called with zero, which would throw.
			throw new NoFlawFoundException("[" + this.label + "]: No Flaw found!");
		}
		
		// A new generator seeded from the current time is created on each call.
		Random rand = new Random(System.currentTimeMillis());
		// nextInt(n) returns a value from 0 to n-1, so with 5 flaws any index from 0 to 4 can be
		// picked, each with equal chance.
		int index = rand.nextInt(flaws.size());
		
		// return selected flaw
		return flaws.get(index);
	}

}
