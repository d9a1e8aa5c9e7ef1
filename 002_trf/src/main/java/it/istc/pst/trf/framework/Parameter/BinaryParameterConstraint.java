package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;

import java.util.Vector;

/**
 * This class implements a binary parameter constraint
 */
public class BinaryParameterConstraint extends CSPConstraint {
	
	/**
	 * Reference
	 */
	private CSPParameter refVar;
	/**
	 * Target
	 */
	private ExpressionTerm targetVar;
	
	/**
	 * Constructor: creates the binary constraint with a unique identifier
	 * @param reasoner pointer to the reasoner for parameters management
	 * @param id unique constraint identifier
	 */
	public BinaryParameterConstraint(Reasoner reasoner, int id) {
		super(reasoner, id);
	}
	
	/**
	 * Creates a linear parameter constraint whose left and right members are parameter references
	 * @param Type constraint type
	 * @param p1 left parameter reference
	 * @param p2 right parameter reference
	 */
	public void setConstraint(LinearParameterConstraintConstants Type,CSPParameter p1,CSPParameter p2) {
		if((!Type.equals(LinearParameterConstraintConstants.Equals))&&(!Type.equals(LinearParameterConstraintConstants.NotEquals)))
			throw new ParameterRuntimeException("Invalid Binary Constraint Type.");
		// At least one side must be variable, otherwise the constraint would hold no free
		// parameter.
		if((p1.isSingleton())&&(p2.isSingleton()))
			throw new ParameterRuntimeException("Invalid Parameters (Both singleton).".concat(p1.toString().concat(" - ").concat(p2.toString())));
		if((p1 instanceof Numeric)&&(!(p2 instanceof Numeric)))
			throw new ParameterRuntimeException("Invalid Constraint (Numeric vs Enumeration Parameter).");
		// Enumeration parameters must share exactly the same parameter type, which also rejects a
		// numeric p2.
		if((p1 instanceof Enumeration)&&(!p2.getParameterType().equals(p1.getParameterType())))
			throw new ParameterRuntimeException("Invalid Constraint (Numeric vs Enumeration Parameter or Different Enumeration Parameter Types).");
		// A shallow parameter may only be paired with another shallow parameter or a singleton.
		if(((p1.isShallow())&&(!p2.isShallow())&&(!p2.isSingleton()))||((!p1.isShallow())&&(!p1.isSingleton())&&(p2.isShallow())))
			throw new ParameterRuntimeException("Invalid Parameters (One is shallow and one is not). ".concat(p1.toString().concat("\n".concat(p2.toString()))));
		this.Type=Type;
		// The non-singleton parameter always becomes the reference, so refVar is never a constant;
		// a singleton p1 is moved into the target term.
		if(!p1.isSingleton()){
			refVar=p1;
			targetVar=new ExpressionTerm(p2);
		}else{
			refVar=p2;
			targetVar=new ExpressionTerm(p1);
		}
	}
	
	/**
	 * Creates a linear parameter constraint whose var is equal to the corresponding value
	 * @param Type constraint type
	 * @param p1 parameter reference
	 * @param value value to be compared
	 */
	public void setConstraint(LinearParameterConstraintConstants Type,CSPParameter p1,String value){
		if((!Type.equals(LinearParameterConstraintConstants.Equals))&&(!Type.equals(LinearParameterConstraintConstants.NotEquals)))
			throw new ParameterRuntimeException("Invalid Binary Constraint Type.");
		if((!(p1 instanceof Enumeration)))
			throw new ParameterRuntimeException("Invalid Constraint " + p1.getName() + " must be an enunmeration.");
		if((p1.isSingleton()))
			throw new ParameterRuntimeException("Invalid Constraint " + p1.getName() + " cannot be singleton.");
		// The value must be one of the declared enumeration values, e.g. a type with values A and
		// B rejects C.
		if(!((EnumerationParameterType)p1.getParameterType()).getVectorValues().contains(value))
			throw new ParameterRuntimeException("Invalid Constraint " + value + " is not a valid value.");
		this.Type=Type;
		refVar=p1;
		targetVar=new ExpressionTerm(value);
	}
	
