/*
 * Estimates how disruptive a timeline's tokens are to the rest of the plan. For each token on the
 * timeline, it records the start and end bounds of the tokens on all other timelines. It then
 * temporarily adds an At constraint on the token that keeps its current start and end bounds but
 * widens its duration bounds by 30. After propagating, it reloads the bounds, counts the tokens
 * that moved, and retracts the constraint. Each token that moved others contributes its slack to
 * the sink divided by that count, and the result is the mean over those tokens.
 */
package it.istc.pst.epsl.microkernel.external.search.metrcs;

import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryType;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * It evaluates the plan robustness w.r.t. each timeline
 * 
 *
 */
public class DisruptibilityTimelineMetricCalcualtor {
	private EPSLPlanDatabaseAdapter pdb;
	private STPTemporalModule tm;
	/**
	 * Keys are every plan database timeline except the one under evaluation; eval rebuilds this
	 * map, so one instance serves one eval at a time.
	 */
	private Map<Timeline, List<TokenWrapper>> snapshot;
	
	public DisruptibilityTimelineMetricCalcualtor(EPSLPlanDatabaseAdapter pdb) {
		this.pdb = pdb;
		this.tm = (STPTemporalModule) this.pdb.getTemporalModule();
	}
	
	public double eval (Timeline tl) {
		double disruptibility = 0.0d;
		initializeSnapshot(tl);
		
		Component comp = (Component) tl.getReasoner();
		Assertion[] assertionsWithScope;
		int length = (assertionsWithScope = comp.getAssertionsWithScope(tl)).length;
		double n = 0.0d;
		for (int i = 0; i < length; i++) {
			Assertion ass = assertionsWithScope[i];
			try {
				// The first load captures the bounds before the trial constraint is added.
				loadSnapshot();
				// Lists are copied because loadSnapshot clears and refills the same lists in
				// place, which would otherwise overwrite the "before" state.
				Map<Timeline, List<TokenWrapper>> copy = new HashMap<> ();
				for(Timeline t : snapshot.keySet()) {
					copy.put(t, new ArrayList<TokenWrapper>(snapshot.get(t)));
				}
				ComponentDecision dec = (ComponentDecision) ass;
				
				long[] start = getTokenStartBounds(dec);
				long[] end = getTokenEndBounds(dec);
				long[] d = getTokenDurationBounds(dec);
				// Slack is measured before the trial constraint and truncated to a long.
				long slack = (long) slackO(dec);
				
				STPTemporalConstraint c = (STPTemporalConstraint) pdb.makeRelation(RelationTypes.TEMPORAL);
				c.setType(TemporalConstraintType.At);
				c.setFrom(dec);
				c.setFirstBound(start[0], start[1]);
				c.setSecondBound(end[0], end[1]);
				// Only the duration bounds are widened, by 30 at each end, so any change elsewhere
				// comes from that stretch.
				c.setThirdBound(d[0] +30, d[1] + 30);
				
				DecisionNetwork dn = new DecisionNetwork();
				dn.addEdge(c);
				
	
				// If propagation throws, control goes to the catch and the token adds to neither
				// the sum nor n.
				pdb.propagateStatus(dn);
				loadSnapshot();
				
				double changes = 0;
				for(Timeline t : snapshot.keySet()) {
					int wrappers = snapshot.get(t).size();
					for(int i2 = 0; i2 < wrappers; i2++) {
						// Wrappers are compared by position, which relies on
						// getAssertionsWithScope listing the same decisions in the same order both
						// times.
						TokenWrapper wCopy = copy.get(t).get(i2);
						TokenWrapper w = snapshot.get(t).get(i2);
						
						if(!w.equals(wCopy)) {
							System.out.println("\nCHANGE!!!\n");
							changes += 1;
						} 
					}
				}
				
				// Retracting the trial network restores the plan before the next token is tried.
				pdb.retractStatus(dn);
				
				if(changes > 0) {
					// For example, a slack of 40 with 4 changed tokens adds 10. Tokens that move
					// nothing are left out of the mean.
					disruptibility += slack / changes;
					n += 1;
				}
			} 
			catch (InconsistentPDBException ex) {
				System.err.println(ex.getMessage());
			}
		}

		// For example, contributions of 10 and 20 give n = 2 and a result of 15. It is 0 when no
		// token caused a change.
		return (n > 0 ) ? (1 / n) * disruptibility : 0.0d;
	}
	
