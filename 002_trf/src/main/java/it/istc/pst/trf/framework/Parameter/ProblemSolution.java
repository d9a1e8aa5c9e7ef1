package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.parameters.ParameterQuery;

import java.util.Hashtable;

/**
 * This query asks for a solution, i.e. a value for each Parameter
 * 
 */
public class ProblemSolution extends ParameterQuery {

	/*
	 * The query result
	 */
	private Hashtable<CSPParameter,Object> solution;
	
	private boolean more = false;
	
	/**
	 * P is never assigned here, so toString prints the placeholder unless a subclass sets it.
	 */
	private CSPParameter[] P;
	
	
	public ProblemSolution() {
		
		// The map is a Hashtable, so putting a null parameter or a null value throws.
		this.solution = new Hashtable<CSPParameter, Object>();
	}
	/**
	 * Gets the value assigned to the parameter p in the solution
	 * @return	the value of p
	 */
	public Object getSolution(CSPParameter p) {

		return solution.get(p);
	}

	/**
	 * Sets the value assigned to the parameter p in the solution
	 * @param value
	 */
	public void setSolution(CSPParameter p, Object value) {
		
		solution.put(p, value);
	
	}
	
	/**
	 * True when the reasoner reports that further solutions exist beyond this one.
	 */
	public boolean hasMore() {
		
		return more;
	}

	/**
	 * Sets the more in case ther are more solutions
	 * @param newVal
	 */
	public void setMore(boolean newVal) {
		
		more = newVal;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		String s = new String("ParameterSolutionValue. Scope: ");	

		if (P != null) {
			s+=P;
			
			for ( CSPParameter p : solution.keySet() ) {
			
				s+= "[" + solution.get(p) + "]";
				
			}
				
			
		}
		else
			s+="<NO-PARAMETER>";

		return s;
	}
}
