/*
 * A behavior with a settable name and a saved flag. It reports no elements to delete and keeps no
 * element references to clear. Asking it for a Swing view throws.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.kernel.component.Behavior;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;

import javax.swing.JComponent;

public class BasicBehavior extends Behavior
{

    /**
     * Both stay at their defaults (null and false) until the setters are called.
     */
    protected String name = null;
    protected boolean saved = false;

    public BasicBehavior(Reasoner c, int id)
    {
        super(c, id);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String newVal)
    {
        name = newVal;
    }

    public boolean isSaved()
    {
        return saved;
    }

    public void setSaved(boolean val)
    {
        saved = val;
    }

    /**
     * Null means there is nothing to delete, not an empty set.
     */
    public Element[] getElementsToBeDeleted()
    {
        return null;
    }

    public void clearElementReferences()
    {
    }

	/**
	 * Any caller that needs a Swing view of this behavior gets an UnsupportedOperationException
	 * instead.
	 */
	@Override
	public JComponent getBehaviorJComponent() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
