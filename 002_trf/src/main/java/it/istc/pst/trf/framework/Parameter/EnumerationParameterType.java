/*
 * Enumeration type holding an ordered list of string values. A value's position in the list is the
 * integer that ChocoWrapper uses in its domain. clone copies each string into a new type under the
 * same manager and name.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.parameters.ParameterType;

import java.util.Vector;

public class EnumerationParameterType extends ParameterType implements Cloneable{

	private String[] elements;
	
	/**
	 * Leaves elements null, so getValues, clone and toString need setValues to be called first.
	 */
	public EnumerationParameterType(ParameterManager manager, String name) {
		super(manager,name);
	}
	
	public EnumerationParameterType(ParameterManager manager, String name, String[] elem) {
		super(manager,name);
		this.name = name;
		elements = elem;
	}
	
	public EnumerationParameterType(ParameterManager manager, String name, Vector<String> elem) {
		super(manager,name);
		this.name = name;
		elements = new String[elem.size()];
		elements = (String[])elem.toArray(new String[0]);
	}
	
	public Object clone() {
		String[] tm = new String[elements.length];
		for (int i = 0; i < elements.length; i++) {
			tm[i] = new String(elements[i]);
		}		
	
		return new EnumerationParameterType(manager,name, tm);
	}
	
	public String[] getValues() {
		return elements;
	}
	
	public Vector<String> getVectorValues() {
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < elements.length; i++) {
			v.add(elements[i]);
		}
		return v;
	}
	
	public void setValues(Vector<String> vals) {
		elements = new String[vals.size()];
		// Replaces the whole list, which shifts the index of every later value.
		elements = vals.toArray(new String[0]);
	}
	
	public String toString() {
		String s = new String();
		s = s + name + " [" ;
		// Prints as name [a,b,c]; an empty list fails on the final index.
		for (int i = 0; i < elements.length-1; i++) {
			s = s + elements[i] + ",";
		}
		s = s + elements[elements.length-1] + "]";
		return s;
	}
	
	public String toShortString() {
		String s = new String(name);
		return s;
	}
}
