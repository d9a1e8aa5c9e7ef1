/*
 * Models a state variable whose values are parameterless predicates, and checks timelines built
 * from value-choice decisions against per-value duration bounds and a table of allowed value
 * transitions. Values are set first with setValues. Bounds and transitions are registered as
 * consistency features, and activate (reached through init) turns them into duration arrays, a
 * transition-distance matrix and a table of shortest transition chains; every later query reads
 * these arrays, so activate must run again after any change to values or features. computeTimeline
 * turns the decisions in a timeline's scope into either a fixed-time or a flexible sequence of
 * pulses and values, and askQuery checks such a sequence for consistency or lists its conflict,
 * gap, duration and transition flaws. propagate, relax and the finalize methods keep one duration
 * constraint per non-static decision in step with the domain manager.
 */
package it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableComponentRuntimeException;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableConflictFlaw;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableTimelineExtractionProcedure;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableValueDurationFlaw;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableValueTransitionFlaw;
import it.istc.pst.trf.ddl3.components.StateVariable.TimeFixGap;
import it.istc.pst.trf.ddl3.components.StateVariable.TimeFlexibleGap;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.framework.Component.BasicTimeline;
import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.framework.Component.Predicate;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.framework.Component.PropagationData;
import it.istc.pst.trf.framework.Component.TRFComponentDecision;
import it.istc.pst.trf.framework.Component.TimeFixTimeline;
import it.istc.pst.trf.framework.Component.TimeFlexibleTimeline;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.SimpleDomain;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.StaticTimeInterval;
import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryType;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TemporalElementType;
import it.istc.pst.trf.framework.Time.TimeInstant;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Behavior;
import it.istc.pst.trf.kernel.component.BehaviorExtractionProcedure;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineConsistencyQuery;
import it.istc.pst.trf.kernel.component.TimelineDefaultQueryTypes;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.TimelineFlawsQuery;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.AssertionQuery;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.ElementQuery;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.domain.TemporalRelation;
import it.istc.pst.trf.kernel.time.TemporalElement;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

/**
 * This class represents a particular state variables, named
 * simple ground state variable. Once these state variables are
 * associated with a domain, in addition to the mandatory allowed values,
 * two types of consistency features (for details see {@link GroundValueDuration},
 * {@link GroundTransitionConstraint}) that can be used are:
 * 
 * <ul>
 *  <li> Duration: the bounds for the duration (minimum, maximum) of one of the allowed values can be set.
 *  <li> Transition Constraint: a value transition (i.e. from a value to another) is allowed
 *  (the default is not allowed).
 * </ul>
 *  
 * State variables of this type are said "ground" since the values that the variables can assume are
 * predicates without any variable term.
 */
public class SimpleGroundStateVariable extends StateVariable {

	/**
	 * Transition matrix indications if i-th value can be transitioned
	 * to the j-th one (first dimension of the matrix is for initial values,
	 * second dimension for the final one)
	 */
	private int[][] transition_matrix;
	
	/**
	 * Lightest path matrix
	 */
	private int[][] shortest_path_matrix;
	
	/**
	 * Minimal duration for every allowed value
	 */
	private long[] minimal_value_durations;
	
	/**
	 * Maximal duration for every allowed value
	 */
	private long[] maximal_value_durations;
	
	/**
	 * Keeps track of whether the component has been activated
	 */
	protected boolean active = false;
	
	/**
	 * Keeps track of whether data propagation is active
	 */
	protected boolean propagation_active = false;
	
	/**
	 * Keeps track of whether the extracted timeline is valid
	 */
	protected boolean valid_timeline = false;
	
	/**
	 * Keeps track of whether the extracted behavior is valid
	 */
	protected boolean valid_behavior = false;
	
	/**
	 * Keeps track of the temporal assertions asserted in the subclass
	 */
	protected Vector<Relation> TemporalAssertions = new Vector<Relation>();
	
	/**
	 * Set to true by relax when it is given no decisions to retract; nothing shown here resets it.
	 */
	protected boolean propagated = false;
	
	/**
	 * Constructor
	 * 
	 * @param domain the domain associated with the state variable
	 */
	public SimpleGroundStateVariable(DomainManager domain) {
		// Registers SimpleGroundStateVariableComponentDecisionType as the only decision type and
		// the ground consistency feature type as the feature enum; allowed values still have to be
		// supplied with setValues before init or activate can run.
		super(domain, new Class[] { SimpleGroundStateVariableComponentDecisionType.class }, SimpleGroundStateVariableConsistencyFeatureType.class);
	}
	
	/**
	 * Initializes the component
	 * 
	 * @return true if successful
	 */
	@Override
	public boolean init() { 
		// Delegates entirely to activate, so init reports false on duplicate duration bounds or
		// bad transition constraints, and it needs setValues to have been called because activate
		// sizes its arrays from allowed_values and transition_matrix.
		return activate();
	}

	/**
	 * Sets the state variable AllowedValues 
	 * 
	 * @param values
	 */
	public void setValues(Vector<PredicateSignature> values) {
		// The order of the vector fixes each value's index, and every matrix and duration array in
		// the class is addressed by that index. The new array is assigned before validation, so a
		// value with parameters throws with later slots still null.
		this.allowed_values = new PredicateSignature[values.size()];
		for (int i = 0; i<values.size(); i++) {
			
			if (!values.elementAt(i).getParameterTypes().isEmpty()){
				throw new GroundStateVariableException("Attempting to adding a not ground allowed value for a State Variable without a parameter manager");
			}
			allowed_values[i] = values.elementAt(i);
		}
		
		// Both matrices are reallocated zero-filled, so any transition data from an earlier
		// activate is lost until activate runs again.
		transition_matrix = new int[values.size()][values.size()];
		shortest_path_matrix = new int[values.size()][values.size()];
	}
	
	/**
	 * Sets the allowed values for this State Variable. All the allowed
	 * values for a Grounded state Variable hasn't parameter but only
	 * a name.
	 * 
	 * @param values the allowed values to set
	 */
	public void setValues(PredicateSignature[] values) {
		Vector<PredicateSignature> vals = new Vector<PredicateSignature>();
		// A null array is ignored and leaves the previous values in place; an empty array produces
		// zero allowed values and 0×0 matrices.
		if (values != null) {
			for (int i = 0; i < values.length; ++i) 
				vals.add(values[i]);
			
			setValues(vals);
		}
	}
	
