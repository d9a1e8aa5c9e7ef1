/*
 * Computes a timeline's makespan measure as a percentage. For each token, it takes the largest
 * possible distance from the token's end to the temporal sink and divides it by the horizon. It
 * keeps the smallest such ratio and returns it times 100.
 */
package it.istc.pst.epsl.microkernel.external.search.metrcs;

import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;

public class MakespanTimelineMetricCalculator {
	private EPSLPlanDatabaseAdapter pdb;
	private double horizon;

	public MakespanTimelineMetricCalculator(EPSLPlanDatabaseAdapter pdb) {
		this.pdb = pdb;
		this.horizon = this.pdb.getHorizon();
	}
	
	public double eval (Timeline tl) {

		// Starting at 1 caps the result at 100 and makes an empty timeline return 100.
		double window = 1d;

		Component comp = (Component) tl.getReasoner();
		Assertion[] assertionsWithScope;
		int length = (assertionsWithScope = comp.getAssertionsWithScope(tl)).length;

		for (int i = 0; i < length; i++) {
			Assertion ass = assertionsWithScope[i];
			ComponentDecision dec = (ComponentDecision) ass;

			// get temporal flexibility
			TimeInterval i1 = (TimeInterval) dec.getTemporalElement();

			STPTemporalModule tm = (STPTemporalModule) pdb.getTemporalModule();
			TPDistance query = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
			query.setTi(i1.getTo());
			query.setTj(tm.getSink());

			tm.askQuery(query);

			double val = query.getMax();
			// For example, a horizon of 200 and a maximum distance of 50 give 0.25, so the result
			// is at most 25.
			window = Math.min(window, (val/horizon));
		}
		
		return window * 100;
	}
}
