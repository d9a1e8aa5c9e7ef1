package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.ConsistencyFeatureType;

/**
 * General interface that defines all the kinds of ConsistencyFeatureType classes.
 * Each specialization of this interface defines a different kind of consistency
 * featuers.
 *
 */
public interface StateVariableConsistencyFeatureType extends
ConsistencyFeatureType {

}
