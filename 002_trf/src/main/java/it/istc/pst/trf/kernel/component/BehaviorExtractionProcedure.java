/*
 * A marker interface extending ElementType that adds no members of its own.
 */
package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.ElementType;

public interface BehaviorExtractionProcedure extends ElementType{
}