	/**
	 * Activates the component
	 * 
	 * @return true if successful
	 */
	public boolean activate() {
		
		// Builds all derived tables in a fixed order: durations from GroundValueDuration features,
		// then the transition matrix, then all-pairs shortest transition chains by Floyd–Warshall,
		// then path reconstruction. Any inconsistency returns false early and leaves the tables
		// partly rebuilt.
		if (verbose) System.out.println("[SimpleGroundStateVariable " + label + "] activation process started... ");
		
		// Preparing consistency features
		minimal_value_durations = new long[allowed_values.length];
		maximal_value_durations = new long[allowed_values.length];
		for (int i=0; i<allowed_values.length; i++) {
			GroundValueDuration duration = null;
			// Scans every feature for each value, so a second duration feature on the same value
			// is detected and rejects activation instead of silently overriding the first.
			for (int j=0; j<ConsistencyFeatures.size(); j++) {
				if (ConsistencyFeatures.elementAt(j) instanceof GroundValueDuration) {
					if (((GroundSVValue)((GroundValueDuration)ConsistencyFeatures.elementAt(j)).getSVValue()).getPredicate().getSignature().equals(allowed_values[i])) {
						if (duration != null) {
							if (verbose) System.out.println("[SimpleGroundStateVariable " + label + "] Duplicate duration consistency features for simple ground state variable " + label + " on value " + allowed_values[i]);
							return false;
						} else {
							duration = (GroundValueDuration)ConsistencyFeatures.elementAt(j);
						}
					}
				}
			}
			if (duration == null) {
				if (verbose) System.out.println("[SimpleGroundStateVariable " + label + "] no duration consistency features set for value " + allowed_values[i] + " setting it to [1,+INF]");
			}
			// Values with no duration feature get the bounds [1, Long.MAX_VALUE - 1], matching the
			// message printed just above.
			if (duration != null) {
				minimal_value_durations[i] = duration.getMinimum();
			} else {
				minimal_value_durations[i] = 1;
			}
			if (duration != null) {
				maximal_value_durations[i] = duration.getMaximum();
			} else {
				maximal_value_durations[i] = Long.MAX_VALUE - 1;
			}
		}
		
		// Preparing the matrix
		for (int i=0; i<transition_matrix.length; i++) {
			for (int j=0; j<transition_matrix.length; j++) {
				// Every pair starts as unreachable; Integer.MAX_VALUE serves as infinity
				// throughout the shortest-path computation below.
				transition_matrix[i][j] = Integer.MAX_VALUE;
			}
		}
		// Each declared transition becomes an edge of weight 1, so after the closure below an
		// entry counts the number of hops on the shortest chain. Declaring the same transition
		// twice just rewrites 1.
		for (int i=0; i<ConsistencyFeatures.size(); i++) {
			if (ConsistencyFeatures.elementAt(i) instanceof GroundTransitionConstraint) {
				PredicateSignature from = ((GroundSVValue)((GroundTransitionConstraint)ConsistencyFeatures.elementAt(i)).getFrom()).getPredicate().getSignature();
				PredicateSignature to = ((GroundSVValue)((GroundTransitionConstraint)ConsistencyFeatures.elementAt(i)).getTo()).getPredicate().getSignature();
				
				int from_index = -1;
				int to_index = -1;
				for (int h=0; h<allowed_values.length; h++) {
					if (allowed_values[h].equals(from)) {
						from_index = h;
					}
					
					if (allowed_values[h].equals(to)) {
						to_index = h;
					}
				}
				// A transition naming a value that is not in allowed_values makes activation fail
				// rather than being skipped.
				if (from_index == -1) {
					if (verbose) System.out.println("[SimpleGroundStateVariable " + label + "] Transition constraint " + ConsistencyFeatures.elementAt(i) + " unknown from value for simple ground state variable " + label);
					return false;
				}
				if (to_index == -1) {
					if (verbose) System.out.println("[SimpleGroundStateVariable " + label + "] Transition constraint " + ConsistencyFeatures.elementAt(i) + " unknown to value for simple ground state variable " + label);
					return false;
				}
				// Self-transitions are refused, so the diagonal can only become finite through a
				// cycle of two or more hops, and a diagonal entry of 1 cannot occur.
				if (from_index == to_index) {
					if (verbose) System.out.println("[SimpleGroundStateVariable " + label + "] From == to value for transition constraint " + ConsistencyFeatures.elementAt(i) + " for simple ground state variable " + label);
					return false;
				}
				
				transition_matrix[from_index][to_index] = 1;
			}
		}
		// Predecessor matrix: for a direct edge i→j the predecessor of j is i; unreachable pairs
		// keep Integer.MAX_VALUE as a "no predecessor" marker that the reconstruction loops test
		// for.
		for (int i=0; i<transition_matrix.length; i++) {
			for (int j=0; j<transition_matrix.length; j++) {
				if (transition_matrix[i][j] == Integer.MAX_VALUE) {
					shortest_path_matrix[i][j] = Integer.MAX_VALUE;
				} else {
					shortest_path_matrix[i][j] = i;
				}
			}
		}
		// Floyd–Warshall over every intermediate k. Afterwards transition_matrix[i][j] holds the
		// hop count of the shortest chain (1 only for a declared direct transition) and
		// shortest_path_matrix[i][j] the value just before j on that chain.
		for (int k=0; k<transition_matrix.length; k++) {
			for (int i=0; i<transition_matrix.length; i++) {
				for (int j=0; j<transition_matrix.length; j++) {
					// When either operand is Integer.MAX_VALUE the int sum wraps around, so temp
					// is reset to infinity right after; without that reset an unreachable leg
					// would look like a very short path.
					int temp = transition_matrix[i][k] + transition_matrix[k][j];
					if (transition_matrix[i][k] == Integer.MAX_VALUE || transition_matrix[k][j] == Integer.MAX_VALUE) {
						temp = Integer.MAX_VALUE;
					}
					if (transition_matrix[i][j] > temp) {
						// the predecessor of j becomes its predecessor on the path from k to j
						shortest_path_matrix[i][j] = shortest_path_matrix[k][j];
					}
					if (transition_matrix[i][j] > temp) {
						transition_matrix[i][j] = temp;
					}
				}
			}
		}
		// Each stored chain lists values from target back to source: index 0 is the target j, the
		// last index is the source i, and intermediates sit in between in reverse order; null
		// means j cannot be reached from i.
		shortest_path = new PredicateSignature[allowed_values.length][allowed_values.length][];
		for (int i=0; i<allowed_values.length; i++) {
			for (int j=0; j<allowed_values.length; j++) {
				// For i == j the chain is a cycle. Example with edges A→B and B→A: pred[A][A]=B,
				// so sp=[B, A], the array is [A, B, A], and it is read backwards as A→B→A. With no
				// cycle the first predecessor is infinity and the entry stays null.
				if (i==j) {
					Vector<Integer> sp = new Vector<Integer>();
					int first = shortest_path_matrix[i][j];
					sp.add(first);
					int index = first;
					while (index != Integer.MAX_VALUE && shortest_path_matrix[i][index] != first) {
						sp.add(new Integer(shortest_path_matrix[i][index]));
						index = shortest_path_matrix[i][index];
					}
					if (sp.size() == 1 && sp.firstElement().equals(Integer.MAX_VALUE)) {
						shortest_path[i][j] = null;
					} else {
						shortest_path[i][j] = new PredicateSignature[sp.size()+1];
						shortest_path[i][j][0] = allowed_values[j];
						shortest_path[i][j][sp.size()] = allowed_values[i];
						for (int k=0; k<sp.size()-1; k++) {
							shortest_path[i][j][k+1] = allowed_values[((Integer)sp.elementAt(k)).intValue()];
						}
					}
				} else {
					// Walks predecessors back from j until reaching i. Example with A→B→C: from C,
					// pred is B (added), then pred of B is A == i, stop; sp=[B] gives [C, B, A]. A
					// direct edge leaves sp empty and gives [B, A]; an unreachable j yields
					// sp=[MAX] and null.
					Vector<Integer> sp = new Vector<Integer>();
					int index = j;
					while (index != Integer.MAX_VALUE && shortest_path_matrix[i][index] != i) {
						sp.add(new Integer(shortest_path_matrix[i][index]));
						index = shortest_path_matrix[i][index];
					}
					if (sp.size() == 1 && sp.firstElement().equals(Integer.MAX_VALUE)) {
						shortest_path[i][j] = null;
					} else {
						shortest_path[i][j] = new PredicateSignature[sp.size()+2];
						shortest_path[i][j][0] = allowed_values[j];
						shortest_path[i][j][sp.size()+1] = allowed_values[i];
						for (int k=0; k<sp.size(); k++) {
							shortest_path[i][j][k+1] = allowed_values[((Integer)sp.elementAt(k)).intValue()];
						}
					}
				}
			}
		}
		
		// Only entries equal to 1 are printed, which are exactly the declared direct transitions,
		// since any chain through an intermediate has length 2 or more.
		if (verbose) {
			System.out.println("[SimpleGroundStateVariable " + label + "] Successors and lenghts: ");
			for (int h1 = 0; h1<transition_matrix.length; ++h1) {
				System.out.print(allowed_values[h1]+" [" + minimal_value_durations[h1] + "," + maximal_value_durations[h1] + "] --> ");
				for (int h2 = 0; h2<transition_matrix.length; ++h2) {
					if (transition_matrix[h1][h2] == 1)
						System.out.print(allowed_values[h2]+" ");
				}
				System.out.print("\n");
			}
		}
		
		if (verbose) {
			System.out.println("[SimpleGroundStateVariable " + label + "] Shortest paths: ");
			for (int h1 = 0; h1<allowed_values.length; ++h1) {
				for (int h2 = 0; h2<allowed_values.length; ++h2) {
					System.out.print(allowed_values[h1]+" --> "+allowed_values[h2]+": ");
					if (shortest_path[h1][h2] != null) {
						// Stored chains run target-first, so printing from the last index down to
						// 0 shows them source to target.
						for (int h3 = shortest_path[h1][h2].length-1; h3 > 0; h3--) {
							System.out.print(shortest_path[h1][h2][h3] + " --> ");
						}
						System.out.print(shortest_path[h1][h2][0]);
						System.out.print("\n");
					} else {
						System.out.print(" <None> \n");
					}
				}
			}
		}
		
		if (verbose) {
			System.out.println("[SimpleGroundStateVariable " + label + "] active!");
		}
		
		return true; 
	}
	
