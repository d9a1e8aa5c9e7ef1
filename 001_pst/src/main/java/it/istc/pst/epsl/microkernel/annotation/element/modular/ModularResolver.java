package it.istc.pst.epsl.microkernel.annotation.element.modular;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLModularResolver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field of a resolver that receives a new instance of the given modular resolver.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModularResolver {

	/**
	 * The modular resolver to create
	 */
	Class<? extends EPSLModularResolver<?>> resv();
}
