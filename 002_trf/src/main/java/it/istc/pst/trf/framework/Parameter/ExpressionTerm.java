/*
 * Represents one node of a linear or functional expression: a typed term whose first and second
 * fields mean different things depending on type, plus optional nested argument terms for
 * functions. The constructors fold singleton parameters into constants, so only free parameters
 * remain as references. toString, getParameters, clearScope, equals, clone and duplicate all
 * dispatch on type or walk first, second and the argument vector recursively. Argument terms are
 * copied by clone and duplicate, while parameters are kept as shared references.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterManager;

import java.util.Vector;

public class ExpressionTerm implements Cloneable {

    /**
     * Term Type
     */
    private LinearParameterConstraintConstants type; 

    /**
     * Coefficient if type is Term. Sign if type is Function. Number if type is Number.
     * Parameter if type is Plus, Minus or Enum.
     */
    private Object first;  

    /**
     * Parameter if type is Term. Function name if type is Function.
     */
    private Object second;

    /**
     * Can be null
     */
    private Vector<ExpressionTerm> arguments = null;
    
    /**
     * Creates an empty term.
     *
     */
    public ExpressionTerm() {
    	
    }

    /**
     * Creates a monomial term. The parameter must be either an enumeration or a numeric parameter.
     *
     */
    public ExpressionTerm(CSPParameter p) {
        //non numeric parameter
        if (p instanceof Enumeration) {
        	// A singleton enumeration is stored by value as a String term, so it no longer
        	// references the parameter; a free one keeps the parameter itself as an Enum term.
        	if (p.isSingleton()) {
        		type = LinearParameterConstraintConstants.String;
            	first = p.getValue();
        	}
        	else {
            	type = LinearParameterConstraintConstants.Enum;
            	first = p;
        	}
        }
        //numeric parameter
        if (p instanceof Numeric) {
        	// A singleton numeric becomes a Number constant and a free one becomes a Plus term
        	// referring to the parameter; a parameter that is neither Enumeration nor Numeric
        	// leaves type and first null.
        	if (p.isSingleton()) {
        		type = LinearParameterConstraintConstants.Number;
            	first = p.getValue();
        	}
        	else {
        		type = LinearParameterConstraintConstants.Plus;
        		first = p;
        	}
        }
    }

    /**
     * Creates an additive term of a numeric parameter.
     *
     */
    public ExpressionTerm(LinearParameterConstraintConstants sign, CSPParameter p) {
        if (p instanceof Numeric) {
            type = sign;
            // Negative singleton values are turned into a non-negative magnitude with the sign
            // flipped: sign Plus with value -3 becomes Minus 3, and Minus with -3 becomes Plus 3.
            if (p.isSingleton()) {
            	long i = (Long)p.getValue();
            	if (i >= 0) {
            		type = sign;
            		first = i;
            	}
            	else {
            		if (sign.equals(LinearParameterConstraintConstants.Plus)) {
                		type = LinearParameterConstraintConstants.Minus;
            		}
            		else
            		{
            			type = LinearParameterConstraintConstants.Plus;
            		}
            		first = (-1L) * i;
            	}
        		
        	}
        	else {
        		// Free parameter: type stays the sign assigned above, and first holds the
        		// parameter reference.
        		first = p;
        	}
        }
        else {
            throw new ParameterRuntimeException("Invalid Term Creation: "+p.getName()+"  must be numeric.");
        }
    }

	/**
     * Creates an additive number.
     *
     */
    public ExpressionTerm(Long i) {
        type = LinearParameterConstraintConstants.Number;
        first = i;
    }

    /**
     * Creates a multiplicative factor. The parameter must be numeric.
     *
     */
    public ExpressionTerm(Long i, CSPParameter p) {
    	if (p instanceof Numeric) {
    		// A singleton is folded into a constant: coefficient 2 and value 5 give Number 10. The
    		// cast requires singleton numerics reaching this branch to be ShallowNumeric
    		// instances.
    		if (p.isSingleton()) {
    			long singl_value = (Long)((ShallowNumeric)p).getValue();
    			type = LinearParameterConstraintConstants.Number;
            	first = i * singl_value;
        	}
        	else {
        		// Free parameter: first is the coefficient and second the parameter, which is the
        		// shape evaluate and getInstantiatedConstraint read back.
        		type = LinearParameterConstraintConstants.Term;
            	first = i;
            	second = p;
        	}
        }
        else {
            throw new ParameterRuntimeException("Invalid Term Creation: "+p.getName()+" must be numeric.");
       }
    }

    /**
     * Creates a string.
     *
     */
    public ExpressionTerm(String s) {
        type = LinearParameterConstraintConstants.String;
        first = s;
    }

    /**
     * Creates a function.
     *
     */
    public ExpressionTerm(LinearParameterConstraintConstants sign, String name, Vector<ExpressionTerm> args) {
         // The sign goes into first and the name into second; the args vector is stored by
         // reference, not copied.
         type = LinearParameterConstraintConstants.Function;
         first = sign;
         second = name;
         arguments = args;
    }
    
    /**
     * Returns the type of the term.
     */
    public LinearParameterConstraintConstants getType() {
        return type;
    }

    /**
     * Returns the first argument.
     */
    public Object getFirst() {
        return first;
    }

     /**
     * Returns the arguments for a function.
     */
    public Vector<ExpressionTerm> getArguments() {
        return arguments;
    }

     /**
     * Sets the arguments for a function.
     */
    public void setArguments(Vector<ExpressionTerm> args) {
        arguments = args;
    }

    /**
     * Sets the first argument .
     */
    public void setFirst(Object o) {
         first = o;
    }


    /**
     * Returns the second argument.
     */
    public Object getSecond() {
        return second;
    }

    /**
     * Sets the second argument.
     */
    public void setSecond(Object o) {
        second = o;
    }


    /**
     * Renders by type. Plus and Minus print the sign, then either name[Id=id] or the raw value. A
     * Term with coefficient 3 gives " + 3 * name[Id=id]", while -2 gives " -2 * name[Id=id]". A
     * Number prints "+" only above zero, so negatives keep their own minus and zero prints bare. A
     * Function prints its sign, its name and its arguments comma-separated, each rendered
     * recursively.
     */
    public String toString() {
        String s = new String();
       if (type == LinearParameterConstraintConstants.Plus) {
           s = s + " + ";
           if (first instanceof CSPParameter) {
               s = s + ((CSPParameter)first).getName()+"[Id="+((CSPParameter)first).getId()+"]";
           }
           else s = s + first;
       }
       if (type == LinearParameterConstraintConstants.Minus) {
           s = s +  " - ";
           if (first instanceof CSPParameter) {
               s = s + ((CSPParameter)first).getName()+"[Id="+((CSPParameter)first).getId()+"]";
           }
           else s = s + first;
       }
       if (type == LinearParameterConstraintConstants.Term) {
            long num = (Long)first;
            if (num >= 0) s = s + " +";
            s = s + " " + num + " * ";
            s = s +((CSPParameter)second).getName()+"[Id="+((CSPParameter)second).getId()+"]";
        }
       if (type == LinearParameterConstraintConstants.String) {
           s = s + ((String)first); 
       }
       if (type == LinearParameterConstraintConstants.Number) {
       if (((Long)first > 0)) s = s + "+";
           s = s + ((Long)first); 
       }
       if (type == LinearParameterConstraintConstants.Enum) {
           s = s + ((CSPParameter)first).getName()+"[Id="+((CSPParameter)first).getId()+"]";
       }
       if (type == LinearParameterConstraintConstants.Function) {
           LinearParameterConstraintConstants typeF = (LinearParameterConstraintConstants)first;
           if (typeF == LinearParameterConstraintConstants.Plus) s = s + " + ";
           else s = s + " - ";
           s = s +(String)second;
           s = s + "(";
           for (int j=0;j<arguments.size();j++) {
               if (j!=0) s = s+ ","; 
               s = s + arguments.elementAt(j);
            }
           s = s + ")";
        }

        return s;
    }

    /**
     * Returns all the parameters in this term.
     */
    public Vector<CSPParameter> getParameters() {
        // Collects first, then second, then each argument's parameters depth-first; duplicates are
        // kept, so a parameter used twice appears twice.
        Vector<CSPParameter> p = new Vector<>();
        if (first instanceof CSPParameter) p.addElement((CSPParameter)first);
        if (second instanceof CSPParameter) p.addElement((CSPParameter)second);
        if (arguments != null) {
            for (int i=0;i<arguments.size();i++) 
              p.addAll(arguments.elementAt(i).getParameters());
             return p;
          }
          return p;
    }
    
    /**
     * Drops every parameter reference in this term and its arguments, leaving coefficients,
     * numbers, strings and function signs untouched.
     */
    public void clearScope()
    {
    	if (first!=null && first instanceof CSPParameter) first = null;
    	if (second!=null && second instanceof CSPParameter) second = null;
    	if (arguments != null) {
            for (int i=0;i<arguments.size();i++) 
              arguments.elementAt(i).clearScope();
        }
        
    }

    public boolean equals(Object obj)
    {
    	if (!(obj instanceof ExpressionTerm)) return false;
    	if (this.type != ((ExpressionTerm)obj).getType()) return false;
    	ExpressionTerm p = (ExpressionTerm)obj;
    	// A parameter on one side and a Long on the other compare unequal.
    	if (type == LinearParameterConstraintConstants.Plus || type == LinearParameterConstraintConstants.Minus)  {
    		if ((first instanceof CSPParameter) && (p.first instanceof CSPParameter)){
    			if (((CSPParameter) first).equals((CSPParameter) p.first)) return true;
	    		return false;
    		}
    		if ((first instanceof Long) && (p.first instanceof Long)){
    			if (((Long) first).longValue() == ((Long) p.first).longValue()) return true;
	    		return false;
    		}
    		return false;
    	}
    	if (type == LinearParameterConstraintConstants.Term) {
    		long num = (Long)first;
    		long nump = (Long)(p.first);
    		if (num != nump) return false;
    		
    		if (((CSPParameter) second).equals((CSPParameter) p.second)) return true;
    		return false;
    	}
    	if (type == LinearParameterConstraintConstants.String) {
    		if (((String) first).equals((String) p.first)) return true;
    		return false;
    	}
    	if (type == LinearParameterConstraintConstants.Function) {
    		LinearParameterConstraintConstants typeF = (LinearParameterConstraintConstants)first;
    		LinearParameterConstraintConstants typeFp = (LinearParameterConstraintConstants)p.first;
    		if (typeF != typeFp) return false;
    		String fcts = (String)second;
    		String fctsp = (String)p.second;
    		if (!fcts.equals(fctsp)) return false;
    		// Arguments are compared position by position over this term's argument count.
    		for (int j=0;j<arguments.size();j++) 
               if (!arguments.elementAt(j).equals(p.arguments.elementAt(j))) return false;
    		return true;
    		
    	}
    	if (type == LinearParameterConstraintConstants.Number) {
    		return ((Long) first).longValue() == ((Long) p.first).longValue();
    	}
    	if (type == LinearParameterConstraintConstants.Enum) {
    		return ((CSPParameter) first).equals(p.first);
    	}
    	// Types with no branch here, including a null type on both sides, count as equal once the
    	// types match.
    	return true;
    }
    
    /**
     * Copies type, first and second by reference, so parameters are shared with the original, but
     * clones the argument vector element by element; a null argument vector stays null.
     */
    public Object clone() throws CloneNotSupportedException {

		ExpressionTerm et = new ExpressionTerm(); 
		et.type = this.type;
        et.first = first;
        et.second = second;
      
        Vector<ExpressionTerm> argumentsNew = new Vector<ExpressionTerm>();
    	if (this.arguments != null) {
    		for (int i=0;i<arguments.size();i++) 
    			argumentsNew.add((ExpressionTerm) this.arguments.elementAt(i).clone());
    	}
    	else argumentsNew = null;

    	et.arguments = argumentsNew;

		return et;
	}
	
    public ExpressionTerm duplicate(ParameterManager pm) {

		ExpressionTerm et = new ExpressionTerm(); 
		et.type = this.type;
		 Vector<CSPParameter> pars = new Vector<CSPParameter>();
        // The manager's elements are cast to CSPParameter, so every element it holds must be one.
        Element[] elems = pm.getElements();
        for (int i=0;i<elems.length;i++)
        	pars.addElement((CSPParameter)elems[i]);
        
 		// A parameter is replaced by the manager's element at the index where indexOf finds an
 		// equal one, so the copy points into pm rather than at the original object. Long and
 		// String values get fresh objects, and anything else, such as a function sign, is shared.
 		if (first instanceof CSPParameter) 
 			et.first = pars.elementAt(pars.indexOf(first));
 		else if (first instanceof Long) 
 			et.first = new Long(((Long)first).longValue());
 		else if (first instanceof String) 
 			et.first = new String((String)first);
		else et.first = first;
		
		if (second instanceof CSPParameter)
 			et.second = pars.elementAt(pars.indexOf(second));
 		else if (second instanceof String)
 			et.second = new String((String)second);
 		else et.second = second;

        // Arguments are duplicated recursively against the same manager.
        Vector<ExpressionTerm> argumentsNew = new Vector<ExpressionTerm>();
    	if (this.arguments != null) {
    		for (int i=0;i<arguments.size();i++) 
    			argumentsNew.add(this.arguments.elementAt(i).duplicate(pm));
    	}
    	else argumentsNew = null;

    	et.arguments = argumentsNew;

		return et;
	}
	
}
