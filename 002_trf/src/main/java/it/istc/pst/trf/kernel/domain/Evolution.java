package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.component.Behavior;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;

/**
 * One evolution of a MultiTimeline: a combination holding one Behavior per timeline of the
 * MultiTimeline, slot i for its timeline i. A leaf element.
 */
public class Evolution extends Element{

	protected Behavior[] behaviors = null;

	public Evolution(Reasoner r, int id) {
		super(r, id);
	}

	public Behavior[] getBehaviors(){
		// Returns the stored array itself, or null when none is set.
		return this.behaviors;
	}

	/**
	 * Sets all the slots at once; null releases them.
	 */
	public void setBehaviors(Behavior[] behs){
		// The array itself is kept, not copied, so later changes by the caller show up here.
		this.behaviors = behs;
	}

	/**
	 * Sets the behavior of the i-th timeline; the slots must have been created with setBehaviors.
	 */
	public void setBehavior(int i, Behavior beh){
		// Throws NullPointerException before setBehaviors is called, and
		// ArrayIndexOutOfBoundsException for i outside the array.
		this.behaviors[i] = beh;
	}

	@Override
	public String toString(){
		String ret = new String("Evolution Id = " + id + ". #Behaviors: ");
		if(behaviors == null)
			return ret + "0";
		ret += behaviors.length + "\n";
		for(int i=0; i<behaviors.length; i++)
			ret += "  " + behaviors[i] + "\n";
		return ret;
	}

	/**
	 * An evolution has no children: add returns -1, getChild null and size -1.
	 */
	@Override
	public final int add(Element e) {
		return -1;
	}

	@Override
	public final Element getChild(int i) {
		return null;
	}

	@Override
	public final void remove(Element e) {}

	@Override
	public final void compact() {}

	@Override
	public final int size() {
		return -1;
	}
}