	public void addTransitionConstraint(GroundSVValue from, GroundSVValue to) {
		// Only records a feature; the transition matrix reflects it after the next call to
		// activate.
		GroundTransitionConstraint tc = (GroundTransitionConstraint)createConsistencyFeature(SimpleGroundStateVariableConsistencyFeatureType.Transition);
		tc.setFrom(from);
		tc.setTo(to);
		addConsistencyFeature(tc);
	}
	
	public void setDurationBounds(PredicateSignature predicate, long lb, long ub) {
		boolean found = false;
		// Needs setValues first; an unknown predicate throws here, whereas transition constraints
		// are only validated later by activate.
		for (int i=0; i<allowed_values.length; i++) {
			if (allowed_values[i].equals(predicate)) {
				found = true;
			}
		}
		if (!found) {
			throw new GroundStateVariableException("Unknown value " + predicate);
		}
		// The new bounds take effect only at the next activate, and a second call for the same
		// value makes that activate return false as a duplicate.
		GroundValueDuration dur = (GroundValueDuration)createConsistencyFeature(SimpleGroundStateVariableConsistencyFeatureType.Duration);
		dur.setSVValue(new GroundSVValue(predicate, this));
		dur.setMinimum(lb);
		dur.setMaximum(ub);
		addConsistencyFeature(dur);
	}
	
	public void setTransitionConstraint(PredicateSignature from, PredicateSignature to) {
		// No validation is done here; an unknown or identical from/to pair surfaces as activate
		// returning false.
		GroundTransitionConstraint tc = (GroundTransitionConstraint)createConsistencyFeature(SimpleGroundStateVariableConsistencyFeatureType.Transition);
		tc.setFrom(new GroundSVValue(from, this));
		tc.setTo(new GroundSVValue(to, this));
		addConsistencyFeature(tc);
	}
	
	@Override
	public Object clone() {
		return null;
	}
	
	public long getMinimalDuration(PredicateSignature p) {
		// Linear lookup by equality; the result is only meaningful after activate has filled the
		// duration arrays, which are null before it.
		int index = -1;
		for (int i=0; i<allowed_values.length; i++) {
			if (allowed_values[i].equals(p)) {
				index = i;
			}
		}
		// An unknown predicate throws rather than returning a default bound.
		if (index == -1) {
			throw new GroundStateVariableException("Attempting to retrieve information about an unknown value");
		}
		
		return minimal_value_durations[index];
	}
	
	public long getMaximalDuration(PredicateSignature p) {
		// Same lookup as getMinimalDuration, reading the maximal bound; unset values report
		// Long.MAX_VALUE - 1 after activate.
		int index = -1;
		for (int i=0; i<allowed_values.length; i++) {
			if (allowed_values[i].equals(p)) {
				index = i;
			}
		}
		if (index == -1) {
			throw new GroundStateVariableException("Attempting to retrieve information about an unknown value");
		}
		return maximal_value_durations[index];
	}
	
	@Override
	public String toStringLocalOutput() {
		// Lists each allowed value on its own line with two tab characters of indentation under a
		// fixed heading.
		String s = new String("\n Allowed Values: \n");
		for (int i = 0; i < allowed_values.length; ++i) {
			s = s + "\n" + "\t" + "\t";
			PredicateSignature l = allowed_values[i];
			s = s + l;
		}

		return s;
	}
	
