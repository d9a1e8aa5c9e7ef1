/*
 * Models a renewable resource whose timelines each hold one fixed capacity, which setCapacity
 * stores both in a map and as a Capacity consistency feature; init reports false until every
 * timeline element has one. computeTimeline sweeps the earliest start and end bounds of a
 * timeline's activities, taken from the temporal reasoner, into a step profile of ResourceLevel
 * values. It reads symbolic amounts from the parameter reasoner and marks levels above capacity.
 * askQuery checks those stored levels for consistency queries and answers flaw and peak queries
 * through findPeaks, which groups activities whose earliest intervals overlap.
 * finalizeAssertionFactory attaches intervals and numeric parameters to new assertions.
 */
package it.istc.pst.trf.ddl3.components.Resource.Renewable;

import it.istc.pst.trf.ddl3.components.Resource.Resource;
import it.istc.pst.trf.ddl3.components.Resource.ResourceBehaviorExtractionProcedure;
import it.istc.pst.trf.ddl3.components.Resource.ResourceComponentRuntimeException;
import it.istc.pst.trf.ddl3.components.Resource.ResourceLevel;
import it.istc.pst.trf.ddl3.components.Resource.ResourceOverflowFlaw;
import it.istc.pst.trf.ddl3.components.Resource.ResourceProfile;
import it.istc.pst.trf.ddl3.components.Resource.ResourceRequirement;
import it.istc.pst.trf.ddl3.components.Resource.ResourceTimelineExtractionProcedure;
import it.istc.pst.trf.ddl3.components.utils.FlawQueryDataHelper;
import it.istc.pst.trf.framework.Component.BasicTimeline;
import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.framework.Component.TimeFixTimeline;
import it.istc.pst.trf.framework.Component.TimeFlexibleTimeline;
import it.istc.pst.trf.framework.Parameter.CSPParameterManager;
import it.istc.pst.trf.framework.Parameter.Numeric;
import it.istc.pst.trf.framework.Parameter.ParameterAllowedValues;
import it.istc.pst.trf.framework.Parameter.ParameterElementQueryType;
import it.istc.pst.trf.framework.Parameter.ParameterElementType;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TemporalElementQueryType;
import it.istc.pst.trf.framework.Time.TemporalElementType;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Behavior;
import it.istc.pst.trf.kernel.component.BehaviorExtractionProcedure;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineConsistencyQuery;
import it.istc.pst.trf.kernel.component.TimelineDefaultQueryTypes;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.TimelineFlawsQuery;
import it.istc.pst.trf.kernel.component.TimelinePeakQuery;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.AssertionQuery;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.ElementQuery;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.exception.ComponentRuntimeException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RenewableResource extends Resource {
	
	/**
	 * Capacity per timeline id, written once by setCapacity and read by the profile, consistency,
	 * flaw and load computations; they unbox it directly, so a timeline with no entry fails there
	 * with a NullPointerException.
	 */
	private Hashtable< Long, Long > capacities;
	
	public RenewableResource(DomainManager domainM) {
		// Registers the single decision-type enum and the consistency-feature enum, so assertions
		// and the Capacity feature are created through them.
		super(domainM,
				new Class[]{RenewableResourceComponentDecisionType.class},
				RenewableResourceConsistencyFeatureType.class);
		this.capacities = new Hashtable<Long, Long>();
	
		TimelinesDomain = ResourceLevel.class;
	}
	
	@Override
	public boolean init() {
		// Returns false at the first Timeline element lacking a capacity; non-timeline elements
		// are skipped, and a component with no elements yields true.
		Iterator iterator = Elements.iterator();
		while (iterator.hasNext()) {
			Element e = (Element) iterator.next();
			if (e instanceof Timeline) {
				if (capacities.get(new Long(e.getId())) == null){
					return false;
				}
			}
		}
		return true;
	}
	
	public void setCapacity(int capacity, Timeline tl) {
		
		// A capacity can be given only once per timeline: a second call, e.g. setCapacity(5, tl)
		// after setCapacity(3, tl), throws and leaves the stored 3 untouched.
		Long cp = capacities.get(new Long(tl.getId()));
		if(cp != null)  {
			throw new ResourceComponentRuntimeException("Attempt to re-set capacity for the timeline " + tl.getLabel());
		}
			
		// The feature carries the same limit as the map entry, expressed as a ResourceLevel bound
		// to the given timeline.
		Capacity cap = (Capacity) createConsistencyFeature(RenewableResourceConsistencyFeatureType.Capacity);
		cap.setMaximum(new ResourceLevel(capacity, this));
		cap.setRefernceTimeline(tl);
		
		capacities.put(new Long(tl.getId()), new Long(capacity));
		addConsistencyFeature(cap);
		
	}
	
	@Override
	public Object clone() { return null; }

	@Override
	public Assertion[] cloneAssertion(Assertion[] a) { return null; }

	@Override
	public Element[] cloneElement(Element[] e) { return null; }
	
	public long getCapacity(Timeline tl) {
		// Precondition: setCapacity must already have been called for tl.
		return capacities.get(new Long(tl.getId())).longValue();
	}

	@Override
	public boolean computeTimeline(Timeline tl) {
	
		// Only the two light extraction procedures are handled; any other type returns false and
		// leaves the timeline unchanged. They differ only in how a symbolic amount is read: lower
		// bound for ESTA_LIGHT, upper bound for the max-consumption variant.
		if (tl.getType().equals(ResourceTimelineExtractionProcedure.ESTA_LIGHT) ||
			 tl.getType().equals(ResourceTimelineExtractionProcedure.ESTA_LIGHT_MAX_CONSUMPTION)) {
			
			// Each map groups activities by the earliest time at which they start or end; several
			// activities may share one key.
			HashMap<Long, Vector<Activity>> Start = new HashMap<Long, Vector<Activity>>();
			HashMap<Long, Vector<Activity>> Stop = new HashMap<Long, Vector<Activity>>();

			// for each event pick the start time and the end time and map with the decision
			if (getAssertionsWithScope(tl)!= null){
				for (int i = 0; i < getAssertionsWithScope(tl).length; i++) {
					Activity ai = (Activity) getAssertionsWithScope(tl)[i];
					TPBound tbb = (TPBound) temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
					tbb.setT( ((TimeInterval)ai.getTemporalElement() ).getFrom());
					temporalReasoner.askQuery(tbb);
					
					// The lower bound of the interval's start point is used, so the profile
					// describes the earliest-time schedule.
					long start = tbb.getLb();

					TPBound tbb2 = (TPBound) temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
					tbb2.setT( ((TimeInterval)ai.getTemporalElement() ).getTo());
					temporalReasoner.askQuery(tbb2);
					long stop = tbb2.getLb();

					if (Start.containsKey(new Long(start))) {
						Start.get(new Long(start)).add(ai);
					} else {
						Vector<Activity> v = new Vector<Activity>();
						v.addElement(ai);
						Start.put(new Long(start), v);
					}

					if (Stop.containsKey(new Long(stop))) {
						Stop.get(new Long(stop)).add(ai);
					} else {
						Vector<Activity> v = new Vector<Activity>();
						v.addElement(ai);
						Stop.put(new Long(stop), v);
					}
				
				}
			}
			
			// The key sets hold distinct Long values, so sorting gives each distinct start and end
			// time once in ascending order.
			Object[] startTimes = Start.keySet().toArray();
			Object[] stopTimes = Stop.keySet().toArray();

			Arrays.sort(startTimes);
			Arrays.sort(stopTimes);
			
			int startC = 0;
			int stopC = 0;
			
			Vector<Long> TLstartTimes = new Vector<Long>();
			Vector< BasicValue > TLvalues = new Vector<BasicValue>();
			
			Vector<Activity> currentToSum = new Vector<Activity>();
			
			long sum = 0;

			// When no activity starts at the origin, the profile is opened with a level-0 pulse
			// there so it covers time from the origin on.
			if (!Start.containsKey(new Long(((STPTemporalModule) getTemporalModule()).getO())) ) {
				TLstartTimes.add(new Long(((STPTemporalModule) getTemporalModule()).getO()));
				ResourceLevel svv = new ResourceLevel(0, this);
				TLvalues.add(svv);
			}
			
			// Merges the two sorted time lists, one event per step, until all end times are
			// consumed. Example with origin 0: A on [0,10] amount 2 and B on [5,10] amount 3 give
			// steps at 0 (sum 2), 5 (sum 5) and 10 (both removed, sum 0), i.e. pulses 0, 5, 10
			// with levels 2, 5, 0.
			while (stopC < stopTimes.length) {

				long oldsum = sum;
				Long point = new Long(0);

				if (startC < startTimes.length) {

						if (((Long)startTimes[startC]).longValue() < ((Long)stopTimes[stopC]).longValue()) {
							currentToSum.addAll(Start.get(startTimes[startC]));
							point = (Long)startTimes[startC];
							startC++;
						} else if (((Long)startTimes[startC]).longValue() == ((Long)stopTimes[stopC]).longValue()) {
							currentToSum.addAll(Start.get(startTimes[startC]));
							currentToSum.removeAll(Stop.get(stopTimes[stopC]));
							point = (Long)startTimes[startC];
							startC++;
							stopC++;
						} else if (((Long)startTimes[startC]).longValue() > ((Long)stopTimes[stopC]).longValue()) {
							currentToSum.removeAll(Stop.get(stopTimes[stopC]));
							point = (Long)stopTimes[stopC];
							stopC++;
						}
				} else {
						currentToSum.removeAll(Stop.get(stopTimes[stopC]));
						point = (Long)stopTimes[stopC];
						stopC++;
				}
				
				// The level is recomputed from the whole active set at every step rather than
				// updated incrementally.
				sum = 0;

				for (int i = 0; i < currentToSum.size(); i++) {
					
					Activity vc = currentToSum.elementAt(i);
					
					long amount = vc.getAmount(tl);
					
					// An amount of -1 marks a symbolic requirement whose value lives in the
					// parameter reasoner's domain.
					if (amount != -1) {
						sum += amount;
					} else {
						if (vc.getValue() instanceof ResourceRequirement) {
							ResourceRequirement rv = (ResourceRequirement)vc.getValue();
							Numeric p = rv.getValue();
							
							// Asks the parameter reasoner for the current lower and upper bounds
							// of the requirement's numeric parameter.
							ParameterAllowedValues q4 = (ParameterAllowedValues) parameterReasoner.createElementQuery(ParameterElementQueryType.VALUES);
							q4.setP(p);
							parameterReasoner.askQuery(q4);
							
							long min = q4.getLb();
							long max = q4.getUb();
							
							if (tl.getType().equals(ResourceTimelineExtractionProcedure.ESTA_LIGHT)) {
								sum += min;
							} else {
								sum += max;
							}
						} else {
							throw new ComponentRuntimeException("Unknown value for activity " + vc);
						}
					}
				}
				
				long maxCap = capacities.get(new Long(tl.getId())).longValue();
				
				// A pulse is emitted only when the level changes, so consecutive steps with equal
				// totals collapse into one segment; with oldsum starting at 0, a first step that
				// still sums to 0 adds nothing.
				if (oldsum != sum) {
					TLstartTimes.add(point);
					ResourceLevel svv = new ResourceLevel(sum, this);
					TLvalues.add(svv);
					
					// Only strictly exceeding the capacity is inconsistent: with capacity 5, a
					// level of 5 stays consistent and 6 is flagged.
					if (sum > maxCap) {
						svv.setInconsistent(true);
					} 
				}
				
			}

			TLstartTimes.add(new Long(((STPTemporalModule) getTemporalModule()).getH()));
			TLstartTimes.removeElementAt(TLstartTimes.size()-1);
			
			((TimeFixTimeline)tl).setPulses(TLstartTimes);
			((TimeFixTimeline)tl).setValues(TLvalues);

			return true;

		} else {
			return false;
		}
	}

	@Override
	public Behavior[] computeBehaviors(Timeline tl, BehaviorExtractionProcedure type) {
		
		// Only the SINGLETON procedure builds a behavior; any other procedure returns null.
		if (type.equals(ResourceBehaviorExtractionProcedure.SINGLETON)) {
			ResourceProfile beh = (ResourceProfile) createElement(ResourceBehaviorExtractionProcedure.SINGLETON);
			Vector<Long> pulses = ((TimeFixTimeline)tl).getPulses();
			Vector<BasicValue> values = ((TimeFixTimeline)tl).getValues();
			
			// The first level is always paired with the origin, so the timeline needs at least one
			// value.
			beh.Add(new Long(((STPTemporalModule) temporalReasoner).getO()),(ResourceLevel)values.elementAt(0));
			
			// For i = 1, counter - 1 is 1, so value 1 goes to pulse 1; undecided levels are
			// written as level 0 at their pulse.
			int counter = 2;
			long dur = 0;
		
			for (int i = 1; i < pulses.size(); i++) {
				
				if (!((ResourceLevel)values.elementAt(i)).isUndecided()) { 
	  				// counter indexes pulses separately from i and advances by 1 per value, so each
	  				// following level is placed at its own pulse.
	  				beh.Add(new Long(pulses.elementAt(counter-1)+dur), (ResourceLevel)values.elementAt(i));
					counter++;
	  			} else { 
	  				beh.Add(new Long(pulses.elementAt(counter-1)+dur), new ResourceLevel(0, this));
	  				counter++;
	  			}
			}
			return new Behavior[]{beh};
		} else {
			return null;
		}
	}

	@Override
	protected void cleanUpTimeline(Timeline tl) {
		boolean b = tl instanceof TimeFixTimeline ? true : false;
	}

	@Override
	public Assertion askQuery(AssertionQuery q) { return null; }

	@Override
	public Element askQuery(ElementQuery q) {
		// Each supported query type first checks that its scope timeline belongs to this
		// component, throwing otherwise; unsupported types return null.
		if (q.getType().equals(TimelineDefaultQueryTypes.CONSISTENCY_QUERY)) {

			TimelineConsistencyQuery tcq = (TimelineConsistencyQuery) q;
			// The query starts consistent and is switched to inconsistent at the first stored
			// level above capacity.
			tcq.setConsistent(true);

			Timeline tl = tcq.getScope();
			Element[] e = getElements();
			boolean found = false;
			for (int i = 0; i < e.length; i++) {
				if (e[i].equals(tl)) {
					found = true;
				}
			}

			if (!found) {
				throw new ResourceComponentRuntimeException("Unknown Timeline " + tl);
			}

			Vector< BasicValue > vals = null;

			if (tl instanceof TimeFixTimeline) {
				TimeFixTimeline btl = (TimeFixTimeline)tl;
				vals = btl.getValues();
			}
			
			// Values of a flexible timeline are copied into a Vector, so one loop serves both
			// timeline kinds.
			if (tl instanceof TimeFlexibleTimeline) {
				TimeFlexibleTimeline btl = (TimeFlexibleTimeline)tl;

				LinkedList<BasicValue> values = btl.getValues();
				
				vals = new Vector< BasicValue >();
				
				for (BasicValue val : values) {
					vals.add(val);
				}
			}

			long maxCap = getCapacity(tl);

			for (int i = 0; i < vals.size(); i++)  {

				// Strictly greater than capacity fails, and the loop stops at the first such
				// level.
				if (((ResourceLevel)vals.elementAt(i)).getAmount() > maxCap) {
					tcq.setConsistent(false);
					return tl;
				}
			}

			// The scope timeline is returned in both outcomes; the verdict travels in the query
			// object.
			return tl;
		} else if (q.getType().equals(TimelineDefaultQueryTypes.FLAWS_QUERY)) {
			
			TimelineFlawsQuery query = (TimelineFlawsQuery) q;

			Timeline tl = query.getScope();
			Element[] e = getElements();
			boolean found = false;
			for (int i = 0; i < e.length; i++) {
				if (e[i].equals(tl)) {
					found = true;
				}
			}

			if (!found) {
				throw new ResourceComponentRuntimeException("Unknown Timeline " + tl);
			}
			
			// Every overloaded peak becomes one ResourceOverflowFlaw appended to the query,
			// carrying the timeline's capacity.
			List< List< Activity > > peaks = this.findPeaks(tl);
			for (List< Activity > peak : peaks) {
				long capacity = capacities.get(new Long(tl.getId())).longValue();
				ResourceOverflowFlaw flaw = new ResourceOverflowFlaw(tl, capacity, peak);
				query.addFlaw(flaw);
			}
			
			return null;
		
		} else if (q.getType().equals(TimelineDefaultQueryTypes.PEAK_QUERY)) {
			
			TimelinePeakQuery query = (TimelinePeakQuery) q;
			
			Timeline tl = query.getScope();
			Element[] e = getElements();
			boolean found = false;
			for (int i = 0; i < e.length; i++) {
				if (e[i].equals(tl)) {
					found = true;
				}
			}

			if (!found) {
				throw new ResourceComponentRuntimeException("Unknown Timeline " + tl);
			}
			
			// Same peaks as the flaws query, but collected into a fresh list that the query
			// receives as a whole.
			List< TimelineFlaw > flaws = new LinkedList< TimelineFlaw >();
			List< List< Activity > > peaks = this.findPeaks(tl);
			for (List< Activity > peak : peaks) {
				long capacity = capacities.get(new Long(tl.getId())).longValue();
				
				ResourceOverflowFlaw flaw = new ResourceOverflowFlaw(tl, capacity, peak);
				flaws.add(flaw);
			}
			
			query.setFlaws(flaws);
			
			return null;
			
		} else { 
			return null;
		}
	}
	
	
	@Override
	protected void finalizeAssertionFactory(Assertion[] assertions) {
		
		Element[] ti = null, pars = null;
		
		// The first pass counts each kind, so intervals and parameters can be created in one batch
		// call per reasoner; the second pass hands them out in assertion order.
		int ti_counter = 0, par_counter = 0;
		for (int i = 0; i < assertions.length; i++) {
			if (assertions[i].getType().equals(RenewableResourceComponentDecisionType.Activity) )
				ti_counter++;
			if (assertions[i].getType().equals(RenewableResourceComponentDecisionType.SymbolicActivity) )
				par_counter++;
		}
		
		if (ti_counter > 0) 
			ti = ((STPTemporalModule)temporalReasoner).createElement(TemporalElementType.INTERVAL, ti_counter);
		if (par_counter > 0)
			pars = ((CSPParameterManager)parameterReasoner).createElement(ParameterElementType.SHALLOW_NUMERIC, par_counter);

		ti_counter = 0;
		par_counter = 0;
		for (int i = 0; i < assertions.length; i++) {
			// Only assertions typed Activity receive a time interval in this method; both types
			// are instances of the Activity class, so the cast holds for either.
			if (assertions[i].getType().equals(RenewableResourceComponentDecisionType.Activity) ) {
				Activity a = (Activity)assertions[i];
				a.setTemporalElement((TimeInterval)ti[ti_counter]);
				ti_counter++;
			} 
			if (assertions[i].getType().equals(RenewableResourceComponentDecisionType.SymbolicActivity) ) {
				Activity a = (Activity)assertions[i];
				// Each symbolic activity gets its own fresh numeric parameter, named "?q" and
				// registered with the parameter manager, wrapped in a ResourceRequirement.
				ResourceRequirement ra = new ResourceRequirement(this);

				ra.setValue((Numeric)pars[par_counter]);
				((Numeric)pars[par_counter]).setName("?q");

				((CSPParameterManager)parameterReasoner).setParameterData((Numeric)pars[par_counter]);
				
				par_counter++;
				a.setValue(ra);
			}
		}
	
	}

	@Override
	protected MetaAssertion[][] finalizeAddition(Assertion[] ass) {
		// This method and the other two finalize hooks below return two empty rows, so additions
		// and retractions produce no meta-assertions here.
		return new MetaAssertion[2][0];
	}

	@Override
	protected MetaAssertion[][] finalizeRetraction(Assertion[] ass) {
		return new MetaAssertion[2][0];
	}

	@Override
	protected MetaAssertion[][] finalizeAdditionRetraction(Assertion[] add, Assertion[] ret) {
		return new MetaAssertion[2][0];
	}
	
	@Override
	public boolean areCumulativeEffectsInconsistent(Vector< ComponentDecision > values, BasicTimeline tl) {
		// Sums the amounts, reading a symbolic requirement (-1) at its lower bound, and reports
		// inconsistency only when the sum strictly exceeds capacity. A null list counts as zero load.
		long sum = 0;
		
		if (values != null) {

			for (int i = 0; i < values.size(); i++) {
				
				Activity a = (Activity) values.elementAt(i);
	
				long val = this.getActivityRequirementLoweBound(tl, a);
				
				sum += val;
				
			}		
		}

		// Example: amounts 2 and 3 plus a symbolic requirement with domain [1,4] give 2 + 3 + 1 =
		// 6, which exceeds a capacity of 5, so the result is true.
		long maxCap = capacities.get(new Long(tl.getId())).longValue();
		
		if (sum > maxCap) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Walks activities in order of earliest start, growing a group while all members still share a
	 * common point. When a new activity breaks that, the group is tested against capacity, members
	 * ending by the newcomer's start are dropped and the newcomer joins. An activity can thus
	 * appear in more than one reported peak.
	 */
	private List< List< Activity > > findPeaks(Timeline tl) {
		
		List< List< Activity > > peaks = new LinkedList< List< Activity > >();
		
		// retrieve all activities on the specified timeline
		Assertion[] asses = this.getAssertionsWithScope(tl);
		// A timeline with no scoped assertions has no peaks.
		if (asses == null) {
			return peaks; // return an empty set
		}
		
		long resource_capacity = capacities.get(new Long(tl.getId()));
		
		// start and end time points of the activities
		List< FlawQueryDataHelper > S_st = new LinkedList< FlawQueryDataHelper >();
		List< FlawQueryDataHelper > S_et = new LinkedList< FlawQueryDataHelper >();

		// start and end time points of each activity
		Map< Activity, FlawQueryDataHelper[] > dec2stet = new HashMap< Activity, FlawQueryDataHelper[] >();
		
		// activity each start time point belongs to
		Map< FlawQueryDataHelper, Activity > st2dec = new HashMap< FlawQueryDataHelper, Activity >();

		// step 1:
		// compute the start and the end for each timeline element
		for(Assertion a : asses) {
			Activity dec = (Activity) a;
			// query the temporal reasoner to compute the start time point of the 
			// timeline element (decision)
			TPBound st_bound = (TPBound) temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
			st_bound.setT(((TimeInterval)dec.getTemporalElement() ).getFrom());
			this.temporalReasoner.askQuery(st_bound);
			
			// query the temporal reasoner to compute the end time point of the 
			// timeline element (decision)
			TPBound et_bound = (TPBound) temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
			et_bound.setT(((TimeInterval)dec.getTemporalElement() ).getTo());
			this.temporalReasoner.askQuery(et_bound);
				
			// initialize new start and end time points elements
			FlawQueryDataHelper ss = new FlawQueryDataHelper(st_bound.getT().getId(), st_bound.getLb(), dec.getId());
			FlawQueryDataHelper ee = new FlawQueryDataHelper(et_bound.getT().getId(), et_bound.getLb(), dec.getId());
			
			// collect time points
			S_st.add(ss);
			S_et.add(ee);				
			
			// build data structures
			st2dec.put(ss, dec);
			// Keeps both time points per activity, so the overlap test can read each member's
			// earliest start and end.
			dec2stet.put(dec, new FlawQueryDataHelper[]{ss, ee});
		}		
		
		// sort temporal instances on the basis of increasing start time point value
		Collections.sort(S_st);	

		// Activities in ascending order of earliest start; they are consumed from the front.
		List< Activity > sorted = new LinkedList< Activity >();
		for(FlawQueryDataHelper ss : S_st) {
			Activity dec = st2dec.get(ss);
			sorted.add(dec);
		}				
		
		// current set of overlapping activities
		List< Activity > peak = new LinkedList< Activity >();
		
		// step 2:
		// find sets of timeline elements with overlapping start and end time points
		while(!sorted.isEmpty()) {
			Activity dec = (Activity) sorted.remove(0);
			peak.add(dec);
			
			// bounds
			long min_et = Long.MAX_VALUE;
			long max_st = Long.MIN_VALUE;

			// check the peak overlapping all values of start and end time points for all intervals 
			for (Activity cd : peak) {
				FlawQueryDataHelper[] stet = dec2stet.get(cd);
				long st_lb = stet[0].getValue();
				long et_lb = stet[1].getValue();

				// latest start time point
				if(st_lb > max_st) {
					max_st = st_lb;
				}

				// earliest end time point
				if(et_lb < min_et) {
					min_et = et_lb;
				}
			}
			
			// check if we have to add the activities to the list or if 
			// we join the previous ones to create a bigger peak
			boolean overlapping = (min_et > max_st);
			
			if(!overlapping) {
				// remove from the list the added element
				peak.remove(dec);
				
				// compute cumulative resource
				long amount = 0;
				// Load is counted with symbolic requirements at their lower bound, the same
				// reading used by areCumulativeEffectsInconsistent.
				for(Activity act : peak) {
					amount += this.getActivityRequirementLoweBound(tl, act);
				}
				
				// if overflowed
				if(amount > resource_capacity) {
					// A copy is stored because the working group keeps changing.
					peaks.add(new LinkedList< Activity >(peak));
				}				
			
				// remove elements with end time point <= st(dec) from activeset
				long st = dec2stet.get(dec)[0].getValue();
				
				List< Activity > toRemove = new LinkedList< Activity >();
				for (Activity cd : peak) {
					long et = dec2stet.get(cd)[1].getValue();
					// An end equal to the new start counts as finished, so touching intervals
					// never share a group; in the example, B (end 8) is dropped before C (start
					// 9), leaving A and C.
					if (et <= st) {
						toRemove.add(cd);
					}
				}
				
				// remove from the peak
				for (Activity cd : toRemove) {
					peak.remove(cd);
				}
				
				// add added element to the list again: a new peak should be checked with 
				// the previous removed elements
				peak.add(dec);
			}
		}
		
		// check last peak
		long amount = 0;
		for(Activity act : peak) {
			amount += this.getActivityRequirementLoweBound(tl, act);
		}
		
		// if overflowed
		if(amount > resource_capacity) {
			peaks.add(new LinkedList< Activity >(peak));
		}				
	
		return peaks;
		
	}
	
	private long getActivityRequirementLoweBound(Timeline tl, Activity activity) {
		// Fixed amounts are returned as they are; -1 is replaced by the lower bound of the
		// requirement parameter's domain, and any other value type for a symbolic activity throws.
		long amount = activity.getAmount(tl);
		if (amount == -1) {
			if (!(activity.getValue() instanceof ResourceRequirement)) {
				throw new ComponentRuntimeException("Unknown value type for activity " + activity);
			} else {
				ResourceRequirement r = (ResourceRequirement)activity.getValue();
				Numeric param = r.getValue();
				ParameterAllowedValues query_pdomain = (ParameterAllowedValues) parameterReasoner.createElementQuery(ParameterElementQueryType.VALUES);
				query_pdomain.setP(param);
				parameterReasoner.askQuery(query_pdomain);
				amount = query_pdomain.getLb();
			}
		}
		return amount;
	}
	
}
