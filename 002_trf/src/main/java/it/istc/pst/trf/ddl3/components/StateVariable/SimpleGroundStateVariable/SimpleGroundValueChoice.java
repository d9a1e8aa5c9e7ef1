package it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.SVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.domain.TemporalRelation;

/**
 * Simple State variable Value choice (no parameters)
 * 
 *
 */
public class SimpleGroundValueChoice extends ValueChoice {
	
	/**
	 * Stays null until setValueDuration is called.
	 */
	private TemporalRelation defaultDuration;

	/**
	 * Construtor class
	 * @param c
	 * @param id
	 */
	public SimpleGroundValueChoice(Reasoner c, int id) {
		super(c, id);
	}
	
	/**
	 * Sets the predicate signature of the decision (i.e., the name)
	 * @param p
	 */
	public void setPredicate(PredicateSignature p){
		// The reasoner must also be a Component. Any earlier value is replaced. A signature with
		// parameters throws GroundStateVariableException.
		GroundSVValue gv = new GroundSVValue(p, (Component) this.getReasoner());
		this.value = gv;
	}
	
	/**
	 * Gets the default decision duration, i.e. the duration of the added token when
	 * the value choice is commited.
	 *  
	 */
	public TemporalRelation getValueDuration() {
		return defaultDuration;
	}
	
	/**
	 * Sets the default duration value for the added token when the decision 
	 * is commited.
	 * @param dur
	 */
	public void setValueDuration(TemporalRelation dur) {
		this.defaultDuration = dur;
	}

	@Override
	public SVValue[] getValues() {
		// The single value is returned in a one-element array. The cast fails if the value is not
		// a GroundSVValue.
		SVValue[] ret_val = new SVValue[] { (GroundSVValue)value };
		return ret_val;  
	}

}
