/*
 * Models a state variable that holds one value at a time, taken from a fixed list of predicate
 * signatures. Each value has duration bounds, and only declared transitions between values are
 * allowed. Callers install the values with setValues, add duration and transition features, then
 * call init or activate. Activation turns those features into duration arrays, a transition
 * matrix, all-pairs shortest transition chains and their minimal lengths, which the lookups, the
 * finalize hooks and the flaw checks read afterwards. As decisions are added or retracted, the
 * finalize hooks give each non-static decision a duration constraint taken from its value's
 * bounds. computeTimeline turns the decisions into a fixed, bounded or flexible timeline by
 * querying the temporal reasoner, and askQuery inspects such a timeline for conflicts, gaps,
 * duration and transition violations, or overlapping peaks.
 */
package it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.StateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableComponentRuntimeException;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableConflictFlaw;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableOverflowFlaw;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableTimelineExtractionProcedure;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableValueDurationFlaw;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableValueTransitionFlaw;
import it.istc.pst.trf.ddl3.components.StateVariable.TimeFixGap;
import it.istc.pst.trf.ddl3.components.StateVariable.TimeFlexibleGap;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.ddl3.components.utils.FlawQueryDataHelper;
import it.istc.pst.trf.framework.Component.BasicTimeline;
import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.framework.Component.Predicate;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.framework.Component.TRFComponentDecision;
import it.istc.pst.trf.framework.Component.TimeBoundedTimeline;
import it.istc.pst.trf.framework.Component.TimeFixTimeline;
import it.istc.pst.trf.framework.Component.TimeFlexibleTimeline;
import it.istc.pst.trf.framework.Parameter.CSPConstraint;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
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
import it.istc.pst.trf.kernel.component.TimelinePeakQuery;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.ElementQuery;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.domain.TemporalRelation;
import it.istc.pst.trf.kernel.parameters.Parameter;
import it.istc.pst.trf.kernel.parameters.ParameterConstraint;
import it.istc.pst.trf.kernel.parameters.ParameterType;
import it.istc.pst.trf.kernel.time.TemporalElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The state shared by the methods is the value list inherited from the parent class plus the
 * arrays below, all indexed by a value's position in allowed_values; they are meaningful only
 * after activate has returned true.
 */
public class SingletonStateVariable extends StateVariable{
	//	data structure for transitions
	private int[][] transition_matrix;
	/**
	 * transition_matrix starts as 1 for each declared transition and Integer.MAX_VALUE elsewhere;
	 * after activate it holds the hop count of the shortest transition chain, so an entry of
	 * exactly 1 still marks a declared transition, because any longer chain counts at least 2.
	 * shortest_path_matrix holds, in row i, the predecessor of j on that chain (Integer.MAX_VALUE
	 * when j is unreachable) and is walked backwards to rebuild paths.
	 */
	private int[][] shortest_path_matrix;
//	data structure to track durations
	private long[] minimal_value_durations; // this array basically tracks the minimal and the maximal durations for a value in this singleton variable
	/**
	 * Filled by activate; a value with no duration feature gets the bounds [1, Long.MAX_VALUE-1].
	 */
	private long[] maximal_value_durations;
//	data structure for semi-eager transition constraints	
	private ParameterConstraint[][][] constraint_matrix; // this is a three dimensional matrix; basically this matrix keeps track of the transition constraints
//	parameter names of the transition constraints, filled in during activation
	private String[][][] parameter_names_from;
	/**
	 * constraint_matrix, parameter_names_from and parameter_names_to are indexed [from][to]; a
	 * slot stays null unless activate found a declared transition for that pair, in which case it
	 * holds a possibly empty array of that transition's constraints or of its from and to
	 * parameter names.
	 */
	private String[][][] parameter_names_to;
	
//	Constructor
    public SingletonStateVariable(DomainManager manager)
    {
    // Create a new Simple Ground State Variable
        super(manager,
        		new Class[]{SingletonStateVariableComponentDecisionType.class},
        		SingletonStateVariableConsistencyFeatureType.class);
    }
    
    /**
     * Runs activate, so the value set and the consistency features must already be in place; false
     * means activate rejected a feature.
     */
    @Override
    public boolean init(){
    	return activate();
    }
    
    //	set allowed values
	public void setValues(Vector<PredicateSignature> values){
		
		// Replaces the value set; a signature's position in values becomes its index in every
		// matrix of this class. If the same signature appears twice, the map keeps the later
		// index. The matrices are only sized here and stay unfilled until activate runs.
		allowed_values = new PredicateSignature[values.size()];
		allowed_vals_indexes = new HashMap<PredicateSignature, Integer>();
		
		for(int i = 0; i<values.size(); i++){
			allowed_values[i] = values.elementAt(i);
			allowed_vals_indexes.put(allowed_values[i], i);
		}
		
		transition_matrix = new int [values.size()][values.size()];
		shortest_path_matrix = new int [values.size()][values.size()];

	}
	
