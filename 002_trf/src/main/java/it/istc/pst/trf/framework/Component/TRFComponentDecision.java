/*
 * Abstract component decision that adds a scope of elements and a list of related meta-assertions
 * to the kernel ComponentDecision. toString expects the reasoner to be a Component and a
 * one-element scope to hold a Timeline, and it shows the generators in brackets.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.time.TemporalElement;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.util.Vector;

public abstract class TRFComponentDecision extends ComponentDecision{

	// ------------------------------------------------------------------------------------
	//                                    VARIABLES 
	// ------------------------------------------------------------------------------------	
	
	// the elements in the scope of the decision
	protected Element[] scope;
	
	/**
	 * Relations are only appended; the list starts empty and is never replaced.
	 */
	protected Vector<MetaAssertion> relations = new Vector<MetaAssertion>();
	
	
	// ------------------------------------------------------------------------------------
	//                                   CONSTRUCTORS 
	// ------------------------------------------------------------------------------------	

	public TRFComponentDecision(Reasoner c, int id) {
		super(c, id);
	}	

	// ------------------------------------------------------------------------------------
	//                                    METHODS 
	// ------------------------------------------------------------------------------------	
	
	public String toString() {

		String ret = new String();
		// The reasoner is cast to Component to read its name, so a reasoner of another type fails
		// here.
		ret +="Id = (" + id + "," + this.reasoner.getId() + ") CD for " + ((Component) this.reasoner).getName() + " Value: " + this.value;
		// The condition reduces to a scope of exactly one element, which is cast to Timeline for
		// its label.
		if(scope != null && scope.length > 0 && scope.length == 1) {
			ret +="." + ((Timeline)this.scope[0]).getLabel();
		}
		if(this.temporalElement != null) {
			ret += (" Temporal Tag: " + this.temporalElement);
		}
		ret += " [";
		// decisions the planner makes carry no generator
		ret += String.join(",", this.getGenerators());
		ret += "]";
		return ret;
	}
	
	public String toShortString () {
	
		String ret = new String();
		ret +="CD " + "Id:" + id + " Value: " + this.value;
		return ret;
	}

	public void setTemporalReasoner(TemporalModule newVal) {

		// Rebinds the temporal element to the element with the same id in the new module;
		// temporalElement must already be set.
		this.temporalElement = (TemporalElement) newVal.getElement(this.temporalElement.getId());
	}
	


	// get element scope
	public Element[] getScope() {
		// Returns null when no scope is set or after clearScope.
		if(scope == null) return null;
		return scope;
	}
	
	
		
	public void setScope(Element... scope) {
		this.scope = scope;
	}
	
	public void clearScope() {
		this.scope = null;
	}
	
	public void addRelation(MetaAssertion ma) {
		this.relations.add(ma);
	}
	
	public Vector<MetaAssertion> getRelations() {
		// The live vector is returned, so callers see later additions and can change it.
		return this.relations;
	}
	
}
