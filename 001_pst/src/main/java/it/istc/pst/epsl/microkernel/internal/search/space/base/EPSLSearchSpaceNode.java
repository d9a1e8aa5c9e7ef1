/*
 * Wraps one node of the search: an id, a depth, a creation time, a numeric value, a free-text
 * description, and the problem and search statuses that the plan, operator, solution and
 * inconsistency queries forward to. Nodes order by value but are equal only by id, so two distinct
 * nodes with the same value compare as 0 yet are not equal.
 */
package it.istc.pst.epsl.microkernel.internal.search.space.base;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.util.Iterator;

public class EPSLSearchSpaceNode 
implements Comparable<EPSLSearchSpaceNode> {

    private EPSLSearchStatus search_status;
    private EPSLProblemStatus problem_status;
	private long id;
	private double value;
	private int depth;
	private long time;
	private boolean toPropagate;
	private String description;
	
	/**
	 * Creation time comes from the wall clock, and toPropagate starts true; both statuses start
	 * null, so setProblemStatus and setSearchStatus must be called before getPlan, getOperator or
	 * the other forwarding methods.
	 */
	protected EPSLSearchSpaceNode(int depth, long id) {
	    this.id = id;
	    this.depth = depth;
	    this.time = System.currentTimeMillis();
	    this.description = "";
	    this.toPropagate = true;
	}
	
	
	public EPSLProblemStatus getProblemStatus() {
	    return this.problem_status;
	}
	
	public boolean isToPropagate() {
	    return this.toPropagate;
	}
	
	public void setToPropagate(boolean p) {
	    this.toPropagate = p;
	}
	
	public void setProblemStatus(EPSLProblemStatus status) {
	    this.problem_status = status;
	}
	
	public DecisionNetwork getPlan() {
	    return this.problem_status.getPlan();
	}
	
	public EPSLOperator getOperator() {
		return this.search_status.getGeneratorOperator();
	}
	
	public EPSLSearchStatus getSearchStatus() {
		return this.search_status;
	}
	
	public void setSearchStatus(EPSLSearchStatus status) {
		this.search_status = status;
	}

	public long getId() {
		return this.id;
	}
	
	public double getValue() {
		return this.value;
	}
	
	public void setValue(double value) {
		this.value = value;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public void setDescription(String desc) {
		this.description = desc;
	}
	
	/**
	 * Sums the costs of all the operators applied to reach this node
	 */
	public double getNodeCost() {
		// The root has an empty stack and cost 0.0; a node reached by operators costing 1.5 and
		// 2.0 gets 3.5, since every stacked operator, not only the generator, is summed.
		double g_value = 0.00;
		
		Iterator<EPSLOperator> operators = this.search_status.getOperatorStack().iterator();
		while(operators.hasNext()) {
		    EPSLOperator op = operators.next();
	        g_value += op.getOperatorCost();		    
		}
		
		return g_value;
	}
	
	public void setAsSolution() {
	    this.problem_status.setAsSolution();
	}
	
    public boolean isSolution() {
        return this.problem_status.isSolution();
    }
	
	public boolean isInconsistent() {
	    return this.problem_status.isInconsistent();
	}
	
	public void setAsInconsistent() {
	    this.problem_status.setAsInconsistent();
	}
	
	public int getDepth() {
		return this.depth;
	}
	
	public long getTime() {
		return this.time;
	}

	
	@Override
	public int compareTo(EPSLSearchSpaceNode other) {
		int result;
				
		// Ascending by value: 2.0 against 3.5 gives -1, so a PriorityQueue of nodes polls the
		// lowest value first.
		if(this.value < other.getValue()) {
			result = -1;
		}
		else if(this.value > other.getValue()) {
			result = 1;
		}
		else {
			result = 0;
		}
		
		return result;
	}

	@Override
	public int hashCode() {
		// Hash and equality both use only the id, so value, depth and statuses play no part in set
		// or map lookups.
		return (new Long(this.id)).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean eq = false;
		if(obj instanceof EPSLSearchSpaceNode) {
			EPSLSearchSpaceNode other = (EPSLSearchSpaceNode) obj;
			eq = this.id == other.getId();	
		}
		
		return eq;
	}

    @Override
	public String toString() {
		String str = "[SearchSpaceNode [" + this.id + "]: depth=" + this.depth +" value=" + this.value + 
				" generator-operator=";
		// A node with no operator on its stack, such as the root, prints as [ROOT].
		if(this.getOperator() != null) {
			str += this.getOperator();
		}
		else {
			str += "[ROOT]";
		}
		str+= "]";
		
		// A non-empty description replaces the problem status dump in the output.
		if(this.description == null || this.description.isEmpty()) {
			str += "\n" + this.problem_status;	
		}
		else {
			str += "\n" + this.description;
		}

		
		return str;
	}
}