	/**
	 * This method computes a simple ground state variable's timeline,
	 * which can be of two types: "fix" and "flexible". The procedure to build
	 * the timeline is different from one type to the other.
	 */
	@Override
	public boolean computeTimeline(Timeline tl) {
		
		// Dispatches on the timeline's extraction procedure; a type other than ESTA_LIGHT or
		// FLEXIBLE returns false without touching the timeline.
		if (verbose) System.out.println("[Simple Ground State Variable] Computing " + label + "'s Timeline...");
		
		// ESTA_LIGHT builds a fixed-time timeline from the earliest times of each decision,
		// sweeping start and stop events in time order.
		if (tl.getType().equals(StateVariableTimelineExtractionProcedure.ESTA_LIGHT)) {
			HashMap<Long,Vector<SimpleGroundValueChoice>> Start = new HashMap<Long,Vector<SimpleGroundValueChoice>>();
			HashMap<Long,Vector<SimpleGroundValueChoice>> Stop = new HashMap<Long,Vector<SimpleGroundValueChoice>>();
			
			
			if (verbose) System.out.println("[Simple Ground State Variable] " + Assertions.size() + " decisions on this component.");
		
			// getAssertionsWithScope is called again on each use here, so the loop assumes it
			// returns the same decisions on every call.
			if (getAssertionsWithScope(tl)!=null)
			{
				for(int i=0;i<getAssertionsWithScope(tl).length;i++)
				{
					SimpleGroundValueChoice ai = (SimpleGroundValueChoice)getAssertionsWithScope(tl)[i];
					
					// Each decision is placed at the lower bound of its start and end points, i.e.
					// the earliest times the temporal reasoner currently allows.
					TPBound tbb = (TPBound)temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
					tbb.setT(((TimeInterval)ai.getTemporalElement()).getFrom());
					temporalReasoner.askQuery(tbb);
					long start = tbb.getLb();
					
					TPBound tbb2 = (TPBound)temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
					tbb2.setT(((TimeInterval)ai.getTemporalElement()).getTo());
					temporalReasoner.askQuery(tbb2);
					long stop = tbb2.getLb();
					
					
					// Decisions are grouped by identical start time and by identical stop time, so
					// several decisions can begin or end at one event.
					if (Start.containsKey(new Long(start)))
					{
						Vector<SimpleGroundValueChoice> vcs = (Vector<SimpleGroundValueChoice>)Start.get(new Long(start));
						vcs.add(ai);
					}							
					else
					{
						Vector<SimpleGroundValueChoice> v = new Vector<SimpleGroundValueChoice>();
						v.addElement(ai);
						Start.put(new Long(start), v);							
					}
					
					if (Stop.containsKey(new Long(stop)))
					{
						Vector<SimpleGroundValueChoice> vcs = (Vector<SimpleGroundValueChoice>)Stop.get(new Long(stop));
						vcs.add(ai);
					}							
					else
					{
						Vector<SimpleGroundValueChoice> v = new Vector<SimpleGroundValueChoice>();
						v.addElement(ai);
						Stop.put(new Long(stop), v);							
					}
				}
									
				// Keys are sorted so the sweep visits events in increasing time; start and stop
				// lists are merged by two cursors, startC and stopC.
				Object[] startTimes = Start.keySet().toArray();
				Object[] stopTimes = Stop.keySet().toArray();
				Arrays.sort(startTimes);
				Arrays.sort(stopTimes);
				
				int startC = 0, stopC = 0;
				Vector<Long> TLstartTimes = new Vector<Long>();		
				Vector<Long> TLdurations = new Vector<Long>();
				Vector<BasicValue> TLvalues = new Vector<BasicValue>();
				Vector<SimpleGroundValueChoice> currentToIntersect = new Vector<SimpleGroundValueChoice>();
				GroundSVValue intersection = null;
				
				// If no decision starts at the origin O, the timeline opens with a value built
				// with flag false covering the time before the first decision.
				if(!Start.containsKey(new Long(((STPTemporalModule)getTemporalModule()).getO())))
				{
					TLstartTimes.add(new Long(((STPTemporalModule)getTemporalModule()).getO()));
					GroundSVValue svv = new GroundSVValue(false, this);
					TLvalues.add(svv);
				}
				
				// Each iteration consumes one event (or a coincident start/stop pair) and updates
				// the set of active decisions. Example with O=0, H=10, A on [0,5] and B on [3,8]
				// with different values gives pulses 0:A, 3:conflict, 5:B, 8:flag-false value.
				while (stopC < stopTimes.length)
				{
					GroundSVValue oldIntersection = intersection;
					Long point = new Long(0);
					
					if (startC < startTimes.length)
					{
						// A start strictly before the next stop only adds decisions.
						if((Long)startTimes[startC] < (Long)stopTimes[stopC])
						{								
							currentToIntersect.addAll((Vector<SimpleGroundValueChoice>)Start.get(startTimes[startC]));
							point = (Long)startTimes[startC]; 
							startC++;
						}
						else if (((Long)startTimes[startC]).longValue() == ((Long)stopTimes[stopC]).longValue())
						{
							(currentToIntersect).addAll((Vector<SimpleGroundValueChoice>)Start.get(startTimes[startC]));
							(currentToIntersect).removeAll((Vector<SimpleGroundValueChoice>)Stop.get(stopTimes[stopC]));
							// When a start and a stop share a time, starts are added before stops
							// are removed, and both cursors advance.
							point = (Long)startTimes[startC]; 
							startC++;
							stopC++;											
						}							
						else if ((Long)startTimes[startC] > (Long)stopTimes[stopC])
						{
							(currentToIntersect).removeAll((Vector<SimpleGroundValueChoice>)Stop.get(stopTimes[stopC]));
							// A stop earlier than the next start only removes decisions.
							point = (Long)stopTimes[stopC];
							stopC++;
						}
					}
					else
					{
						(currentToIntersect).removeAll((Vector<SimpleGroundValueChoice>)Stop.get(stopTimes[stopC]));
						// Once all starts are consumed the remaining events are stops only; the
						// loop ends with the last stop.
						point = (Long)stopTimes[stopC];
						stopC++;
					}
					
					// The intersection is the value shared by all active decisions, or null when
					// none is active or as soon as two of them differ.
					if (currentToIntersect.size() > 0) {
						intersection = (GroundSVValue)currentToIntersect.firstElement().getValue();
						for (int i=0; i<currentToIntersect.size(); i++) {
							SimpleGroundValueChoice vc = currentToIntersect.elementAt(i);
							if (intersection != null) {
								if (!intersection.equals(vc.getValue())) {
									intersection = null;
								}
							}
						}
					} else {
						intersection = null;
					}
					
					// Active decisions that disagree produce a pulse with a value built with flag
					// true, added at every event where the disagreement holds.
					if (intersection == null && !currentToIntersect.isEmpty())
					{
						TLstartTimes.add(point);
						GroundSVValue svv = new GroundSVValue(true, this);
						TLvalues.add(svv);
					}
					
					// No active decision produces a pulse with a value built with flag false.
					if (currentToIntersect.isEmpty())
					{
						TLstartTimes.add(point);
						GroundSVValue svv = new GroundSVValue(false, this);
						TLvalues.add(svv);
					}
					
					// A pulse for an agreed value is added only when that value differs from the
					// previous intersection, so consecutive overlapping decisions with the same
					// value merge into one segment.
					boolean new_pulse = false;
					if ((!currentToIntersect.isEmpty()) && intersection != null) {
						if (!intersection.equals(oldIntersection)) {
							new_pulse = true;
						}
					}
					if (new_pulse) {
						TLstartTimes.add(point);
						TLvalues.add(intersection);
					}
		
				}
				
				// The horizon H is appended temporarily so durations can be taken as differences
				// of consecutive pulse times, then removed below.
				TLstartTimes.add(new Long(((STPTemporalModule)getTemporalModule()).getH()));
				
				for (int i = 1; i < TLstartTimes.size(); i++) {
					TLdurations.add(new Long(TLstartTimes.elementAt(i).longValue() - TLstartTimes.elementAt(i-1).longValue()));					
				}
				
				// After removing H the pulse list holds start times only; each segment ends at the
				// next pulse or, for the last one, at H.
				TLstartTimes.removeElementAt(TLstartTimes.size()-1);
				
				((TimeFixTimeline)tl).setPulses(TLstartTimes);
				((TimeFixTimeline)tl).setValues(TLvalues);
				
				if (verbose) System.out.println("[Simple Ground State variable] Timeline extraction done!");
				
				return true;
							
			}
			else //Empty Timeline
			{
				// With no decisions in scope the fixed timeline is a single flag-false segment
				// starting at time 0.
				Vector<Long> TLstartTimes = new Vector<Long>();		
				Vector<BasicValue> TLvalues = new Vector<BasicValue>();
				
				TLstartTimes.add(new Long(0));
				GroundSVValue svv = new GroundSVValue(false, this);
				TLvalues.add(svv);
				
				((TimeFixTimeline)tl).setPulses(TLstartTimes);
				((TimeFixTimeline)tl).setValues(TLvalues);
				if (verbose) System.out.println("[Simple Ground State variable] Empty Timeline extraction done!");
				
				return true;
				
			}
		}
		
		// FLEXIBLE builds a timeline whose pulses are time points of the temporal network rather
		// than numbers. The pulse list ends up one longer than the value list, and the decision
		// list runs parallel to the values, holding null for every gap segment.
		if (tl.getType().equals(StateVariableTimelineExtractionProcedure.FLEXIBLE)) {			
			
			if (verbose) System.out.println("[Simple Ground State Variable] Flexible timeline extraction start.");
			
			Assertion[] assertions = getAssertionsWithScope(tl);
			
			LinkedList<TemporalElement> disc = new LinkedList<TemporalElement>();
			LinkedList<BasicValue> TLvalues = new LinkedList<BasicValue>();
			LinkedList<TRFComponentDecision[]> TLdecs = new LinkedList<TRFComponentDecision[]>();
			
			boolean empty_tl = false;
			if (assertions == null) {
				empty_tl = true;
			} else if (assertions.length == 0) {
				empty_tl = true;
			}
			// An empty scope gives one flag-false segment from source to sink with no decision.
			if (empty_tl) {

				disc.addFirst(((STPTemporalModule)getTemporalModule()).getSource());
				disc.addLast(((STPTemporalModule)getTemporalModule()).getSink());
				GroundSVValue sv = new GroundSVValue(false, this);
				TLvalues.addFirst(sv);
				TLdecs.addLast(null);
				((TimeFlexibleTimeline)tl).setPulses(disc);
				((TimeFlexibleTimeline)tl).setValues(TLvalues);
				((TimeFlexibleTimeline)tl).setDecisions(TLdecs);
				return true;
			}
			
			// Needs the decisions to be totally ordered in time; without such an order no flexible
			// timeline can be built and false is returned.
			LinkedList<ComponentDecision> orderedChain = getOrderedDecisions(tl);
			
			if (orderedChain == null) {
				if (verbose) System.out.println("[Singleton State Variable] Not possible to extract flexible timeline because decisions are not ordered");
				return false;
			}
			ComponentDecision vc = (ComponentDecision)orderedChain.get(0);
			// Distance bounds from the source to the first decision's start decide how the
			// timeline opens: a positive minimum means a gap must exist, a zero maximum means the
			// decision starts at the source, and anything else means a gap may exist.
			TPDistance bef = (TPDistance)temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
			bef.setTi(((STPTemporalModule)temporalReasoner).getSource());
			bef.setTj(((TimeInterval)vc.getTemporalElement()).getFrom());
			temporalReasoner.askQuery(bef);
			if (bef.getMin() > 0) {
				GroundSVValue sv = new GroundSVValue(false, this);
				disc.addFirst(((STPTemporalModule)temporalReasoner).getSource());
				TLvalues.addFirst(sv);
				TLdecs.addFirst(null);
				disc.addLast(((TimeInterval)vc.getTemporalElement()).getFrom());
				TLvalues.addLast((BasicValue)((ValueChoice)vc).getValues()[0]);
				TLdecs.addLast(new TRFComponentDecision[] { (TRFComponentDecision)vc });
			} else {
				// Reached when the minimum distance is not positive: a maximum of 0 pins the
				// decision to the source, so no leading gap segment is added.
				if (bef.getMax() == 0) {
					disc.addFirst(((STPTemporalModule)getTemporalModule()).getSource());
					TLvalues.addFirst((BasicValue)((ValueChoice)vc).getValues()[0]);
					TLdecs.addFirst(new TRFComponentDecision[] { (TRFComponentDecision)vc });
				} else {
					disc.addFirst(((STPTemporalModule)temporalReasoner).getSource());
					// The three-argument value marks a segment that may or may not exist depending
					// on how the network is later constrained.
					GroundSVValue u = new GroundSVValue(false, this, true);
					TLvalues.addFirst(u);
					TLdecs.addFirst(null);
					disc.addLast(((TimeInterval)vc.getTemporalElement()).getFrom());
					TLvalues.addLast((BasicValue)((ValueChoice)vc).getValues()[0]);
					TLdecs.addLast(new TRFComponentDecision[] { (TRFComponentDecision)vc });
				}
			}
			
			// Applies the same three-way test to the gap between each decision's end and the next
			// decision's start, adding a gap segment when one must or may exist.
			for (int i=1; i<orderedChain.size(); i++) {
				ComponentDecision vc_left = (ComponentDecision)orderedChain.get(i-1);
				ComponentDecision vc_right = (ComponentDecision)orderedChain.get(i);
				TPDistance bef_l_r = (TPDistance)temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				bef_l_r.setTi(((TimeInterval)vc_left.getTemporalElement()).getTo());
				bef_l_r.setTj(((TimeInterval)vc_right.getTemporalElement()).getFrom());
				temporalReasoner.askQuery(bef_l_r);
				if (bef_l_r.getMin() > 0) {
					disc.addLast(((TimeInterval)vc_left.getTemporalElement()).getTo());
					GroundSVValue sv = new GroundSVValue(false, this);
					TLvalues.addLast(sv);
					TLdecs.addLast(null);
					disc.addLast(((TimeInterval)vc_right.getTemporalElement()).getFrom());
					TLvalues.addLast((BasicValue)((ValueChoice)vc_right).getValues()[0]);
					TLdecs.addLast(new TRFComponentDecision[] { (TRFComponentDecision)vc_right });
				} else {
					// Zero distance means the next decision starts exactly where the previous
					// ends, so only the new decision's start is added.
					if (bef_l_r.getMax() == 0) {
						disc.addLast(((TimeInterval)vc_right.getTemporalElement()).getFrom());
						TLvalues.addLast((BasicValue)((ValueChoice)vc_right).getValues()[0]);
						TLdecs.addLast(new TRFComponentDecision[] { (TRFComponentDecision)vc_right });
					} else {
						disc.addLast(((TimeInterval)vc_left.getTemporalElement()).getTo());
						GroundSVValue u = new GroundSVValue(false, this, true);
						TLvalues.addLast(u);
						TLdecs.addLast(null);
						disc.addLast(((TimeInterval)vc_right.getTemporalElement()).getFrom());
						TLvalues.addLast((BasicValue)((ValueChoice)vc_right).getValues()[0]);
						TLdecs.addLast(new TRFComponentDecision[] { (TRFComponentDecision)vc_right });
					}
				}
			}
			
			// Closes the timeline with the same test between the last decision's end and the sink;
			// in every branch the sink becomes the final pulse.
			ComponentDecision vc_last = (ComponentDecision)orderedChain.getLast();
			TPDistance bef_last = (TPDistance)temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
			bef_last.setTi(((TimeInterval)vc_last.getTemporalElement()).getTo());
			bef_last.setTj(((STPTemporalModule)temporalReasoner).getSink());
			temporalReasoner.askQuery(bef_last);
			if (bef_last.getMin() > 0) {
				disc.addLast(((TimeInterval)vc_last.getTemporalElement()).getTo());
				GroundSVValue sv = new GroundSVValue(false, this);
				TLvalues.addLast(sv);
				TLdecs.addLast(null);
				disc.addLast(((STPTemporalModule)temporalReasoner).getSink());
			} else {
				// The last decision ends at the sink, so no trailing value is added, and the pulse
				// count stays one more than the value count.
				if (bef_last.getMax() == 0) {
					disc.addLast(((STPTemporalModule)temporalReasoner).getSink());
				} else {
					disc.addLast(((TimeInterval)vc_last.getTemporalElement()).getTo());
					GroundSVValue u = new GroundSVValue(false, this, true);
					TLvalues.addLast(u);
					TLdecs.addLast(null);
					disc.addLast(((STPTemporalModule)temporalReasoner).getSink());
				}
			}			
			
			((TimeFlexibleTimeline)tl).setPulses(disc);
			((TimeFlexibleTimeline)tl).setValues(TLvalues);
			((TimeFlexibleTimeline)tl).setDecisions(TLdecs);
			
			return true;
			
		}
		
		return false;
	}
	
