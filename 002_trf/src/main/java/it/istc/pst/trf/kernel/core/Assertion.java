package it.istc.pst.trf.kernel.core;

import java.util.Vector;

/**
 * Abstract class describing a generic Assertion: something a Reasoner asserts about one or more
 * Elements (its scope), e.g. a component decision on a timeline, a temporal constraint between
 * time points, a constraint between parameters. Assertions are built by
 * Reasoner.createAssertion through their public (Reasoner, int) constructor.
 * 
 * Assertions are organized after the Composite pattern: leaves answer -1 to add and size and
 * null to getChild; AndCompositeAssertion is the conjunction of its children.
 */
public abstract class Assertion implements Cloneable {

	/**
	 * Given by the creating Reasoner. AndCompositeAssertion always uses -1.
	 */
	protected int id;
	protected String label;
	protected Reasoner reasoner;
	protected AssertionType type;
	
	/**
	 * The tags of whoever generated the Assertion, in the order they were set.
	 */
	protected Vector<Object> generators = new Vector<Object>();
	
	/**
	 * A single object: setting new knowledge replaces the old one.
	 */
	protected Object solverSpecificKnowledge = null;

	public Assertion(Reasoner r, int id) {
		this.reasoner = r;
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public Reasoner getReasoner() {
		return this.reasoner;
	}

	public AssertionType getType() {
		return this.type;
	}

	public void setType(AssertionType newVal) {
		this.type = newVal;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String newVal) {
		this.label = newVal;
	}

	/**
	 * Adds a generator tag (a String such as "&lt;PROBLEM&gt;" or the object that generated
	 * this Assertion).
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
		// A null clazz throws NullPointerException. Unset knowledge always gives null, because
		// isInstance(null) is false.
		if(clazz.isInstance(this.solverSpecificKnowledge))
			return clazz.cast(this.solverSpecificKnowledge);
		return null;
	}

	/**
	 * kernel.equates()
	 * 
	 * <p>
	 * Matching relationship between two Assertions. By default an Assertion matches only
	 * itself; subclasses with a structural notion of matching override it.
	 * </p>
	 */
	public boolean equates(Object obj) {
		// Assertion does not override equals, so unless a subclass does, this is identity and a
		// clone does not match its original.
		return this.equals(obj);
	}

	/**
	 * @return the children of this Assertion in order; empty for a leaf (size -1)
	 */
	public Assertion[] toArray() {
		// Leaves report size -1. Math.max turns that into an empty array instead of a
		// negative-size failure.
		Assertion[] ret = new Assertion[Math.max(size(), 0)];
		for(int i=0; i<ret.length; i++)
			ret[i] = getChild(i);
		return ret;
	}

	/**
	 * A shallow copy: same id, reasoner, type, scope objects and knowledge; the copy gets its
	 * own list of generators.
	 */
	@Override
	public Object clone() {
		try {
			Assertion a = (Assertion) super.clone();
			// Without a fresh list, setGenerator on the copy would also tag the original.
			a.generators = new Vector<Object>(this.generators);
			return a;
		} catch (CloneNotSupportedException e) {
			// Assertion implements Cloneable, so this cannot happen.
			throw new InternalError(e);
		}
	}

	/* Scope: the Elements this Assertion is about */
	public abstract Element[] getScope();

	public abstract void setScope(Element... scope);

	public abstract void clearScope();

	/* Composite API */
	public abstract int add(Assertion a);

	public abstract Assertion getChild(int i);

	public abstract void remove(Assertion a);

	public abstract void compact();

	public abstract int size();
}
