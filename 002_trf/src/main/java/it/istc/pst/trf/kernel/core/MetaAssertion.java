package it.istc.pst.trf.kernel.core;

import java.util.Vector;

/**
 * Abstract class describing a generic MetaAssertion: something that REFERS TO one or more
 * Assertions (its scope), e.g. a relation between component decisions. MetaAssertions are
 * built by Reasoner.createMetaAssertion through their public (Reasoner, int) constructor.
 * 
 * MetaAssertions are organized after the Composite pattern: leaves answer -1 to add and size
 * and null to getChild.
 */
public abstract class MetaAssertion {

	protected int id;
	protected String label;
	protected Reasoner reasoner;
	protected MetaAssertionType type;
	
	/**
	 * The tags of whoever generated the MetaAssertion, in the order they were set.
	 */
	protected Vector<Object> generators = new Vector<Object>();
	
	/**
	 * A derived MetaAssertion is one a component created as a consequence of its own decisions
	 * (e.g. value durations). Solvers and networks leave them to the component.
	 */
	protected boolean derived = false;
	
	/**
	 * Protected MetaAssertions can never be retracted by a domain's retract. Nothing sets it,
	 * so it stays false.
	 */
	protected boolean protect = false;

	/**
	 * A new MetaAssertion starts neither derived nor protected. Only derived has a setter here.
	 */
	public MetaAssertion(Reasoner r, int id) {
		this.reasoner = r;
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public Reasoner getReasoner() {
		return this.reasoner;
	}

	public MetaAssertionType getType() {
		return this.type;
	}

	public void setType(MetaAssertionType newVal) {
		this.type = newVal;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String newVal) {
		this.label = newVal;
	}

	/**
	 * Adds a generator tag (a String such as "&lt;DOMAIN_THEORY&gt;" or the object that
	 * generated this MetaAssertion).
	 */
	public void setGenerator(Object newVal) {
		// Tags accumulate: repeated calls add more, while getGenerator keeps returning the first
		// one.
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

	public boolean isDerived() {
		return this.derived;
	}

	public void setDerived(boolean newVal) {
		this.derived = newVal;
	}

	public boolean isProtect() {
		// Reads the protect flag. It has no setter here, so only subclasses can change it.
		return this.protect;
	}

	/**
	 * kernel.equates()
	 * 
	 * <p>
	 * Matching relationship between two MetaAssertions. By default a MetaAssertion matches only
	 * itself; subclasses with a structural notion of matching override it.
	 * </p>
	 */
	public boolean equates(Object obj) {
		// MetaAssertion does not override equals, so unless a subclass does, this is identity.
		return this.equals(obj);
	}

	/* Scope: the Assertions this MetaAssertion refers to */
	public abstract Assertion[] getScope();

	public abstract void setScope(Assertion... scope);

	public abstract void clearScope();

	/* Composite API */
	public abstract int add(MetaAssertion ma);

	public abstract MetaAssertion getChild(int i);

	public abstract void remove(MetaAssertion ma);

	public abstract void compact();

	public abstract int size();
}
