/*
 * Holds a linear constraint of the form "sum of terms, relation, zero", built by setConstraint
 * from numeric parameters and coefficients. setConstraint folds singleton parameters into one
 * trailing Number term and keeps each free parameter as a coefficient Term. Terms is therefore
 * coefficient terms in parameter order, followed by at most one constant. getScope, evaluate and
 * getInstantiatedConstraint all rely on that order: the scope lists free parameters as they occur
 * in Terms, and the parameter arrays passed in are matched to it by position.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;

import java.util.Vector;

public class LinearParameterConstraint extends CSPConstraint {

    //the terms of the linear expression
    private Vector<ExpressionTerm> Terms = new Vector<ExpressionTerm>();
	
	/**
	 * Set by setConstraint: true when every non-singleton parameter is shallow.
	 */
	boolean shallow;

	/**
	 * Creates a Linear Parameter Constraint. Its terms are set by setConstraint.
	 *
	 */
	public LinearParameterConstraint(Reasoner reasoner, int id) {
		super(reasoner, id);
	}

    /**
     * Sets the relation and appends terms; coeffs has one entry per parameter, optionally followed
     * by a constant. Example: x free and y singleton 4 with coeffs 2, 3, -5 give the terms 2*x and
     * Number 7, that is 2x + 7 compared with 0. Terms are appended, so a second call adds to the
     * existing terms.
     */
    public void setConstraint(LinearParameterConstraintConstants type, CSPParameter[] pars, long[] coeffs) {
    	
    	boolean allGround = true;
    	boolean oneShallow = false;
    	boolean allShallow = true;
    	
    	// Any other length is rejected before anything is stored.
    	if (coeffs.length != pars.length && coeffs.length != pars.length+1) 
    		throw new ParameterRuntimeException("Invalid Constraint Setting. Coefficients and constraints do not match.");	
		if (!type.equals(LinearParameterConstraintConstants.Equals) && 
			!type.equals(LinearParameterConstraintConstants.NotEquals) &&
			!type.equals(LinearParameterConstraintConstants.Greater) && 
			!type.equals(LinearParameterConstraintConstants.GreaterEq) &&
			!type.equals(LinearParameterConstraintConstants.Less) && 
			!type.equals(LinearParameterConstraintConstants.LessEq))
    			throw new ParameterRuntimeException("Invalid Linear Constraint Type.");
    	for (int i=0;i<pars.length;i++) {
    		if (!(pars[i] instanceof Numeric))
    			throw new ParameterRuntimeException("Invalid Constraint "+pars[i].getName()+" must be numeric.");
    		// A shallow parameter sets oneShallow, a non-shallow free one clears allShallow, and
    		// non-shallow singletons affect neither flag.
    		if (!pars[i].isSingleton()) allGround = false;
    		if (pars[i].isShallow()) oneShallow = true;
    		else if (!pars[i].isSingleton()) allShallow = false;
    	}
    	// At least one free parameter is required, since an all-singleton constraint would have an
    	// empty scope.
    	if (allGround) throw new ParameterRuntimeException("Invalid Constraint Setting. All paramaters are singleton");
    	if (oneShallow && !allShallow) throw new ParameterRuntimeException("Invalid Constraint Setting. All paramaters must be shallow if one is shallow");
    	//either all non-singleton parameters are shallow or none is
    	if (allShallow) shallow = true;
    	else shallow = false;
    	
    
    	long constant = 0l;
		
		Type = type;
    	if (coeffs.length > pars.length) 
            constant = coeffs[coeffs.length-1];

        //create the terms
        for (int i=0;i<pars.length;i++) 
            if (pars[i].isSingleton()) constant = constant + coeffs[i] * ((Long)((CSPParameter)pars[i]).getValue()).longValue();
            else Terms.add(new ExpressionTerm(coeffs[i], pars[i]));
        // A zero constant adds no term, so Terms may end with a Term rather than a Number.
        if (constant != 0l) Terms.add(new ExpressionTerm(constant));
    }
    
    public Vector<ExpressionTerm> getTerms() {
        return Terms;
    }


    /**
     * Prints the terms, then the relation, then 0; for example 2*x plus 7 with Less gives " + 2 *
     * x[Id=1]+7 < 0".
     */
    public String toShortString() {
        String s = new String();
        for (int i=0;i<Terms.size();i++)
                    s = s + Terms.elementAt(i);
        if (Type == LinearParameterConstraintConstants.Equals) s = s + " = ";
        if (Type == LinearParameterConstraintConstants.Less) s = s + " < ";
        if (Type == LinearParameterConstraintConstants.LessEq) s = s + " <= ";
        if (Type == LinearParameterConstraintConstants.Greater) s = s + " > ";
        if (Type == LinearParameterConstraintConstants.GreaterEq) s = s + " >= ";
        if (Type == LinearParameterConstraintConstants.NotEquals) s = s + " != ";
            s = s + "0";
    	return s;
    
    }
    
	 /**
	  * Same rendering as toShortString, prefixed with the constraint id.
	  */
	 public String toString() {
        String s = new String("Id = "+id+" Linear Parameter Constraint ");
        for (int i=0;i<Terms.size();i++)
                    s = s + Terms.elementAt(i);
        if (Type == LinearParameterConstraintConstants.Equals) s = s + " = ";
        if (Type == LinearParameterConstraintConstants.Less) s = s + " < ";
        if (Type == LinearParameterConstraintConstants.LessEq) s = s + " <= ";
        if (Type == LinearParameterConstraintConstants.Greater) s = s + " > ";
        if (Type == LinearParameterConstraintConstants.GreaterEq) s = s + " >= ";
        if (Type == LinearParameterConstraintConstants.NotEquals) s = s + " != ";
            s = s + "0";
    	return s;
    
    }
 

	public Vector<CSPParameter> getParameters() {
		Vector<CSPParameter > p = new Vector<CSPParameter >();
		for (int i=0;i<Terms.size();i++)
			p.addAll(Terms.elementAt(i).getParameters());
		return p;
	}

	/**
	 * Structural comparison: same relation and the same terms in the same order, so a reordered
	 * but equivalent sum is not equal.
	 */
	public boolean equates(Object obj) {
		if (!(obj instanceof LinearParameterConstraint)) return false;
		if (this.Type != ((LinearParameterConstraint)obj).Type) return false;
		if (this.Terms.size() != ((LinearParameterConstraint)obj).Terms.size()) return false;
		for (int j=0;j<Terms.size();j++) 
               if (!this.Terms.elementAt(j).equals(((LinearParameterConstraint)obj).Terms.elementAt(j))) return false;
		return true;
	}

	/**
	 * Builds a new constraint with the same relation and coefficients over the given parameters,
	 * matched to the scope by position. Each term's first is its coefficient or, for the trailing
	 * Number, the constant, so coeffs takes the shape setConstraint expects: one entry per
	 * parameter plus an optional constant. Singletons among pars are folded again by
	 * setConstraint.
	 */
	public LinearParameterConstraint getInstantiatedConstraint(CSPParameter[] pars) {
		Element[] this_pars = getScope();
		if (pars.length != this_pars.length) 
			throw new ParameterRuntimeException("Invalid Call. Wrong number of paramaters."); 
		boolean allGround = true;
		for (int i=0;i<pars.length;i++) {
    		if (!pars[i].isSingleton()) allGround = false;
    		if (!(pars[i].getParameterType() instanceof NumericParameterType))
    			throw new ParameterRuntimeException("Invalid Call. "+pars[i].getName()+" must be singleton numeric.");
    	}
    	// If every given parameter is singleton, null is returned instead of a constraint.
    	if (allGround) return null;
    	// The reasoner's result is cast, so it must return a LinearParameterConstraint for the
    	// Linear type.
    	LinearParameterConstraint lp = (LinearParameterConstraint)reasoner.createAssertion(ParameterConstraintType.Linear);
    	long[] coeffs = new long[Terms.size()];
        for (int i=0;i<Terms.size();i++) 
        	coeffs[i] = ((Long)Terms.elementAt(i).getFirst()).longValue();
	    lp.setConstraint(Type, pars, coeffs);
	    return lp;		
	}

	
	/**
	 * Delegates to every term, removing parameter references while keeping coefficients and
	 * constants.
	 */
	public void clearScope() { 
		for (int i=0;i<Terms.size();i++)
                    Terms.elementAt(i).clearScope();	
	}

	/**
	 * Lists free parameters in term order, duplicates included; this order is the positional
	 * contract for evaluate and getInstantiatedConstraint.
	 */
	public Element[] getScope() {
		Vector<CSPParameter > p = new Vector<CSPParameter >();
		for (int i=0;i<Terms.size();i++)
			p.addAll(Terms.elementAt(i).getParameters());
		return (Element[])p.toArray(new Element[p.size()]);
	}

	
	/**
	 * Sums the terms for fully assigned values and checks the relation against zero.
	 */
	public boolean evaluate(CSPParameter[] pars) {
		Element[] this_pars = getScope();
		if (pars.length != this_pars.length)
			throw new ParameterRuntimeException("Invalid Call. Wrong number of paramaters."); 
		for (int i=0;i<pars.length;i++) {
    		if (!pars[i].isSingleton())
    			throw new ParameterRuntimeException("Invalid Call. "+pars[i].getName()+" must be singleton.");
			if (!(pars[i].getParameterType() instanceof NumericParameterType))
    			throw new ParameterRuntimeException("Invalid Call. "+pars[i].getName()+" must be singleton numeric.");
		}
		long counter=0; 
		int k = 0;
		// Each Term consumes the next value in pars; other terms add their stored number. Example:
		// terms 2*x and 7 with Less and x = -4 give -8 + 7 = -1, so the result is true.
		for (ExpressionTerm et : Terms) {
			if (et.getType().equals(LinearParameterConstraintConstants.Term)) 
				counter += (Long)et.getFirst()*((Long)pars[k++].getValue()).longValue();
			else counter += (Long)et.getFirst(); 
		}
		// Each else binds to the inner if, so the matching relation returns directly; a type
		// outside the six relations reaches the final false.
		if (Type.equals(LinearParameterConstraintConstants.Equals)) if (counter == 0) return true;
		else return false;
		if (Type.equals(LinearParameterConstraintConstants.NotEquals)) if (counter != 0) return true;
		else return false;
		if (Type.equals(LinearParameterConstraintConstants.Greater)) if (counter > 0) return true;
		else return false;
		if (Type.equals(LinearParameterConstraintConstants.GreaterEq)) if (counter >= 0) return true;
		else return false;
		if (Type.equals(LinearParameterConstraintConstants.Less)) if (counter < 0) return true;
		else return false;
		if (Type.equals(LinearParameterConstraintConstants.LessEq)) if (counter <= 0) return true;
		else return false;
		return false;		
	}

	
	public boolean isShallow() {
		return shallow;
	}
}