	/**
	 * Asks the temporal module for the lower and upper bound of the token's end time point.
	 */
	private long[] getTokenEndBounds(ComponentDecision dec) {
		TimeInterval i = (TimeInterval) dec.getTemporalElement();
		TPBound query = (TPBound) tm.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
		query.setT(i.getTo());
		tm.askQuery(query);
		return new long[] {query.getLb(), query.getUb()};
	}
	
	private long[] getTokenStartBounds(ComponentDecision dec) {
		TimeInterval i = (TimeInterval) dec.getTemporalElement();
		TPBound query = (TPBound) tm.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
		query.setT(i.getFrom());
		tm.askQuery(query);
		return new long[] {query.getLb(), query.getUb()};
	}
	
	/**
	 * Returns the minimum and maximum distance between the token's start and end, which are its
	 * duration bounds.
	 */
	private long[] getTokenDurationBounds(ComponentDecision dec) {
		TimeInterval i = (TimeInterval) dec.getTemporalElement();
		
		TPDistance query = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
		query.setTi(i.getFrom());
		query.setTj(i.getTo());
		tm.askQuery(query);
		return new long[] {query.getMin(), query.getMax()};
	}
	
	private void  initializeSnapshot(Timeline tl) {
		snapshot = new HashMap<>();
		for(Timeline pdbTl : pdb.getTimelines()) {
			if(!tl.equals(pdbTl)) {

				snapshot.put(pdbTl, new ArrayList<TokenWrapper>());
			}
		}
	}
	
	/**
	 * Reloads the current start and end bounds of the tokens on every timeline in the snapshot
	 */
	private void loadSnapshot() {
		for(Timeline tl : snapshot.keySet()) {
			// Reuses each list object, which is why eval copies the lists before propagating.
			snapshot.get(tl).clear();
			Component comp = (Component) tl.getReasoner();
			Assertion[] assertionsWithScope;
			int length = (assertionsWithScope = comp.getAssertionsWithScope(tl)).length;
			for (int i = 0; i < length; i++) {
				Assertion ass = assertionsWithScope[i];
				ComponentDecision dec = (ComponentDecision) ass;
				
				long[] start = getTokenStartBounds(dec);
				long[] end = getTokenEndBounds(dec);
				
				TokenWrapper wrapper = new TokenWrapper(dec, start, end);
				snapshot.get(tl).add(wrapper);
			}
		}
	}
	
	/**
	 * Measures how much room the token's end has relative to the sink, as the width of the
	 * distance interval. For example, min 10 and max 50 give 40.
	 */
	private double slackO(ComponentDecision di) {
		TimeInterval ii = (TimeInterval) di.getTemporalElement();
		STPTemporalModule tm = (STPTemporalModule) pdb.getTemporalModule();
		TPDistance query = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
		query.setTi(ii.getTo());
		query.setTj(this.tm.getSink());
		tm.askQuery(query);
		return Math.abs(Math.abs(query.getMax()) - Math.abs(query.getMin()));
	}
	
	/**
	 * It wraps the start and end bounds of a token at a given moment
	 *
	 */
	class TokenWrapper {
		/**
		 * Identity of the token; it alone drives hashCode.
		 */
		protected ComponentDecision dec;
		/**
		 * Two-element arrays holding the lower bound then the upper bound.
		 */
		protected long start[];
		protected long end[];
		
		protected TokenWrapper(ComponentDecision dec, long[] start, long[] end) {
			this.dec = dec;
			this.start = start;
			this.end = end;
		}
		
		@Override
		public int hashCode() {
			// Consistent with equals, since equal wrappers always share the same decision.
			return dec.hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			// Equal only when both the decision and all four bounds match, so any bound that
			// shifts counts as a change.
			if(obj instanceof TokenWrapper) {
				if(((TokenWrapper) obj).dec.equals(dec) &&
					((TokenWrapper) obj).start[0] == this.start[0] &&
					((TokenWrapper) obj).start[1] == this.start[1] &&
					((TokenWrapper) obj).end[0] == this.end[0] &&
					((TokenWrapper) obj).end[1] == this.end[1]) {
					
					return true;
				}
			}
			
			return false;
		}
		
		@Override
		public String toString() {
			return new StringBuilder()
					.append("[Wrapper ")
					.append("dec=").append(dec.getId()).append(", ")
					.append("start=(").append(start[0]).append(",").append(start[1]).append("), ")
					.append("end=(").append(end[0]).append(",").append(end[1]).append(")]")
					.toString();
		}
	}
	
}
