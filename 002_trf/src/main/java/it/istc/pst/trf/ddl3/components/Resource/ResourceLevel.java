/*
 * Ground value holding a resource amount plus an inconsistency flag that changes how the amount
 * prints; the one-argument constructor leaves the amount at 0.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.framework.Component.BasicGroundValue;
import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.kernel.component.Component;

public class ResourceLevel

	extends BasicGroundValue {

	private long amount;
	private boolean inconsistent= false;
	
	public ResourceLevel(Component c) {
		super(c);
	}

	public ResourceLevel(long amt, Component c) {
		super(c);
		amount= amt;
	}

	public String toString() {
		String s= new String();
		// An inconsistent amount of 7 prints as " (7)" with a leading space, and a consistent one
		// prints as "7".
		if(isInconsistent())
			s += " (" + amount + ")";
		else
			s += amount;
		return s;
	}
	
	public long getAmount() {
		
		return amount;
	}
	
	/**
	 * Returns the same instance, so a clone shares the amount and the inconsistent flag with the
	 * original.
	 */
	public Object clone() {

		return this;
	}

	@Override
	public boolean isInconsistent() {

		return inconsistent;
	}

	public void setInconsistent(boolean inconsistent) {
		this.inconsistent = inconsistent;
	}

	@Override
	public BasicValue getZero() {

		return new ResourceLevel(0, this.comp);
	}
	
}
