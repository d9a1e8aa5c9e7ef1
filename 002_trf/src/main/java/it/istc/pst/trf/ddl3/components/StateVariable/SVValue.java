package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.framework.Component.Predicate;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.parameters.Parameter;

/**
 * State variable value. It defines a value for a state variable.
 * It provides the basic methods to give access to the information of the value
 *
 */
public abstract class SVValue extends  BasicValue {

	/**
	 * The predicate defining the value
	 */
	protected Predicate predicate;
	
	/**
	 * Boolean flag indicating whether the value is mandatory
	 * or optional
	 */
	protected boolean optional; 
	
	/**
	 * Create a new SVValue associated to the given component. The predicate defining
	 * and the optionallity flag has to be explicitly set
	 * 
	 * @param c
	 */
	public SVValue(Component c) {
		super (c);
		// A new value is mandatory until setOptional says otherwise.
		optional = false;
	}
	
	/**
	 * Create a new value associated to the component of the given value
	 * @param v
	 */
	public SVValue(SVValue v) {
		// Only the component is taken from v; predicate and the optional flag keep their defaults.
		super (v.getComponent());
	}

	/**
	 * Returns the predicate locally defined in the SVValue.
	 * Notice that this functions cannot be used to get a vector of predicates describing
	 * the complete value of the State Variable if this allow parallel predicates for example.
	 * 
	 * @return
	 */
	public Predicate getPredicate() {
		return predicate;
	}
	
	public PredicateSignature getSignature() {
		// Throws NullPointerException while predicate is unset.
		return predicate.getSignature();
	}
	
	
	/**
	 * Returns an array with all the parameters defined into the 
	 * predicate implementing the value.
	 * Notice that this functions cannot be used to get a vector of predicates describing
	 * the complete value of the State Variable if this allow parallel predicates for example.
	 * @return
	 */
	public Parameter[] getParameters() {
		// Throws NullPointerException while predicate is unset.
		return predicate.getParameters();
	}
	
	
	/**
	 * Returns true iff the value can be removed in case of inconsistency
	 * @return
	 */
	public boolean isOptional() {
		return optional;
	}
	
	/**
	 * Sets the optionallity flag. When a value is set to be optional
	 * during solving can be removed. 
	 * @param optional The optional to set.
	 */
	public void setOptional(boolean optional) {
		this.optional = optional;
	}
}