	/**
	 * Creates a linear parameter constraint whose var is equal to the corresponding value
	 * @param Type constraint type
	 * @param p1 parameter reference
	 * @param value value to be compared
	 */
	public void setConstraint(LinearParameterConstraintConstants Type,CSPParameter p1,int value){
		// Widened to long so that int and long targets are both stored as a Long, which evaluate
		// casts to.
		setConstraint(Type,p1,(long)value);
	}
	
	/**
	 * Creates a linear parameter constraint whose var is equal to the corresponding value
	 * @param Type constraint type
	 * @param p1 parameter reference
	 * @param value value to be compared
	 */
	public void setConstraint(LinearParameterConstraintConstants Type,CSPParameter p1,long value){
		// Unlike the other overloads, the Equals or NotEquals type is not checked here.
		if(!(p1 instanceof Numeric))
			throw new ParameterRuntimeException("Invalid Constraint " + p1.getName() + " must be an enunmeration: ");
		if((p1.isSingleton()))
			throw new ParameterRuntimeException("Invalid Constraint " + p1.getName() + " cannot be singleton.");
		this.Type=Type;
		refVar=p1;
		targetVar=new ExpressionTerm(Long.valueOf(value));
	}
	
	/**
	 * Returns the variable of reference
	 * @return
	 */
	public CSPParameter getRefVar(){
		return refVar;
	}
	
	/**
	 * Returns a short string representation of the constraint
	 * @return short string representation of the constraint
	 */
	@Override
	public String toShortString() {
		String s=new String();
		if(refVar!=null){
			s=s.concat(refVar.getName() + "[Id=" + refVar.getId() + "]");
			if(Type==LinearParameterConstraintConstants.Equals)
				s=s.concat(" = ");
			if(Type==LinearParameterConstraintConstants.NotEquals)
				s=s.concat(" != ");
			if(targetVar!=null)
				s=s.concat(String.valueOf(targetVar));
			else
				s=s.concat(" <NO-TARGET-TERM>");
		}else
			s=s.concat(" <NO-REFERENCE-TERM>");
		return s;
	}
	
	/**
	 * String representation of the binary constraint
	 * @return
	 */
	@Override
	public String toString() {
		String s=new String("Id = "+ this.id + " Binary Constraint "+toShortString());
		return s;
	}
	/**
	 * Deletes the scope
	 */
	@Override
	public void clearScope() {
		// Only the reference is dropped here; the target term clears its own parameters.
		refVar=null;
		targetVar.clearScope();
	}
	/**
	 * Returns the reference variable followed by the parameters of the target term
	 */
	@Override
	public Element[] getScope() {
		// A Vector is used so the reference stays at index 0, followed by the target term's
		// parameters in order.
		Vector<CSPParameter> p=new Vector<CSPParameter>();
		p.add(refVar);
		p.addAll(targetVar.getParameters());
		return p.toArray(new Element[p.size()]);
	}
	/**
	 * Concrete implementation of the linear constraint evaluation method
	 * @param pars vector of parameters to be evaluated
	 */
	@Override
	public boolean evaluate(CSPParameter[] pars) {
		// The scope lists the reference variable first and then the target term parameters, so
		// pars must follow that order: one entry for a constant target, two for a parameter
		// target.
		Element[] this_pars=this.getScope();
		if (pars.length != this_pars.length)
			throw new ParameterRuntimeException("Invalid Call. Wrong number of paramaters.");
		// Every supplied parameter must already hold a value, and its type must match the scope
		// entry at the same position: numeric with numeric, enumeration with the identical
		// enumeration type.
		for (int i = 0; i < pars.length; i++) {
			if (!pars[i].isSingleton())
				throw new ParameterRuntimeException("Invalid Call. " + pars[i].getName() + " must be singleton.");
			if((pars[i].getParameterType() instanceof NumericParameterType)&&(!(((CSPParameter)this_pars[i]).getParameterType() instanceof NumericParameterType)))
				throw new ParameterRuntimeException("Invalid Call. Wrong corresponence among paramaters " + pars[i].getName() + " and " + ((CSPParameter)this_pars[i]).getName());
			if((pars[i].getParameterType() instanceof EnumerationParameterType)&&(!((CSPParameter)this_pars[i]).getParameterType().equals(pars[i].getParameterType())))
				throw new ParameterRuntimeException("Invalid Call. Wrong corresponence among paramaters " + pars[i].getName() + " and " + ((CSPParameter)this_pars[i]).getName());
		}
		boolean ret=false;
		// With one parameter the scope was only the reference variable, so the target is the
		// constant stored in the expression term; a String target holds an enumeration value,
		// otherwise a Long.
		if(pars.length==1){ // the single parameter is compared with the constant target value
			if(targetVar.getType().equals(LinearParameterConstraintConstants.String))
				ret=((String)pars[0].getValue()).equals((String)targetVar.getFirst());
			else
				ret=(((Long)pars[0].getValue()).longValue()==((Long)targetVar.getFirst()).longValue());
		}else
			ret=((pars[0].getValue().equals(pars[1].getValue())));
		// Only Equals and NotEquals reach here from the setConstraint checks, so every other type
		// falls into the negated branch.
		if(Type.equals(LinearParameterConstraintConstants.Equals))
			return ret;
		else
			return !ret;
	}
	
