/*
 * Base for the consistency features of a component. It holds the owning component, given at
 * construction and replaceable later, and a feature type that stays null until setType is called.
 * Subclasses decide equivalence through equates.
 */
package it.istc.pst.trf.kernel.component;

/** 
 * Root class for the specific component ConsistencyFeatures
 *
 */
public abstract class ConsistencyFeature {
	protected Component the_component;
    protected ConsistencyFeatureType type;
    
    public ConsistencyFeature(Component c) {
        this.the_component = c;
    }
    
    public abstract boolean equates(Object obj);
    
    public void setComponent(Component c) {
        this.the_component = c;
    }
    
    public Component getComponent() {
        return this.the_component;
    }
    
    public ConsistencyFeatureType getType() {
        return this.type;
    }
    
    public void setType(ConsistencyFeatureType newVal) {
        this.type = newVal;
    }
}
