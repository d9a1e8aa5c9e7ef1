/*
 * Value wrapping a Numeric resource requirement. It always reports itself as singleton and
 * undecided, and nothing in this class sets its inconsistent flag, so isInconsistent returns
 * false.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.framework.Parameter.Numeric;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.core.Element;

public class ResourceRequirement

	extends BasicValue {

	Numeric value;
	
	private boolean inconsistent= false;
	
	/**
	 * @param c
	 */
	public ResourceRequirement(Component c) {
		super(c);
	}

	public ResourceRequirement(Numeric val, Component c) {
		
		super(c);
		value= val;
	}

	/**
	 * @return the value
	 */
	public Numeric getValue() {
		
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(Numeric value) {
		
		this.value = value;
	}

	public Object clone() {

		// Returns this instance rather than a copy, so changes made through setValue show in every
		// clone.
		return this;
	}

	@Override
	public boolean isInconsistent() {

		return inconsistent;
	}

	@Override
	public BasicValue getZero() {
		
		return null;
	}

	@Override
	public void clearElementReferences() {
		// nothing to clear
	}

	@Override
	public Element[] getElementsToBeDeleted() {

		// The wrapped Numeric is handed over for deletion along with this value; after the
		// one-argument constructor the array holds a single null.
		return new Element[]{value};
	}

	@Override
	public boolean isSingleton() {

		return true;
	}

	@Override
	public boolean isUndecided() {

		return true;
	}
	
}
