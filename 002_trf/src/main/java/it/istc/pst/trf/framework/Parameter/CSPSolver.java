/*
 * Each public method forwards to a protected abstract hook, and single-item overloads wrap their
 * argument in a one-element array, so a subclass only handles arrays. CSPParameterManager creates
 * this solver, drives parameters and constraints through these wrappers, and calls solve and
 * unroll to extract and roll back solutions. askQuery throws unless a subclass overrides it.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterQuery;

/**
 * Abstract definition of a solver for parameters as CSPs. A solver
 * must implement the following methods:
 * 
 * 1) createVariable
 * 
 * 2) deleteVariable
 * 
 * 3) propagateCSP
 * 
 * 4) addCSPConstraint
 * 
 * 5) removeCSPConstraint
 * 
 * 6) addRemoveCSPConstraint
 * 
 * 7) solveCSP
 * 
 * 8) unrollCSPSolution
 * 
 * 9) getNumberOfParameters and getNumberOfConstraints.
 * 
 * Variable creation and deletion must conserve parameters ids 
 * across implementation
 */
public abstract class CSPSolver{

	/**
	 * Wrapping in a one-element array lets createVariable serve both overloads.
	 */
	public void addParameter(CSPParameter p){
		this.createVariable(new CSPParameter[] {p});
	}
	
	public void addParameter(CSPParameter[] p){
		this.createVariable(p);
	}
	
	public void removeParameter(CSPParameter p){
		this.deleteVariable(new CSPParameter[] {p});
	}
	
	public void removeParameter(CSPParameter[] p){
		this.deleteVariable(p);
	}
	
	public boolean propagate(){
		return this.propagateCSP();
	}
	
	public boolean addConstraint(Assertion c){
		return this.addCSPConstraint(new Assertion[] {c});
	}
	
	public boolean addConstraint(Assertion[] c){
		return this.addCSPConstraint(c);
	}
	
	public boolean removeConstraint(Assertion c){
		return this.removeCSPConstraint(new Assertion[] {c});
	}
	
	public boolean removeConstraint(Assertion[] c){
		return this.removeCSPConstraint(c);
	}
	
	/**
	 * Additions and retractions reach the subclass in one call; CSPParameterManager.addRetract
	 * uses this only when both arrays are non-empty.
	 */
	public boolean addRemoveConstraint(Assertion[] cAdd, Assertion[] cRet){
		return this.addRemoveCSPConstraint(cAdd, cRet);
	}
	
	/**
	 * CSPParameterManager exposes solve as extractSolution and unroll as extractSolutionRollBack.
	 */
	public boolean solve(){
		return this.solveCSP();
	}
	
	public void unroll(){
		this.unrollCSPSolution();
	}

	
	protected abstract void createVariable(CSPParameter[] p);
	
	protected abstract void deleteVariable(CSPParameter[] p);
	
	protected abstract boolean propagateCSP();
	
	protected abstract boolean addCSPConstraint(Assertion[] c);
	
	protected abstract boolean removeCSPConstraint(Assertion[] c);
	
	protected abstract boolean addRemoveCSPConstraint(Assertion[] cAdd, Assertion[] cRet);
	
	/**
	 * CSPParameterManager.askQuery forwards allowed-values, solution and count queries, and
	 * unresolved unification queries, here, so a subclass must override this to answer them.
	 */
	protected void askQuery(ParameterQuery q){
		throw new ParameterRuntimeException("Queries not implemented for this class");
	}
	
	protected abstract boolean solveCSP();
	
	protected abstract void unrollCSPSolution();
	
	public abstract int getNumberOfParameters();
	
	public abstract int getNumberOfConstraints();
	
}