	//	set allowed values
	public void setValues(PredicateSignature[] values){
		// A null array leaves the current value set untouched, while an empty array installs an
		// empty one.
		Vector<PredicateSignature> vals = new Vector<PredicateSignature>();
		if(values!=null){
			for(int i = 0; i<values.length; i++)
				vals.add(values[i]);
			setValues(vals);
		}
	}

//	This method is the most important method of this - we perform most of the useful work by analyzing the domain consistency feature
    public boolean activate()
    {
		// Must follow setValues, which sizes transition_matrix and shortest_path_matrix. The steps
		// run in this order because the path lengths at the end sum getMinimalDuration over
		// intermediate values: durations first, then transitions, then Floyd-Warshall, then path
		// rebuilding. The method returns false on the first malformed feature, with the fields
		// only partly rebuilt.
		if (verbose) System.out.println("[SimpleGroundStateVariable "+label+"] activation process started... ");
		
    	minimal_value_durations = new long[allowed_values.length];
		maximal_value_durations = new long[allowed_values.length];
    	    	
//    	this loop searches for the duration consistency features
    	for(int i=0; i<allowed_values.length; i++){
    		// Every feature is scanned for each value so that two duration features naming the
    		// same signature are caught; such a duplicate makes activation fail.
    		SingletonValueDuration duration = null;
        	for(int j=0; j<ConsistencyFeatures.size(); j++){
        		if(ConsistencyFeatures.elementAt(j) instanceof SingletonValueDuration && 
        				((SingletonSVValue)((SingletonValueDuration)ConsistencyFeatures.elementAt(j)).getSVValue()).getPredicate().getSignature().equals(allowed_values[i])){
        			if(duration!=null){
        				if (verbose) System.out.println("[SimpleGroundStateVariable "+label+"] Duplicate duration consistency features for simple ground state variable " + label + " on value "+ allowed_values[i]);
        				return false;
        			}
        			duration = (SingletonValueDuration)ConsistencyFeatures.elementAt(j);
        		}
        	}
        	if(duration == null){
        		if (verbose) System.out.println("[SimpleGroundStateVariable "+label+"] no duration consistency features set for value " + allowed_values[i] + " setting it to [1,+INF]");
        	}
        	
        	// Example: with no duration feature for a value, its bounds become [1,
        	// Long.MAX_VALUE-1], so each value still lasts at least one time unit.
        	if(duration!=null)
        	minimal_value_durations[i] = duration.getMinimum();
        	else 
            minimal_value_durations[i] = 1;
        	if(duration!=null)
        	maximal_value_durations[i] = duration.getMaximum();
        	else 
            maximal_value_durations[i] = Long.MAX_VALUE-1;        	
    	}
    	
    	// Resets every entry to Integer.MAX_VALUE, the marker for no transition, before the
    	// declared ones are written as 1; without it, a repeated activation would start from the
    	// hop counts left by the previous one.
    	for(int i=0; i<transition_matrix.length; i++){
    		for(int j=0; j<transition_matrix.length; j++){
    			transition_matrix[i][j] = Integer.MAX_VALUE;
    		}
    	}
    	
//    	Creates the transition matrix e the shortest path matrix
    	constraint_matrix = new ParameterConstraint[allowed_values.length][allowed_values.length][];
		
    	parameter_names_from = new String[allowed_values.length][allowed_values.length][];
    	parameter_names_to = new String[allowed_values.length][allowed_values.length][];
    	
    	// this loop set all the transitions and the constraints
    	for(int i=0; i<ConsistencyFeatures.size(); i++){
    		// Each transition feature is resolved to the indexes of its from and to signatures; an
    		// unknown signature or a transition from a value to itself makes activation fail, so
    		// the diagonal of transition_matrix is never set to 1.
    		if(ConsistencyFeatures.elementAt(i) instanceof ParameterizedTransitionConstraint){
    			
    			ParameterizedTransitionConstraint transition = (ParameterizedTransitionConstraint)ConsistencyFeatures.elementAt(i);
    			PredicateSignature from = ((SingletonSVValue)transition.getFrom()).getPredicate().getSignature();
    			PredicateSignature to = ((SingletonSVValue)transition.getTo()).getPredicate().getSignature();
    			int from_index=-1;
    			int to_index=-1;
    			
//    			checking standard input errors
    			for(int h=0; h<allowed_values.length;h++){
    				// Linear scan; if a signature occurred twice in allowed_values, the last
    				// position would win.
    				if(allowed_values[h].equals(from)) from_index = h;
    				if(allowed_values[h].equals(to)) to_index = h;
    			}
    			if(from_index == -1) {
    				if (verbose) System.out.println("[SingletonStateVariable "+label+"] Transition constraint "+ConsistencyFeatures.elementAt(i) + " unknown from value for singleton state variable "+label);
    				return false;
    			}
    			if(to_index == -1) {
    				if (verbose) System.out.println("[SingletonStateVariable "+label+"] Transition constraint "+ConsistencyFeatures.elementAt(i) + " unknown to value for singleton state variable "+label);
    				return false;    			
    			}
    			if(from_index == to_index){
    				if (verbose) System.out.println("[SingletonStateVariable "+label+"] From == to value for transition constraint "+ConsistencyFeatures.elementAt(i) + " for singleton state variable "+label);
    				return false;
    			}
    			
    			// A second transition feature for the same pair overwrites the constraints and
    			// parameter names stored for it; the edge itself stays 1.
    			transition_matrix[from_index][to_index] = 1;
    			
//    			set transition parameters
    			Vector<CSPConstraint> constr = transition.getConstraints(); 

    			// create an array of constraint on the transitions  
    			if(constr!=null){
    				// A transition without a constraint vector gets an empty array rather than
    				// null, so getTransitionParameters can tell a declared unconstrained
    				// transition (empty) from an undeclared one (null).
    				constraint_matrix[from_index][to_index] = new ParameterConstraint[transition.getConstraints().size()];
    				
    				for(int j=0; j<constr.size(); j++){
        				constraint_matrix[from_index][to_index][j] = constr.elementAt(j);
        			}
    			}
    			else constraint_matrix[from_index][to_index] = new ParameterConstraint[0];
    			
    			// The parameter names come from the SingletonSVValue objects on the feature, for
    			// example the names built with the _tc_ suffix in setTransitionConstraint.
    			if(transition.getFrom().getParameters().length == 0){
    				parameter_names_from[from_index][to_index] = new String[0];
    			}
    			else{
    				Parameter[] pars = transition.getFrom().getParameters();
    				parameter_names_from[from_index][to_index] = new String[pars.length];
        			for(int j = 0; j<pars.length; j++){
        				parameter_names_from[from_index][to_index][j] = pars[j].getName();
        			}
    			}
    			    			    			
    			if(transition.getTo().getParameters().length == 0){
    				parameter_names_to[from_index][to_index] = new String[0];
    			}
    			else{
    				Parameter[] pars = transition.getTo().getParameters();
    				parameter_names_to[from_index][to_index] = new String[pars.length];
        			for(int j = 0; j<pars.length; j++){
        				parameter_names_to[from_index][to_index][j] = pars[j].getName();
        			}
    			}
    			
    		}
    	}
    		
//    	Floyd-Warshal algorithm
    	for(int i=0; i<transition_matrix.length; i++){
    		// Initial predecessor table: for a direct edge from i to j, the predecessor of j is i;
    		// otherwise it is Integer.MAX_VALUE. Diagonal entries start as Integer.MAX_VALUE
    		// because self transitions were rejected.
    		for(int j =0; j< transition_matrix.length; j++){
    			if(transition_matrix[i][j] == Integer.MAX_VALUE) shortest_path_matrix[i][j] = Integer.MAX_VALUE;
    			else shortest_path_matrix[i][j] = i;
    		}
    	}
    	
    	// Relaxation through each intermediate k. When a shorter route via k is found, the
    	// predecessor of j becomes its predecessor on the route from k to j. Because the diagonal
    	// starts at infinity, entry [i][i] ends as the length of the shortest cycle through i,
    	// e.g. 2 for i to a to i.
    	for(int k = 0; k<transition_matrix.length; k++){
    		for(int i=0; i<transition_matrix.length; i++){
    			for(int j =0; j< transition_matrix.length; j++){	
    				// The sum overflows when either term is Integer.MAX_VALUE; the next line
    				// replaces it with Integer.MAX_VALUE before use, so an unreachable leg never
    				// looks like a short one.
    				int temp = transition_matrix[i][k]+transition_matrix[k][j];
    				if(transition_matrix[i][k]==Integer.MAX_VALUE||transition_matrix[k][j]==Integer.MAX_VALUE)temp = Integer.MAX_VALUE;
    				
    				// The predecessor is updated before the distance on the next line because both
    				// tests compare against the old distance; swapping them would skip the
    				// predecessor update.
    				if(transition_matrix[i][j] > (temp)) shortest_path_matrix[i][j] = shortest_path_matrix[k][j];
    				if(transition_matrix[i][j] > (temp)) transition_matrix[i][j] = temp;
    			}
    		}
    	}
    	
//    	Associates a predicate signature to each element on the path
    	shortest_path = new PredicateSignature[allowed_values.length][allowed_values.length][];
    	minimal_shortest_path_length = new long[allowed_values.length][allowed_values.length];
    	
    	for(int i=0; i< allowed_values.length; i++){
    		for(int j=0; j< allowed_values.length; j++){
//    			Special case to discover cycles			
    		if (i==j){    			
    			// A path from a value back to itself is a cycle, walked from first, the
    			// predecessor of i, until the walk returns to first. The last entry collected is i
    			// itself and is not copied, since both ends of the array already hold i. Example:
    			// the cycle i to a to b to i gives first = b, sp = [b, a, i] and the path [i, b,
    			// a, i].
    			Vector<Integer> sp = new Vector<Integer>();
    			int first = shortest_path_matrix[i][j];
    			sp.add(first);
    			for(int index = first; index!= Integer.MAX_VALUE && shortest_path_matrix[i][index]!= first;){
    				index = shortest_path_matrix[i][index];
    				sp.add(new Integer(index));
    			}
    			// sp is [Integer.MAX_VALUE] exactly when i lies on no cycle; that case stores
    			// null.
    			if(!(sp.size()==1 && sp.firstElement().equals(Integer.MAX_VALUE))){
    				shortest_path[i][j] = new PredicateSignature[sp.size()+1];
    				shortest_path[i][j][0] = allowed_values[j];
        			shortest_path[i][j][sp.size()] = allowed_values[i];
//        			Start from first!
        			for(int k = 0; k<sp.size()-1; k++)
        				shortest_path[i][j][k+1] = allowed_values[sp.elementAt(k)];
    			}
    			else shortest_path[i][j] = null;    			
    			}
//    		End of special case
    		else{    			
    			// Walks predecessors back from j until it reaches the one whose predecessor is i.
    			// Example: for i to a to j, pred[i][j] = a and pred[i][a] = i, so sp = [a] and the
    			// path is [j, a, i]. A direct edge leaves sp empty and gives [j, i]. An
    			// unreachable j makes sp = [Integer.MAX_VALUE] and stores null.
    			Vector<Integer> sp = new Vector<Integer>();
    			
    			for(int index = j; index!= Integer.MAX_VALUE && shortest_path_matrix[i][index]!= i;){
    				index = shortest_path_matrix[i][index];
    				sp.add(new Integer(index));
    			}
				
				if(!(sp.size()==1 && sp.firstElement().equals(Integer.MAX_VALUE))){    			
        			shortest_path[i][j] = new PredicateSignature[sp.size()+2];
        			shortest_path[i][j][0] = allowed_values[j];
        			shortest_path[i][j][sp.size()+1] = allowed_values[i];
        			
//        			Start from the last!
        			for(int k = 0; k<sp.size(); k++){
        				int x = k+1;
        				shortest_path[i][j][x] = allowed_values[sp.elementAt(k)];
        			}
        		}
				else shortest_path[i][j] = null;
    		}
    	}
    	}

//    	Computes the minimal length of the shortest paths
    	for(int h1=0; h1<allowed_values.length; h1++){
    		for(int h2=0; h2<allowed_values.length; h2++){
    			if(shortest_path[h1][h2]!=null){    				
    				long min_path = 0;
    				for(int h3=shortest_path[h1][h2].length-2; h3>0; h3--){
    					PredicateSignature ps = shortest_path[h1][h2][h3];
    					min_path += getMinimalDuration(ps);
    				}
    				minimal_shortest_path_length[h1][h2] = min_path;
    			}
    			else minimal_shortest_path_length[h1][h2] = Long.MAX_VALUE-1;
    		}
    	}
    	
//    	printing...
    	if (verbose) {
    		System.out.println("[SingletonStateVariable "+label+"] Successors and lenghts: ");
    		
    		for(int h1=0; h1<transition_matrix.length; h1++){
        	
        		System.out.print(allowed_values[h1]+" ["+minimal_value_durations[h1]+","+maximal_value_durations[h1]+"] --> ");
        		for(int h2=0; h2<transition_matrix.length; h2++){
            			if(transition_matrix[h1][h2] == 1)System.out.print(allowed_values[h2]+" ");
            	}
        	System.out.print("\n");
    		}
    		
    		System.out.println("[SingletonStateVariable "+ label + "] Shortest paths: ");
    		
        	for(int h1=0; h1<allowed_values.length; h1++){
            	for(int h2=0; h2<allowed_values.length; h2++){
            		System.out.print(allowed_values[h1]+ " --> " +allowed_values[h2]+ ": ");
            		if(shortest_path[h1][h2]!=null){
            			for(int h3=shortest_path[h1][h2].length-1; h3>0; h3--){
            				System.out.print(shortest_path[h1][h2][h3]+ " --> ");
            			}
            			System.out.print(shortest_path[h1][h2][0]);
            			System.out.print(" Minimal Length: "+minimal_shortest_path_length[h1][h2]);
            			System.out.print("\n");
            		}
            		else System.out.print(" <None> ["+minimal_shortest_path_length[h1][h2]+"]\n");
            	}
        		}
    		
    		System.out.println("[SingletonStateVariable "+label+"] active!");
    	}
    	
        return true;
    }
    
