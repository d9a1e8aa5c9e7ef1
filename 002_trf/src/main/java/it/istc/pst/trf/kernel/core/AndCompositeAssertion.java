package it.istc.pst.trf.kernel.core;

import java.util.Vector;

/**
 * The conjunction of its children Assertions, kept in the order they were added. It is the one
 * non-leaf Assertion. It is built directly (not by a Reasoner's factory), so it has no reasoner
 * and id -1; its scope is the scope of its children.
 */
public class AndCompositeAssertion extends Assertion {

	protected Vector<Assertion> children = new Vector<Assertion>();

	public AndCompositeAssertion() {
		super(null, -1);
	}

	/**
	 * @return the index of the added child
	 */
	@Override
	public int add(Assertion a) {
		this.children.add(a);
		// The index of the child just appended: the first add returns 0.
		return this.children.size()-1;
	}

	@Override
	public Assertion getChild(int i) {
		// Throws ArrayIndexOutOfBoundsException for i outside 0..size()-1, where leaves return
		// null instead.
		return this.children.elementAt(i);
	}

	@Override
	public void remove(Assertion a) {
		// Removes only the first child equal to a. The indices of later children shift down by
		// one.
		this.children.remove(a);
	}

	@Override
	public void compact() {
		this.children.trimToSize();
	}

	@Override
	public int size() {
		return this.children.size();
	}

	/**
	 * Two conjunctions match when their children match one by one, in order.
	 */
	@Override
	public boolean equates(Object obj) {
		if(!(obj instanceof AndCompositeAssertion)) return false;
		AndCompositeAssertion other = (AndCompositeAssertion) obj;
		// Conjunctions of different lengths never match, even when one holds all of the other's
		// children.
		if(this.size() != other.size()) return false;
		for(int i=0; i<this.size(); i++)
			if(!this.getChild(i).equates(other.getChild(i))) return false;
		return true;
	}

	/**
	 * The copy has its own list of the same children.
	 */
	@Override
	public Object clone() {
		AndCompositeAssertion a = (AndCompositeAssertion) super.clone();
		// Without this copy, adding a child to the clone would also change the original.
		a.children = new Vector<Assertion>(this.children);
		return a;
	}

	/**
	 * @return the Elements in the scopes of the children, each once, in order
	 */
	@Override
	public Element[] getScope() {
		Vector<Element> scope = new Vector<Element>();
		for(Assertion a : this.children)
			for(Element e : a.getScope())
				if(!scope.contains(e)) scope.add(e);
		return scope.toArray(new Element[scope.size()]);
	}

	/**
	 * A conjunction has no scope of its own: the scope is that of its children.
	 */
	@Override
	public void setScope(Element... scope) {}

	@Override
	public void clearScope() {}

	@Override
	public String toString() {
		String s = "AND(";
		for(int i=0; i<this.children.size(); i++) {
			s += this.children.elementAt(i);
			if(i != this.children.size()-1) s += ", ";
		}
		return s + ")";
	}
}
