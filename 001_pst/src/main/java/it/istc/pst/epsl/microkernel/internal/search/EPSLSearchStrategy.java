package it.istc.pst.epsl.microkernel.internal.search;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerLoggerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.internal.search.exception.EmptyFringeException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class represents the base class used to model a search strategy.
 * Based on the set of available implementation, different search policies 
 * can be implemented in order to customize the resolution process with specific
 * behavior.
 * 
 * This class is part of the ISTC-PST EPSL μKernel framework.
 */
public abstract class EPSLSearchStrategy 
{
	// the Planner global configuration dependency
	@PlannerConfigurationDependency
	protected EPSLPlannerConfiguration cfg;
	
	// the Planner global logger
	@PlannerLoggerDependency
	protected EPSLPlannerLogger logger;
	
	// search strategy name
	protected String label;
	
	/**
	 * Constructor 
	 */
	protected EPSLSearchStrategy() 
	{
		// The label stays "UNKNOWN" unless a subclass assigns its own. toString reports it.
		this.label = "UNKNOWN";
	}
	
	/**
	 * This method initializes the internal data structures of the 
	 * search strategy in order to implementing a certain search driven 
	 * behavior/strategy.
	 */
	@PostConstructInitialization 
	protected abstract void init();
	
	/**
	 * This method clean all the information stored in this search strategy
	 * in order to re-use the same search strategy to generate a set of 
	 * complete and consistent solutions of the <O,<.,+>,V> planning problem.
	 */
	public void clean()
	{
		// This re-runs the @PostConstructInitialization methods so the strategy starts from an
		// empty state for the next solution. Unlike the heuristic's clean, subclasses may override
		// it.
		try 
		{
			// Only methods declared on the runtime class are scanned, and method annotations are
			// not inherited. So the subclass's init must carry the annotation itself to be re-run.
			for (Method m : getClass().getDeclaredMethods()) 
			{
				if(m.isAnnotationPresent(PostConstructInitialization.class))
				{
					m.setAccessible(true);
					m.invoke(this);
				}
			}
		}
		catch (IllegalAccessException  | IllegalArgumentException| SecurityException | InvocationTargetException ex) 
		{
			// Only the message of the reflective exception is kept.
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	
	/**
	 * This method enqueue search space nodes according to a certain
	 * ordering criteria.
	 * 
	 * @param node - search space node to be queued in the search space
	 */
	public abstract void enqueue(EPSLSearchSpaceNode node);
	
	/**
	 * This method extract the best search space node to explore by 
	 * using the current engine according to a certain selection criteria.
	 * 
	 * @return the current search space node to be explored
	 * @throws EmptyFringeException 
	 */
	public abstract EPSLSearchSpaceNode dequeue() throws EmptyFringeException;
	

	
	@Override
	public String toString()
	{
		return this.label;
	}
}
