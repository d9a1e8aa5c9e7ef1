/*
 * Records how much of a resource a decision uses on each timeline in its scope, either one amount
 * shared by all of them or one amount per timeline. The scope must be set before either setValue
 * call. getAmount then looks up the amount for a given timeline, and toString prints whichever
 * value form is stored. clearScope resets the scope to null, so any later setValue throws until a
 * new scope is set.
 */
package it.istc.pst.trf.ddl3.components.Resource.Renewable;

import it.istc.pst.trf.ddl3.components.Resource.ResourceComponentRuntimeException;
import it.istc.pst.trf.ddl3.components.Resource.ResourceLevel;
import it.istc.pst.trf.ddl3.components.Resource.ResourceRequirement;
import it.istc.pst.trf.framework.Component.TRFComponentDecision;
import it.istc.pst.trf.framework.Parameter.Numeric;
import it.istc.pst.trf.framework.Parameter.ShallowNumeric;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Reasoner;

public class Activity extends TRFComponentDecision {
	
	public Activity(Reasoner reasoner, int id){
		super(reasoner, id);
	}
	
	/**
	 * The single-amount form accepts only a scope of exactly one timeline, and throws if the scope
	 * is missing or has any other size.
	 */
	public void setValue(long amt) {
		if(this.scope == null){
			throw new ResourceComponentRuntimeException("No scope set for activity " + this.label);
		}
		
		if(this.scope.length != 1){
			throw new ResourceComponentRuntimeException("Wrong scope size for activity " + this.label);
		}
		
		this.value = new ResourceLevel(amt, (Component) this.getReasoner());
	}
	
	/**
	 * Entry i of amt is the amount for scope[i], so the two arrays must have the same length.
	 */
	public void setValue(long[] amt){
		if(this.scope == null){
			throw new ResourceComponentRuntimeException("No scope set for activity " + this.label);
		}

		if(this.scope.length != amt.length){
			throw new ResourceComponentRuntimeException("Wrong scope size for activity " + this.label);
		}
		
		this.value = new ResourceMultiLevel(amt, (Component) this.getReasoner());
	}
	
	/**
	 * Returns 0 when the timeline is not in the scope. Returns -1 when the value is none of the
	 * handled types, or is a requirement without a fixed number.
	 */
	public long getAmount(Timeline tl) {

		if(this.value instanceof ResourceLevel) {
			for(int i=0; i<this.scope.length; i++){
				if(this.scope[i].equals(tl)) {
					return ((ResourceLevel) this.value).getAmount();
				}
			}

			return 0;
		}
		else if(this.value instanceof ResourceMultiLevel){
			int index = -1;
			// If the scope lists a timeline twice, the last index wins. Example: with scope [A,B]
			// and amounts [3,5], getAmount(B) finds index 1 and returns 5.
			for(int i=0; i<this.scope.length; i++){
				if(this.scope[i].equals(tl)) {
					index = i;
				}
			}

			if(index == -1) {
				return 0;
			}
			else {
				return ((ResourceMultiLevel) this.value).getAmount()[index];
			}
		}
		else if(this.value instanceof ResourceRequirement) {
			Numeric numeric = ((ResourceRequirement) this.value).getValue();
			// Only a singleton ShallowNumeric has a fixed value to return; any other requirement
			// falls through to -1.
			if(numeric.isSingleton() && numeric instanceof ShallowNumeric){
				return (Long) ((ShallowNumeric) numeric).getValue();
			}
		}
		
		return -1;
	}
	
	public void clearScope() {
		this.scope = null;
	}
	
	public String toString() {
		String s = null;
		
		if(value instanceof ResourceLevel) {
			s = new String("Id: " + id + " Activity " + label + ". Comp: " + ((Component) this.reasoner).getName() + " over " + temporalElement + " Value: " + ((ResourceLevel) value).getAmount());
		}
		if(value instanceof ResourceMultiLevel) {
			s = new String("Id: " + id + " Activity " + label + ". Comp: " + ((Component) this.reasoner).getName() + " over " + temporalElement + " Value: [");
			
			long[] vals = ((ResourceMultiLevel) value).getAmount();
			
			// Every entry except the last is written with a trailing comma, so [3,5] prints as
			// "[3,5]".
			for(int i=0; i<vals.length-1; i++) {
				s += vals[i] + ",";
			}
			s += vals[vals.length-1] + "]";
		}
		if(value instanceof ResourceRequirement) {
			s = new String("Id: " + id + " Activity " + label + ". Comp: " + ((Component) this.reasoner).getName() + " over " + temporalElement + " Value: " + ((ResourceRequirement) value).getValue());
		}
		
		// s is still null here if the value matched none of the three types.
		return s;
	}

}
