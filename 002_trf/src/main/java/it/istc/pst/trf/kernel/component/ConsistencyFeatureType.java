package it.istc.pst.trf.kernel.component;

/**
 * The interface that must be implemented by the enumerator used to define the ConsistencyFeatures allowed
 * for a specific Component.
 *
 */
public interface ConsistencyFeatureType {

    /**
     * @return the ConsistencyFeature class associated to the enumeration element
     */
    public Class<?> getConsistencyFeatureClass();
 
}