	/**
	 * Returns the target variable to be instantiated
	 * @return
	 */
	public ExpressionTerm getTargetVar(){
		return targetVar;
	}
	
	/**
	 * For a binary constraint, returns true if the reference variable is shallow
	 */
	@Override
	public boolean isShallow() {
		// Shallowness follows the reference variable only; setConstraint already forbids pairing
		// it with a non-shallow, non-singleton target.
		return this.refVar.isShallow();
	}
	
	/**
	 * Returns a new constraint over the given parameters, or null if all of them are singleton
	 */
	@Override
	public CSPConstraint getInstantiatedConstraint(CSPParameter[] pars){
		boolean singleton = true;
		Element[] this_pars=this.getScope();
		if (pars.length != this_pars.length)
			throw new ParameterRuntimeException("Invalid Call. Wrong number of paramaters.");
		for (int i = 0; i < pars.length; i++) {
			if (!pars[i].isSingleton()) singleton = false;
			if((pars[i].getParameterType() instanceof NumericParameterType)&&(!(((CSPParameter)this_pars[i]).getParameterType() instanceof NumericParameterType)))
				throw new ParameterRuntimeException("Invalid Call. Wrong corresponence among paramaters " + pars[i].getName() + " and " + ((CSPParameter)this_pars[i]).getName());
			if((pars[i].getParameterType() instanceof EnumerationParameterType)&&(!((CSPParameter)this_pars[i]).getParameterType().equals(pars[i].getParameterType())))
				throw new ParameterRuntimeException("Invalid Call. Wrong corresponence among paramaters " + pars[i].getName() + " and " + ((CSPParameter)this_pars[i]).getName());
		}
		// When every supplied parameter is singleton the constraint is fully decided and no new
		// constraint is built; evaluate is meant for that case.
		if(singleton)
			return null;
		// The new constraint comes from the reasoner so it gets its own identifier; setConstraint
		// then reruns all validity checks on the supplied parameters.
		BinaryParameterConstraint ret=(BinaryParameterConstraint)reasoner.createAssertion(it.istc.pst.trf.framework.Parameter.ParameterConstraintType.Binary);
		// Two parameters rebuild a parameter-to-parameter constraint; a single one keeps this
		// constraint's constant target.
		if(pars.length==2)
			ret.setConstraint(Type,pars[0],pars[1]);
		else{
			if(targetVar.getType().equals(LinearParameterConstraintConstants.String))
				ret.setConstraint(Type,pars[0],(String)targetVar.getFirst());
			else
				ret.setConstraint(Type,pars[0],((Long)targetVar.getFirst()).longValue());
		}
		return ret;
	}
}
