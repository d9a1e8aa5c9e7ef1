package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.core.AssertionType;

/**
 * 
 * This interface has to be used to define all the possible types of assertions. Each assertion types has to extend this interface. 
 * Each component that want to use assertions to describe its behavior or to impose constraints on the behavior of other components
 * has to use sub-class of this interface.
 * 
 */
public interface StateVariableComponentDecisionType extends AssertionType {

}
