package it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.SVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.GroundValueDuration;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariableConsistencyFeatureType;
import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.framework.Component.Predicate;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.parameters.Parameter;

import java.util.Vector;

/**
 * 
 * SingletonSVValue <br>
 * Extends SVValue with a specific internal representation
 * for a value given by a single predicate.
 *
 */


public class SingletonSVValue extends SVValue {
	
	/*Internal fields*/
	private boolean isInconsistent = false;

	/**
	 * Constructor for Inconsistent Values or Undecided Values
	 * @param inconsistent
	 * @param c
	 */
	public SingletonSVValue(boolean inconsistent,Component c){
	    // A null predicate marks the value as either inconsistent or undecided, depending on the
	    // flag.
	    super(c);
	    predicate = null;
	    this.isInconsistent = inconsistent;
	}
	
	/**
	 * Constructor for Inconsistent Values or Undecided Values
	 * @param inconsistent
	 * @param c
	 * @param optional
	 */
	public SingletonSVValue(boolean inconsistent,Component c,boolean optional){
	    super(c);
	    predicate = null;
	    this.isInconsistent = inconsistent;
	    this.optional = optional;
	}
	
	/**
	 * Constructor for viable values. The value also carries its type
	 * @param type
	 * @param c
	 * @param heavy
	 * @param names
	 */
	public SingletonSVValue(PredicateSignature type,Component c,boolean heavy,String[] names){
	    // The heavy flag chooses which predicate instance variant the signature builds; the
	    // transition code always passes true.
	    super(c);
	    if(!heavy)
	    predicate = type.getInstance(names);
	    else predicate = type.getInstance(names,false);
	}
	
	/**
	 * Constructor for a value given by an existing predicate
	 * @param p
	 * @param c
	 */
	public SingletonSVValue(Predicate p,Component c){
	    super(c);
	    predicate = p;
	}
	
	/**
	 * Returns a clone of this value
	 * @return a clone of this value
	 */
	@Override
	public Object clone(){
		// The copy keeps the component but not the inconsistent or optional flags; cloning a value
		// with no predicate throws.
		SingletonSVValue ret = new SingletonSVValue((Predicate)predicate.clone(),comp);
		return ret;
	}
	
	/**
	 * Values are equated when there have the same signature
	 * @param val the value to equate
	 * @return true if the values are equated, false otherwise
	 */
	@Override
	public boolean equals(Object val){
		// Equality looks only at the predicate signature, so values with different parameters are
		// still equal; a value with a null predicate on either side equals only itself.
		if(!(val instanceof SingletonSVValue))
			return false;
		
		if(predicate==null || ((SingletonSVValue)val).predicate==null)
			return val==this;
		
		if(((SingletonSVValue)val).predicate.getSignature().equals(predicate.getSignature()))
			return true;
		
		return false;
	}
	
	/**
	 * Returns whether the value is inconsistent or not
	 * @return whether the value is inconsistent or not
	 */
	@Override
	public boolean isInconsistent() {
		return isInconsistent;
	}
	
	@Override
	public boolean isSingleton(){
	    return true;
	}
	
	@Override
	public boolean isUndecided(){
	    // Undecided means no predicate and not inconsistent; an inconsistent value is never
	    // undecided.
	    if(predicate==null && !isInconsistent) return true;
	    return false;
	}
	
	/**
	 * Checks whether this value and the argument can be unified
	 * @return
	 */
	public boolean canUnify(SingletonSVValue v){
	    return predicate.canUnify(v.getPredicate());
	}
	
	/**
	 * Prints the values and all its parameters if any
	 */
	@Override
	public String toString(){
		String ret = new String();
		// An inconsistent or undecided value has no predicate, so only its marker is printed.
		if(!isInconsistent && !isUndecided())
		    ret += predicate;
		
		/*If the value is inconsistent (empty), this is shown*/
		if(isInconsistent) ret += "<CONFLICT>";
		if(isUndecided()) ret += "<UNDECIDED>";
		if(optional) ret+="(O)";
		
		return ret;
	}

	@Override
	public BasicValue getZero(){
		// The zero value is an undecided one: no predicate and not inconsistent.
		SingletonSVValue val = new SingletonSVValue(false,comp);
		return val;
	}
	
	public void setParameters(Vector<Parameter> pars){
	    predicate.setParameters(pars);
	}
	
	public Parameter getParameterFromName(String name){
	    return predicate.getParameterFromName(name);
	}
	
	public Parameter getParameter(int i){
	    return predicate.getParameter(i);
	}
	
	public boolean isGround(){
	    return predicate.isGround();
	}
	
	public boolean isInstanceOf(PredicateSignature l){
	    return predicate.getSignature().equals(l);
	}
	
	public SingletonSVValue getGround(Vector<Object> values){
	    return new SingletonSVValue(predicate.getGround(values),comp);
	}
	
	/**
	 * This method creates a consistency feature on the durations for this value.
	 * Basically, the method declares the lower bound and upper bound as well
	 * as creates a consistency feature for this procedure.
	 * @param lb
	 * @param ub
	 */
	public void setDurationBounds(long lb,long ub){
	    /*We first create a new duration constraint*/
	    GroundValueDuration dur = (GroundValueDuration)comp.createConsistencyFeature(SimpleGroundStateVariableConsistencyFeatureType.Duration);
	    dur.setSVValue(this);
	    dur.setMinimum(lb);
	    dur.setMaximum(ub);
	}
	
	/**
	 * Returns null.
	 */
	@Override
	public Element[] getElementsToBeDeleted() {
	    // This value owns no elements that must be deleted with it.
	    return null;
	}
	
	/**
	 * Clears the reference to the predicate
	 */
	@Override
	public void clearElementReferences() {
	    // After this, the value reads as undecided unless it was built as inconsistent.
	    predicate = null;
	}
}
