/*
 * Holds a relation between two component decisions, a from end and a to end. setScope fills them
 * from a two-element assertion array, getScope returns them in the same order, and clearScope sets
 * both to null.
 */
package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.domain.DomainManagedRelation;
import it.istc.pst.trf.kernel.exception.DomainRuntimeException;

public class SimpleDomainTestRelation extends DomainManagedRelation {

	private ComponentDecision from;
	private ComponentDecision to;
	
	public SimpleDomainTestRelation(Reasoner r, int id) {
		super(r, id);
	}
	
	@Override
	public String toString() {
		String s = new String("Test Component Relation. Id: " + this.id + " from: " + this.from + " to: " + this.to);
		return s;
	}
	
	public ComponentDecision getFrom() {
		return from;
	}

	public void setFrom(ComponentDecision from) {
		this.from = from;
	}
	
	public ComponentDecision getTo() {
		return to;
	}

	public void setTo(ComponentDecision to) {
		this.to = to;
	}

	@Override
	public void setScope(Assertion ... scope) {
		// The length is checked first, so a wrong count throws before either end is changed.
		if (scope.length != 2) {
			throw new DomainRuntimeException("Invalid scope length");
		}
		
		// Order matters here: scope[0] becomes from and scope[1] becomes to.
		if (scope[0] instanceof ComponentDecision) {
			this.from = (ComponentDecision) scope[0];
		}
		else {
			throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
		}
		
		if (scope[1] instanceof ComponentDecision) {
			this.to = (ComponentDecision) scope[1];
		}
		else {
			throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
		}
	}

	@Override
	public void clearScope() {
		this.from = null;
		this.to = null;
	}

	@Override
	public Assertion[] getScope() {
		// Builds a new two-element array on each call; its entries are null before any scope is
		// set or after clearScope.
		return new ComponentDecision[] { from, to };
	}

	@Override
	public void clearAssertionsReferences() {
	}

	@Override
	public void clearElementReferences() {
	}

	@Override
	public Assertion[] getAssertionsToBeDeleted() {
		// Returns null, so this relation reports no assertions or elements to delete.
		return null;
	}
	
	@Override
	public Element[] getElementsToBeDeleted() {
		return null;
	}
}
