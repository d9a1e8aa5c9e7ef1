/*
 * Relation whose assertion is a parameter constraint held by subclasses. The base setAttributes
 * copies nothing unless a subclass overrides it.
 */
package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.parameters.ParameterConstraint;

public abstract class ParameterRelation extends Relation{

	public ParameterRelation(Reasoner r, int id){
		super(r, id);
	}
	
	public abstract ParameterConstraint getAssertion();

	public abstract void setAssertion(ParameterConstraint assertion);
	
	public void setAttributes(ParameterRelation pa){}
	
}
