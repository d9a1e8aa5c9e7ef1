package it.istc.pst.epsl.pdb.lang.query.get;

import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.lang.query.EPSLQuery;
import it.istc.pst.epsl.pdb.lang.query.EPSLQueryTypes;

/**
 * Asks for the current plan
 */
public class EPSLGetPlanQuery extends EPSLQuery {

	/**
	 * Null until whoever answers the query sets it through setPlan, so read it only after the
	 * query has run.
	 */
	private EPSLPlanDescriptor plan;
	
	/**
	 * 
	 */
	public EPSLGetPlanQuery() {
		super(EPSLQueryTypes.GET_PLAN);
	}
	
	/**
	 * @param plan the plan to set
	 */
	public void setPlan(EPSLPlanDescriptor plan) {
		this.plan = plan;
	}
	
	/**
	 * @return the plan
	 */
	public EPSLPlanDescriptor getPlan() {
		return plan;
	}
}
