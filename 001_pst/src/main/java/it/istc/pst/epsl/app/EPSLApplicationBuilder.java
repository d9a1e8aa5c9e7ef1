/*
 * Creates planner applications by reflection and wires their dependencies. Each build variant
 * calls the application's two-String constructor with domain and problem paths, checks that some
 * class in its hierarchy carries @Planner, and obtains a plan database, a configuration, a logger
 * and a solver. It then writes these into the fields marked with the matching dependency
 * annotations and invokes every method marked @PostConstructInitialization. The variants differ in
 * where those pieces come from: a properties-file loader, the @Planner annotation, or a plan
 * database that already exists. Failures surface as a RuntimeException naming the class and the
 * file paths.
 */
package it.istc.pst.epsl.app;

import it.istc.pst.epsl.app.run.EPSLApplicationPlanner;
import it.istc.pst.epsl.app.run.EPSLRuntimeApplicationPlanner;
import it.istc.pst.epsl.microkernel.annotation.Planner;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlanDatabaseDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerLoggerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.SolvingModeDependecy;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.builder.EPSLAbstractBuilder;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.internal.solver.EPSLSolver;
import it.istc.pst.epsl.microkernel.internal.solver.EPSLSolverElementFactory;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseBuilder;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EPSLApplicationBuilder extends EPSLAbstractBuilder {
	
	/**
	 * Type built by buildAPSIEmbeddedPlanner; the constant below is the type built by both
	 * buildAPSIPlanner overloads.
	 */
	private static final Class<EPSLRuntimeApplicationPlanner> APSI_EMBEDDED_PLANNER  = EPSLRuntimeApplicationPlanner.class;
	private static final Class<EPSLApplicationPlanner> APSI_ONESHOT_PLANNER  = EPSLApplicationPlanner.class;
	
	/**
	 * 
	 */
	protected EPSLApplicationBuilder() { }
	
	/**
	 * 
	 * @param ddl
	 * @param pdl
	 * @return
	 */
	public static EPSLRuntimeApplicationPlanner buildAPSIEmbeddedPlanner(String ddl, String pdl) {
		// Solver, heuristic, strategy, engines and pdb type all come from the @Planner annotation
		// found on the class hierarchy.
		return EPSLApplicationBuilder.build(APSI_EMBEDDED_PLANNER, ddl, pdl);
	}
	
	/**
	 * 
	 * @param ddl
	 * @param pdl
	 * @return
	 */
	public static EPSLApplicationPlanner buildAPSIPlanner(String ddl, String pdl) {
		return EPSLApplicationBuilder.build(APSI_ONESHOT_PLANNER, ddl, pdl);
	}
	
	/**
	 * 
	 * @param configPath
	 * @param ddl
	 * @param pdl
	 * @return
	 */
	public static EPSLApplicationPlanner buildAPSIPlanner(String configPath, String ddl, String pdl) {
		EPSLApplicationPlanner planner = null;
		try {
			// Only an IOException from the loader, such as a missing or unreadable file, leads to
			// the fallback below; bad values in a readable file raise a RuntimeException from the
			// loader, which propagates from here.
			EPSLConfigurationLoader loader = new EPSLConfigurationLoader(configPath, ddl, pdl);
			planner = EPSLApplicationBuilder.build(APSI_ONESHOT_PLANNER, loader);
		}
		catch(IOException ex) {
			System.err.println("Warning - Planner configuration file not found!");
			System.err.println("... Trying to initialize planner through annotation ... check parameters");
			// The fallback keeps the same ddl and pdl paths, so only the solver setup changes, now
			// taken from @Planner.
			planner = EPSLApplicationBuilder.build(APSI_ONESHOT_PLANNER, ddl, pdl);
		}
		
		return planner;
	}
	
	/**
	 * 
	 * @param appClass
	 * @param loader
	 * @return
	 */
	public static <T extends EPSLApplication> T build(Class<T> appClass, EPSLConfigurationLoader loader) {
		T planner = null;
		try {
			
			// retrieve domain file 
			Constructor<T> c = appClass.getDeclaredConstructor(String.class, String.class);
			// The application class must declare a constructor taking exactly two Strings, domain
			// path then problem path; setAccessible lets it be private or protected.
			c.setAccessible(true);
			planner = c.newInstance(loader.getDdlPath(), loader.getPdlPath());
			
			// retrieve annotation - look for it inside hierarchy
			Class<?> clazz = appClass;
			// Climbs superclasses until one carries @Planner. If none does, getSuperclass returns
			// null past Object, and the resulting NullPointerException ends in the
			// RuntimeException below. Here the setup comes from the loader, so the loop serves as
			// a check that the hierarchy is annotated.
			while (!clazz.isAnnotationPresent(Planner.class)) {
				clazz = clazz.getSuperclass();
			}
			
			// build plan database
			EPSLPlanDatabaseAdapter pdb = EPSLPlanDatabaseBuilder.build(loader.getPdbClass(), loader.getDdlPath(), loader.getPdlPath());
			
			// build EPSL specific configuration
			EPSLPlannerConfiguration configuration = loader.getConfig();
			
			// build logger 
			EPSLPlannerLogger logger = loader.getLogger();
			
			// instantiate solver element factory
			EPSLSolverElementFactory solverFactory = new EPSLSolverElementFactory(pdb, configuration, logger);
			// Engine classes come from the file's whitespace-separated engine entry, in the order
			// listed.
			EPSLSolver<?> solver = solverFactory.createSolverElement(loader.getSolverClass(), loader.getHeuristicClass(), loader.getStrategyClass(), loader.getEngineClasses());					
			
			// traverse element fields and dependencies to add dependencies 
			for (Field field : retrieveAllFields(planner.getClass())) {
				// Injection happens after construction, so a constructor cannot use these members
				// yet. A field with several dependency annotations is assigned once per
				// annotation, in the order solver, pdb, configuration, logger, so the last match
				// wins.
				if(field.isAnnotationPresent(SolvingModeDependecy.class)) {
					field.setAccessible(true);
					field.set(planner, solver);
				}
				if(field.isAnnotationPresent(PlanDatabaseDependency.class)) {
					field.setAccessible(true);
					field.set(planner, pdb);
				}
				if(field.isAnnotationPresent(PlannerConfigurationDependency.class)) {
					field.setAccessible(true);
					field.set(planner, configuration);
				}
				// add solver logger
				if(field.isAnnotationPresent(PlannerLoggerDependency.class)) {
					field.setAccessible(true);
					field.set(planner, logger);
				}
			}

			// run all initialization that are marked with the post construct initialization
			for (Method method : retrieveAllMethods(planner.getClass())) {
				// Runs only after every dependency field is set, so these methods can rely on
				// them. Each is invoked with no arguments; a marked method that declares
				// parameters makes invoke throw, which ends in the RuntimeException below.
				if(method.isAnnotationPresent(PostConstructInitialization.class)) {
					method.setAccessible(true);
					method.invoke(planner);	
				}
			}

		} 
		catch(InvocationTargetException ex) {
			// A constructor or initialization method that threw arrives wrapped in
			// InvocationTargetException. Only getMessage text is copied into the new exception,
			// which gets no cause.
			throw new RuntimeException("[EPSLPlannerApplicationBuilder]: error while creating EPSLPlannerTester "
					+ "[class= "+appClass+", domain= "+loader.getDdlPath()+", problem= "+loader.getPdlPath()+"]"
							+ "\n\t"+ex.getMessage());
		}
		catch (Exception ex) {
			// Covers a missing constructor, reflective access errors, failures while building the
			// pdb or solver, and the null-superclass case above.
			throw new RuntimeException("[EPSLPlannerApplicationBuilder]: error while creating EPSLPlannerTester "
					+ "[class= "+appClass+", domain= "+loader.getDdlPath()+", problem= "+loader.getPdlPath()+"]"
					+ "\n\t"+ex.getMessage());
		}

		// return instantiated object 
		return planner;
	}


	/**
	 * 
	 * @param appClass
	 * @param domainPath
	 * @param problemPath
	 * @return
	 */
	public static <T extends EPSLApplication> T build(Class<T> appClass, String domainPath, String problemPath) {
		T planner = null;
		try {

			// retrieve domain file 
			Constructor<T> c = appClass.getDeclaredConstructor(String.class, String.class);
			c.setAccessible(true);
			planner = c.newInstance(domainPath, problemPath);

			// retrieve annotation - look for it inside hierarchy
			Class<?> clazz = appClass;
			while(!clazz.isAnnotationPresent(Planner.class)) {
				clazz = clazz.getSuperclass();
			}
			
			// In this variant the annotation found by the loop supplies every setup choice: pdb
			// type, solver, heuristic, strategy and engines.
			Planner annot = clazz.getAnnotation(Planner.class);

			// build plan database
			EPSLPlanDatabaseAdapter pdb = EPSLPlanDatabaseBuilder.build(annot.pdb(), domainPath, problemPath);

			// build EPSL specific configuration
			EPSLPlannerConfiguration configuration = EPSLApplicationBuilder.getPlannerConfiguration(annot);
			
			// build logger 
			EPSLPlannerLogger logger = EPSLApplicationBuilder.getPlannerLogger(annot);

			// instantiate solver element factory
			EPSLSolverElementFactory solverFactory = new EPSLSolverElementFactory(pdb, configuration, logger);
			EPSLSolver<?> solver = solverFactory.createSolverElement(annot.solver(), annot.heuristic(), annot.strategy(), annot.engine());

			// traverse element fields and dependencies to add dependencies 
			for (Field field : retrieveAllFields(planner.getClass())) {
				// Same injection and post-construct sequence as the loader variant, with the same
				// rules about order and repeated annotations.
				if(field.isAnnotationPresent(SolvingModeDependecy.class)) {
					field.setAccessible(true);
					field.set(planner, solver);
				}
				if(field.isAnnotationPresent(PlanDatabaseDependency.class)) {
					field.setAccessible(true);
					field.set(planner, pdb);
				}
				if(field.isAnnotationPresent(PlannerConfigurationDependency.class)) {
					field.setAccessible(true);
					field.set(planner, configuration);
				}
				// add solver logger
				if(field.isAnnotationPresent(PlannerLoggerDependency.class)) {
					field.setAccessible(true);
					field.set(planner, logger);
				}
			}

			// run all initialization that are marked with the post construct initialization
			for (Method method : retrieveAllMethods(planner.getClass())) {
				if(method.isAnnotationPresent(PostConstructInitialization.class)) {
					method.setAccessible(true);
					method.invoke(planner);	
				}
			}

		} 
		catch(InvocationTargetException ex) {
			throw new RuntimeException("[EPSLPlannerApplicationBuilder]: error while creating EPSLPlannerTester "
					+ "[class= "+appClass+", domain= "+domainPath+", problem= "+problemPath+"]"
							+ "\n\t"+ex.getMessage());
		}
		catch (Exception ex) {
			throw new RuntimeException("[EPSLPlannerApplicationBuilder]: error while creating EPSLPlannerTester "
					+ "[class= "+appClass+", domain= "+domainPath+", problem= "+problemPath+"]"
					+ "\n\t"+ex.getMessage());
		}

		// return instantiated object 
		return planner;
	}

	/**
	 * 
	 * @param appClass
	 * @param pdb
	 * @return
	 */
	public static <T extends EPSLApplication> T build(Class<T> appClass, EPSLPlanDatabaseAdapter pdb) {
		T planner = null;
		try {

			// retrieve domain file 
			Constructor<T> c = appClass.getDeclaredConstructor(String.class, String.class);
			c.setAccessible(true);
			// The caller's plan database is reused: its own domain and problem paths feed the
			// constructor, and the same instance is injected below. No new pdb is built, so the
			// annotation's pdb type plays no part here.
			planner = c.newInstance(pdb.getDomainFilePath(), pdb.getProblemFilePath());

			// retrieve annotation - look for it inside hierarchy
			Class<?> clazz = appClass;
			while(!clazz.isAnnotationPresent(Planner.class)) {
				clazz = clazz.getSuperclass();
			}
		
			Planner annot = clazz.getAnnotation(Planner.class);

			// build EPSL specific configuration
			EPSLPlannerConfiguration configuration = EPSLApplicationBuilder.getPlannerConfiguration(annot);

			// build logger 
			EPSLPlannerLogger logger = EPSLApplicationBuilder.getPlannerLogger(annot);
			
			// instantiate solver element factory
			EPSLSolverElementFactory solverFactory = new EPSLSolverElementFactory(pdb, configuration, logger);
			EPSLSolver<?> solver = solverFactory.createSolverElement(annot.solver(), annot.heuristic(), annot.strategy(), annot.engine());


			// traverse element fields and dependencies to add dependencies 
			for (Field field : retrieveAllFields(planner.getClass())) {
				if(field.isAnnotationPresent(SolvingModeDependecy.class)) {
					field.setAccessible(true);
					field.set(planner, solver);
				}
				if(field.isAnnotationPresent(PlanDatabaseDependency.class)) {
					field.setAccessible(true);
					field.set(planner, pdb);
				}
				if(field.isAnnotationPresent(PlannerConfigurationDependency.class)) {
					field.setAccessible(true);
					field.set(planner, configuration);
				}
				// add solver logger
				if(field.isAnnotationPresent(PlannerLoggerDependency.class)) {
					field.setAccessible(true);
					field.set(planner, logger);
				}
			}

			// run all initialization that are marked with the post construct initialization
			for (Method method : retrieveAllMethods(planner.getClass())) {
				if(method.isAnnotationPresent(PostConstructInitialization.class)) {
					method.setAccessible(true);
					method.invoke(planner);	
				}
			}

		} catch (Exception ex) {
			// With a single catch, every failure lands here, including an
			// InvocationTargetException from a constructor or initialization method. Only its
			// message text is kept.
			throw new RuntimeException("[EPSLPlannerApplicationBuilder]: error while creating EPSLPlannerTester "
					+ "[class= "+appClass+", domain= "+pdb.getDomainFilePath()+", problem= "+pdb.getProblemFilePath()+"\n\t"+ex.getMessage());
		}

		// return instantiated object 
		return planner;
	}
}