	@Override
	public Behavior[] computeBehaviors(Timeline tl, BehaviorExtractionProcedure type) {
		return null;
	}
	
	public PropagationData propagate(PropagationData data) {
		// Get the decisions whose duration constraint is not yet asserted
		Vector<Assertion> cdsVec = new Vector<Assertion>();
		// Decisions passed in by the caller; they are checked and appended after the collected
		// ones, so a decision can appear in both sources.
		Assertion[] cdsIn = data.getDecisionAdd();
		
		for (int i=0; i<Assertions.size(); i++) {
			// Decisions on static intervals carry no duration constraint and are skipped.
			if (((SimpleGroundValueChoice)Assertions.elementAt(i)).getTemporalElement() instanceof StaticTimeInterval) {
				continue;
			}
			if (((STPTemporalConstraint)((SimpleGroundValueChoice)Assertions.elementAt(i)).getValueDuration()).getTDC() == null ) {
				cdsVec.add(Assertions.elementAt(i));
			} else if (!TemporalAssertions.contains(((STPTemporalConstraint)((SimpleGroundValueChoice)Assertions.elementAt(i)).getValueDuration()).getTDC())) {
				cdsVec.add(Assertions.elementAt(i));
			}
		}
		// Every incoming decision must be a SimpleGroundValueChoice, since the duration-constraint
		// handling below casts to it; any other type throws before anything is added.
		if (cdsIn != null) {
			for (int i=0; i<cdsIn.length; i++) {
				if (!(cdsIn[i] instanceof SimpleGroundValueChoice)) {
					throw new GroundStateVariableException("Attempting to add an unsupported decision to a SimpleGroundStateVariable");
				}
			}
		}
		if (cdsIn != null) {
			for (int i=0; i<cdsIn.length; i++) {
				cdsVec.add(cdsIn[i]);
			}
		}
		Assertion[] cds = cdsVec.toArray(new Assertion[cdsVec.size()]);
		// With nothing to propagate, an empty PropagationData is returned rather than null; null
		// is reserved for a failed addition to the domain.
		if (cds.length == 0) {
			if (verbose) System.out.println("[Simple Ground State Variable] " + label + " nothing to propagate.");
			return new PropagationData(null, null, this);
		} else {
			if (verbose) System.out.println("[Simple Ground State Variable " + label + "] propagation procedure started");
			// Build relations
			Vector<MetaAssertion> mas = new Vector<MetaAssertion>();
			// Collects the duration constraint of each non-static decision whose constraint is not
			// already recorded in TemporalAssertions.
			for (int i=0; i<cds.length; i++) {
				if (!(((SimpleGroundValueChoice)cds[i]).getTemporalElement() instanceof StaticTimeInterval)) {
					if(!TemporalAssertions.contains(((STPTemporalConstraint)((SimpleGroundValueChoice)cds[i]).getValueDuration()).getTDC())){
					mas.add(((SimpleGroundValueChoice)cds[i]).getValueDuration());
					}
				}
			}
			MetaAssertion[] masArray = new MetaAssertion[mas.size()];
			masArray = (MetaAssertion[])mas.toArray(masArray);
			if (mas.size() > 0) {
				// The domain manager reports a failed addition by returning null, which is passed
				// on as a null result meaning propagation failed.
				if (((SimpleDomain)domainManager).add(masArray) == null) {
					if (verbose) System.out.println("[Simple Ground State Variable " + label + "] propagation procedure failed");
					return null;
				}
			}
			if (verbose) System.out.println("[Simple Ground State Variable " + label + "] propagation procedure succeded");
			// The added constraints are returned so the caller can later retract them through
			// relax.
			return new PropagationData(masArray, null, this);
		}
	}
	
