package it.istc.pst.epsl.microkernel.external.search.heuristics;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.internal.search.exception.NoFlawFoundException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.kernel.component.Timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Degree flaw selection strategy: flaw priorities follow a Gaussian distribution
 * of the flaw degrees around the expected degree.
 */
public final class DegreeFlawSelectionHeuristic extends EPSLFlawSelectionHeuristic {

	/**
	 * Degrees are scored by their distance from this value, so a degree of 1.0 gets the peak of
	 * the Gaussian.
	 */
	private static final double EXPECTED_FLAW_DEGREE = 1.0;

	protected DegreeFlawSelectionHeuristic() {
		super("DEGREE_FLAW_SELECTION_HEURISTIC");
	}

	@Override
	@PostConstructInitialization
	protected void init() {}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic#selectFlawToSolve(it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode)
	 */
	@Override
	public EPSLFlaw<?> selectFlawToSolve(EPSLSearchSpaceNode node) throws UnsolvableFlawException, NoFlawFoundException {

		// identify all the flaws on every timeline regardless of the decision to solve
		List<EPSLFlaw<?>> flaws = new ArrayList<EPSLFlaw<?>>();
		// Every resolver is asked about every timeline, so the cost grows with timelines times
		// resolvers.
		for(Timeline tl : pdb.getTimelines()) {
			for(EPSLResolver<EPSLFlaw<?>> resv : engine) {
				flaws.addAll(resv.detectFlawsOnTimeline(node, tl));
			}
		}

		if(flaws.isEmpty()) {
			throw new NoFlawFoundException("[" + this.label + "]: No Flaw found!");
		}

		// compute the standard deviation of the degree of the flaws
		double deltaDegree = 0.0;
		for(EPSLFlaw<?> flaw : flaws) {
			// This is the root mean square distance from the expected degree, not from the mean.
			// For degrees 0.5 and 1.5 the result is sqrt((0.25+0.25)/2) = 0.5.
			deltaDegree += Math.pow(EXPECTED_FLAW_DEGREE - flaw.getDegree(), 2.0);
		}

		// normalize the deltaDegree
		deltaDegree = Math.sqrt(deltaDegree / flaws.size());
		for(EPSLFlaw<?> flaw : flaws) {

			// normalize the flaw degree: if all flaws have the same degree
			// set the flaw priority equal to 1
			double Pd = (deltaDegree == 0.0) ? 1.0 : this.computeGaussianDistribution(flaw.getDegree(),
					EXPECTED_FLAW_DEGREE, deltaDegree);

			// The priority is overwritten on each call, so a flaw keeps only the value from its
			// last selection.
			flaw.setPriority(Pd);
		}

		// Relies on the natural ordering of the flaws; which end counts as best is set by that
		// ordering.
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
		// Normal density with mean m and deviation d; d must not be 0, which the caller guards
		// against.
		return (1.0 / (d * Math.sqrt(2.0 * Math.PI))) * Math.exp(-1.0 * (Math.pow(x - m, 2.0) / (2.0 * Math.pow(d, 2.0))));
	}
}
