package it.istc.pst.epsl.microkernel.annotation.element.modular;

import it.istc.pst.epsl.microkernel.internal.search.EPSLSearchStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field of a search strategy that receives a new instance of the given search strategy.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModularSearchStrategy {

	/**
	 * The search strategy to create
	 */
	Class<? extends EPSLSearchStrategy> strategy();
}
