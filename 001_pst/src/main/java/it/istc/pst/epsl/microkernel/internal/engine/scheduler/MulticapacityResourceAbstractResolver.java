/*
 * Finds and ranks resource conflicts among activities that each request an amount of a shared
 * capacity. linearMcsSampling orders the peak with ResourceActivityAmountComparator and keeps a
 * running total over a sliding window, recording the window as an MCSData whenever the total
 * exceeds capacity. findMCS scores each set by trying both precedence orders for every pair of
 * activities. computeConstraintCommitmentValue turns the distance range between two start times,
 * taken from the temporal module of pdb, into a commitment in [0, 1]. Fully negative ranges are
 * rejected as inconsistent.
 */
package it.istc.pst.epsl.microkernel.internal.engine.scheduler;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.InconsistentPrecedenceConstraintException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableConflictException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.MCSData;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.MCSSolvingData;
import it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.comparator.ResourceActivityAmountComparator;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity;
import it.istc.pst.trf.ddl3.components.Resource.ResourceRequirement;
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

public abstract class MulticapacityResourceAbstractResolver<T extends EPSLFlaw<?>> extends EPSLResolver<T> {

	/**
	 * Sorts the peak by requested amount and slides a window over it, collecting
	 * each set of activities whose total request exceeds the capacity
	 */
	protected List<MCSData<Activity>> linearMcsSampling(Timeline tl, long capacity, List<Activity> peak) {
		
		List<MCSData<Activity>> result = new LinkedList<>();
		List<Activity> sorted_peak = new LinkedList<>();
		for(ComponentDecision dec : peak) {
			
			// Every element of the peak must be an Activity; any other decision makes this cast
			// fail with ClassCastException.
			sorted_peak.add((Activity) dec);
		}
		Collections.sort(sorted_peak, new ResourceActivityAmountComparator());

		// search for mcs 
		Deque<Activity> temp = new LinkedList<>();
		// request always equals the summed requirement values of the activities currently in temp.
		long request = 0;
		for(int index = 0; index < sorted_peak.size(); index++) {
			
			Activity activity = sorted_peak.get(index);
			temp.add(activity);
			
			ResourceRequirement requirement = (ResourceRequirement) activity.getValue();
			request += (long) requirement.getValue().getValue();
			// Only the head is removed on each overflow, so the window advances by one activity
			// per step. With capacity 5 and amounts 3, 3, 3, the second activity brings the total
			// to 6: {3, 3} is recorded and the total drops to 3. The third activity repeats this,
			// giving two sets.
			if(request > capacity) {
				
				MCSData<Activity> mcs = new MCSData<Activity>(tl, capacity, temp); 
				result.add(mcs);
				Activity head = temp.removeFirst();
				// The head's amount is subtracted so the running total keeps matching the window's
				// contents.
				request -= (long) ((ResourceRequirement) head.getValue()).getValue().getValue();
			}
		}
		
		return result;
	}
	
	protected MCSData<Activity> findMCS(List<MCSData<Activity>> MCSs) throws UnsolvableConflictException {
		
		List<MCSData<Activity>> solvable = new LinkedList<MCSData<Activity>>();
		for(MCSData<Activity> mcs : MCSs) {
			
			double pc_min = Double.MAX_VALUE;
			List<MCSSolvingData<Activity>> solving = new LinkedList<MCSSolvingData<Activity>>();
			logger.debug("[" + label + "]: Computing K-heuristic value for " + mcs);
			List<Activity> activities = mcs.getActivities();
			// Both orders of every pair are tried; pc_min tracks the least committing ordering
			// accepted for this set.
			for(int index = 0; index < (activities.size() - 1); index++) {
				
				Activity ai = activities.get(index);
				for(int jndex = index + 1; jndex < activities.size(); jndex++) {
					
					Activity aj = activities.get(jndex);
					
					try {
						
						double pc_commit = computeConstraintCommitmentValue(ai, aj);
						MCSSolvingData<Activity> sd = new MCSSolvingData<Activity>(pc_commit, ai, aj);
						solving.add(sd);
						if(pc_commit < pc_min) {
							
							pc_min = pc_commit;
						}
						
					} catch (InconsistentPrecedenceConstraintException ex) {
						
						// An ordering whose commitment reaches 1 is left out of the candidates,
						// but the other order of the same pair may still be kept.
						logger.warning("[" + label + "]: Inconsistent precedence constraint\n\t- message: " + ex.getMessage());
					}
					
					try {
						
						double pc_commit = computeConstraintCommitmentValue(aj, ai);
						MCSSolvingData<Activity> sd = new MCSSolvingData<Activity>(pc_commit, aj, ai);
						solving.add(sd);
						if(pc_commit < pc_min) {
							
							pc_min = pc_commit;
						}
						
					} catch (InconsistentPrecedenceConstraintException ex) {
						
						logger.warning("[" + label + "]: Inconsistent precedence constraint\n\t- message" + ex.getMessage());
					}
				}
			
				// Without any accepted ordering, no precedence between two activities can resolve
				// this set, so the search aborts.
				if(solving.isEmpty()) {
					
					throw new UnsolvableConflictException("[" + label + "]: Unsolvable MCS were found!\n\t- mcs= " + mcs);
				}

				mcs.computeK(pc_min, solving);
				solvable.add(mcs);
			}
		}
		
		// The sort uses MCSData's own comparison based on the computed K value; the first element
		// is returned.
		Collections.sort(solvable);
		return solvable.get(0);
	}
	
	protected double computeConstraintCommitmentValue(Activity from, Activity to) throws InconsistentPrecedenceConstraintException {
		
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
		commit = (distance_ub == distance_lb) ? (distance_ub < 0.0d ? 1.0d : 0.0d) : (Math.min(distance_ub, 0.0d) - Math.min(distance_lb, 0.0d)) / (distance_ub - distance_lb);
		String msg = "[" + label + "]: Computing ConstraintCommitment Value between decisions:\n";
		msg += "\t- from= " + from + "\n\t- to= " + to + "\n";
		msg += "\t- compute distance between st(from) and st(to) => [dmin= " + distance_lb + ", dmax= " + distance_ub + "]";
		msg += "\t- commit value= " + commit + "\n";
		logger.debug(msg);
		
		// A commitment of 1 means the range lies entirely below zero, so this ordering cannot be
		// imposed.
		if(commit == 1.0d) {
			
			
			throw new InconsistentPrecedenceConstraintException("[" + label + "]: inconsistent precedence constraint\n\t- from= " + from + "\n\t- to= " + to);
		}
		
		return commit;
	}
}