    	/**
    	 * Registers a transition feature from already built values; the matrices read transition
    	 * features only inside activate, so this shows up there only at the next activation.
    	 */
    	public void addTransitionConstraint(SingletonSVValue from, SingletonSVValue to) {
    		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint)this.createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.Transition);
    		tc.setFrom(from);
    		tc.setTo(to);
    		addConsistencyFeature(tc);
    	}
    	
    	/**
    	 * Unlike setTransitionConstraint, this checks the signature against the value set and
    	 * throws for an unknown one. Each parameter is named after its type name plus _vd_ and its
    	 * position, so a first parameter of type T becomes T_vd_0. Calling this twice for the same
    	 * signature adds two duration features, which makes the next activate return false.
    	 */
    	public void setDurationBounds(PredicateSignature predicate, long lb, long ub) {
//    		checks the value
    		boolean found = false;
    		for(int i = 0; i<allowed_values.length; i++){
    			if(allowed_values[i].equals(predicate)) found = true;
    		}
    		
    		if(found){
    			
    			SingletonValueDuration dur = (SingletonValueDuration) this.createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.Duration);
    			
    			String[] names = new String[predicate.getParameterTypes().size()];
    			for(int k = 0; k<predicate.getParameterTypes().size(); k++)
    				names[k] = new String(((ParameterType)predicate.getParameterTypes().elementAt(k)).getName()+"_vd_"+k);
    			
    			dur.setSVValue(new SingletonSVValue(predicate, this, false, names));
    			dur.setMinimum(lb);
    			dur.setMaximum(ub);
    			addConsistencyFeature(dur);
    			
    		}    		 		
    		else throw new StateVariableComponentRuntimeException("Unknown value "+predicate);
    	}
    	
    	/**
    	 * No check against the value set is made here; activate rejects a transition whose from or
    	 * to signature is unknown. Parameter names follow the same per-position scheme with the
    	 * _tc_ suffix, so from and to names coincide when types match: both first parameters of
    	 * type T become T_tc_0.
    	 */
    	public void setTransitionConstraint(PredicateSignature from, PredicateSignature to){
    		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint)this.createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.Transition);
    		
    		String[] namesFrom = new String[from.getParameterTypes().size()];
			for(int k = 0; k<from.getParameterTypes().size(); k++)
				namesFrom[k] = new String(((ParameterType)from.getParameterTypes().elementAt(k)).getName()+"_tc_"+k);			
			
			String[] namesTo = new String[to.getParameterTypes().size()];
			for(int k = 0; k<to.getParameterTypes().size(); k++)
				namesTo[k] = new String(((ParameterType)to.getParameterTypes().elementAt(k)).getName()+"_tc_"+k);
    		
			tc.setFrom(new SingletonSVValue(from, this, false, namesFrom));
			tc.setTo(new SingletonSVValue(to, this, false, namesTo));
    		
			addConsistencyFeature(tc);
    	}
    	
    	/**
    	 * Linear scan over allowed_values, so the duration arrays from activate must exist; an
    	 * unknown signature throws. Used by activate itself, by the duration constraints built in
    	 * the finalize hooks and by the duration check in askQuery.
    	 */
    	public long getMinimalDuration(PredicateSignature p){
    		
    		int index = -1;
    		
    		for(int i = 0; i<allowed_values.length; i++){
    			if(allowed_values[i].equals(p)) index = i;
    		}
    		
    		if(index!=-1) return minimal_value_durations[index];
    		
    		else throw new StateVariableComponentRuntimeException("Attempting to retrieve information about an unknown value");        		
    	}
    	
    	/**
    	 * Same lookup as getMinimalDuration; the default upper bound Long.MAX_VALUE-1 is what the
    	 * verbose message in activate calls +INF.
    	 */
    	public long getMaximalDuration(PredicateSignature p){
    		
    		int index = -1;
    		
    		for(int i = 0; i<allowed_values.length; i++){
    			if(allowed_values[i].equals(p)) index = i;
    		}
    		
    		if(index!=-1) return maximal_value_durations[index];
    		
    		else throw new StateVariableComponentRuntimeException("Attempting to retrieve information about an unknown value");        		
    	}
    	
    	@Override
    	public String toStringLocalOutput(){
    		
    		// Lists each allowed value on its own line, indented by two tabs.
    		String s = new String("\n Allowed Values: "+"\n");        	
        	for (int i = 0; i<allowed_values.length; i++){
        		s = s+"\n"+"\t\t";
            	PredicateSignature l = allowed_values[i];
        		s = s+l;
        	}
        	return s;
    	}

	/**
	 * Dispatches on the timeline's extraction type. ESTA_LIGHT fills a TimeFixTimeline with fixed
	 * pulses, BOUNDED fills a TimeBoundedTimeline with lower and upper pulse bounds, and FLEXIBLE
	 * fills a TimeFlexibleTimeline with time points; any other type returns false.
	 */
	@Override
	public boolean computeTimeline(Timeline tl) {
		
		if(verbose) System.out.println("[Simple Ground State Variable] Computing "+label + "'s Timeline...");
		if(tl.getType().equals(StateVariableTimelineExtractionProcedure.ESTA_LIGHT)){
			
			// Decisions are grouped by the earliest time of their start and, separately, of their
			// end, so several decisions sharing an earliest time form a single event.
			HashMap<Long, Vector<SingletonValueChoice>> Start = new HashMap<Long, Vector<SingletonValueChoice>>();	
			HashMap<Long, Vector<SingletonValueChoice>> Stop = new HashMap<Long, Vector<SingletonValueChoice>>();
			
			if(verbose) System.out.println("[Simple Ground State Variable] "+Assertions.size()+" decisions on this component.");

			if(getAssertionsWithScope(tl)!=null){
				for(int i=0; i<getAssertionsWithScope(tl).length; i++){
				
				SingletonValueChoice ai = (SingletonValueChoice)getAssertionsWithScope(tl)[i];
				
				// The reasoner answers the bound query in place; only lower bounds are used, so
				// each decision is placed at its earliest start and earliest end.
				TPBound tbb = (TPBound)temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				tbb.setT(((TimeInterval)ai.getTemporalElement()).getFrom());
				temporalReasoner.askQuery(tbb);
				
				long start = tbb.getLb(); // this is the lower bound for the considered time point
				
				TPBound tbb2 = (TPBound)temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				tbb2.setT(((TimeInterval)ai.getTemporalElement()).getTo());
				temporalReasoner.askQuery(tbb2);
				
				long stop = tbb2.getLb(); // this is the lower bound for the considered time point
			

				if(Start.containsKey(new Long(start)))
					Start.get(new Long(start)).add(ai);
				else{
					Vector<SingletonValueChoice> v = new Vector<SingletonValueChoice>();
					v.addElement(ai);
					Start.put(new Long(start), v);
				}
				
				if(Stop.containsKey(new Long(stop)))
					Stop.get(new Long(stop)).add(ai);
				else{
					Vector<SingletonValueChoice> v = new Vector<SingletonValueChoice>();
					v.addElement(ai);
					Stop.put(new Long(stop), v);
				}
				
				}
			}

			// The keys are Long objects, so sorting the Object arrays orders the events by time.
			Object[] startTimes = Start.keySet().toArray();
			Object[] stopTimes = Stop.keySet().toArray();
			
			Arrays.sort(startTimes);
			Arrays.sort(stopTimes);
			
			int startC = 0;
			int stopC = 0;	
			Vector<Long> TLstartTimes = new Vector<Long>();
			Vector<Long> TLdurations = new Vector<Long>();
			Vector<BasicValue> TLvalues = new Vector<BasicValue>();
			
			Vector<SingletonValueChoice> currentToIntersect = new Vector<SingletonValueChoice>();
			
			SingletonSVValue intersection = null;
			
//			First event is the beginning of the unknown
			if(!Start.containsKey(new Long(((STPTemporalModule)getTemporalModule()).getO()))){
				TLstartTimes.add(new Long(((STPTemporalModule)getTemporalModule()).getO()));		
				SingletonSVValue svv = new SingletonSVValue(false, this);
				TLvalues.add(svv);
			}
			
			// Sweeps both sorted event lists, taking the earlier event each round, until every end
			// event is used; currentToIntersect is the set of decisions active just after point.
			// Example: A on [0,10) and B on [5,10) share value X, and C on [10,20) has Y, with
			// origin 0 and horizon 30. The events at 0 and 5 give one pulse at 0 for X, the event
			// at 10 gives a pulse for Y, and the event at 20 gives an empty pulse, so the pulses
			// are [0,10,20].
			while(stopC<stopTimes.length){
							
				SingletonSVValue oldIntersection = intersection;
				Long point = new Long(0);
				
//				if there are still start events to process
				if(startC<startTimes.length){
					
					if((Long)startTimes[startC] < (Long)stopTimes[stopC]){						
						currentToIntersect.addAll(Start.get(startTimes[startC]));
						point = (Long)startTimes[startC];
						startC++;
					}
					
					else if(((Long)startTimes[startC]).longValue() == ((Long)stopTimes[stopC]).longValue()){	
						currentToIntersect.addAll(Start.get(startTimes[startC]));
						currentToIntersect.removeAll(Stop.get(stopTimes[stopC]));
						point = (Long)startTimes[startC];
						startC++;
						stopC++;
					}
										
					else if((Long)startTimes[startC] > (Long)stopTimes[stopC]){
						currentToIntersect.removeAll(Stop.get(stopTimes[stopC]));
						point = (Long)stopTimes[stopC];
						stopC++;
					}
				}
				else{
					currentToIntersect.removeAll(Stop.get(stopTimes[stopC]));
					point = (Long)stopTimes[stopC];
					stopC++;
				}
				
// 				the intersection between the time points
				if(currentToIntersect.size()>0){
					intersection = (SingletonSVValue)currentToIntersect.firstElement().getValue();
					for(int i=0; i<currentToIntersect.size(); i++){
						SingletonValueChoice vc = currentToIntersect.elementAt(i);
						if(intersection!=null) 
						if(!intersection.canUnify((SingletonSVValue)vc.getValue()))intersection = null;
					}
				}
				
//				If in this time point we have a conflict
				if(intersection==null && (!currentToIntersect.isEmpty())){
					
					TLstartTimes.add(point);		
					SingletonSVValue svv = new SingletonSVValue(true, this);
					TLvalues.add(svv);
				}
				
//				If no one is currently in execution
				if(currentToIntersect.isEmpty()) {
					
					TLstartTimes.add(point);		
					SingletonSVValue svv = new SingletonSVValue(false, this);
					TLvalues.add(svv);
					
					intersection = null;
				}
				
				boolean new_pulse = false;

//				if there was at least one decision in execution and no conflicts... 
				if(!currentToIntersect.isEmpty() && intersection != null){
//					first decision being executed!
					if(oldIntersection==null){
						new_pulse = true;
					}
//					Old intersection was a known Value
					else if(!intersection.equals(oldIntersection))
						new_pulse = true;
				}				
				
				if(new_pulse){
					
					TLstartTimes.add(point);
					TLvalues.add(intersection);
				}
			}				
			
			// The horizon is appended only to close the last pulse while differences are taken,
			// then removed again, leaving exactly one start time per recorded value.
			TLstartTimes.add(new Long(((STPTemporalModule)getTemporalModule()).getH()));
			for(int i=1; i< TLstartTimes.size(); i++){
				TLdurations.add(new Long(TLstartTimes.elementAt(i)-TLstartTimes.elementAt(i-1)));
			}
			
			TLstartTimes.removeElementAt(TLstartTimes.size()-1);
			((TimeFixTimeline) tl).setPulses(TLstartTimes);
			((TimeFixTimeline) tl).setValues(TLvalues);
			
			if (verbose) System.out.println("[Simple Ground State variable] Timeline extraction done!");
			return true;
		}
		else if(tl.getType().equals(StateVariableTimelineExtractionProcedure.BOUNDED)){
			
			// Same event grouping and sweep as ESTA_LIGHT, but each pulse keeps both the lowest
			// and the highest possible time of its boundary points, and a conflict aborts
			// extraction instead of being recorded.
			HashMap<Long, Vector<SingletonValueChoice>> Start = new HashMap<Long, Vector<SingletonValueChoice>>();	
			HashMap<Long, Vector<SingletonValueChoice>> Stop = new HashMap<Long, Vector<SingletonValueChoice>>();
			
			if(verbose) System.out.println("[Simple Ground State Variable] Bounded timeline extraction start.");
			
			for(int i=0; i<getAssertionsWithScope(tl).length; i++){
				
				SingletonValueChoice ai = (SingletonValueChoice)getAssertionsWithScope(tl)[i];
				
				// As in ESTA_LIGHT, each decision is grouped by the earliest times of its start
				// and end; the bounds of the island borders are queried again further down.
				TPBound tbb = (TPBound)temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				tbb.setT(((TimeInterval)ai.getTemporalElement()).getFrom());
				temporalReasoner.askQuery(tbb);
				
				long start = tbb.getLb(); // this is the lower bound for the considered time point
				
				TPBound tbb2 = (TPBound)temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				tbb2.setT(((TimeInterval)ai.getTemporalElement()).getTo());
				temporalReasoner.askQuery(tbb2);
				
				long stop = tbb2.getLb(); // this is the lower bound for the considered time point
			

				if(Start.containsKey(new Long(start)))
					Start.get(new Long(start)).add(ai);
				else{
					Vector<SingletonValueChoice> v = new Vector<SingletonValueChoice>();
					v.addElement(ai);
					Start.put(new Long(start), v);
				}
				
				if(Stop.containsKey(new Long(stop)))
					Stop.get(new Long(stop)).add(ai);
				else{
					Vector<SingletonValueChoice> v = new Vector<SingletonValueChoice>();
					v.addElement(ai);
					Stop.put(new Long(stop), v);
				}
			}
			
			Object[] startTimes = Start.keySet().toArray();
			Object[] stopTimes = Stop.keySet().toArray();
			
			Arrays.sort(startTimes);
			Arrays.sort(stopTimes);
			
			int startC = 0;
			int stopC = 0;	
			
			Vector<Long> TLstartTimesLB = new Vector<Long>();
			Vector<Long> TLstartTimesUB = new Vector<Long>();
			Vector<BasicValue> TLvalues = new Vector<BasicValue>();
			// An island is a run of decisions that keep overlapping without the active set
			// becoming empty; its left border is the group that opened it and its right border the
			// group whose end emptied it. Pulse bounds are taken from these borders.
			Vector<Vector<ComponentDecision>> islands = new Vector<Vector<ComponentDecision>>();
			Vector<SingletonValueChoice> currentToIntersect = new Vector<SingletonValueChoice>();
			
			SingletonSVValue intersection = null;
			
			if(!Start.containsKey(new Long(((STPTemporalModule)getTemporalModule()).getO()))){
				
				TLstartTimesLB.add(new Long(((STPTemporalModule)getTemporalModule()).getO()));
				TLstartTimesUB.add(new Long(((STPTemporalModule)getTemporalModule()).getO()));
				
				SingletonSVValue svv = new SingletonSVValue(false, this);
				TLvalues.add(svv);
			}
			
			Vector<ComponentDecision> island = null;
			Vector<ComponentDecision> islandLeftBorder = null;
			Vector<ComponentDecision> islandRightBorder = null;
			
			while(stopC<stopTimes.length){	
				
				SingletonSVValue oldIntersection = intersection;
								
				if(startC<startTimes.length){
					
					if((Long)startTimes[startC] < (Long)stopTimes[stopC]){						
						currentToIntersect.addAll(Start.get(startTimes[startC]));
						
						// An island opens only when none is in progress, so starts inside a
						// running island join the active set but are not added to the island or
						// its left border here.
						if(island==null){
							island = new Vector<ComponentDecision>();
							island.addAll(Start.get(startTimes[startC]));							
							islandLeftBorder = new Vector<ComponentDecision>();
							islandLeftBorder.addAll(Start.get(startTimes[startC]));
							
							System.out.println("Starting new island with border: "+islandLeftBorder);
						}
						
						startC++;
					}
					
					else if(((Long)startTimes[startC]).longValue() == ((Long)stopTimes[stopC]).longValue()){
						
						// On equal times the ends are removed first, the reverse of ESTA_LIGHT, to
						// see whether the island empties at this instant. If it does not, the
						// starting group joins the current island. If it does and the comparison
						// between the previous first decision's value and the first starting
						// decision fails, the island closes with the ending group as its right
						// border and a new one opens with the starting group as its left border;
						// otherwise the island is left as it is.
						SingletonValueChoice oldint = currentToIntersect.firstElement();// keep track of the old value
						
						currentToIntersect.removeAll(Stop.get(stopTimes[stopC]));
						
						if(currentToIntersect.isEmpty()){
							
							if(!(oldint.getValue().equals(Start.get(startTimes[startC]).firstElement()))){
							
	//						if the island is composed of homogeneous values then we ignore the event
							islandRightBorder = new Vector<ComponentDecision>();
							islandRightBorder.addAll(Stop.get(stopTimes[stopC]));
							
							islands.add(island);
							System.out.println("Right border"+islandRightBorder);
							System.out.println("End island"+island);
							
//							restart new island
							island = new Vector<ComponentDecision>();
							island.addAll(Start.get(startTimes[startC]));
							islandLeftBorder = new Vector<ComponentDecision>();
							islandLeftBorder.addAll(Start.get(startTimes[startC]));
							
							System.out.println("Starting new island with border: "+islandLeftBorder);
							}
							
						}
						
						else
							island.addAll(Start.get(startTimes[startC]));
						
						// The starting group enters the active set only after the island test, so
						// it cannot mask the emptiness check above.
						currentToIntersect.addAll(Start.get(startTimes[startC]));
						startC++;
						stopC++;
					}
										
					else if((Long)startTimes[startC] > (Long)stopTimes[stopC]){
						currentToIntersect.removeAll(Stop.get(stopTimes[stopC]));
						if(currentToIntersect.isEmpty()){
//							The island becomes immediately smaller
							islandRightBorder = new Vector<ComponentDecision>();
							islandRightBorder.addAll(Stop.get(stopTimes[stopC]));
							
							islands.add(island);
							System.out.println("Right border"+islandRightBorder);
							System.out.println("End island"+island);
							
							island = null;
						}
						
						stopC++;
					}
				}
				else{
					currentToIntersect.removeAll(Stop.get(stopTimes[stopC]));
					
					if(currentToIntersect.isEmpty()){
//						The island becomes immediately smaller
						islandRightBorder = new Vector<ComponentDecision>();
						islandRightBorder.addAll(Stop.get(stopTimes[stopC]));
						
						islands.add(island);
						System.out.println("Right border"+islandRightBorder);
						System.out.println("End island"+island);
						
						island = null;
					}
					
					stopC++;					
				}
				
// 				the intersection between the time points
				if(currentToIntersect.size()>0){
					intersection = (SingletonSVValue)currentToIntersect.firstElement().getValue();
					for(int i=0; i<currentToIntersect.size(); i++){
						SingletonValueChoice vc = currentToIntersect.elementAt(i);
						if(intersection!=null) 
						if(!intersection.canUnify((SingletonSVValue)vc.getValue()))intersection = null;
					}
				}
				
//				If in this time point we have a conflict
				if(intersection==null && (!currentToIntersect.isEmpty())){
					
					System.out.println("Rilevato conflitto!");					
					return false;
					
				}
				
//				If no one is currently in execution
				if(currentToIntersect.isEmpty()) {
					
//					la distanza dei punti è la distanza tra i componenti dell'island
					long max_frontier = 0;
					long min_frontier = Long.MAX_VALUE;
					
					for(int i=0; i<islandRightBorder.size(); i++){
						TPBound tbb = (TPBound)temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
						tbb.setT(((TimeInterval)islandRightBorder.elementAt(i).getTemporalElement()).getTo());
						temporalReasoner.askQuery(tbb);
						
						if(tbb.getUb() > max_frontier)
							max_frontier = tbb.getUb();
						if(tbb.getLb() < min_frontier)
							min_frontier = tbb.getLb();
					}

					TLstartTimesLB.add(min_frontier);
					TLstartTimesUB.add(max_frontier);		
					
					SingletonSVValue svv = new SingletonSVValue(false, this);
					TLvalues.add(svv);
					intersection = null;
				}

				boolean new_pulse = false;

//				se prima c'era qualcuno in esecuzione ma non c'era un conflitto... 
				if(!currentToIntersect.isEmpty() && intersection != null){
//					prima decisione che va in esecuzione!
					if(oldIntersection==null){
						new_pulse = true;
					}
//					L'intersezione attuale differisce dal valore noto precedente
					else if(!intersection.equals(oldIntersection))
						new_pulse = true;
				}				
				
				// The new value's pulse range is taken the same way from the starts in the
				// island's left border, that is, from the group that opened the island.
				if(new_pulse){
					
					long max_frontier = 0;
					long min_frontier = Long.MAX_VALUE;
					
					for(int i=0; i<islandLeftBorder.size(); i++){
						TPBound tbb = (TPBound)temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
						tbb.setT(((TimeInterval)islandLeftBorder.elementAt(i).getTemporalElement()).getFrom());
						temporalReasoner.askQuery(tbb);
						
						if(tbb.getUb() > max_frontier)
							max_frontier = tbb.getUb();
						if(tbb.getLb() < min_frontier)
							min_frontier = tbb.getLb();
					}

					TLstartTimesLB.add(min_frontier);
					TLstartTimesUB.add(max_frontier);		
					TLvalues.add(intersection);
				}				
				
			}
			
			TLstartTimesLB.add(new Long(((STPTemporalModule)getTemporalModule()).getH()));
			TLstartTimesUB.add(new Long(((STPTemporalModule)getTemporalModule()).getH()));
			
			TLstartTimesLB.removeElementAt(TLstartTimesLB.size()-1);
			TLstartTimesUB.removeElementAt(TLstartTimesUB.size()-1);
			
			((TimeBoundedTimeline) tl).setPulsesLb(TLstartTimesLB);
			((TimeBoundedTimeline) tl).setPulsesUb(TLstartTimesUB);
			((TimeBoundedTimeline) tl).setValues(TLvalues);
			
			if (verbose) System.out.println("[Simple Ground State variable] Timeline extraction done!");
			return true;
			
		}
//		computes flexible timelines
		else if(tl.getType().equals(StateVariableTimelineExtractionProcedure.FLEXIBLE)){
			
			if(verbose) System.out.println("[Singleton State Variable] Flexible timeline extraction start.");
			Assertion[] assertions = getAssertionsWithScope(tl);
			LinkedList<TemporalElement> disc = new LinkedList<TemporalElement>();
			LinkedList<BasicValue> TLvalues = new LinkedList<BasicValue>();
			LinkedList<TRFComponentDecision[]> TLdecs = new LinkedList<TRFComponentDecision[]>();
			
//			Checks whether the timeline is empty
			boolean empty_tl = false;
			// A null or empty set of decisions yields a single value built with false, spanning
			// source to sink.
			if(assertions==null)
				empty_tl = true;
			else if(assertions.length==0)
				empty_tl = true;
			
			if(empty_tl){
				disc.addFirst(((STPTemporalModule)getTemporalModule()).getSource());
				disc.addLast(((STPTemporalModule)getTemporalModule()).getSink());				
				TLvalues.addFirst(new SingletonSVValue(false, this));
				TLdecs.addLast(null);

				((TimeFlexibleTimeline) tl).setPulses(disc);
				((TimeFlexibleTimeline) tl).setValues(TLvalues);
				((TimeFlexibleTimeline) tl).setDecisions(TLdecs);
				return true;
			}
			
			// getOrderedDecisions returns null when the decisions are not ordered into a chain;
			// then no timeline is built and false is returned.
			LinkedList<ComponentDecision> orderedChain = this.getOrderedDecisions(tl);
			
			if(orderedChain==null){
				if(verbose)System.out.println("[Singleton State Variable] Not possible to extract flexible timeline because decisions are not ordered");
				return false;
			}
				
			ComponentDecision vc = orderedChain.get(0);
			
//			Check distance from the source to the first decision
			
			TPDistance bef = (TPDistance)temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
			bef.setTi(((STPTemporalModule)temporalReasoner).getSource());
			bef.setTj(((TimeInterval)vc.getTemporalElement()).getFrom());
			temporalReasoner.askQuery(bef);
			
			if(bef.getMin()>0){
				disc.addFirst(((STPTemporalModule)temporalReasoner).getSource());				
				TLvalues.addFirst(new SingletonSVValue(false, this));
				TLdecs.addFirst(null);
				
				disc.addLast(((TimeInterval)vc.getTemporalElement()).getFrom());
				TLvalues.addLast(((ValueChoice)vc).getValues()[0]);
				TLdecs.addLast(new TRFComponentDecision[]{(TRFComponentDecision)vc});
			}
			else if(bef.getMax()==0){
				disc.addFirst(((STPTemporalModule)getTemporalModule()).getSource());
				TLvalues.addFirst(((ValueChoice)vc).getValues()[0]);
				TLdecs.addFirst(new TRFComponentDecision[]{(TRFComponentDecision)vc});
			}
			else{
				disc.addFirst(((STPTemporalModule)temporalReasoner).getSource());
				TLvalues.addFirst(new SingletonSVValue(false, this, true));
				TLdecs.addFirst(null);
				
				disc.addLast(((TimeInterval)vc.getTemporalElement()).getFrom());
				TLvalues.addLast(((ValueChoice)vc).getValues()[0]);
				TLdecs.addLast(new TRFComponentDecision[]{(TRFComponentDecision)vc});
			}
			
//			Check distance between consecutive decisions
			for(int i =1; i<orderedChain.size(); i++){
				ComponentDecision vc_left = orderedChain.get(i-1);
				ComponentDecision vc_right = orderedChain.get(i);
				
				TPDistance bef_l_r = (TPDistance)temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				bef_l_r.setTi(((TimeInterval)vc_left.getTemporalElement()).getTo());
				bef_l_r.setTj(((TimeInterval)vc_right.getTemporalElement()).getFrom());
				temporalReasoner.askQuery(bef_l_r);
				
				if(bef_l_r.getMin()>0){
					disc.addLast(((TimeInterval)vc_left.getTemporalElement()).getTo());
					TLvalues.addLast(new SingletonSVValue(false, this));
					TLdecs.addLast(null);
					
					disc.addLast(((TimeInterval)vc_right.getTemporalElement()).getFrom());
					TLvalues.addLast(((ValueChoice)vc_right).getValues()[0]);
					TLdecs.addLast(new TRFComponentDecision[]{(TRFComponentDecision)vc_right});
				}
				else if(bef_l_r.getMax()==0){
					disc.addLast(((TimeInterval)vc_right.getTemporalElement()).getFrom());
					TLvalues.addLast(((ValueChoice)vc_right).getValues()[0]);
					TLdecs.addLast(new TRFComponentDecision[]{(TRFComponentDecision)vc_right});
				}
				else{
					disc.addLast(((TimeInterval)vc_left.getTemporalElement()).getTo());
					TLvalues.addLast(new SingletonSVValue(false, this, true));
					TLdecs.addLast(null);
					
					disc.addLast(((TimeInterval)vc_right.getTemporalElement()).getFrom());
					TLvalues.addLast(((ValueChoice)vc_right).getValues()[0]);
					TLdecs.addLast(new TRFComponentDecision[]{(TRFComponentDecision)vc_right});
				}
			}
			
//			Check distance from last timepoint
			ComponentDecision vc_last = orderedChain.getLast();
			TPDistance bef_last = (TPDistance)temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
			bef_last.setTi(((TimeInterval)vc_last.getTemporalElement()).getTo());
			bef_last.setTj(((STPTemporalModule)temporalReasoner).getSink());
			temporalReasoner.askQuery(bef_last);
			
			if(bef_last.getMin()>0){
				disc.addLast(((TimeInterval)vc_last.getTemporalElement()).getTo());
				TLvalues.addLast(new SingletonSVValue(false, this));
				TLdecs.addLast(null);
				
				disc.addLast(((STPTemporalModule)temporalReasoner).getSink());
			}
			else if(bef_last.getMax()==0){
				disc.addLast(((STPTemporalModule)temporalReasoner).getSink());
			}
			else{
				disc.addLast(((TimeInterval)vc_last.getTemporalElement()).getTo());
				TLvalues.addLast(new SingletonSVValue(false, this, true));
				TLdecs.addLast(null);
				
				disc.addLast(((STPTemporalModule)temporalReasoner).getSink());
			}
			
			((TimeFlexibleTimeline) tl).setPulses(disc);
			((TimeFlexibleTimeline) tl).setValues(TLvalues);
			((TimeFlexibleTimeline) tl).setDecisions(TLdecs);
			return true;
			
		}
		
		else
			return false;
	}

	@Override
	protected void cleanUpTimeline(Timeline tl) {}

	//	Creates the duration constraints of the added decisions
	@Override
	protected MetaAssertion[][] finalizeAddition(Assertion[] ass) {
		// Gives each added non-static value choice a duration constraint bounded by its value's
		// minimal and maximal duration, reusing one already attached. Returns a pair whose slot 0
		// holds the constraints to post, or null when none were collected; slot 1 stays null.
		Vector<TemporalRelation> relToAdd = new Vector<TemporalRelation>();
		
		for(int i = 0; i<ass.length; i++){
			if(!(((SingletonValueChoice)ass[i]).getTemporalElement() instanceof StaticTimeInterval)){
				if(((SingletonValueChoice)ass[i]).getValueDuration()==null){
										
					// The constraint is created once per decision and stored on it, marked as
					// derived and generated by this component; finalizeRetraction leaves it
					// attached, so a decision added again reuses it.
					STPTemporalConstraint tc = (STPTemporalConstraint) (this.getDomainManager()).createMetaAssertion(RelationTypes.TEMPORAL);
					tc.setType(TemporalConstraintType.Duration);
					tc.setFrom((SingletonValueChoice)ass[i]);
					tc.setFirstBound(getMinimalDuration(((SingletonSVValue)((SingletonValueChoice)ass[i]).getValue()).getPredicate().getSignature()),
									getMaximalDuration(((SingletonSVValue)((SingletonValueChoice)ass[i]).getValue()).getPredicate().getSignature()));	
					((SingletonValueChoice)ass[i]).setValueDuration(tc);
					((SingletonValueChoice)ass[i]).addRelation(tc);
					tc.setGenerator(this);
					tc.setDerived(true);
				}
				
				// A duration attached elsewhere without a generator is claimed by this component.
				if(((SingletonValueChoice)ass[i]).getValueDuration().getGenerator() == null)
					((SingletonValueChoice)ass[i]).getValueDuration().setGenerator(this);
				
				relToAdd.add(((SingletonValueChoice)ass[i]).getValueDuration());
				
			}
		}
		
		MetaAssertion[][] ret = new MetaAssertion[2][];
		if(relToAdd.size()>0)
			ret[0]=(relToAdd.toArray(new MetaAssertion[relToAdd.size()]));		
		return ret;
		
	}

	@Override
	protected MetaAssertion[][] finalizeRetraction(Assertion[] ass) {
		// Mirror of finalizeAddition: the duration constraints of retracted non-static choices are
		// returned in slot 1 for removal, while slot 0 stays null; the constraints remain attached
		// to their decisions.
		Vector<TemporalRelation> relToRet = new Vector<TemporalRelation>();
		
		for(int i = 0; i<ass.length; i++){
			if(!(((SingletonValueChoice)ass[i]).getTemporalElement() instanceof StaticTimeInterval))
				relToRet.add(((SingletonValueChoice)ass[i]).getValueDuration());
		}
		
		MetaAssertion[][] ret = new MetaAssertion[2][];
		if(relToRet.size()>0)
			ret[1]= relToRet.toArray(new MetaAssertion[relToRet.size()]);
		
		return ret;
	}

	@Override
	protected void finalizeAssertionFactory(Assertion[] a) {
		// Gives each new decision its temporal element: an interval for ValueChoice and a static
		// interval for StaticValueChoice, while any other type gets null. The finalize hooks use
		// the static interval type to skip duration constraints.
		Element[] ti = new Element[a.length];
		for(int i= 0; i<a.length; i++){
			if(a[i].getType().equals(SingletonStateVariableComponentDecisionType.ValueChoice)){
				ti[i] =  ((STPTemporalModule)temporalReasoner).createElement(TemporalElementType.INTERVAL);
			}
			if(a[i].getType().equals(SingletonStateVariableComponentDecisionType.StaticValueChoice)){
				ti[i] =  ((STPTemporalModule)temporalReasoner).createElement(TemporalElementType.STATIC_INTERVAL);
			}
			
			SingletonValueChoice choice = (SingletonValueChoice)a[i];
			
			choice.setTemporalElement((TemporalElement)ti[i]);
		}		
	}

	@Override
	protected MetaAssertion[][] finalizeAdditionRetraction(Assertion[] add, Assertion[] ret) {
		
		// Combines retraction and addition in one pass: slot 0 holds the durations to add and slot
		// 1 those to retract, each null when empty. Durations created here are attached to the
		// decision but, unlike in finalizeAddition, get no generator or derived flag.
		Vector<TemporalRelation> relToRet = new Vector<TemporalRelation>();
		
		for(int i = 0; i<ret.length; i++){		
			if(!(((SingletonValueChoice)ret[i]).getTemporalElement() instanceof StaticTimeInterval))
			relToRet.add(((SingletonValueChoice)ret[i]).getValueDuration());
		}
		
		Vector<TemporalRelation> relToAdd = new Vector<TemporalRelation>();
		for(int i = 0; i<add.length; i++){
			
			if(!(((SingletonValueChoice)add[i]).getTemporalElement() instanceof StaticTimeInterval)){
				
				if(((SingletonValueChoice)add[i]).getValueDuration()==null){

					STPTemporalConstraint tc = (STPTemporalConstraint) (this.getDomainManager()).createMetaAssertion(RelationTypes.TEMPORAL);
					tc.setType(TemporalConstraintType.Duration);
					tc.setFrom((SingletonValueChoice)add[i]);
					tc.setFirstBound(getMinimalDuration(((SingletonSVValue)((SingletonValueChoice)add[i]).getValue()).getPredicate().getSignature()),
									getMaximalDuration(((SingletonSVValue)((SingletonValueChoice)add[i]).getValue()).getPredicate().getSignature()));
					((SingletonValueChoice)add[i]).setValueDuration(tc);
					((SingletonValueChoice)add[i]).addRelation(tc);
					
				}
				relToAdd.add(((SingletonValueChoice)add[i]).getValueDuration());
			}
		}
		
		MetaAssertion[][] retrn = new MetaAssertion[2][];
		if(relToAdd.size()>0)
			retrn[0]=(relToAdd.toArray(new MetaAssertion[relToAdd.size()]));
		if(relToRet.size()>0)
			retrn[1]=(relToRet.toArray(new MetaAssertion[relToRet.size()]));
		return retrn;
	}
	
	@Override
	public Assertion[] cloneAssertion(Assertion[] a) {
		Assertion[] ret = new Assertion[a.length];
		
		return ret;
	}
	
	/**
	 * Tells whether decisions active together cannot share one value. Each later value must unify
	 * with the first unless it is undecided, and the first must not be inconsistent; only pairs
	 * with the first value are compared. Null or empty input counts as consistent. Example: X, X
	 * and an undecided value give false, while X and a Y that cannot unify with it give true.
	 */
	@Override
	public boolean areCumulativeEffectsInconsistent(Vector<ComponentDecision> values, BasicTimeline tl){		
		
//		inconsistent if two values cannot be unified or the first value is inconsistent
		if(values!=null){
			
			if(values.size()>0){
			
				SingletonSVValue first = (SingletonSVValue)((SingletonValueChoice)values.firstElement()).getValue();
	
				for(int i = 1; i<values.size(); i++){
					if(!((SingletonSVValue)((SingletonValueChoice)values.elementAt(i)).getValue()).canUnify(first) &&
						!((SingletonSVValue)((SingletonValueChoice)values.elementAt(i)).getValue()).isUndecided()){
							return true;
						}
				}

				return first.isInconsistent();
			}
			
			else return false;
		}
		else return false;
	}

	@Override
	public Behavior[] computeBehaviors(Timeline tl, BehaviorExtractionProcedure type) {
		return null;
	}
	
	@Override
	public Object clone() {
		return null;
	}

	/**
	 * Answers three query kinds on timelines of this component; each first checks that the scope
	 * is one of this component's elements and throws otherwise. Any other query type returns null.
	 */
	@Override
	public Element askQuery(ElementQuery q) {
		
		// A timeline is reported inconsistent if any of its values is inconsistent or undecided;
		// otherwise the query's flag is left as it was. Values are read from a fixed or a flexible
		// timeline.
		if(q.getType().equals(TimelineDefaultQueryTypes.CONSISTENCY_QUERY)){
			
			TimelineConsistencyQuery tcq = (TimelineConsistencyQuery)q;
			Timeline tl = tcq.getScope();
			
			Element[] e = getElements();
			boolean found = false;
			for(int i = 0; i<e.length; i++){
				if(e[i].equals(tl)) found = true;
			}
			if(found){
				
				Vector<BasicValue> vals = null;
				if(tl instanceof TimeFixTimeline){
					TimeFixTimeline btl = (TimeFixTimeline)tl;
					vals = btl.getValues();
				}
				if(tl instanceof TimeFlexibleTimeline){
					TimeFlexibleTimeline btl = (TimeFlexibleTimeline)tl;
					LinkedList<BasicValue> values = btl.getValues();
					vals = new Vector<BasicValue>();
					for(BasicValue val:values){
						vals.add(val);
					}
				}

				// The scan stops at the first offending value.
				for(int idx=0; idx< vals.size(); idx++) { 
					if( ((SingletonSVValue)vals.elementAt(idx)).isInconsistent() || ((SingletonSVValue)vals.elementAt(idx)).isUndecided()) {
						tcq.setConsistent(false);
						return tl;
				}
				}
				return tl;
			}
			else{
				throw new StateVariableComponentRuntimeException("Unknown Timeline "+tl);
			}
		}
		
		// Each peak found by findPeaks becomes one overflow flaw; the flaws are set on the query
		// and null is returned.
		if(q.getType().equals(TimelineDefaultQueryTypes.PEAK_QUERY)) {
			
			TimelinePeakQuery query = (TimelinePeakQuery)q;
			Timeline tl = query.getScope();

			
			Element[] e = getElements();
			boolean found = false;
			for(int i = 0; i<e.length; i++){
				if(e[i].equals(tl)) found = true;
			}
			if(found){
				
				List<TimelineFlaw> flaws = new LinkedList<TimelineFlaw>();
				List<List<ComponentDecision>> peaks = this.findPeaks(tl);
				for(List<ComponentDecision> peak : peaks) {
					StateVariableOverflowFlaw flaw = new StateVariableOverflowFlaw(tl, peak);
					flaws.add(flaw);
				}
				
				query.setFlaws(flaws);
				return null;
			}
			
			else{
				throw new StateVariableComponentRuntimeException("Unknown Timeline "+tl);
			}
			
			
		}
		
		
		// Walks the timeline's values in order: an inconsistent value gives a conflict flaw, an
		// undecided value a gap flaw, and any other value is checked for its duration and for its
		// transition to the next value. For a flexible timeline, pulses and decisions are copied
		// so that index idx refers to the value, its start point and its decision.
		if(q.getType().equals(TimelineDefaultQueryTypes.FLAWS_QUERY)){
			
			TimelineFlawsQuery tfq = (TimelineFlawsQuery)q;
			Timeline tl = tfq.getScope();
			
			Element[] e = getElements();
			boolean found = false;
			for(int i = 0; i<e.length; i++){
				if(e[i].equals(tl)) found = true;
			}
			if(found){
				
				Vector<BasicValue> vals = null;
				Vector<Object> pulses = new Vector<Object>();
				Vector<TRFComponentDecision> decs = new Vector<TRFComponentDecision>();
				if(tl instanceof TimeFixTimeline){
					TimeFixTimeline btl = (TimeFixTimeline)tl;
					vals = btl.getValues();
					for(Long l : btl.getPulses())
						pulses.add(l);
				}
				if(tl instanceof TimeFlexibleTimeline){
					TimeFlexibleTimeline btl = (TimeFlexibleTimeline)tl;
					LinkedList<BasicValue> values = btl.getValues();
					vals = new Vector<BasicValue>();
					for(BasicValue val:values){
						vals.add(val);
					}
					for(TemporalElement te: btl.getPulses())
						pulses.add(te);
					
					// Only the first decision of each entry is kept, and gaps keep a null, so the
					// indexes stay aligned with the values.
					for(TRFComponentDecision[] l_decs: btl.getDecisions()){
						if(l_decs!=null)
							decs.add(l_decs[0]);
						else decs.add(null);
					}
				}
				
				Vector<TimelineFlaw> flaws = new Vector<TimelineFlaw>();
								
				for(int idx=0; idx< vals.size(); idx++) { 
					
					// The conflict spans from this value's pulse to the next one.
					if(((SingletonSVValue)vals.elementAt(idx)).isInconsistent()){
						
						StateVariableConflictFlaw flaw = null;
						if(tl instanceof TimeFixTimeline){
							flaw = new StateVariableConflictFlaw(tl, ((Long)pulses.elementAt(idx)).longValue(), ((Long)pulses.elementAt(idx+1)).longValue());
						}
						if(tl instanceof TimeFlexibleTimeline){
							flaw = new StateVariableConflictFlaw(tl, (TemporalElement)pulses.elementAt(idx), (TemporalElement)pulses.elementAt(idx+1));
						}
						flaws.add(flaw);
					}
					
					// The gap ends at the next pulse, or at the horizon H or the sink when this is
					// the last value.
					if(((SingletonSVValue)vals.elementAt(idx)).isUndecided()){
						Object end=null;
						if(tl instanceof TimeFixTimeline)
							end = ((STPTemporalModule)temporalReasoner).getH();
						if(tl instanceof TimeFlexibleTimeline)
							end = ((STPTemporalModule)temporalReasoner).getSink();
						
						if(idx<vals.size()-1)
							end = pulses.elementAt(idx+1);
						
						if(tl instanceof TimeFixTimeline){
						TimeFixGap flaw = new TimeFixGap(tl, (Long)pulses.elementAt(idx), (Long)end);
						flaws.add(flaw);
						}
						// On a flexible timeline the gap is tied to neighbouring decisions where
						// they exist. A first value is bounded by the source pulse and the next
						// decision, or by the two pulses when it is the only value; a middle gap
						// by the decisions before and after; a last gap by the previous decision
						// and the sink. The gap value's isOptional flag is passed on.
						if(tl instanceof TimeFlexibleTimeline){
							TimeFlexibleGap flaw = null;
							if(idx==0)
								if(idx<vals.size()-1)
									flaw = new TimeFlexibleGap(tl, (TemporalElement)pulses.elementAt(idx), decs.elementAt(idx+1),
											((SingletonSVValue)vals.elementAt(idx)).isOptional());
								else flaw = new TimeFlexibleGap(tl, (TemporalElement)pulses.elementAt(idx), (TemporalElement)pulses.elementAt(idx+1),
										((SingletonSVValue)vals.elementAt(idx)).isOptional());
							
							if(idx>0 && idx<vals.size()-1){
								flaw = new TimeFlexibleGap(tl, decs.elementAt(idx-1), decs.elementAt(idx+1),
										((SingletonSVValue)vals.elementAt(idx)).isOptional());
								}
							
							if(idx>0 && idx==vals.size()-1){
								flaw = new TimeFlexibleGap(tl, decs.elementAt(idx-1), (TemporalElement)end,
										((SingletonSVValue)vals.elementAt(idx)).isOptional());
							}
							
							flaws.add(flaw);
						}
					}

					// A regular value is checked against its duration bounds and, when the next
					// value is also regular, against the transition to it.
					if(!((SingletonSVValue)vals.elementAt(idx)).isInconsistent() && !((SingletonSVValue)vals.elementAt(idx)).isUndecided()){
//					checks for:
//					1) duration violation
//					2) transition

						Predicate p = ((SingletonSVValue)vals.elementAt(idx)).getPredicate();
					
						long minDur = getMinimalDuration(p.getSignature());
						long maxDur = getMaximalDuration(p.getSignature());
						
						if(tl instanceof TimeFixTimeline){
							
							// Example: a value at pulse 10 followed by a pulse at 25 lasts 15,
							// which against bounds [5,12] raises a duration flaw; the horizon H
							// closes the last value.
							long end = ((STPTemporalModule)temporalReasoner).getH();
							if(idx<vals.size()-1)
								end = (Long)pulses.elementAt(idx+1);
							
							long dur = end-(Long)pulses.elementAt(idx);

							if(dur<minDur || dur>maxDur){
								StateVariableValueDurationFlaw flaw = 
										new StateVariableValueDurationFlaw(tl, ((Long)pulses.elementAt(idx)).longValue(), end, (SingletonSVValue)vals.elementAt(idx));
								flaws.add(flaw);
							}				
						}
						if(tl instanceof TimeFlexibleTimeline){
							
							// The distance range between this pulse and the next must lie inside
							// [minDur, maxDur]; a range of [3,20] against bounds [5,12] is
							// flagged.
							TPDistance bef=(TPDistance)temporalReasoner.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
							bef.setTi(((TimeInstant)pulses.elementAt(idx)));
							bef.setTj(((TimeInstant)pulses.elementAt(idx+1)));
							
							temporalReasoner.askQuery(bef);
							
							if(bef.getMin()<minDur || bef.getMax()>maxDur){
								StateVariableValueDurationFlaw flaw = 
										new StateVariableValueDurationFlaw(tl, (TimeInstant)pulses.elementAt(idx), (TimeInstant)pulses.elementAt(idx+1), (SingletonSVValue)vals.elementAt(idx));
								flaws.add(flaw);
							}
						}

						
						// Uses transition_matrix as left by activate, where exactly 1 marks a
						// declared transition; a longer chain, or none, raises a flaw at the next
						// value's pulse. Two consecutive equal values also raise one, since
						// diagonal entries are never 1. A gap or conflict on either side skips the
						// check.
						if(idx<vals.size()-1 && !vals.elementAt(idx+1).isInconsistent() && !vals.elementAt(idx+1).isUndecided()){

							Predicate pNext = ((SingletonSVValue)vals.elementAt(idx+1)).getPredicate();							
							int from_index=-1;
			    			int to_index=-1;
			    			
			    			for(int h=0; h<allowed_values.length;h++){
			    				if(allowed_values[h].equals(p.getSignature())) from_index = h;
			    				if(allowed_values[h].equals(pNext.getSignature())) to_index = h;
			    			}
			    			
			    			int distance = transition_matrix[from_index][to_index];
			    		
			    			if(distance!=1){
			    								    			
			    				StateVariableValueTransitionFlaw flaw = null;
			    				if(tl instanceof TimeFixTimeline)
			    					flaw = new StateVariableValueTransitionFlaw(tl, ((Long)pulses.elementAt(idx+1)).longValue(), (SingletonSVValue)vals.elementAt(idx), (SingletonSVValue)vals.elementAt(idx+1));
			    				if(tl instanceof TimeFlexibleTimeline)
			    					flaw = new StateVariableValueTransitionFlaw(tl, (TimeInstant)pulses.elementAt(idx+1), (SingletonSVValue)vals.elementAt(idx), (SingletonSVValue)vals.elementAt(idx+1));
			    				
			    				flaws.add(flaw);
			    			}
						}
					}
					
				}	
				
				tfq.setFlaws(flaws.toArray(new TimelineFlaw[flaws.size()]));
				return null;
			}
			
			else{
				throw new StateVariableComponentRuntimeException("Unknown Timeline "+tl);
			}		
		}	
		return null;
	}

	@Override
	public Element[] cloneElement(Element[] a) {
		return null;
	}
	
	/**
	 * Returns the values with a declared transition into to, that is, the entries equal to 1 in
	 * its column; values that reach it only through longer chains are left out.
	 */
	public Vector<PredicateSignature> getPredecessors(PredicateSignature to){
		Vector<PredicateSignature> preds = new Vector<PredicateSignature>();
		
		int x=0;
		for(int h1=0; h1<allowed_values.length; h1++){
			if(allowed_values[h1].equals(to)) x = h1; 
		}
		
		for(int h3=0; h3<transition_matrix[x].length; h3++){
			if(transition_matrix[h3][x] == 1) 
				preds.add(allowed_values[h3]);
		}
		return preds;
	}
	
	/**
	 * Returns the values reachable from from by one declared transition, the entries equal to 1 in
	 * its row.
	 */
	public Vector<PredicateSignature> getSuccessors(PredicateSignature from){
		Vector<PredicateSignature> succs = new Vector<PredicateSignature>();
		
		int x=0;
		for(int h1=0; h1<allowed_values.length; h1++){
			if(allowed_values[h1].equals(from)) x = h1; 
		}
		
		for(int h3=0; h3<transition_matrix[x].length; h3++){
			if(transition_matrix[x][h3] == 1) 
				succs.add(allowed_values[h3]);
		}
		return succs;
	}
	
	/**
	 * Returns the constraints stored by activate for the declared transition from from to to: an
	 * empty array when it has none, and null when no such transition was declared.
	 */
	public ParameterConstraint[] getTransitionParameters(PredicateSignature from, PredicateSignature to){
		int x=0;
		int y=0;
		
		for(int h1=0; h1<allowed_values.length; h1++){
			for(int h2=0; h2<allowed_values.length; h2++){
				if(allowed_values[h1].equals(from) && allowed_values[h2].equals(to)){
					x = h1;
					y = h2;
				}
			}
		}
		return constraint_matrix[x][y];
		}
	
	/**
	 * Parameter names of the from value as declared on that transition; null for an undeclared
	 * pair.
	 */
	public String[] getNameTransitionParametersFrom(PredicateSignature from, PredicateSignature to){
		int x=0;
		int y=0;
		
		for(int h1=0; h1<allowed_values.length; h1++){
			for(int h2=0; h2<allowed_values.length; h2++){
				if(allowed_values[h1].equals(from) && allowed_values[h2].equals(to)){
					x = h1;
					y = h2;
				}
			}
		}
		return parameter_names_from[x][y];
	}
	
	/**
	 * Parameter names of the to value as declared on that transition; null for an undeclared pair.
	 */
	public String[] getNameTransitionParametersTo(PredicateSignature from, PredicateSignature to){
		int x=0;
		int y=0;
		
		for(int h1=0; h1<allowed_values.length; h1++){
			for(int h2=0; h2<allowed_values.length; h2++){
				if(allowed_values[h1].equals(from) && allowed_values[h2].equals(to)){
					x = h1;
					y = h2;
				}
			}
		}
		return parameter_names_to[x][y];
	}
	
	/**
	 * Finds groups of decisions on tl whose time windows share a common instant, using each
	 * decision's earliest start and latest end. Decisions are visited in sorted start order; a
	 * group grows while its latest start stays below its earliest end, and each group of two or
	 * more that stops growing is reported. Example: A [0,10], B [5,15] and C [12,20] give the
	 * peaks {A,B} and {B,C}.
	 */
	private List<List<ComponentDecision>> findPeaks(Timeline tl) {

		List<List<ComponentDecision>> peaks = new LinkedList<List<ComponentDecision>>();
		Assertion[] asses = getAssertionsWithScope(tl);
		
		if(asses != null) {
			
			List<FlawQueryDataHelper> S_st = new LinkedList<FlawQueryDataHelper>(); 
			List<FlawQueryDataHelper> S_et = new LinkedList<FlawQueryDataHelper>(); 
			Map<ComponentDecision, FlawQueryDataHelper[]> dec2stet = new HashMap<ComponentDecision, FlawQueryDataHelper[]>();
			Map<FlawQueryDataHelper, ComponentDecision> st2dec = new HashMap<FlawQueryDataHelper, ComponentDecision>();
			
			for(Assertion a : asses) {
				
				ComponentDecision dec = (ComponentDecision) a;
				
				// query bounds of the start time
				TPBound st_bound = (TPBound) temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				st_bound.setT(((TimeInterval)dec.getTemporalElement()).getFrom());
				temporalReasoner.askQuery(st_bound);
				
				// query bounds of the end time
				TPBound et_bound = (TPBound) temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				et_bound.setT(((TimeInterval)dec.getTemporalElement()).getTo());
				temporalReasoner.askQuery(et_bound);

				// The end helper stores the upper bound of the end point, so the variable named
				// et_lb below holds that upper bound.
				FlawQueryDataHelper ss = new FlawQueryDataHelper(st_bound.getT().getId(), st_bound.getLb(), dec.getId());
				FlawQueryDataHelper ee = new FlawQueryDataHelper(et_bound.getT().getId(), et_bound.getUb(), dec.getId());
				
				S_st.add(ss);
				S_et.add(ee);
				
				st2dec.put(ss, dec);	
				dec2stet.put(dec, new FlawQueryDataHelper[]{ ss, ee });
				
			}
			
			// sort start times
			Collections.sort(S_st);
			List<ComponentDecision> sorted = new LinkedList<ComponentDecision>();
			
			// store decision in sorting order by Start
			for(FlawQueryDataHelper ss : S_st) {
				
				ComponentDecision dec = st2dec.get(ss);
				sorted.add(dec);
				
			}
			List<ComponentDecision> peak = new LinkedList<ComponentDecision>();
			while(!sorted.isEmpty()) {
				
				ComponentDecision dec = sorted.remove(0);
				peak.add(dec);
								
				// check if it still overlapping with the rest
				long min_et = Long.MAX_VALUE;
				long max_st = Long.MIN_VALUE;
				
				// search for earliest end times and latest start times
				for(ComponentDecision cd : peak) {
					
					FlawQueryDataHelper[] stet = dec2stet.get(cd);
					long st_lb = stet[0].getValue();
					long et_lb = stet[1].getValue();
					
					if(st_lb > max_st){
						max_st = st_lb;
					}
					if(et_lb < min_et){
						min_et = et_lb;
					}
				}
				
				// check for overlapping bounds
				boolean overlapping = max_st < min_et;
				// When the new decision breaks the overlap, the current group is reported if it
				// has at least two members. Every member ending at or before the new start is then
				// dropped, and the new decision joins the survivors.
				if(!overlapping) {
					
					// remove decision from the current peak
					peak.remove(dec);
					if(peak.size() > 1) {
						// new peak discovered
						peaks.add(new LinkedList<ComponentDecision>(peak));	
					}
			
					// start time of the current decision
					long st = dec2stet.get(dec)[0].getValue();
					
					List<ComponentDecision> toRemove = new LinkedList<ComponentDecision>(); 
					for(ComponentDecision cd : peak) {
						long et = dec2stet.get(cd)[1].getValue();
						if(et <= st) {
							toRemove.add(cd);
						}
					}
					// removing all elements terminated before the current one starts
					for(ComponentDecision cd : toRemove) {
						peak.remove(cd);
					}
					// put current decision on the peak
					peak.add(dec);
				}
			}
			
			// The group still open after the last decision is reported under the same size rule.
			if(peak.size() > 1) {
				peaks.add(peak);
			}
		}
		
		return peaks;
		
	}

}
