package it.istc.pst.epsl.microkernel.annotation;

import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfigurationParameterTypes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of the planner configuration with the parameter the builders set into it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PlannerConfiguration {

	/**
	 * The configuration parameter held by the field
	 */
	EPSLPlannerConfigurationParameterTypes parameterType();
}
