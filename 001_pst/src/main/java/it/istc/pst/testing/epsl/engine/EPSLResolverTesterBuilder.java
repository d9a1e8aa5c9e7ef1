/*
 * Creates a single resolver instance for tests, wired to a given plan database adapter. build
 * assembles a planner configuration and a logger by reflection on their non-public constructors.
 * It passes both, with the adapter, to an EPSLResolverElementFactory and asks it for an instance
 * of the requested resolver class.
 */
package it.istc.pst.testing.epsl.engine;

import it.istc.pst.epsl.microkernel.annotation.PlannerConfiguration;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfigurationParameterTypes;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolverElementFactory;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.util.log.EPSLLoggingLevel;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class EPSLResolverTesterBuilder {

	//  testing configuration parameters 
	private static final double EXPANSION_WEIGHT = 1;
	private static final double UNIFICATION_WEIGHT = 1;
	private static final double SCHEDULING_WEIGHT = 1;
	private static final double COMPLETION_WEIGHT = 1;
	private static final long TIMEOUT = -1;
	private static final EPSLLoggingLevel LOGGING = EPSLLoggingLevel.OFF;
	
	
	/**
	 * Any exception during configuration, logger or resolver creation is reported only by printing
	 * its message, and null is returned, so callers must check the result.
	 */
	public static <T extends EPSLResolver<?>> T build(Class<T> resvClass, EPSLPlanDatabaseAdapter pdb) {
		T resv = null;
		
		try {
			/*
			 *  create testing planner configuration
			 */
			EPSLPlannerConfiguration cfg = getTestingPlannerConfiguration();
			
			/*
			 *  create planner logger
			 */
			EPSLPlannerLogger logger = getPlannerLogger();
			
			/*
			 *  build resolver factory 
			 */
			EPSLResolverElementFactory rf = new EPSLResolverElementFactory(pdb, cfg, logger);

			/*
			 *  creating resolver (test class)
			 */
			resv = rf.createResolver(resvClass);
		}
		catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		
		return resv;
	}


	private static EPSLPlannerConfiguration getTestingPlannerConfiguration() throws NoSuchMethodException, SecurityException, InvocationTargetException, InstantiationException, IllegalAccessException {
		
		// The no-argument constructor is looked up among the declared ones and made accessible, so
		// it works even when it is not public.
		Constructor<? extends EPSLPlannerConfiguration> pc = EPSLPlannerConfiguration.class.getDeclaredConstructor();
		pc.setAccessible(true);
		EPSLPlannerConfiguration config = pc.newInstance();
		
		// Only fields declared directly on EPSLPlannerConfiguration and annotated with
		// PlannerConfiguration are touched. The double weights and long timeout are passed boxed
		// to Field.set. Annotated fields of any other parameter type keep the values the
		// constructor gave them.
		for (Field field : EPSLPlannerConfiguration.class.getDeclaredFields()) {
			if (field.isAnnotationPresent(PlannerConfiguration.class)) {
				PlannerConfiguration paramAnnot = field.getAnnotation(PlannerConfiguration.class);
				
				switch(paramAnnot.parameterType()) {
					case EXPANSION_COST :
						field.setAccessible(true);
						field.set(config, EXPANSION_WEIGHT);
						break;
					case UNIFICATION_COST :
						field.setAccessible(true);
						field.set(config, UNIFICATION_WEIGHT);
						break;
					case SCHEDULING_COST :
						field.setAccessible(true);
						field.set(config, SCHEDULING_WEIGHT);
						break;
					case COMPLETION_COST :
						field.setAccessible(true);
						field.set(config, COMPLETION_WEIGHT);
						break;
					case EXECUTION_TIMEOUT :
						field.setAccessible(true);
						field.set(config, TIMEOUT);
						break;
					default : {
						// do nothing ...
					}
				}
			}
		}
		
		return config;
	}

	private static EPSLPlannerLogger getPlannerLogger() throws NoSuchMethodException, SecurityException, InvocationTargetException, IllegalAccessException, InstantiationException {
		/*
		 *  building and initializing planner logger
		 */
		Constructor<? extends EPSLPlannerLogger> c = EPSLPlannerLogger.class.getDeclaredConstructor(EPSLLoggingLevel.class);
		c.setAccessible(true);
		return c.newInstance(LOGGING);
	}
	
}
