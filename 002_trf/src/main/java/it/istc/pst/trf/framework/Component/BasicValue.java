/*
 * Abstract component value that subclasses must make cloneable and able to give a zero value.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.Value;

public abstract class BasicValue extends Value implements Cloneable
{

    public BasicValue(Component c)
    {
        super(c);
    }

    public abstract Object clone();

    public abstract BasicValue getZero();
}
