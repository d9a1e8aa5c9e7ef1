package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.framework.Component.TRFComponentDecision;
import it.istc.pst.trf.kernel.core.Reasoner;

/*
 * Represents the occurrence of a choice among two or more values that can be set
 * at the same instant.
 */
public abstract class ValueChoice extends TRFComponentDecision {
	/**
	 * 
	 * @param reasoner
	 * @param id
	 */
	public ValueChoice(Reasoner reasoner, int id) {
		// The id is passed unchanged to TRFComponentDecision.
		super(reasoner, id);
	}

	/**
	 * 
	 * Gets the possible values that can be chosen.
	 *
	 * @return the values
	 */
	public abstract SVValue[] getValues();
}
