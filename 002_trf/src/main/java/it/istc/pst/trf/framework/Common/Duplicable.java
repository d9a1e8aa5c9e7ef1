/*
 * Declares producing a copy of an object for a given array of reasoners.
 */
package it.istc.pst.trf.framework.Common;

import it.istc.pst.trf.kernel.core.Reasoner;

public interface Duplicable
{

    public Object duplicate(Reasoner[] r);
}
