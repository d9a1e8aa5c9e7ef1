/*
 * Marker interface placing resource consistency feature types under ConsistencyFeatureType, with
 * no members of its own.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.kernel.component.ConsistencyFeatureType;

public interface ResourceConsistencyFeatureType 
	extends ConsistencyFeatureType {

}
