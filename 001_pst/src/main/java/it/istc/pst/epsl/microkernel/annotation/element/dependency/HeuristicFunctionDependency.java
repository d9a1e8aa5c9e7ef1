package it.istc.pst.epsl.microkernel.annotation.element.dependency;

import it.istc.pst.epsl.microkernel.internal.search.EPSLHeuristicFunction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field of a search strategy that receives a new instance of the given heuristic function.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HeuristicFunctionDependency {

	/**
	 * The heuristic function to create
	 */
	Class<? extends EPSLHeuristicFunction<?>> heuristic();
}
