package it.istc.pst.epsl.microkernel.internal.search;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlanDatabaseDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;

/**
 * This class represents the base class used to computed the heuristic 
 * ordering the exploration of a search space.
 * 
 * This class is part of the ISTC-PST EPSL μKernel framework.
 */
public abstract class EPSLHeuristicFunction<T extends EPSLProblemStatus>
{
	// the Planner global configuration dependency
	@PlannerConfigurationDependency
	protected EPSLPlannerConfiguration cfg;
	
	// the adapters to the solving domain
	@PlanDatabaseDependency
	protected EPSLPlanDatabaseAdapter pdb;
	
	// heuristic function name
	protected String label;
	
	/**
	 * Constructor 
	 */
	protected EPSLHeuristicFunction() 
	{
		// The label stays "UNKNOWN" unless a subclass assigns its own. toString reports it.
		this.label = "UNKNOWN";
	}
	
	/**
	 * This method initializes the internal data structures of the heuristic 
	 * function in order to implementing a certain search driven behavior/strategy.
	 */
	@PostConstructInitialization 
	protected abstract void init();
	
	
	/**
	 * This method computes the heuristic estimation associated to 
	 * the search space status 
	 * 
	 * @param status - the partially defined search space status
	 * @return the heuristic value associated to the input status
	 */
	public abstract double evaluate(T status);
	
	
	@Override
	public String toString() 
	{
		return this.label;
	}
}
