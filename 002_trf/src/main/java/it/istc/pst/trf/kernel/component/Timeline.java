package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;

/**
 * Class representing a timeline of a Component: the sequence of values the component takes
 * over time, extracted from its decisions. Its type is the TimelineExtractionProcedure that
 * built it; its behaviors are extracted from it in turn.
 */
public abstract class Timeline extends Element {

	/**
	 * extracted and hasBehaviors are plain flags set by callers. Nothing here keeps them in step
	 * with the behaviors array.
	 */
	protected boolean extracted = false;
	/**
	 * This flag is set on its own, so it can disagree with whether behaviors is empty.
	 */
	protected boolean hasBehaviors = false;
	protected Behavior[] behaviors = null;

	public Timeline(Reasoner c, int id) {
		super(c, id);
	}

	public boolean isExtracted() {
		return this.extracted;
	}

	public void setExtracted(boolean extr) {
		this.extracted = extr;
	}

	public boolean hasBehaviors() {
		return this.hasBehaviors;
	}

	public void setHasBehaviors(boolean hasBehaviors) {
		this.hasBehaviors = hasBehaviors;
	}

	public Behavior[] getBehaviors() {
		// Never returns null: an unset array is reported as an empty one.
		if(this.behaviors == null)
			return new Behavior[0];
		return this.behaviors;
	}

	public void setBehaviors(Behavior[] behs) {
		// Keeps the caller's array itself, not a copy, so later changes to that array show through
		// getBehaviors().
		this.behaviors = behs;
	}

	/**
	 * A timeline is uncontrollable if any of its solver specific knowledge strings (the
	 * timeline's annotations in the domain) equals UNCONTROLLABLE, ignoring case; no knowledge
	 * means controllable.
	 */
	public boolean isControllable() {
		String[] knowledge = getSolverSpecificKnowledge(String[].class);
		if(knowledge != null)
			for(String item : knowledge)
				if(item.toUpperCase().equals("UNCONTROLLABLE")) return false;
		return true;
	}

	public abstract Element[] getElementsToBeDeleted();

	public abstract void clearElementReferences();

	/**
	 * A timeline has no children: add returns -1, getChild null and size -1.
	 */
	@Override
	public final int add(Element e) {
		// These overrides are final and do nothing, so no subclass can give a timeline children.
		// add reports -1 rather than an index.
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
