/*
 * Measures plan fluidity as normalised pairwise slack between decisions. One eval pairs each token
 * on a timeline with each plan decision that lies on another timeline. The other eval pairs every
 * ordered pair of distinct decisions in the plan. Both sum the width of the distance interval from
 * the first decision's end to the second's start, then scale it by horizon, pair count and pair
 * count minus one.
 */
package it.istc.pst.epsl.microkernel.external.search.metrcs;

import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

public class FluidityTimelineMetricCalcualtor {
	private EPSLPlanDatabaseAdapter pdb;
	private long horizon;





	public FluidityTimelineMetricCalcualtor(EPSLPlanDatabaseAdapter pdb) {
		this.pdb = pdb;
		this.horizon = this.pdb.getHorizon();
	}


	public double eval(EPSLSearchSpaceNode node, Timeline tl) {

		double fluidity = 0.0d;
		double counter = 0.0d;

		Component comp = (Component) tl.getReasoner();
		Assertion[] assertionsWithScope;
		int length = (assertionsWithScope = comp.getAssertionsWithScope(tl)).length;


		for (int i = 0; i < length; i++) {
			Assertion ass = assertionsWithScope[i];
			ComponentDecision di = (ComponentDecision) ass;

			for(ComponentDecision dj : node.getPlan().getNodes()) {
				
				// A decision's timeline is taken to be the first element of its component.
				Timeline djTimeline = (Timeline) ((Component) dj.getReasoner()).getElements()[0];
				
				if(!tl.equals(djTimeline)) {
					fluidity += slack(di, dj);
					counter += 1;
				}
			}
		}



		// counter counts pairs, not decisions. For example, 4 pairs, fluidity 120 and horizon 100
		// give 120/(100*4*3)*100 = 10. Three or fewer pairs give 0.
		return (counter > 2) ? (fluidity / (horizon * counter * (counter - 1))) * 100 : 0.0d;
	}

	public double eval(EPSLSearchSpaceNode node) {
		DecisionNetwork dn = node.getPlan();


		double fluidity = 0.0d;
		double counter = 0.0d;

		for(ComponentDecision di : dn.getNodes()) {
			for(ComponentDecision dj : dn.getNodes()) {
				// Both orders of each pair are counted, since the distance from i's end to j's
				// start differs from j's end to i's start.
				if(!di.equals(dj)) {
					fluidity += slack(di, dj);
					counter += 1;
				}
			}
		}

		return (counter > 2) ? (fluidity / (horizon * counter * (counter - 1))) * 100 : 0.0d;
	}

	/**
	 * Returns the absolute difference between the absolute maximum and minimum distances from di's
	 * end to dj's start.
	 */
	private double slack(ComponentDecision di, ComponentDecision dj) {
		TimeInterval ii = (TimeInterval) di.getTemporalElement();
		TimeInterval ij = (TimeInterval) dj.getTemporalElement();

		STPTemporalModule tm = (STPTemporalModule) pdb.getTemporalModule();
		TPDistance query = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
		query.setTi(ii.getTo());
		query.setTj(ij.getFrom());

		tm.askQuery(query);
		return Math.abs(Math.abs(query.getMax()) - Math.abs(query.getMin()));
	}

}
