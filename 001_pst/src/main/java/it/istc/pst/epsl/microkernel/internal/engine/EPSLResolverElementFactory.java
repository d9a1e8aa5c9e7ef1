/*
 * Builds resolvers by reflection. createResolver calls the class's no-argument constructor, even a
 * private one, then looks at each field that retrieveAllFields yields. Fields marked
 * ModularResolver get a freshly built modular resolver, and fields marked for the plan database,
 * configuration or logger get this factory's own instances. Only after all fields are filled are
 * the PostConstructInitialization methods invoked, so init code can use the injected objects.
 * Modular resolvers go through the same steps but receive only the plan database and the
 * configuration.
 */
package it.istc.pst.epsl.microkernel.internal.engine;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlanDatabaseDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerLoggerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.annotation.element.modular.ModularResolver;
import it.istc.pst.epsl.microkernel.builder.EPSLElementAbstractFactory;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The EPSLResolverElementFactory creates Resolver's classes thoroughly configuring them by injecting dependencies and initializing handles
 */
public class EPSLResolverElementFactory extends EPSLElementAbstractFactory {

	
	/**
	 * 
	 * @param pdb
	 * @param cfg
	 * @param logger
	 */
	public EPSLResolverElementFactory(
			EPSLPlanDatabaseAdapter pdb,
			EPSLPlannerConfiguration cfg, 
			EPSLPlannerLogger logger) {
		
		// The pdb, cfg and logger passed here are the instances injected into every resolver this
		// factory builds.
		super(pdb, cfg, logger);
	}
	
	
	/**
	 * 
	 * @param resvClass
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends EPSLResolver<?>> T createResolver(Class<T> resvClass) {
		
		T resv = null;
		
		try {
			
			// create the new instance of resolver
			Constructor<T> c = resvClass.getDeclaredConstructor();
			c.setAccessible(true);
			// This cast is unchecked, hence the SuppressWarnings on the method.
			resv = (T) c.newInstance();
			
			
			// init dependencies of the resolver -----------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			for (Field field : this.retrieveAllFields(resvClass)) {
				
				if (field.isAnnotationPresent(ModularResolver.class)) {
					
					ModularResolver annot = field.getAnnotation(ModularResolver.class);
					// A new instance is built for each annotated field from the class named in the
					// annotation, so two fields never share a modular resolver.
					EPSLModularResolver<?> mresv = createModularResolver(annot.resv());
					
					// inject modular resolver
			        field.setAccessible(true);
					field.set(resv, mresv);
				}
				
				if (field.isAnnotationPresent(PlanDatabaseDependency.class)) {
					
					// inject domain state dependency
			        field.setAccessible(true);
					field.set(resv, this.pdb);
				}
				
				if (field.isAnnotationPresent(PlannerConfigurationDependency.class)) {
					
					// inject configuration dependency
			        field.setAccessible(true);
					field.set(resv, this.cfg);
				}
				
				if (field.isAnnotationPresent(PlannerLoggerDependency.class)) {
					
					// inject logger dependency
			        field.setAccessible(true);
					field.set(resv, this.logger);
				}
			}
			
			
			// init resolver --------------------------------------------------------------------------------------------------
			// ----------------------------------------------------------------------------------------------------------------
			for (Method method : this.retrieveAllMethods(resvClass)) {
				
				// This runs after all injection; several annotated methods run in the order
				// retrieveAllMethods returns them.
				if (method.isAnnotationPresent(PostConstructInitialization.class)) {
					
					// init resolver
			        method.setAccessible(true);
					method.invoke(resv);
				}
			}
			
			return resv;
			
		} 
		catch (Exception ex) {
			
			// Any failure in construction, injection or init is rethrown as an unchecked
			// RuntimeException built from the caught exception's message.
			throw new RuntimeException(ex.getMessage());
		} 
	}
	
	
	/**
	 * 
	 * @param resvClass
	 * @return
	 */
	private EPSLModularResolver<?> createModularResolver(Class<? extends EPSLModularResolver<?>> resvClass) {
		
		EPSLModularResolver<?> resv = null;
		
		try {
			
			// create the new instance of resolver
			Constructor<? extends EPSLModularResolver<?>> c = resvClass.getDeclaredConstructor();
			c.setAccessible(true);
			resv = c.newInstance();
			

			// init dependencies of the resolver -----------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			for (Field field : this.retrieveAllFields(resvClass)) {
				
				// No logger is injected here, so a logger field in a modular resolver stays as its
				// constructor left it.
				if (field.isAnnotationPresent(PlanDatabaseDependency.class)) {
					
					// inject domain state dependency
			        field.setAccessible(true);
					field.set(resv, this.pdb);
				}
				
				if (field.isAnnotationPresent(PlannerConfigurationDependency.class)) {
					
					// inject configuration dependency
			        field.setAccessible(true);
					field.set(resv, this.cfg);
				}
			}
			
			
			// init resolver --------------------------------------------------------------------------------------------------
			// ----------------------------------------------------------------------------------------------------------------
			for (Method method : this.retrieveAllMethods(resvClass)) {
				
				// As in createResolver, init methods run only after both dependencies are in
				// place.
				if (method.isAnnotationPresent(PostConstructInitialization.class)) {
					
					// init resolver
					method.setAccessible(true);
					method.invoke(resv);
				}
			}
			
			return resv;
			
		} 
		catch (Exception ex) {
			
			// The RuntimeException thrown here, when reached from createResolver, is caught there
			// and wrapped once more.
			throw new RuntimeException(ex.getMessage());
		} 
	}
}
