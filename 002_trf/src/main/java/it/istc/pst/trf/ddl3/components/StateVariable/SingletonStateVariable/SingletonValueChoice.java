package it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.SVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.domain.TemporalRelation;

/**
 * SingletonValueChoice<br>
 * 
 * This class assignes a particular value to its supporter 
 * state variable. The value could be also an inconsistent 
 * one (values are just predicates so far). 
 * 
 *
 */
public class SingletonValueChoice extends ValueChoice {

    /*SingletonValueChoice fields*/
    protected TemporalRelation defaultDuration; // default duration
	
    /**
     * @param c
     * @param id
     */
    public SingletonValueChoice(Reasoner c, int id){
	super(c,id);
    }

    public void setPredicate(PredicateSignature p,boolean heavy,String[] parNames){
	// The value is bound to this choice's reasoner, which must be a Component or the cast fails.
	SingletonSVValue gv = new SingletonSVValue(p,(Component)getReasoner(),heavy,parNames);
	value = gv;
    }

    public TemporalRelation getValueDuration(){
	return defaultDuration;
    }
    
    public void setValueDuration(TemporalRelation dur){
	defaultDuration = dur;
    }
    
    @Override
    public SVValue[] getValues(){
	// A singleton choice always exposes exactly one value; the transition code reads index 0, and
	// a stored value of another type fails this cast.
	return new SVValue[]{(SingletonSVValue)value};
    }
	
}
