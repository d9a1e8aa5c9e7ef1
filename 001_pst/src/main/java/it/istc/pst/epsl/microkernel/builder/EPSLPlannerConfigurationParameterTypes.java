package it.istc.pst.epsl.microkernel.builder;

/**
 * Parameters of the planner configuration, each one held by a field of
 * {@link EPSLPlannerConfiguration} marked with the same type.
 */
public enum EPSLPlannerConfigurationParameterTypes {

	/**
	 * Cost of an expansion step (double)
	 */
	EXPANSION_COST,
	
	/**
	 * Cost of an unification step (double)
	 */
	UNIFICATION_COST,
	
	/**
	 * Cost of a scheduling step (double)
	 */
	SCHEDULING_COST,
	
	/**
	 * Cost of a completion step (double)
	 */
	COMPLETION_COST,
	
	/**
	 * Planning timeout in seconds (long)
	 */
	EXECUTION_TIMEOUT;
}
