/*
 * Reads a Java properties file that sets a planner's timeout, four cost weights and logging level,
 * along with its solver, strategy, heuristic, engine and plan database classes. The constructor
 * turns all of these at once into a configuration object, a logger and Class references, and the
 * getters just return them. EPSLApplicationBuilder's build method takes a loader and sets up a
 * planner from these values. Because parsing is eager, a loader that constructs without error
 * holds every value.
 */
package it.istc.pst.epsl.app;

import it.istc.pst.epsl.microkernel.annotation.PlannerConfiguration;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfigurationParameterTypes;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.search.EPSLFlawSelectionHeuristic;
import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;
import it.istc.pst.epsl.microkernel.internal.solver.EPSLSolver;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.util.log.EPSLLoggingLevel;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

public final class EPSLConfigurationLoader {

	/**
	 * Keys the constructor reads. Each one is required: a missing key yields null, which makes
	 * parsing or class loading throw.
	 */
	private static final String TIMEOUT = "timeout";
	private static final String LOGGING_LEVEL = "logging_level";
	private static final String EXPANSION_WEIGHT = "expansion_weight";
	private static final String UNIFICATION_WEIGHT = "unification_weight";
	private static final String SCHEDULING_WEIGHT = "scheduling_weight";
	private static final String COMPLETION_WEIGHT = "completion_weight";
	private static final String SOLVER_CLASS = "solver_class";
	private static final String STRATEGY_CLASS= "strategy_class";
	private static final String HEURISTIC_CLASS = "heuristic_class";
	private static final String ENGINE = "engine";
	private static final String PDB = "pdb";
	
	private String ddlPath;
	private String pdlPath;
	
	private EPSLPlannerConfiguration config;
	private EPSLPlannerLogger logger;
	
	private Class<? extends EPSLSolver<?>> solverClass;
	private Class<? extends EPSLSearchStrategy> strategyClass;
	private Class<? extends EPSLFlawSelectionHeuristic> heuristicClass;
	private Class<? extends EPSLResolver<?>>[] engineClasses;
	private Class<? extends EPSLPlanDatabaseAdapter> pdbClass;
	
