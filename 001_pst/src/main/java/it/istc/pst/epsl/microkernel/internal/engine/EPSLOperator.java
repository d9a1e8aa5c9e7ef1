/*
 * Records one search step: a cost plus the decisions and relations it created and deleted. Each
 * instance takes the next id from a class-wide counter when it is built, and that id alone drives
 * equality and ordering.
 */
package it.istc.pst.epsl.microkernel.internal.engine;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.MetaAssertion;

import java.util.ArrayList;
import java.util.List;

public class EPSLOperator implements Comparable<EPSLOperator> {
	
	/**
	 * Shared by all instances; it is read and incremented only through getOperatorId.
	 */
	private static int OPID = 0;
	private int id;
	private double operator_cost;
	private List<Assertion> created_decisions;
	private List<Assertion> deleted_decisions;
	private List<MetaAssertion> created_relations;
	private List<MetaAssertion> deleted_relations;
	
	/**
	 * 
	 * @param weight
	 */
	public EPSLOperator(double weight) {
		
		// Ids are handed out in creation order: 0, 1, 2 and so on.
		this.id = EPSLOperator.getOperatorId();
		this.operator_cost = weight;
		this.created_decisions = new ArrayList<>();
		this.deleted_decisions = new ArrayList<>();
		this.created_relations = new ArrayList<>();
		this.deleted_relations = new ArrayList<>();
	}
	
	/**
	 * 
	 * @return
	 */
	private static synchronized int getOperatorId() {
		
		// synchronized so that two threads building operators at once never get the same id; the
		// post-increment returns the old value.
		return OPID++;
	}
	
	/**
	 * 
	 * @return
	 */
	public int getId() {
		
		return this.id;
	}
	
	/**
	 * 
	 * @return
	 */
	public double getOperatorCost() {
		
		return this.operator_cost;
	}
	
	/**
	 * 
	 * @param dec
	 */
	public void addCreatedDecision(Assertion dec) {
		
		this.created_decisions.add(dec);
	}
	
	/**
	 * 
	 * @return
	 */
	public List<Assertion> getCreatedDecisions() {
		
		// The live list is returned, so items added through it change this operator, and the same
		// holds for the other list getters.
		return this.created_decisions;
	}
	
	/**
	 * 
	 * @param dec
	 */
	public void addDeletedDecision(Assertion dec) {
		
		this.deleted_decisions.add(dec);
	}
	
	/**
	 * 
	 * @return
	 */
	public List<Assertion> getDeletedDecisions() {
		
		return this.deleted_decisions;
	}
	
	/**
	 * 
	 * @param rel
	 */
	public void addCreatedRelation(MetaAssertion rel) {
		
		this.created_relations.add(rel);
	}
	
	/**
	 * 
	 * @return
	 */
	public List<MetaAssertion> getCreatedRelations() {
		
		return this.created_relations;
	}
	
	/**
	 * 
	 * @param rel
	 */
	public void addDeletedRelation(MetaAssertion rel) {
		
		this.deleted_relations.add(rel);
	}
	
	/**
	 * 
	 * @return
	 */
	public List<MetaAssertion> getDeletedRelations() {
		
		return this.deleted_relations;
	}
	
	/**
	 * 
	 * @param other
	 * @return
	 */
	public boolean equals(EPSLOperator other) {
		
		// Two operators with the same id are equal whatever their costs or lists.
		if (this.id == other.getId()) {
			return true;
		}
		return false;
	}

	@Override
	public int compareTo(EPSLOperator o) {
		
		// Lower ids, and so earlier operators, sort first; the result is 0 only for equal ids.
		return Integer.compare(this.id, o.id);
	}
	
	@Override
	public String toString() {
		
		return new StringBuilder("[EPSLOperator id=").append(this.id)
					.append(", operator-cost=").append(this.operator_cost)
				.append("]")
				.toString();
	}
}
