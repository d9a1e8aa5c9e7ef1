package it.istc.pst.trf.kernel.core;

import java.util.Vector;

/**
 * Abstract class describing a generic Element: the objects (timelines, parameters, temporal
 * elements, behaviors, ...) a Reasoner reasons about. Elements are built by
 * Reasoner.createElement through their public (Reasoner, int) constructor.
 * 
 * Elements are organized after the Composite pattern: leaves answer -1 to add and size and
 * null to getChild.
 */
public abstract class Element {

	/**
	 * The id is unique per Reasoner and per kind, not globally, so equality stays identity.
	 */
	protected int id;
	protected String label;
	protected Reasoner reasoner;
	protected ElementType type;
	
	/**
	 * The tags of whoever generated the Element, in the order they were set.
	 */
	protected Vector<Object> generators = new Vector<Object>();
	
	/**
	 * A single object: setting new knowledge replaces the old one.
	 */
	protected Object solverSpecificKnowledge = null;

	public Element(Reasoner r, int id) {
		this.reasoner = r;
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * The Reasoner that created this Element, typed as the caller needs it (e.g. a Component for
	 * a Timeline). A wrong target type fails with ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Reasoner> T getReasoner() {
		// The cast is unchecked, so the compiler accepts any target type and the check happens at
		// the caller's assignment.
		return (T) this.reasoner;
	}

	public ElementType getType() {
		return this.type;
	}

	public void setType(ElementType newVal) {
		this.type = newVal;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String newVal) {
		this.label = newVal;
	}

	/**
	 * Adds a generator tag (a String or the object that generated this Element).
	 */
	public void setGenerator(Object newVal) {
		this.generators.add(newVal);
	}

	/**
	 * @return the first generator set, or null if none
	 */
	public Object getGenerator() {
		if(this.generators.isEmpty()) return null;
		return this.generators.firstElement();
	}

	/**
	 * @return every generator, as a String, in the order they were set
	 */
	public String[] getGenerators() {
		String[] ret = new String[this.generators.size()];
		for(int i=0; i<ret.length; i++)
			ret[i] = String.valueOf(this.generators.elementAt(i));
		return ret;
	}

	public void setSolverSpecificKnowledge(Object newVal) {
		this.solverSpecificKnowledge = newVal;
	}

	/**
	 * @param clazz class of the requested knowledge
	 * @return the stored knowledge if it is an instance of clazz, null otherwise
	 */
	public <T> T getSolverSpecificKnowledge(Class<T> clazz) {
		// Unset knowledge never matches, so it always returns null.
		if(clazz.isInstance(this.solverSpecificKnowledge))
			return clazz.cast(this.solverSpecificKnowledge);
		return null;
	}

	/**
	 * kernel.equates()
	 * 
	 * <p>
	 * Matching relationship between two Elements. By default an Element matches only itself;
	 * subclasses with a structural notion of matching (e.g. time instants) override it.
	 * </p>
	 */
	public boolean equates(Object obj) {
		// Element does not override equals, so unless a subclass does, this is identity.
		return this.equals(obj);
	}

	/* Composite API */
	public abstract int add(Element e);

	public abstract Element getChild(int i);

	public abstract void remove(Element e);

	public abstract void compact();

	public abstract int size();
}
