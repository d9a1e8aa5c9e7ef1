package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.parameters.ParameterQuery;

/** ParameterQuery extension asking if the underlying constraint
 * problem is consistent (i.e. solvable).
 */
public class ExistSolution extends ParameterQuery {

	/**
	 * Set by the solver in answer to the query, and false until it is answered.
	 */
	private boolean existSolution;
	
	public boolean existSolution() {
		return existSolution;
	}
	
	public void setExistSolution(boolean existSolution) {
		this.existSolution = existSolution;
	}
}