	public MetaAssertion[] relax(Assertion[] cds, MetaAssertion[] rels) {
		// A null array and an empty one both count as nothing to relax; only the empty case also
		// clears the timeline and behavior validity flags.
		if (cds == null) {
			if (verbose) System.out.println("[Simple Ground State Variable] " + label + " nothing to relax.");
			propagated = true;
			return new Relation[0];
		} else if (cds.length == 0) {
			if (verbose) System.out.println("[Simple Ground State Variable] " + label + " nothing to relax.");
			propagated = true;
			valid_timeline = false;
			valid_behavior = false;
			return new Relation[0];
		} else {
			// All decisions are type-checked before anything is retracted, so a wrong type throws
			// with the domain unchanged.
			for (int i=0; i<cds.length; i++) {
				if (!(cds[i] instanceof SimpleGroundValueChoice)) {
					throw new GroundStateVariableException("Attempting to retract an unsupported decision to a SimpleGroundStateVariable");
				}
			}
			if (verbose) System.out.println("[Simple Ground State Variable " + label + "] relaxation procedure started");
			// Build relations
			Vector<MetaAssertion> mas = new Vector<MetaAssertion>();
			// Only non-static decisions own a duration constraint, so only theirs are retracted.
			for (int i=0; i<cds.length; i++) {
				if (!(((SimpleGroundValueChoice)cds[i]).getTemporalElement() instanceof StaticTimeInterval)) {
					mas.add(((SimpleGroundValueChoice)cds[i]).getValueDuration());
				}
			}
			MetaAssertion[] masArray = new MetaAssertion[mas.size()];
			masArray = (MetaAssertion[])mas.toArray(masArray);
			if (mas.size() > 0) {
				// A failed retraction returns null; on success the retracted constraints are
				// returned, as an empty array if every decision was static.
				if (!((SimpleDomain)domainManager).retract(masArray)) {
					if (verbose) System.out.println("[Simple Ground State Variable " + label + "] relaxation procedure failed");
					return null;
				}
			}
			if (verbose) System.out.println("[Simple Ground State Variable " + label + "] relaxation procedure succeded");
			return masArray;
		}
	}

	@Override
	public Assertion askQuery(AssertionQuery q) {
		
		return null;
	}

