package it.istc.pst.epsl.app;

/**
 * Enumeration to be used to set planner status while running
 *
 */
public enum EPSLPlannerStatus {
	
	/**
	 * Planner off 
	 */
	OFF, 
	
	/**
	 * Planner in initialization
	 */
	INITIALIZING, 
	
	/**
	 * Planner idle
	 */
	IDLE, 
	
	
	/**
	 * Planner solver running
	 */
	PLANNING, 
	
	/**
	 * Planner observing 
	 */
	OBSERVING,
	
	/**
	 * Planner reading
	 */
	READING

}
