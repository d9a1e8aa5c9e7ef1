package it.istc.pst.epsl.microkernel.builder;

import it.istc.pst.epsl.microkernel.annotation.PlannerConfiguration;

/**
 * The configuration shared by all the elements of a planner. The builders create it through the
 * no-argument constructor and set each field marked with {@link PlannerConfiguration} according
 * to its parameter type.
 */
public class EPSLPlannerConfiguration {

	/**
	 * Planning timeout in seconds, 0 or less means no limit
	 */
	@PlannerConfiguration(parameterType = EPSLPlannerConfigurationParameterTypes.EXECUTION_TIMEOUT)
	private long timeout;
	
	/**
	 * The weights have no setters; the builders write them by reflection from the Planner
	 * annotation.
	 */
	@PlannerConfiguration(parameterType = EPSLPlannerConfigurationParameterTypes.EXPANSION_COST)
	private double expansionWeight;
	
	@PlannerConfiguration(parameterType = EPSLPlannerConfigurationParameterTypes.UNIFICATION_COST)
	private double unificationWeight;
	
	@PlannerConfiguration(parameterType = EPSLPlannerConfigurationParameterTypes.SCHEDULING_COST)
	private double schedulingWeight;
	
	@PlannerConfiguration(parameterType = EPSLPlannerConfigurationParameterTypes.COMPLETION_COST)
	private double completionWeight;
	
	/**
	 * 
	 */
	protected EPSLPlannerConfiguration() { }
	
	/**
	 * Returns the planning timeout in milliseconds, 0 or less means no limit
	 * 
	 * @return
	 */
	public long getTimeout() {
		// The stored value is in seconds, for example 30 gives 30000. A value of -1 gives -1000,
		// which is still 0 or less, so "no limit" is kept. Seconds above Long.MAX_VALUE / 1000
		// overflow.
		return this.timeout * 1000;
	}
	
	/**
	 * Sets the planning timeout in seconds, 0 or less means no limit
	 * 
	 * @param timeout
	 */
	public void setPlanningTimeout(long timeout) {
		// This takes seconds, unlike getTimeout, which returns milliseconds.
		this.timeout = timeout;
	}
	
	/**
	 * @return the expansionWeight
	 */
	public double getExpansionWeight() {
		return expansionWeight;
	}
	
	/**
	 * @return the unificationWeight
	 */
	public double getUnificationWeight() {
		return unificationWeight;
	}
	
	/**
	 * @return the schedulingWeight
	 */
	public double getSchedulingWeight() {
		return schedulingWeight;
	}
	
	/**
	 * @return the completionWeight
	 */
	public double getCompletionWeight() {
		return completionWeight;
	}
	
	/**
	 * 
	 */
	@Override
	public String toString() {
		String description = "- PLANNER CONFIGURATION:\n";
		// This prints the raw field, so the timeout is shown in seconds, not the milliseconds of
		// getTimeout.
		description += "\t- timeout= " + (this.timeout > 0 ? this.timeout + " (sec)" : "none") + "\n";
		description += "\t- expansion weight= " + this.expansionWeight + "\n";
		description += "\t- unification weight= " + this.unificationWeight + "\n";
		description += "\t- scheduling weight= " + this.schedulingWeight + "\n";
		description += "\t- completion weight= " + this.completionWeight + "\n";
		return description;
	}
}
