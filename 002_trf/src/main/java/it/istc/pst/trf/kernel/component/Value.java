package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.Element;

/**
 * The value a Component takes in a decision (e.g. a state variable value, a resource level).
 * A Value is not an Element: the Elements it refers to (e.g. parameters) are reported by
 * getElementsToBeDeleted so that they are deleted with the decision.
 */
public abstract class Value {

	/**
	 * Set at construction and replaceable with setComponent. Neither checks for null.
	 */
	protected Component comp;

	public Value(Component c) {
		this.comp = c;
	}

	public Component getComponent() {
		return this.comp;
	}

	public void setComponent(Component c) {
		this.comp = c;
	}

	/**
	 * @return true if the value still has more than one possible instantiation
	 */
	public abstract boolean isUndecided();

	/**
	 * @return true if the value has exactly one possible instantiation
	 */
	public abstract boolean isSingleton();

	/**
	 * @return true if the value has no possible instantiation
	 */
	public abstract boolean isInconsistent();

	/**
	 * @return the Elements this value refers to, to be deleted with it, or null
	 */
	public abstract Element[] getElementsToBeDeleted();

	/**
	 * Drops this value's links to the Elements it refers to. Each subclass decides which links
	 * those are.
	 */
	public abstract void clearElementReferences();
}
