package it.istc.pst.epsl.microkernel.internal.search;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlanDatabaseDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerLoggerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.ResolverEngineDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.search.exception.NoFlawFoundException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * This class represents the base class implementing flaw selection heuristics and 
 * it encapsulates the strategies used by the solver to select flaws by using some 
 * domain-, quality- and/or efficiency-aware criteria.
 * 
 * This class is part of the ISTC-PST EPSL μKernel framework.
 */
public abstract class EPSLFlawSelectionHeuristic 
{
	// the Planner global configuration dependency
	@PlannerConfigurationDependency
	protected EPSLPlannerConfiguration cfg;
	
	// the Planner global logger
	@PlannerLoggerDependency
	protected EPSLPlannerLogger logger;
	
	// the pointer to the planning domain
	@PlanDatabaseDependency
	protected EPSLPlanDatabaseAdapter pdb;
	
	// the ordered list of engines used to solve flaws
	@ResolverEngineDependency
	protected List<EPSLResolver<EPSLFlaw<?>>> engine;
	
	// flaw selection heuristic's label
	protected String label;
	
	/**
	 * Constructor 
	 * @param label
	 */
	protected EPSLFlawSelectionHeuristic(String label)
	{
		// The label is the only thing toString reports.
		this.label = label;
	}
	
	/**
	 * Initialization method of the heuristic's internal data.
	 */
	@PostConstructInitialization 
	protected abstract void init();
	
	
	/**
	 * Method clean(...). It is used to reset all internal heuristic data
	 * used to select flaws in the current search space
	 */
	public final void clean()
	{
		// clean resets the heuristic by running its @PostConstructInitialization methods again, so
		// a reset goes through the same code as the first initialization.
		try 
		{
			// getDeclaredMethods only lists methods declared on the runtime class itself, and Java
			// does not inherit method annotations. So init is re-run here only if that class
			// declares its own init and marks it with the annotation.
			for (Method m : getClass().getDeclaredMethods()) 
			{
				if(m.isAnnotationPresent(PostConstructInitialization.class))
				{
					// This is needed because init is protected and may be declared in another
					// package.
					m.setAccessible(true);
					m.invoke(this);
				}
			}
		}
		catch (IllegalAccessException  | IllegalArgumentException| SecurityException | InvocationTargetException ex) 
		{
			// Only the message of the reflective exception is carried into the RuntimeException.
			throw new RuntimeException(ex.getMessage());
		} 
	}

	/**
	 * This method selects the next flaw to solve in the current 
	 * search space node. 
	 * 
	 * @param node the current search space node
	 * @return the flaw to solve in the current search space node
	 * @throws UnsolvableFlawException 
	 * @throws NoFlawFoundException 
	 * 
	 */
	public abstract EPSLFlaw<?> selectFlawToSolve(EPSLSearchSpaceNode node) throws UnsolvableFlawException, NoFlawFoundException;
	
	
	@Override
	public String toString()
	{
		return this.label;
	}
}
