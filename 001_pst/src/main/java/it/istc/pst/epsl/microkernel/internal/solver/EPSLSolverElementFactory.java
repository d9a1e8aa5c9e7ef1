package it.istc.pst.epsl.microkernel.internal.solver;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.AnalyzerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlanDatabaseDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerLoggerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.ResolverEngineDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.StrategyDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.builder.EPSLElementAbstractFactory;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolverElementFactory;
import it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchElementFactory;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * Class {@link EPSLSolverElementFactory} is a factory class for {@link EPSLSolver} components. 
 * It allows to create new instances of {@link EPSLSolver} 
 * configurations by specifying the set of classes including the implementations of each component of the planning architecture
 * (e.g., {@link EPSLFlawSelectionHeuristic}, {@link EPSLSearchStrategy}, {@link EPSLResolver}). The use of this factory ensures 
 * that all the dependencies among components are handled by the platform during the creation of the solver object.
 * 
 *
 */
public class EPSLSolverElementFactory extends EPSLElementAbstractFactory {

	/* the resolver and search element factories */
	private EPSLResolverElementFactory engineFactory;
	/**
	 * Both sub-factories share this factory's plan database, configuration and logger.
	 */
	private EPSLSearchElementFactory searchFactory;

	/**
	 * Constructor
	 * @param pdb
	 * @param cfg
	 * @param logger
	 */
	public EPSLSolverElementFactory(EPSLPlanDatabaseAdapter pdb, EPSLPlannerConfiguration cfg, EPSLPlannerLogger logger) {
		super(pdb, cfg, logger);
		// this.pdb, this.cfg and this.logger are set by the super constructor, so these lines must
		// follow it.
		this.engineFactory = new EPSLResolverElementFactory(this.pdb, this.cfg, this.logger);
		this.searchFactory = new EPSLSearchElementFactory(this.pdb, this.cfg, this.logger);
	}

	
	/**
	 * This is a factory method for creating new {@link EPSLSolver} component. The method needs to use the reflection
	 * for instantiating the {@link EPSLSolver} and to inject all the component it depends on.
	 * 
	 * @param solverClass
	 * @param heuristicClass
	 * @param strategyClass
	 * @param engineClasses
	 * @return
	 */
	public EPSLSolver<?> createSolverElement(
			Class<? extends EPSLSolver<?>> solverClass, 
			Class<? extends EPSLFlawSelectionHeuristic> heuristicClass,
			Class<? extends EPSLSearchStrategy> strategyClass, 
			Class<? extends EPSLResolver<?>>[] engineClasses) {

		// the solver component
		EPSLSolver<?> solver = null;

		// Order matters: the heuristic needs the built resolver list, and the solver needs all
		// parts before injection.
		try {

			// (1.1) create the planning strategy
			@SuppressWarnings("rawtypes")
			EPSLSearchStrategy strategy = this.searchFactory.createSearchStrategyElement(strategyClass);

			// (1.2) create the planning engine
			List<EPSLResolver<?>> engine = new LinkedList<EPSLResolver<?>>();
			// Resolver order follows engineClasses, which is the order dispatchFlaw later consults
			// them in.
			for(Class<? extends EPSLResolver<?>> resvClass : engineClasses) {
				EPSLResolver<?> resv = engineFactory.createResolver(resvClass);
				engine.add(resv);
			}

			// (2) create the flaw selection module
			@SuppressWarnings("unchecked")
			EPSLFlawSelectionHeuristic heuristic = searchFactory.createAnalyzerElement(heuristicClass, engine);

			// (3) create the EPSLSolver component through java reflection
			Constructor<? extends EPSLSolver<?>> c = solverClass.getDeclaredConstructor();
			// The solver class needs a no-argument constructor; setAccessible lets a protected or
			// private one be used.
			c.setAccessible(true);

			// new solver component
			solver = c.newInstance();

			// do injection
			for(Field field : retrieveAllFields(solverClass)) {

				// Fields are matched by annotation, not by type; a field with several annotations
				// is set once for each.
				if(field.isAnnotationPresent(AnalyzerDependency.class)) {
					field.setAccessible(true);
					field.set(solver, heuristic);
				}
				if(field.isAnnotationPresent(ResolverEngineDependency.class)) {
					field.setAccessible(true);
					// The same list instance given to the heuristic is injected here.
					field.set(solver, engine);
				}
				if(field.isAnnotationPresent(StrategyDependency.class)) {
					field.setAccessible(true);
					field.set(solver, strategy);
				}
				if(field.isAnnotationPresent(PlanDatabaseDependency.class) ) {
					field.setAccessible(true);
					field.set(solver, this.pdb);
				}
				if(field.isAnnotationPresent(PlannerConfigurationDependency.class) ) {
					field.setAccessible(true);
					field.set(solver, this.cfg);
				}
				if(field.isAnnotationPresent(PlannerLoggerDependency.class) ) {
					field.setAccessible(true);
					field.set(solver, this.logger);
				}
			}

			// initialize the solver
			for (Method m : retrieveAllMethods(solverClass)) {
				// Init runs only after every field is injected, so it can rely on them.
				if (m.isAnnotationPresent(PostConstructInitialization.class) ) {
					m.setAccessible(true);
					m.invoke(solver);	
				}
			}
		}
		catch(Exception ex) {
			// Any failure, including a missing constructor or a throwing init, ends here, so null
			// is never returned.
			throw new RuntimeException("[EPSLSolverElementFactory]: error while creating EPSLSolver component - " + solverClass +
					"\n\t- message: " + ex.getMessage());
		}

		// return the solver component
		return solver;
	}
}
