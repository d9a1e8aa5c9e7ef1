/*
 * A value that is already fixed: it is never undecided, always a singleton, and has no elements to
 * delete or references to clear.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.core.Element;

public abstract class BasicGroundValue extends BasicValue {

    public BasicGroundValue(Component c) {
        super(c);
    }

    @Override
    public boolean isUndecided() {
        return false;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    public void clearElementReferences() {
    }

    public Element[] getElementsToBeDeleted() {
        return null;
    }
}
