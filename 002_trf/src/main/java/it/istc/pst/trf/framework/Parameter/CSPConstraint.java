package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterConstraint;

/**
 * General CSP Constraint
 */
public abstract class CSPConstraint extends ParameterConstraint {

	/**
	 * It is possible to store some information of the reference object
	 */
	private Object UnderlyingReference = null;
	/**
	 * Constraint type terms of linear parameter constraint
	 */
	protected LinearParameterConstraintConstants Type;

	/**
	 * Creates a new constraint storing the pointer to the reasoner and its identifier
	 * @param reasoner reasoner reference
	 * @param id unique constraint identifier
	 */
	public CSPConstraint(Reasoner reasoner, int id) {
		super(reasoner, id);
	}
	
	/**
	 * Not supported: always throws
	 * @param scope vector of parameters over which define the constraint
	 */
	@Override
	public void setScope(Element... scope) {
		// The scope is set only through the setConstraint methods of subclasses, so direct
		// assignment is rejected.
		throw new ParameterRuntimeException("Invalid method usage");
	}

	/**
	 * Evaluating the parameter constraint with respect to the a set of parameters
	 * @param pars a vector of parameters to be evaluated
	 * @return if the evaluation is true (false otherwise)
	 */
	public abstract boolean evaluate(CSPParameter[] pars);
	
	/**
	 * Sets the underlying reference object to be stored
	 * @param newVal
	 */
	public void setUnderlyingReference(Object newVal){
		// Opaque to the constraint logic; it is only stored and handed back.
		UnderlyingReference = newVal;
	}
	
	/**
	 * Returns the underlying reference object
	 * @return
	 */
	public Object getUnderlyingReference(){
		return UnderlyingReference;
	}
	
	/**
	 * Returns the type of the linear parameter constraint
	 * @return
	 */
	public LinearParameterConstraintConstants getConstraintType() {
		return Type;
	}

	/**
	 * Sets the type of the linear parameter constraint
	 * @param type
	 */
	public void setType(LinearParameterConstraintConstants type) {
		// Changing the type after setConstraint bypasses its checks on allowed types.
		Type = type;
	}
	
	/**
	 * Returns the short string representation of the constraint
	 * @return
	 */
	@Override
	public abstract String toShortString();
	
	/**
	 * Returns true if the constraint is shallow
	 * @return
	 */
	public abstract boolean isShallow();
	
	/**
	 * Returns a new constraint which instantiates the current with respect to the values of the elements of the vector
	 * @param pars
	 * @return
	 */
	public abstract CSPConstraint getInstantiatedConstraint(CSPParameter[] pars);
}
