/*
 * Finds and ranks resource conflicts among component decisions on a timeline, where each decision
 * uses one unit of capacity. linearMcsSampling slides a window of capacity+1 consecutive decisions
 * over a peak and wraps each full window as an MCSData. findMCS scores each set by trying both
 * precedence orders for every pair of decisions, using computeConstraintCommitmentValue, which
 * asks the temporal module of pdb for the distance range between two start times. Impossible
 * orderings are logged and skipped, and the first set after sorting is returned.
 */
package it.istc.pst.epsl.microkernel.internal.engine.scheduler;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.InconsistentPrecedenceConstraintException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableConflictException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.MCSData;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.MCSSolvingData;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInstant;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;

import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public abstract class BinaryResourceAbstractResolver<T extends EPSLFlaw<?>> extends EPSLResolver<T> {

	/**
	 * Slides a window over the peak and collects each set of decisions exceeding the capacity
	 */
	protected List<MCSData<ComponentDecision>> linearMcsSampling(Timeline tl, long capacity, List<ComponentDecision> peak) {
		
		List<MCSData<ComponentDecision>> result = new LinkedList<>();
		Deque<ComponentDecision> temp = new LinkedList<>();
		for(ComponentDecision dec : peak) {
			
			temp.add(dec);
			// The window is full at capacity+1 decisions: it is recorded and its oldest entry is
			// dropped. With capacity 1 and peak [a, b, c], this yields {a, b} then {b, c}. A peak
			// no longer than capacity yields an empty list.
			if(temp.size() > capacity) {
				
				MCSData<ComponentDecision> mcs = new MCSData<ComponentDecision>(tl, capacity, temp); 
				result.add(mcs);
				temp.removeFirst();
			}
		}
		
		return result;
	}
	
	protected MCSData<ComponentDecision> findMCS(List<MCSData<ComponentDecision>> MCSs) throws UnsolvableConflictException {
		
		List<MCSData<ComponentDecision>> solvable = new LinkedList<>();
		for(MCSData<ComponentDecision> mcs : MCSs) {
			
			double pc_min = Double.MAX_VALUE;
			List<MCSSolvingData<ComponentDecision>> solving = new LinkedList<>();
			logger.debug("[" + label + "]: Computing K-heuristic value for " + mcs);
			List<ComponentDecision> decs = mcs.getActivities();
			// Each unordered pair is visited once (j > i) and tried in both orders; pc_min keeps
			// the lowest commitment among all accepted orderings for this set.
			for(int index = 0; index < (decs.size() - 1); index++) {
				
				ComponentDecision idec = decs.get(index);
				for(int jndex = index + 1; jndex < decs.size(); jndex++) {
					
					ComponentDecision jdec = decs.get(jndex);
					
					try {
						
						double pc_commit = computeConstraintCommitmentValue(idec, jdec);
						MCSSolvingData<ComponentDecision> sd = new MCSSolvingData<ComponentDecision>(pc_commit, idec, jdec);
						solving.add(sd);
						if(pc_commit < pc_min) {
							
							pc_min = pc_commit;
						}
						
					} catch (InconsistentPrecedenceConstraintException ex) {
						
						// An ordering that fully contradicts the temporal network is only logged,
						// so the set stays usable while some other ordering remains.
						logger.warning("[" + label + "]: Inconsistent precedence constraint\n\t- message= " + ex.getMessage());
					}
					
					try {
						
						double pc_commit = computeConstraintCommitmentValue(jdec, idec);
						MCSSolvingData<ComponentDecision> sd = new MCSSolvingData<ComponentDecision>(pc_commit, jdec, idec);
						solving.add(sd);
						if(pc_commit < pc_min) {
							
							pc_min = pc_commit;
						}
						
					} catch (InconsistentPrecedenceConstraintException ex) {
						
						logger.warning("[" + label + "]: Inconsistent precedence constraint\n\t- message= " + ex.getMessage());
					}
				}
			
				// If no pair ordering was accepted, no single precedence can resolve this set, and
				// the search stops with UnsolvableConflictException.
				if(solving.isEmpty()) {
					
					throw new UnsolvableConflictException("@ [" + label + "]: Unsolvable MCS were found!\n\t- mcs= " + mcs);
				}

				mcs.computeK(pc_min, solving);
				solvable.add(mcs);
			}
		}
		
		// The order comes from MCSData's own comparison, which works on the K value set by
		// computeK.
		Collections.sort(solvable);
		return solvable.get(0);
	}
	
	
	protected double computeConstraintCommitmentValue(ComponentDecision from, ComponentDecision to) throws InconsistentPrecedenceConstraintException {
		
		double commit = 0.0d;
		TimeInstant from_startTime = ((TimeInterval) from.getTemporalElement()).getFrom();
		TimeInstant to_startTime = ((TimeInterval) to.getTemporalElement()).getFrom();
		
		// create new distance query
		TPDistance query = (TPDistance) pdb.getTemporalModule().createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
		query.setTi(from_startTime);
		query.setTj(to_startTime);
		
		// ask query
		pdb.getTemporalModule().askQuery(query);
		
		double distance_lb = query.getMin();
		double distance_ub = query.getMax();
		
		// fraction of the distance interval lying below zero
		if((distance_ub - distance_lb) > 0) {
		
			// A zero-width range (lb == ub) skips this division; a fixed negative distance is
			// handled by the branch below.
			commit = (Math.min(distance_ub, 0.0d) - Math.min(distance_lb, 0.0d)) / (distance_ub - distance_lb);
		} else if(distance_ub < 0.0d) {
			
			commit = 1.0d;
		}
		
		String msg = "[" + label + "]: Computing ConstraintCommitment Value between decisions:\n";
		msg += "\t- from= " + from + "\n\t- to= " + to + "\n";
		msg += "\t- compute distance between st(from) and st(to) => [dmin= " + distance_lb + ", dmax= " + distance_ub + "]";
		msg += "\t- commit value= " + commit + "\n";
		logger.debug(msg);
		
		// A commit of 1 means the whole distance range is below zero. For example, dmin -5 and
		// dmax 15 give (0 + 5) / 20 = 0.25, which is returned. dmin -10 and dmax -2 give (-2 + 10)
		// / 8 = 1, which throws, as does a fixed distance of -3. A fixed distance of 0 or more
		// returns 0.
		if(commit == 1.0d) {
			
			throw new InconsistentPrecedenceConstraintException("[" + label + "]: inconsistent precedence constraint [dmin= " + 
					distance_lb + ", dmax= " + distance_ub + "] \n\t- from= " + from + "\n\t- to= " + to);
		}
		
		return commit;
	}
}
