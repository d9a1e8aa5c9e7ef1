/*
 * Holds a lower and upper duration bound for one singleton value, either set directly by the
 * second constructor or left to the superclass. It prints open bounds as infinities and equates
 * two durations by bounds and value.
 */
package it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.ValueDuration;
import it.istc.pst.trf.kernel.component.Component;

public class SingletonValueDuration extends ValueDuration {
    /*Constructor*/
    public SingletonValueDuration(Component c){
	super(c);
    }
    /*Constructor*/
    public SingletonValueDuration(SingletonSVValue gv,long min,long max){
	super(gv.getComponent());
	value = gv;
	lower_bound = min;
	upper_bound = max;
    }
    /**
     * Override the toString
     */
    @Override
    public String toString(){
	String ret = new String();
	String lb = new String();
	String ub = new String();
		
	// Only these exact values print as infinity: -Long.MAX_VALUE gives "-INF" and Long.MAX_VALUE-1
	// gives "+INF"; any other bound prints as its number.
	if(lower_bound==-Long.MAX_VALUE)
	    lb += "-INF";
	else lb += lower_bound;
				
	if(upper_bound==Long.MAX_VALUE-1)
	    ub += "+INF";
	else ub += upper_bound;		
			
	ret += "Singleton Duration Constraint for value "+value+": ["+lb+","+ub+"]";
	return ret;
    }

    @Override
    public boolean equates(Object obj){
	if(!(obj instanceof SingletonValueDuration))
		    return false;
		
	// When value is a SingletonSVValue, equals compares only predicate signatures, so values with
	// the same signature but different parameters still match.
	if(lower_bound==((SingletonValueDuration)obj).lower_bound &&  
				upper_bound==((SingletonValueDuration)obj).upper_bound && value.equals(((SingletonValueDuration)obj).value))
		return true;
		
	return false;
    }
}