	@Override
	public Element askQuery(ElementQuery q) {
		// The consistency query starts as consistent and becomes inconsistent on the first segment
		// whose value is conflicting or undecided; the timeline itself is returned in both cases.
		if (q.getType().equals(TimelineDefaultQueryTypes.CONSISTENCY_QUERY)) {
			TimelineConsistencyQuery tcq = (TimelineConsistencyQuery)q;
			tcq.setConsistent(true);
			Timeline tl = (Timeline)tcq.getScope();
			// The scope must be one of this component's own timelines; otherwise a runtime
			// exception is thrown.
			Element[] e = getElements();
			boolean found = false;
			for (int i=0; i<e.length; i++) {
				if (e[i].equals(tl)) {
					found = true;
				}
			}
			if (!found) {
				throw new StateVariableComponentRuntimeException("Unknown Timeline " + tl);
			}
			// Both timeline kinds are reduced to one vector of values; a timeline of neither kind
			// leaves vals null.
			Vector<BasicValue> vals = null;
			if (tl instanceof TimeFixTimeline) {
				TimeFixTimeline btl = (TimeFixTimeline)tl;
				vals = btl.getValues();
			}
			if (tl instanceof TimeFlexibleTimeline) {
				TimeFlexibleTimeline btl = (TimeFlexibleTimeline)tl;
				LinkedList<BasicValue> values = btl.getValues();
				vals = new Vector<BasicValue>();
				for (BasicValue val:values) {
					vals.add(val);
				}
			}
			for (int i=0; i<vals.size(); i++) {
				if (((GroundSVValue)vals.elementAt(i)).isInconsistent() || ((GroundSVValue)vals.elementAt(i)).isUndecided()) {
					tcq.setConsistent(false);
					return tl;
				}
			}
			return tl;
		}
		
		// The flaws query walks the segments once, collecting conflict flaws, gap flaws, duration
		// flaws and transition flaws, and stores them on the query; this branch returns null.
		if (q.getType().equals(TimelineDefaultQueryTypes.FLAWS_QUERY)) {
			TimelineFlawsQuery tfq = (TimelineFlawsQuery)q;
			Timeline tl = (Timeline)tfq.getScope();
			Element[] e = getElements();
			boolean found = false;
			for (int i=0; i<e.length; i++) {
				if (e[i].equals(tl)) {
					found = true;
				}
			}
			if (!found) {
				throw new StateVariableComponentRuntimeException("Unknown Timeline " + tl);
			}
			Vector<BasicValue> vals = null;
			Vector<Object> pulses = new Vector<Object>();
			Vector<TRFComponentDecision> decs = new Vector<TRFComponentDecision>();
			if (tl instanceof TimeFixTimeline) {
				TimeFixTimeline btl = (TimeFixTimeline)tl;
				vals = btl.getValues();
				for (Long l:btl.getPulses()) {
					pulses.add(l);
				}
			}
			if (tl instanceof TimeFlexibleTimeline) {
				TimeFlexibleTimeline btl = (TimeFlexibleTimeline)tl;
				LinkedList<BasicValue> values = btl.getValues();
				vals = new Vector<BasicValue>();
				for (BasicValue val:values) {
					vals.add(val);
				}
				for (TemporalElement te:btl.getPulses()) {
					pulses.add(te);
				}
				// Decisions are flattened to the first element of each array, or null for a gap,
				// keeping them index-aligned with the values.
				for (TRFComponentDecision[] l_decs:btl.getDecisions()) {
					if (l_decs != null) {
						decs.add(l_decs[0]);
					} else {
						decs.add(null);
					}
				}
			}
			Vector<TimelineFlaw> flaws = new Vector<TimelineFlaw>();
			for (int i=0; i<vals.size(); i++) {
				if (((GroundSVValue)vals.elementAt(i)).isInconsistent()) {
					StateVariableConflictFlaw flaw = null;
					if (tl instanceof TimeFixTimeline) {
						// A conflict flaw spans from the segment's pulse to the next pulse.
						flaw = new StateVariableConflictFlaw(tl, ((Long)pulses.elementAt(i)).longValue(), ((Long)pulses.elementAt(i+1)).longValue());
					}
					if (tl instanceof TimeFlexibleTimeline) {
						flaw = new StateVariableConflictFlaw(tl, (TemporalElement)pulses.elementAt(i), (TemporalElement)pulses.elementAt(i+1));
					}
					flaws.add(flaw);
				}
				if (((GroundSVValue)vals.elementAt(i)).isUndecided()) {
					// A gap ends at the next pulse, or, on the last segment, at the horizon H for
					// fixed timelines and the sink for flexible ones.
					Object end = null; 
					if (tl instanceof TimeFixTimeline) {
						end = ((STPTemporalModule)temporalReasoner).getH();
					}
					if (tl instanceof TimeFlexibleTimeline) {
						end = ((STPTemporalModule)temporalReasoner).getSink();
					}
					if (i<vals.size()-1) {
						end = (Object)pulses.elementAt(i+1);
					}
					if (tl instanceof TimeFixTimeline) {
						TimeFixGap flaw = new TimeFixGap(tl, (Long)pulses.elementAt(i), (Long)end);
						flaws.add(flaw);
					}
					if (tl instanceof TimeFlexibleTimeline) {
						TimeFlexibleGap flaw = null;
						// A leading gap is bounded by its start point and the next decision, or by
						// its two pulses when it is the only segment.
						if (i==0) {
							if (i<vals.size()-1) {
								flaw = new TimeFlexibleGap(tl, (TemporalElement)pulses.elementAt(i), decs.elementAt(i+1), ((SingletonSVValue)vals.elementAt(i)).isOptional());
							} else {
								flaw = new TimeFlexibleGap(tl, (TemporalElement)pulses.elementAt(i), (TemporalElement)pulses.elementAt(i+1), ((SingletonSVValue)vals.elementAt(i)).isOptional());
							}
						}
						// An inner gap is described by the decisions on either side of it.
						if (i>0 && i<vals.size()-1) {
							flaw = new TimeFlexibleGap(tl, decs.elementAt(i-1), decs.elementAt(i+1), ((SingletonSVValue)vals.elementAt(i)).isOptional());
						}
						// A trailing gap runs from the previous decision to the sink.
						if (i>0 && i==vals.size()-1) {
							flaw = new TimeFlexibleGap(tl, decs.elementAt(i-1), (TemporalElement)end, ((SingletonSVValue)vals.elementAt(i)).isOptional());
						}
						flaws.add(flaw);
					}
				}
				// Segments with a decided value are checked against that value's duration bounds
				// and, if the next value is also decided, against the transition matrix.
				if (!((GroundSVValue)vals.elementAt(i)).isInconsistent() && !((GroundSVValue)vals.elementAt(i)).isUndecided()) {
					Predicate p = ((GroundSVValue)vals.elementAt(i)).getPredicate();
					long minDur = getMinimalDuration(p.getSignature());
					long maxDur = getMaximalDuration(p.getSignature());
					if (tl instanceof TimeFixTimeline) {
						// Example: a segment from pulse 5 to pulse 8 whose value has bounds [1,2]
						// lasts 3, which exceeds 2 and yields a duration flaw.
						long end = ((STPTemporalModule)temporalReasoner).getH();
						if (i<vals.size()-1) {
							end = ((Long)pulses.elementAt(i+1)).longValue();
						}
						long dur = end - ((Long)pulses.elementAt(i)).longValue();
						if (dur<minDur || dur>maxDur) {
							StateVariableValueDurationFlaw flaw = new StateVariableValueDurationFlaw(tl, ((Long)pulses.elementAt(i)).longValue(), end, (GroundSVValue)vals.elementAt(i));
							flaws.add(flaw);
						}
					}
					if (tl instanceof TimeFlexibleTimeline) {
						// For a flexible segment the flaw is raised unless the full range of
						// possible lengths, [min, max] from the network, lies within the value's
						// bounds.
						TPDistance bef = (TPDistance)temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
						bef.setTi((TimeInstant)pulses.elementAt(i));
						bef.setTj((TimeInstant)pulses.elementAt(i+1));
						temporalReasoner.askQuery(bef);
						if (bef.getMin()<minDur || bef.getMax()>maxDur) {
							StateVariableValueDurationFlaw flaw = new StateVariableValueDurationFlaw(tl, (TimeInstant)pulses.elementAt(i), (TimeInstant)pulses.elementAt(i+1), (GroundSVValue)vals.elementAt(i));
							flaws.add(flaw);
						}
					}
					if (i<vals.size()-1) {
						if (!vals.elementAt(i+1).isInconsistent() && !vals.elementAt(i+1).isUndecided()) {
							Predicate pNext = ((GroundSVValue)vals.elementAt(i+1)).getPredicate();
							int from_index = -1;
							int to_index = -1;
							for (int h=0; h<allowed_values.length; h++) {
								if (allowed_values[h].equals(p.getSignature())) {
									from_index = h;
								}
								
								if (allowed_values[h].equals(pNext.getSignature())) {
									to_index = h;
								}
							}
							// After activate only declared direct transitions have distance 1; a
							// longer chain or an unreachable pair both count as a transition flaw
							// at the boundary pulse.
							int distance = transition_matrix[from_index][to_index];
							if (distance != 1) {
								StateVariableValueTransitionFlaw flaw = null;
								if (tl instanceof TimeFixTimeline) {
									flaw = new StateVariableValueTransitionFlaw(tl, ((Long)pulses.elementAt(i+1)).longValue(), (GroundSVValue)vals.elementAt(i), (GroundSVValue)vals.elementAt(i+1));
								}
								if (tl instanceof TimeFlexibleTimeline) {
									flaw = new StateVariableValueTransitionFlaw(tl, (TimeInstant)pulses.elementAt(i+1), (GroundSVValue)vals.elementAt(i), (GroundSVValue)vals.elementAt(i+1));
								}
								flaws.add(flaw);
							}
						}
					}
				}
			}
			tfq.setFlaws(flaws.toArray(new TimelineFlaw[flaws.size()]));
			return null;
		}
		
		return null;
	}

	public Vector<PredicateSignature> getPredecessors(PredicateSignature to) {
		// Lists every value with a declared direct transition into the given one, using the matrix
		// built by activate.
		Vector<PredicateSignature> preds = new Vector<PredicateSignature>();
		int x=0;
		for (int h1 = 0; h1<allowed_values.length; ++h1) {
			if (allowed_values[h1].equals(to)) {
				x = h1;
			}
		}
		for (int h3 = 0; h3<transition_matrix[x].length; ++h3) {
			// Entry 1 means a direct transition; chains of two or more hops are excluded.
			if (transition_matrix[h3][x] == 1) {
				preds.add(allowed_values[h3]);
			}
		}
		return preds;
	}
	
