/*
 * Holds one long amount per level for a renewable resource as a ground value of that component.
 * The constructor stores the given array without copying, and clone passes that same array on, so
 * both values share it. getZero builds a new array of the same length filled with zeros, and
 * toString prints the amounts in brackets.
 */
package it.istc.pst.trf.ddl3.components.Resource.Renewable;

import it.istc.pst.trf.ddl3.components.Resource.ResourceComponentRuntimeException;
import it.istc.pst.trf.framework.Component.BasicGroundValue;
import it.istc.pst.trf.framework.Component.BasicValue;
import it.istc.pst.trf.kernel.component.Component;

public class ResourceMultiLevel extends  BasicGroundValue {
	
	
	private long[] amount;


	public ResourceMultiLevel(long[] amt, Component c) {
		super (c);
		// The check runs after super(c), so any component that is not a RenewableResource makes
		// construction fail with this exception.
		if(!(c instanceof RenewableResource)) throw new ResourceComponentRuntimeException("MultiResourceLevels has to be used with ReusableResources");
		this.amount = amt;
	}
	
	
	
	

	@Override
	public String toString() {
		String s = new String();
		s += "[";
		for (int i = 0; i < amount.length; i++) {
			// A comma goes before every element but the first, so {3,0,5} prints as "[3,0,5]" and
			// an empty array prints as "[]".
			s += (i > 0 ? "," : "") + amount[i];
		}
		s += "]";
		
		return s;
	}

	public long[] getAmount() {
		return amount;
	}






	public Object clone() {
		return new ResourceMultiLevel(amount,comp);
	}


	@Override
	public boolean isInconsistent() {
		return false;
	}

	@Override
	public BasicValue getZero() {
		long[] val = new long[amount.length];
		
		for (int i = 0; i < val.length; i++) {
			val[i] = 0;
		}
		
		return new ResourceMultiLevel(val,comp);
	}


}
