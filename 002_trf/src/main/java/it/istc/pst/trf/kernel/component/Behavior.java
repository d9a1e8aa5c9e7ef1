/*
 * An Element tied to a Timeline that cannot hold children: the child operations are final, add and
 * size return -1, getChild returns null, and remove and compact do nothing. Subclasses supply the
 * elements to delete, reference clearing and a Swing component.
 */
package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;

import javax.swing.JComponent;

public abstract class Behavior extends Element{
	
	protected Timeline timeline;
	
	public Behavior(Reasoner c,int id) {
		super(c,id);
	}
	
	public Timeline getTimeline(){
		return this.timeline;
	}
	
	public void setTimeline(Timeline newVal){
		this.timeline=newVal;
	}
	
	@Override
	public final int add(Element node) {
		return -1;
	}

	@Override
	public final Element getChild(int index) {
		return null;
	}

	@Override
	public final void remove(Element node) {
		
	}

	@Override
	public final void compact() {
		
	}

	@Override
	public final int size() {
		return -1;
	}
	
	public abstract Element[] getElementsToBeDeleted();
	
	public abstract void clearElementReferences();
	
	public abstract JComponent getBehaviorJComponent();
}
