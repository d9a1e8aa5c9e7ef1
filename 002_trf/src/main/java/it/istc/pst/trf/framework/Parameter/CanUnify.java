/*
 * Holds two parameters and a boolean answer; CSPParameterManager.askQuery reads Pi and Pj, works
 * out whether they can unify, and stores the result through setCanUnify for callers to read with
 * canUnify.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.parameters.Parameter;
import it.istc.pst.trf.kernel.parameters.ParameterQuery;

public class CanUnify extends ParameterQuery{
	
	//--------------------------------------------------------------------
	//                         DATA
	//--------------------------------------------------------------------
	
	private Parameter Pi;
	
	private Parameter Pj;
	
	/**
	 * Stays false until askQuery sets it.
	 */
	private boolean unify;
	
	
	//--------------------------------------------------------------------
	//                         METHODS
	//--------------------------------------------------------------------
	
	public Parameter getPi(){
		return this.Pi;
	}
	
	public void setPi(Parameter newVal){
		this.Pi = newVal;
	}
	
	public Parameter getPj(){
		return this.Pj;
	}
	
	public void setPj(Parameter newVal){
		this.Pj = newVal;
	}	
	
	public boolean canUnify(){
		return this.unify;
	}
	
	public void setCanUnify(boolean newVal){
		this.unify = newVal;
	}
	

	@Override
	public String toString(){
		String s = new String("CanUnify. Scope: ");
		if(Pi != null){
			s += Pi;
		}else{
			s += "<NO-TP>";
		}
		
		s += " --> ";
		if(Pj != null){
			s += Pj;
		}else{
			s += "<NO-TP>";
		}
		s += " Value: " + this.unify;
		return s;
	}
	


}