	/**
	 * 
	 * @param path
	 * @param ddlPath
	 * @param pdlPath
	 * @throws IOException
	 */
	protected EPSLConfigurationLoader(String path, String ddlPath, String pdlPath) throws IOException {
		this.ddlPath = ddlPath;
		this.pdlPath = pdlPath;
		Properties prop = new Properties();
		// A missing or unreadable file throws IOException straight out of the constructor, before
		// the try below, which lets callers tell it apart from bad contents.
		prop.load(new FileInputStream(new File(path)));
		
		// init planner common configuration
		try {
			// Long.parseLong rejects surrounding whitespace while Double.parseDouble trims it, so
			// a timeout of "5000 " fails but a weight of "0.5 " is accepted. Of these values, only
			// the logging level is trimmed explicitly.
			this.config = EPSLConfigurationLoader.getPlannerConfiguration(
					Long.parseLong(prop.getProperty(TIMEOUT)), 
					Double.parseDouble(prop.getProperty(EXPANSION_WEIGHT)),
					Double.parseDouble(prop.getProperty(UNIFICATION_WEIGHT)),
					Double.parseDouble(prop.getProperty(SCHEDULING_WEIGHT)),
					Double.parseDouble(prop.getProperty(COMPLETION_WEIGHT)));
			
			// init logging 
			int lev = Integer.parseInt(prop.getProperty(LOGGING_LEVEL).trim());
			this.logger = EPSLConfigurationLoader.getPlannerLogger(EPSLLoggingLevel.getLogger(lev));
			
			
			// Each value must be a fully qualified class name on the classpath. The generic casts
			// are unchecked, so a class of the wrong kind is not rejected at this point.
			this.solverClass = (Class<? extends EPSLSolver<?>>) Class.forName(prop.getProperty(SOLVER_CLASS));
			this.strategyClass = (Class<? extends EPSLSearchStrategy>) Class.forName(prop.getProperty(STRATEGY_CLASS));
			this.heuristicClass = (Class<? extends EPSLFlawSelectionHeuristic>) Class.forName(prop.getProperty(HEURISTIC_CLASS));
			
			// engine classes are separated by whitespace
			String[] splits = prop.getProperty(ENGINE).split("\\s");
			// The "\\s" split splits on each single whitespace character. "a.B c.D" gives two
			// classes, but two spaces between names produce an empty string that Class.forName
			// cannot load.
			this.engineClasses = new Class[splits.length];
			for(int index = 0; index < splits.length; index++) {
				this.engineClasses[index] = (Class<? extends EPSLResolver<?>>) Class.forName(splits[index]);
			}
			
			// update pdb class
			this.pdbClass = (Class<? extends EPSLPlanDatabaseAdapter>) Class.forName(prop.getProperty(PDB));
		}
		catch (Exception ex) {
			// Any parse or lookup failure, a missing key included, is printed and rethrown
			// unchecked with only its message. The builder's IOException fallback therefore does
			// not apply to it.
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * @return the ddlPath
	 */
	public String getDdlPath() {
		return ddlPath;
	}

	/**
	 * @return the pdlPath
	 */
	public String getPdlPath() {
		return pdlPath;
	}

	/**
	 * @return the config
	 */
	public EPSLPlannerConfiguration getConfig() {
		return config;
	}
	
	/**
	 * @return the logger
	 */
	public EPSLPlannerLogger getLogger() {
		return logger;
	}
	
	/**
	 * 
	 * @return
	 */
	public Class<? extends EPSLSolver<?>> getSolverClass() {
		return solverClass;
	}
	
	/**
	 * 
	 * @return
	 */
	public Class<? extends EPSLSearchStrategy> getStrategyClass() {
		return strategyClass;
	}
	
	/**
	 * 
	 * @return
	 */
	public Class<? extends EPSLFlawSelectionHeuristic> getHeuristicClass() {
		return heuristicClass;
	}
	
	/**
	 * 
	 * @return
	 */
	public Class<? extends EPSLResolver<?>>[] getEngineClasses() {
		return engineClasses;
	}
	
	
	/**
	 * 
	 * @return
	 */
	public Class<? extends EPSLPlanDatabaseAdapter> getPdbClass() {
		return pdbClass;
	}
	
	/**
	 * 
	 * @param timeout
	 * @param expansion
	 * @param unification
	 * @param scheduling
	 * @param completion
	 * @return
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private static EPSLPlannerConfiguration getPlannerConfiguration(
			long timeout, double expansion, double unification, double scheduling, double completion) 
					throws NoSuchMethodException, SecurityException, InvocationTargetException, InstantiationException, IllegalAccessException {

		// get declared default constructor and set accessible true 
		Constructor<? extends EPSLPlannerConfiguration> pc = EPSLPlannerConfiguration.class.getDeclaredConstructor();
		// The configuration is built through its declared no-argument constructor, which may be
		// private. After that, only the declared fields of EPSLPlannerConfiguration marked
		// @PlannerConfiguration are assigned, each chosen by its parameter type.
		pc.setAccessible(true);
		EPSLPlannerConfiguration config = pc.newInstance();
		for (Field field : EPSLPlannerConfiguration.class.getDeclaredFields()) {
			if(field.isAnnotationPresent(PlannerConfiguration.class)) {
				PlannerConfiguration paramAnnot = field.getAnnotation(PlannerConfiguration.class);
				switch (paramAnnot.parameterType()) {
				case EXPANSION_COST:
					field.setAccessible(true);
					// The values arrive boxed, and Field.set unwraps them. So each weight field
					// must accept a double and the timeout field a long.
					field.set(config, expansion);
					break;
				case UNIFICATION_COST:
					field.setAccessible(true);
					field.set(config, unification);
					break;
				case SCHEDULING_COST:
					field.setAccessible(true);
					field.set(config, scheduling);
					break;
				case COMPLETION_COST:
					field.setAccessible(true);
					field.set(config, completion);
					break;	
				case EXECUTION_TIMEOUT:
					field.setAccessible(true);
					field.set(config, timeout);
					break;	
				// Parameter types not handled above leave their field with whatever value the
				// constructor gave it.
				default:
					break;
				}
			}
		}

		// return built configuration 
		return config;
	}
	
	
	/**
	 * 
	 * @param level
	 * @return
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private static EPSLPlannerLogger getPlannerLogger(EPSLLoggingLevel level)
			throws NoSuchMethodException, SecurityException, InvocationTargetException, IllegalAccessException, InstantiationException {

		// The logger is built through its declared constructor that takes a logging level, which
		// may be non-public.
		Constructor<? extends EPSLPlannerLogger> c = 
				EPSLPlannerLogger.class.getDeclaredConstructor(EPSLLoggingLevel.class);
		c.setAccessible(true);
		return c.newInstance(level);
	}
}
