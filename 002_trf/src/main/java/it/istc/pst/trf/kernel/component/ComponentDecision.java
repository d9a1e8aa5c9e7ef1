/*
 * Represents a decision held by a component as a leaf Assertion that pairs a temporal element with
 * a value. Both are set separately and can be cleared together. The decision refuses any child,
 * and it reports whether it is controllable by reading solver-specific knowledge.
 */
package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.ElementType;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.time.TemporalElement;

/**
 * The class used to materialize a decision taken and pushed into a Component
 *
 */
public abstract class ComponentDecision extends Assertion {
	protected TemporalElement temporalElement;
	protected Value value;
    
    
    public ComponentDecision(Reasoner r, int n) {
        super(r, n);
    }

    /**
     * @return the temporalElement
     */
    public TemporalElement getTemporalElement() {
        return temporalElement;
    }

    /**
     * @param newVal the temporalElement to set
     */
    public void setTemporalElement(TemporalElement newVal) {
        this.temporalElement = newVal;
    }

    /**
     * @param val
     */
    public void setValue(Value val) {
        this.value = val;
    }

    /**
     * @return the value
     */
    public Value getValue() {
        return value;
    }

    /**
     * @return the temporalElementType
     */
    public ElementType getTemporalElementType() {
        // Throws NullPointerException if no temporal element has been set, or after
        // clearElementReferences has run.
        return this.temporalElement.getType();
    }
    
    /**
     * Drops both references at once, so any later getTemporalElementType call fails until a new
     * element is set.
     */
    public void clearElementReferences() {
        this.temporalElement = null;
        this.value = null;
    }

    /**
     * Decisions are leaves: add stores nothing and returns -1, and final keeps subclasses from
     * making them composite.
     */
    @Override
    public final int add(Assertion a) {
    	return -1;
    }

    @Override
    public final Assertion getChild(int i) {
    	return null;
    }

    @Override
    public final void remove(Assertion a) {
    
    }

    @Override
    public final void compact() {
    
    }

    /**
     * Reports -1 rather than 0, the same marker add returns.
     */
    @Override
    public final int size() {
    	return -1;
    }
    
    /**
     * @return the controllable
     */
    public boolean isControllable() {
    	boolean controllable = true;
		// The knowledge stored under String[].class must be a non-null String[]. One entry equal
		// to "u" makes the decision uncontrollable, so {"c","u"} gives false and an empty array
		// gives true.
		String[] ssks = (String[]) getSolverSpecificKnowledge(String[].class);
        for (String ssk : ssks) {
            if (ssk.equals("u")) {
            	controllable = false;
                break;
            }
        }  
        
        return controllable;
    }
}
