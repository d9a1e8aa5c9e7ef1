package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.Reasoner;

/**
 * A relation the domain manager handles by itself: it carries no temporal or parameter
 * constraint, so posting or retracting it changes neither the temporal module nor the
 * parameter manager.
 */
public abstract class DomainManagedRelation extends Relation{

	/**
	 * The reasoner and id are passed to Relation unchanged.
	 */
	public DomainManagedRelation(Reasoner r, int id) {
		super(r, id);
	}
}
