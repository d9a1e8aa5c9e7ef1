package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.framework.Component.PiecewiseConstantBehavior;
import it.istc.pst.trf.kernel.core.Reasoner;

/**
 * This is a specialization of the PiecewiseConstantBehavior class. The language parser is directly defined in the PiecewiseConstantBehavior class.
 *
 */
public class StateVariableBehavior extends PiecewiseConstantBehavior {

	/**
	 * Constructor of the class.
	 * @param r
	 */
	public StateVariableBehavior(Reasoner r, int behaviorType) {
		// The parsing of behaviors is handled entirely by PiecewiseConstantBehavior.
		super(r, behaviorType);
	}

}
