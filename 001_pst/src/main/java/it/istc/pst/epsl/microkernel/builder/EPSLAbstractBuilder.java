package it.istc.pst.epsl.microkernel.builder;

import it.istc.pst.epsl.microkernel.annotation.Planner;
import it.istc.pst.epsl.microkernel.annotation.PlannerConfiguration;
import it.istc.pst.epsl.util.log.EPSLLoggingLevel;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Common methods of the builders and factories that create the planner elements by reflection.
 * The fields to inject and the methods to call are mostly declared in abstract base classes, so
 * they are looked up through the whole class hierarchy.
 */
public abstract class EPSLAbstractBuilder {

	/**
	 * 
	 */
	protected EPSLAbstractBuilder() { }
	
	/**
	 * Returns the fields declared by the class and by all its superclasses, whatever their access
	 * 
	 * @param clazz
	 * @return
	 */
	protected static List<Field> retrieveAllFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// The loop walks up to Object, whose superclass is null. Subclass fields come before
		// superclass fields, and a shadowed field is listed once per declaring class.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		
		return fields;
	}
	
	/**
	 * Returns the methods declared by the class and by all its superclasses, whatever their access. 
	 * An overridden method is listed once, as its most specific declaration, so invoking the list 
	 * calls each method once.
	 * 
	 * @param clazz
	 * @return
	 */
	protected static List<Method> retrieveAllMethods(Class<?> clazz) {
		List<Method> methods = new ArrayList<Method>();
		Set<String> signatures = new HashSet<String>();
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// private methods are not overridden, so they are always listed
				String signature = m.getName() + Arrays.toString(m.getParameterTypes());
				// add returns false when a subclass has already listed the same name and parameter
				// types, so the overridden superclass declaration is skipped. For example, init()
				// overridden in a subclass appears only once. The return type is not part of the
				// key.
				if (signatures.add(signature) || Modifier.isPrivate(m.getModifiers())) {
					methods.add(m);
				}
			}
		}
		
		return methods;
	}
	
	/**
	 * Creates the planner configuration with the timeout and the weights of the annotation
	 * 
	 * @param annot
	 * @return
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	protected static EPSLPlannerConfiguration getPlannerConfiguration(Planner annot) 
			throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
		
		// get declared default constructor and set accessible true 
		Constructor<? extends EPSLPlannerConfiguration> pc = EPSLPlannerConfiguration.class.getDeclaredConstructor();
		pc.setAccessible(true);
		EPSLPlannerConfiguration config = pc.newInstance();
		// Only fields declared by EPSLPlannerConfiguration itself are scanned, so annotated fields
		// in a subclass or superclass are never set.
		for (Field field : EPSLPlannerConfiguration.class.getDeclaredFields()) {
			if (field.isAnnotationPresent(PlannerConfiguration.class)) {
				PlannerConfiguration paramAnnot = field.getAnnotation(PlannerConfiguration.class);
				field.setAccessible(true);
				// Field.set unboxes the value, so the field type must match the parameter type:
				// double for the costs and long for the timeout. A mismatch throws
				// IllegalArgumentException.
				switch (paramAnnot.parameterType()) {
				case EXPANSION_COST:
					field.set(config, annot.expansionWeight());
					break;
				case UNIFICATION_COST:
					field.set(config, annot.unificationWeight());
					break;
				case SCHEDULING_COST:
					field.set(config, annot.schedulingWeight());
					break;
				case COMPLETION_COST:
					field.set(config, annot.completionWeight());
					break;
				case EXECUTION_TIMEOUT:
					field.set(config, annot.timeout());
					break;
				// A parameter type with no case here leaves its field at the Java default of 0.
				default:
					break;
				}
			}
		}
		
		// return built configuration
		return config;
	}
	
	/**
	 * Creates the planner logger with the logging level of the annotation
	 * 
	 * @param annot
	 * @return
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	protected static EPSLPlannerLogger getPlannerLogger(Planner annot) 
			throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
		
		// This requires a constructor that takes exactly the logging level. Without one,
		// NoSuchMethodException is thrown.
		Constructor<? extends EPSLPlannerLogger> c = 
				EPSLPlannerLogger.class.getDeclaredConstructor(EPSLLoggingLevel.class);
		c.setAccessible(true);
		return c.newInstance(annot.logging());
	}
}
