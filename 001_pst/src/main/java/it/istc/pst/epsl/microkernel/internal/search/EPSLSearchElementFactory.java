/*
 * Builds search strategies, flaw-selection heuristics and heuristic functions by reflection. Each
 * builder creates the class through its no-argument constructor, fills fields marked with
 * dependency annotations, then invokes the retrieved methods marked for post-construct
 * initialization. The plan database, configuration and logger injected this way are the ones held
 * by the abstract factory base. Strategies may get nested strategies and heuristic functions for
 * annotated fields, each built the same way. Failures are rethrown as RuntimeException.
 */
package it.istc.pst.epsl.microkernel.internal.search;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.HeuristicFunctionDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlanDatabaseDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerLoggerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.ResolverEngineDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.annotation.element.modular.ModularSearchStrategy;
import it.istc.pst.epsl.microkernel.builder.EPSLElementAbstractFactory;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class EPSLSearchElementFactory extends EPSLElementAbstractFactory
{
	/**
	 * The plan database, configuration and logger passed here are the values every builder below
	 * injects into annotated fields.
	 */
	public EPSLSearchElementFactory(EPSLPlanDatabaseAdapter pdb, EPSLPlannerConfiguration cfg, EPSLPlannerLogger logger) 
	{
		super(pdb, cfg, logger);
	}
	

	/**
	 * Creates a search strategy and injects its annotated dependencies,
	 * then runs its post-construct initialization methods.
	 * 
	 * @param sclass
	 * @return
	 */
	public EPSLSearchStrategy createSearchStrategyElement(Class <? extends EPSLSearchStrategy> sclass)
	{
		EPSLSearchStrategy strategy = null; 
		try 
		{
			// The class must declare a constructor with no parameters; setAccessible lets that
			// constructor be protected or private.
			Constructor<? extends EPSLSearchStrategy> sc = sclass.getDeclaredConstructor();
			sc.setAccessible(true);
			strategy = sc.newInstance();
			
			// A field carrying several annotations is set by each matching branch in turn, so the
			// last matching branch decides its value.
			for(Field field : retrieveAllFields(sclass))
			{
				if(field.isAnnotationPresent(HeuristicFunctionDependency.class))
				{
					HeuristicFunctionDependency annot = field.getAnnotation(HeuristicFunctionDependency.class);
					// The heuristic function is fully injected and initialized by its own builder
					// before being stored in the strategy.
					EPSLHeuristicFunction<?> heuristic = this.createHeuristicFunctionElement(annot.heuristic());
					field.setAccessible(true);
					field.set(strategy, heuristic);
				}
				
				if(field.isAnnotationPresent(ModularSearchStrategy.class))
				{
					ModularSearchStrategy annot = field.getAnnotation(ModularSearchStrategy.class);
					// A nested strategy is built recursively and is already initialized when
					// assigned to the outer strategy's field.
					EPSLSearchStrategy ms = this.createSearchStrategyElement(annot.strategy());
					field.setAccessible(true);
					field.set(strategy, ms);
				}
				
				if(field.isAnnotationPresent(PlanDatabaseDependency.class))
				{
					field.setAccessible(true);
					field.set(strategy, this.pdb);
				}
				
				if(field.isAnnotationPresent(PlannerConfigurationDependency.class))
				{
					field.setAccessible(true);
					field.set(strategy, this.cfg);
				}
				
				if(field.isAnnotationPresent(PlannerLoggerDependency.class))
				{
					field.setAccessible(true);
					field.set(strategy, this.logger);
				}
			}
			
			// Initialization runs only after every field has been injected, so init methods can
			// use the plan database, configuration, logger and nested elements.
			for(Method method : retrieveAllMethods(sclass))
			{
				if(method.isAnnotationPresent(PostConstructInitialization.class))
				{
					method.setAccessible(true);
					method.invoke(strategy);
				}
			}
			
			return strategy;
		} 
		catch (Exception ex) 
		{
			// Only the cause's message is kept; its type and stack trace are not carried into the
			// new exception.
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	/**
	 * @param analyzerClass
	 * @param engine
	 * @return
	 */
	public EPSLFlawSelectionHeuristic createAnalyzerElement(Class <? extends EPSLFlawSelectionHeuristic> analyzerClass, List<EPSLResolver<?>> engine)
	{
		EPSLFlawSelectionHeuristic analyzer = null;
		
		try 
		{
			Constructor<? extends EPSLFlawSelectionHeuristic> c = analyzerClass.getDeclaredConstructor();
			c.setAccessible(true);
			analyzer = c.newInstance();
			
			for(Field field : retrieveAllFields(analyzerClass))
			{
				// The same engine list the caller passed is stored, not a copy, so later changes
				// to it are seen by the heuristic.
				if(field.isAnnotationPresent(ResolverEngineDependency.class))
				{
					field.setAccessible(true);
					field.set(analyzer, engine);
				}
				
				if(field.isAnnotationPresent(PlanDatabaseDependency.class))
				{
					field.setAccessible(true);
					field.set(analyzer, this.pdb);
				}
				
				if(field.isAnnotationPresent(PlannerConfigurationDependency.class))
				{
					field.setAccessible(true);
					field.set(analyzer, this.cfg);
				}
				
				if(field.isAnnotationPresent(PlannerLoggerDependency.class))
				{
					field.setAccessible(true);
					field.set(analyzer, this.logger);
				}
			}
			
			// As for strategies, init methods run after injection, so they can read the engine
			// list and plan database.
			for(Method method : retrieveAllMethods(analyzerClass))
			{
				if(method.isAnnotationPresent(PostConstructInitialization.class))
				{
					method.setAccessible(true);
					method.invoke(analyzer);
				}
			}

			return analyzer;
		} 
		catch (Exception ex) 
		{
			// The message names the failing class and the cause's message.
			throw new RuntimeException("[EPSLAnalyzerElementFactory]: error while creating "
					+ "EPSLReasoner component  - " + analyzerClass + "\n\t- message: " + ex.getMessage());
		}
	}
	
	/**
	 * 
	 * @param hclass
	 * @return
	 */
	private EPSLHeuristicFunction<?> createHeuristicFunctionElement(Class <? extends EPSLHeuristicFunction<?>> hclass)
	{
		EPSLHeuristicFunction<?> heuristic = null;
		
		try 
		{
			Constructor<? extends EPSLHeuristicFunction<?>> c = hclass.getDeclaredConstructor();
			c.setAccessible(true);
			heuristic = c.newInstance();
			
			// Heuristic functions receive only the plan database and configuration; a logger
			// annotation on their fields is not handled here.
			for(Field field : retrieveAllFields(hclass))
			{
				if(field.isAnnotationPresent(PlanDatabaseDependency.class))
				{
					field.setAccessible(true);
					field.set(heuristic, this.pdb);
				}
				
				if(field.isAnnotationPresent(PlannerConfigurationDependency.class))
				{
					field.setAccessible(true);
					field.set(heuristic, this.cfg);
				}
			}
			
			// Post-construct methods are invoked on the new instance with no arguments, so they
			// must take no parameters.
			for (Method m : retrieveAllMethods(hclass)) 
			{
				if(m.isAnnotationPresent(PostConstructInitialization.class))
				{
					m.setAccessible(true);
					m.invoke(heuristic);
				}
			}
	
			return heuristic;
		} 
		catch (Exception ex) 
		{
			// As in the strategy builder, the exception is rethrown with the message alone.
			throw new RuntimeException(ex.getMessage());
		}
	}
}