	public Vector<PredicateSignature> getSuccessors(PredicateSignature from) {
		// Lists every value reachable from the given one by a single declared transition; the
		// value itself never appears because self-transitions are refused by activate.
		Vector<PredicateSignature> succs = new Vector<PredicateSignature>();
		int x=0;
		for (int h1 = 0; h1<allowed_values.length; ++h1) {
			if (allowed_values[h1].equals(from)) {
				x = h1;
			}
		}
		for (int h3 = 0; h3<transition_matrix[x].length; ++h3) {
			if (transition_matrix[x][h3] == 1) {
				succs.add(allowed_values[h3]);
			}
		}
		return succs;
	}

	@Override
	public Element[] cloneElement(Element[] e) {
		return null;
	}

	public Assertion notifyAdd(Assertion[] a) {
		return null;
	}

	public Assertion notifyRetract(Assertion[] a) {
		return null;
	}

	@Override
	protected void finalizeAssertionFactory(Assertion[] assertions) {
		
		// Each new decision gets a fresh temporal element from the reasoner: an interval for
		// ValueChoice and a static interval for StaticValueChoice.
		Element[] ti = new Element[assertions.length];
		for (int i = 0; i < assertions.length; i++)
		{
			if (assertions[i].getType().equals(SimpleGroundStateVariableComponentDecisionType.ValueChoice))
				ti[i] = ((STPTemporalModule)temporalReasoner).createElement(TemporalElementType.INTERVAL);
			if (assertions[i].getType().equals(SimpleGroundStateVariableComponentDecisionType.StaticValueChoice))
				ti[i] = ((STPTemporalModule)temporalReasoner).createElement(TemporalElementType.STATIC_INTERVAL);
			SimpleGroundValueChoice a = (SimpleGroundValueChoice)assertions[i];
			a.setTemporalElement((TemporalElement)ti[i]);
		}
		
	}

	@Override
	protected void cleanUpTimeline(Timeline tl) {
	}

	@Override
	protected MetaAssertion[][] finalizeAddition(Assertion[] ass) {

		// Gives each non-static decision a duration constraint bounded by its value's [min, max]
		// from activate, creating and attaching one only when the decision has none, and marking
		// it as derived and generated by this component.
		Vector<TemporalRelation> relToAdd = new Vector<TemporalRelation>();
		for (int i = 0; i < ass.length; i++)
		{
			if(!(((SimpleGroundValueChoice)ass[i]).getTemporalElement() instanceof StaticTimeInterval))
			{
				if (((SimpleGroundValueChoice)ass[i]).getValueDuration() == null )
				{
					STPTemporalConstraint tc = (STPTemporalConstraint)getDomainManager().createMetaAssertion(RelationTypes.TEMPORAL);
					tc.setType(TemporalConstraintType.Duration);
					tc.setFrom((SimpleGroundValueChoice)ass[i]);
					tc.setFirstBound(getMinimalDuration(((GroundSVValue)((SimpleGroundValueChoice)ass[i]).getValue()).getPredicate().getSignature()), getMaximalDuration(((GroundSVValue)((SimpleGroundValueChoice)ass[i]).getValue()).getPredicate().getSignature()));
					((SimpleGroundValueChoice)ass[i]).setValueDuration(tc);
					((SimpleGroundValueChoice)ass[i]).addRelation(tc);
					tc.setGenerator(this);
					tc.setDerived(true);
				}
				relToAdd.add(((SimpleGroundValueChoice)ass[i]).getValueDuration());
			}
		}		
		// Row 0 holds constraints to add and row 1 those to retract; a row stays null when it has
		// nothing.
		MetaAssertion[][] ret = new MetaAssertion[2][];
		if (relToAdd.size() > 0)
			ret[0] = (MetaAssertion[])relToAdd.toArray(new MetaAssertion[relToAdd.size()]);
		return ret;
	}

	@Override
	protected MetaAssertion[][] finalizeRetraction(Assertion[] ass) {
		// Collects the duration constraints of non-static decisions for retraction, returned in
		// row 1; row 0 stays null.
		Vector<TemporalRelation> relToRet = new Vector<TemporalRelation>();
		for (int i = 0; i < ass.length; i++)
		{
			if(!(((SimpleGroundValueChoice)ass[i]).getTemporalElement() instanceof StaticTimeInterval))
				relToRet.add(((SimpleGroundValueChoice)ass[i]).getValueDuration());
		}		
		MetaAssertion[][] ret = new MetaAssertion[2][];
		if (relToRet.size() > 0)
			ret[1] = (MetaAssertion[])relToRet.toArray(new MetaAssertion[relToRet.size()]);
		return ret;
	}

	@Override
	protected MetaAssertion[][] finalizeAdditionRetraction(Assertion[] add,
			Assertion[] ret) {
		
		// Combines both: durations of removed decisions go to row 1, and durations of added
		// decisions, created on demand as in finalizeAddition, go to row 0.
		Vector<TemporalRelation> relToRet = new Vector<TemporalRelation>();
		for (int i = 0; i < ret.length; i++)
		{
			if(!(((SimpleGroundValueChoice)ret[i]).getTemporalElement() instanceof StaticTimeInterval))
				relToRet.add(((SimpleGroundValueChoice)ret[i]).getValueDuration());
		}	
		
		Vector<TemporalRelation> relToAdd = new Vector<TemporalRelation>();
		for (int i = 0; i < add.length; i++)
		{
			if(!(((SimpleGroundValueChoice)add[i]).getTemporalElement() instanceof StaticTimeInterval))
			{
				if (((SimpleGroundValueChoice)add[i]).getValueDuration() == null )
				{
					STPTemporalConstraint tc = (STPTemporalConstraint)getDomainManager().createMetaAssertion(RelationTypes.TEMPORAL);
					tc.setType(TemporalConstraintType.Duration);
					tc.setFrom((SimpleGroundValueChoice)add[i]);
					tc.setFirstBound(getMinimalDuration(((GroundSVValue)((SimpleGroundValueChoice)add[i]).getValue()).getPredicate().getSignature()), getMaximalDuration(((GroundSVValue)((SimpleGroundValueChoice)add[i]).getValue()).getPredicate().getSignature()));
					((SimpleGroundValueChoice)add[i]).setValueDuration(tc);
					((SimpleGroundValueChoice)add[i]).addRelation(tc);
				}
				relToAdd.add(((SimpleGroundValueChoice)add[i]).getValueDuration());
			}
		}		
		MetaAssertion[][] retrn = new MetaAssertion[2][];
		if (relToAdd.size() > 0)
			retrn[0] = (MetaAssertion[])relToAdd.toArray(new MetaAssertion[relToAdd.size()]);
		if (relToRet.size() > 0)
			retrn[1] = (MetaAssertion[])relToRet.toArray(new MetaAssertion[relToRet.size()]);
		return retrn;
	}

	@Override
	public Assertion[] cloneAssertion(Assertion[] a) {
		Assertion[] ret = new Assertion[a.length];
		return ret;
	}

	@Override
	public boolean areCumulativeEffectsInconsistent(
			Vector<ComponentDecision> values, BasicTimeline tl) {
		// Reports inconsistency when any later value differs from the first and is not undecided,
		// otherwise when the first value is itself inconsistent. Example: values A, undecided, A
		// give the first value's inconsistency flag, false for a decided A; A, B gives true. A
		// null or empty list gives false.
		if (values != null && values.size() > 0) {
			GroundSVValue first = (GroundSVValue)((SimpleGroundValueChoice)values.firstElement()).getValue();
			for (int i=1; i<values.size(); i++) {
				if (!((GroundSVValue)((SimpleGroundValueChoice)values.elementAt(i)).getValue()).equals(first) && !((GroundSVValue)((SimpleGroundValueChoice)values.elementAt(i)).getValue()).isUndecided()) {
					return true; 
				}
			}
			return first.isInconsistent();
		}
		return false;
	}
	
}
