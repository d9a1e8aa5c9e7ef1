package it.istc.pst.epsl.pdb.lang.query;

/**
 * Types of the queries a runtime planner answers
 */
public enum EPSLQueryTypes {

	/**
	 * Every timeline with its tokens and their flexible bounds
	 */
	GET_FLEXIBLE_TIMELINES,
	
	/**
	 * The current plan
	 */
	GET_PLAN,
	
	/**
	 * A timeline, given by name, with its tokens and their flexible bounds
	 */
	GET_SINGLE_FLEXIBLE_TIMELINE,
	
	/**
	 * The names "component.timeline" of the timelines
	 */
	SHOW_COMPONENTS;
}
