/*
 * Named, typed parameter element that takes no children: the final child operations return -1 or
 * null, or do nothing.
 */
package it.istc.pst.trf.kernel.parameters;

import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;

public abstract class Parameter extends Element{
	
	protected String name;  																	// the name of the parameter	
	protected ParameterType parameter_type;
		
	public Parameter(Reasoner r, int id){
		super(r, id);
	}

	public ParameterType getParameterType(){
		return this.parameter_type;
	}

	public void setParameterType(ParameterType newVal){
		this.parameter_type = newVal;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String newVal){
		this.name = newVal;
	}

	@Override
	public final int add(Element e) {
		return -1;
	}

	@Override
	public final Element getChild(int i) {
		return null;
	}

	@Override
	public final void remove(Element e) {

	}

	@Override
	public final void compact() {
		
	}

	@Override
	public final int size() {
		return -1;
	}
	
	
	/**
	 * String concatenation turns a null name into the text "null" instead of failing.
	 */
	public String toStandardString(){
		String s = new String();
		s += name;
		return s;
	}
}
