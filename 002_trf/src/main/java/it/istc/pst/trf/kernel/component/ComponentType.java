package it.istc.pst.trf.kernel.component;

/**
 * The interface that must be implemented by the enumerator used to define the set of Components allowed in a specific domain
 *
 */
public interface ComponentType {

    /**
     * @return the Component class associated to the enumerated element
     */
    public Class<?> getComponentClass();
}
