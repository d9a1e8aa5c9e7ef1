/*
 * Relation whose assertion is a temporal assertion. The base setAttributes ignores its argument
 * unless a subclass overrides it.
 */
package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.time.TemporalAssertion;

public abstract class TemporalRelation extends Relation{

	public TemporalRelation(Reasoner r, int id){
		super(r, id);
	}
	
	public abstract TemporalAssertion getAssertion();
	public abstract void setAssertion(TemporalAssertion temporalConstraints);
	
	public void setAttributes(TemporalRelation r){}
}
