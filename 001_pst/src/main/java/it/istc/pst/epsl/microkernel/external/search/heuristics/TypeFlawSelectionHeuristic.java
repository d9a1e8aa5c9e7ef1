/*
 * Chooses the next flaw to resolve in a search node by gathering the flaws that every resolver in
 * the engine detects on every timeline of the plan database. Each flaw is then weighted by a
 * Gaussian density centred on the best flaw category priority. The spread of that Gaussian is the
 * root mean square distance of the found category priorities from the best one. The flaws are
 * sorted by their natural order, and the first one is returned.
 */
package it.istc.pst.epsl.microkernel.external.search.heuristics;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawCategory;
import it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.internal.search.exception.NoFlawFoundException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.kernel.component.Timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * An example of flaw selection heuristic based on the flaw type priority assigned by resolver
 * 
 *
 */
public final class TypeFlawSelectionHeuristic extends EPSLFlawSelectionHeuristic {

	protected TypeFlawSelectionHeuristic() {
		super("TYPE_FLAW_SELECTION_HEURISTIC");
	}
	
	@Override
	@PostConstructInitialization
	protected void init() {
		// do nothing
	}

	@Override
	public EPSLFlaw<?> selectFlawToSolve(EPSLSearchSpaceNode node) throws UnsolvableFlawException, NoFlawFoundException {

		List<EPSLFlaw<?>> flaws = new ArrayList<>();
		for(Timeline tl : pdb.getTimelines()) {
			// Flaws are collected per timeline and per resolver, so a flaw reported by more than
			// one resolver appears more than once.
			for(EPSLResolver<EPSLFlaw<?>> resv : engine) {
				flaws.addAll(resv.detectFlawsOnTimeline(node, tl));
			}
		}

		// if no flaw found 
		if(flaws.isEmpty()) {
			// An empty node ends selection with an exception rather than a null result.
			throw new NoFlawFoundException("[" + label + "]: No Flaw found!");
		}
				
		double deltaFlawType = 0;
		for(EPSLFlaw<?> flaw : flaws) {
			// Adds the squared distance between the best category priority and this flaw's
			// category priority.
			deltaFlawType += Math.pow((EPSLFlawCategory.getBestFlawCategoryPriority() - flaw.getType().getFlawCategory().getPriority()), 2) ;
		}

		// compute standard deviation
		deltaFlawType = Math.sqrt(deltaFlawType / flaws.size());

		for(EPSLFlaw<?> flaw : flaws) {	
			// When every flaw has the best category the spread is zero, so each gets priority 1
			// and no division by zero occurs. For example, with a best priority of 1 and flaws of
			// priority 1 and 3, the spread is sqrt(2), which gives about 0.282 and 0.104.
			double Pt = (deltaFlawType == 0) ? 1 : computeGaussianDistribution(flaw.getType().getFlawCategory().getPriority(), EPSLFlawCategory.getBestFlawCategoryPriority(), deltaFlawType);
			flaw.setPriority(Pt);
		}

		// Which flaw ends up first depends on EPSLFlaw's compareTo over the priorities just set.
		Collections.sort(flaws);
		return flaws.get(0);

	}


	/**
	 * Gaussian probability density of x with mean m and standard deviation d
	 */
	private double computeGaussianDistribution(double x, double m, double d) {
		return (1 / (d * Math.sqrt(2*Math.PI))) * Math.exp(-1 * (Math.pow((x - m), 2) / (2 * Math.pow(d, 2))));
	}


}
