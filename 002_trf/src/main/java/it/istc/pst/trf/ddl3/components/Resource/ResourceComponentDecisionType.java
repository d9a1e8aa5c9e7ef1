/*
 * Marker interface placing resource decision types under AssertionType; it declares no members of
 * its own.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.kernel.core.AssertionType;

public interface ResourceComponentDecisionType 
	extends AssertionType {

}
