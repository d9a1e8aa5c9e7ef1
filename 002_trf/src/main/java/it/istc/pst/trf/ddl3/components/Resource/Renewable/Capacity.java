/*
 * Holds a capacity constraint for a component: the maximum resource level allowed and the timeline
 * it applies to. equates compares two constraints by their maximum and their timeline.
 */
package it.istc.pst.trf.ddl3.components.Resource.Renewable;

import it.istc.pst.trf.ddl3.components.Resource.ResourceLevel;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ConsistencyFeature;
import it.istc.pst.trf.kernel.component.Timeline;

public class Capacity extends ConsistencyFeature {
	
	private ResourceLevel maximum;
	private Timeline timeline;

	public Capacity(Component component){
		super(component);
	}

	public ResourceLevel getMaximum() {
		return this.maximum;
	}

	public void setMaximum(ResourceLevel newVal) {
		maximum = newVal; 
	}

	public Timeline getReferenceTimeline(){
		return this.timeline;
	}

	/**
	 * Sets the reference timeline that equates compares against, so it must be set before equates
	 * is called.
	 */
	public void setRefernceTimeline(Timeline newVal){
		timeline = newVal;
	}
	
	public String toString() {
		String ret = new String();
		ret += "Capacity constraint: " + maximum;
		return ret;
	}
	
	/**
	 * True only for another Capacity whose maximum is equal and whose timeline equates. This
	 * object's maximum and timeline are dereferenced directly, so both must be set first.
	 */
	public boolean equates(Object obj) {
		if(!(obj instanceof Capacity))
			return false;
		
		if(this.maximum.equals(((Capacity) obj).getMaximum()) &&
				this.timeline.equates(((Capacity) obj).timeline))
			return true;
		return false;
	}

}
