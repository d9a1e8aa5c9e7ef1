package it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.SVValue;
import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.framework.Component.Predicate;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.core.Element;

/**
 * A Generic ground State Variable Value is a predicate without parameters
 * It can be conflicts or it can represents the null (zero value), i.e. UNDECIDED decision variable
 * 
 *
 */
public class GroundSVValue extends SVValue {
	
	/**
	 * When the predicate is null, this flag tells a conflict (true) from an undecided value
	 * (false).
	 */
	private boolean isInconsistent = false;

	/**
	 * Creates an empty conflict value for a groud state variable
	 * @param inconsistent
	 * @param c
	 */
	public GroundSVValue(boolean inconsistent, Component c) {
		super(c);
		this.predicate = null;
		this.isInconsistent = inconsistent;
	}
	
	/**
	 * Creates an empty conflict value for a groud partial state variable
	 * @param inconsistent
	 * @param c
	 */
	public GroundSVValue(boolean inconsistent, Component c, boolean optional) {
		super(c);
		this.predicate = null;
		this.isInconsistent = inconsistent;
		this.optional = optional;
	}
	
	/**
	 * Constructor class from a predicate signature, which is used to create a predicate without parameters
	 * The predicate is the basis of this object
	 * @param type
	 * @param c
	 */
	public GroundSVValue(PredicateSignature type, Component c) {
		super(c);
		// Ground values carry no parameters, so a signature with any parameter types is rejected.
		if(type.getParameterTypes().size()>0)
			throw new GroundStateVariableException("No parameters allowed for a GroundSVValue.");
		else
			this.predicate = new Predicate(type);
	}
	
	/**
	 * Constructor class from an existing predicate, which becomes the basis of this value.
	 * The predicate must has no parameters
	 * @param p
	 * @param c
	 */
	public GroundSVValue(Predicate p, Component c) {
		super(c);
		// A null predicate is accepted and gives an undecided value. A null parameter array counts
		// as no parameters.
		if(p!=null && p.getParameters()!=null && p.getParameters().length>0)
			throw new GroundStateVariableException("No parameters allowed for a GroundSVValue.");
		else
			this.predicate = p;
	}
	
	@Override
	public Object clone() {
		// Requires a non-null predicate. The copy gets the same component, and its inconsistent
		// and optional flags are at their defaults.
		GroundSVValue ret = new GroundSVValue((Predicate)predicate.clone(), comp);
		return ret;
	}
	
	@Override
	public boolean equals(Object val) {
		// Equality looks only at predicate signatures; a value with a null predicate on either
		// side equals only itself.
		if(!(val instanceof GroundSVValue))
			return false;
		else if(((GroundSVValue)val).predicate == null || this.predicate == null)
			return val == this;
		else if(((GroundSVValue)val).predicate.getSignature().equals(this.predicate.getSignature()))
			return true;
		else
			return false;
	}
	

	@Override
	public boolean isInconsistent() {
		return isInconsistent;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}
	
	@Override
	public boolean isUndecided() {
		if(predicate == null && !isInconsistent)
			return true;
		else
			return false;
	}
	
	@Override
	public String toString() {
		String ret = new String();

		// Exactly one branch applies: the predicate text, <CONFLICT>, or <UNDECIDED>.
		if (!isInconsistent && !isUndecided())
			ret += predicate;
		if (isInconsistent)
			ret += "<CONFLICT>";
		if (isUndecided())
			ret += "<UNDECIDED>";

		return ret;
	}


	@Override
	public BasicValue getZero() {
		// The zero value has no predicate and is not inconsistent, so it reports undecided.
		GroundSVValue val = new GroundSVValue(false, comp);
		return val;
	}
	
	/**
	 * It adds a value duration assertion on this value
	 * @param lb
	 * @param ub
	 */
	public void setDurationBounds(long lb, long ub){
		// The cast relies on the Duration type mapping to GroundValueDuration. The feature is
		// added to the component only after its value and bounds are set.
		GroundValueDuration d = (GroundValueDuration) comp.createConsistencyFeature(SimpleGroundStateVariableConsistencyFeatureType.Duration);
		d.setSVValue(this);
		d.setMinimum(lb);
		d.setMaximum(ub);
		comp.addConsistencyFeature(d);
	}

	@Override
	public void clearElementReferences() {
	}

	@Override
	public Element[] getElementsToBeDeleted() {
		return null;
	}


}
