package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.domain.ParameterRelation;
import it.istc.pst.trf.kernel.exception.DomainRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterConstraint;

import java.util.Vector;

/**
 * 
 * A class representing parameter constraints 
 * between a set of ComponentDecisions
 *
 */
public class DecisionParameterConstraint 
extends ParameterRelation {
	
	/*
	 * Scope is the set of Decisions involved in a Parameter C.
	 */
	private Vector<ComponentDecision> scope;
	
	/*
	 * The constraint
	 */
	private ParameterConstraint pc;
	
	
	
	/**
	 * Parameter Constraint Implementation
	 * 
	 * @param r '' the reasoner to which the assertion is passed
	 * @param id '' the identifier of the assertion
	 */
	public DecisionParameterConstraint(Reasoner r, int id) {
		super(r, id);
		scope =  new Vector<ComponentDecision>();
		pc = null;
	}

	
	/**
	 * A method to return the parameter constraint
	 * @return p '' a parameter constraint
	 */
	public ParameterConstraint getParameterConstraint(){
		return this.pc;
	}
	
	
	/**
	 * A method to set the parameter constraint
	 * @param p '' the parameter constraint
	 */
	public void setParameterConstraint(ParameterConstraint p){
		pc = p;
	}
	
	
	/**
	 * Method to set the scope of this constraint
	 * @param cds '' an array of assertions
	 */
	public void setScope(Assertion... cds){
		// Appends to the current scope, and earlier entries stay until clearScope. When a
		// non-decision is met, the entries before it have already been added.
		for(int i=0; i<cds.length; i++) {
			if(cds[i] instanceof ComponentDecision)
				scope.add(( ComponentDecision )cds[i]);
			else
				throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
		}
	}
	
		
	/**
	 * Method to get human-readable information about a Parameter Constraint
	 * 		
	 * @return Information about the Parameter Constraint
	 */
	public String toString() {
		String s;
		s =  "Id = " + id + " Parameter Constraint: " + pc.toShortString();
		s = s + " among [";
		
		// Every decision but the last ends with a comma, and the last is appended alone, so a
		// scope A,B,C gives "A,B,C". An empty scope makes lastElement throw, and pc must be set.
		for (int i=0; i<scope.size()-1; i++) 
			s = s + scope.elementAt(i).getReasoner().getName() + ":" + scope.elementAt(i).getLabel()+
					"[Id="+scope.elementAt(i).getId()+"],";
		
		s = s +	scope.lastElement().getReasoner().getName() + ":" + scope.lastElement().getLabel()+
				"[Id="+scope.lastElement().getId()+"]"	;
				
		s = s + "]";
		
		
		s = s + "(-->" + pc.getId() + ")";
		
		s = s + " [";
		s = s + String.join(",", getGenerators());
		s = s + "]";
		
		return s;
	}

	
	
	/**
	 * Method to get the parameter constraint
	 * @return the parameter constraint
	 */
	@Override
	public 
	ParameterConstraint getAssertion() {
		return pc;
	}


	/**
	 * Method to set the 
	 * constraint
	 */
	@Override
	public 
	void setAssertion(ParameterConstraint pc) {
		this.pc = pc;
	}


	/**
	 * Method to clear scope information
	 */
	@Override
	public
	void clearScope() {
		scope.clear();
	}
	

	/**
	 * Method to get an array of component decisions 
	 * included in the relation
	 */
	@Override
	public 
	Assertion[] getScope() {
		// The runtime array type is ComponentDecision[] even though it is returned as Assertion[].
		return scope.toArray(new ComponentDecision[scope.size()]);
	}


	@Override
	public void clearAssertionsReferences() {
		this.pc = null;
	}


	@Override
	public void clearElementReferences() {
	}


	@Override
	public Assertion[] getAssertionsToBeDeleted() {
		// After clearAssertionsReferences this holds a single null entry.
		return new Assertion[]{this.pc};
	}


	@Override
	public Element[] getElementsToBeDeleted() {
		// Returns null rather than an empty array.
		return null;
	}


}
