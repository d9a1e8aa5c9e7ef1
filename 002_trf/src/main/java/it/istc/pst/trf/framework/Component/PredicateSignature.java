/*
 * Describes a predicate by a name and an ordered list of parameter types, and builds Predicate
 * instances from it. Each getInstance overload walks the types by position j and asks the manager
 * of each type to create a matching parameter element, either a plain or a shallow one, named from
 * names[j] or from the type name. The instances are then attached to a new Predicate that points
 * back to this signature. Equality and duplication work on the name and on the position of each
 * type.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Parameter.CSPParameterManager;
import it.istc.pst.trf.framework.Parameter.Enumeration;
import it.istc.pst.trf.framework.Parameter.EnumerationParameterType;
import it.istc.pst.trf.framework.Parameter.Numeric;
import it.istc.pst.trf.framework.Parameter.NumericParameterType;
import it.istc.pst.trf.framework.Parameter.ParameterElementType;
import it.istc.pst.trf.framework.Parameter.ShallowEnumeration;
import it.istc.pst.trf.framework.Parameter.ShallowNumeric;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;
import it.istc.pst.trf.kernel.parameters.Parameter;
import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.parameters.ParameterType;

import java.util.Vector;

public class PredicateSignature {

	// Name of the predicate 
	private String name;
	
	// parameters type
	private Vector<ParameterType> ParameterTypes;
	
	
	// ------------------------------------------------------------------------------
	//                                   CONSTRUCTORS
	//-------------------------------------------------------------------------------	

	// Constructs a predicate
	public PredicateSignature(String name, Vector<ParameterType> types) {
		
		this.name = name;
		this.ParameterTypes = types;
		
		// A null list becomes an empty vector, so every loop over ParameterTypes can run without a
		// null check.
		if(types == null)
			ParameterTypes = new Vector<ParameterType>();
	}
	
	// Constructs a predicate
	public PredicateSignature(String name) {
		
		this.name = name;
		this.ParameterTypes = new Vector<ParameterType>();
	}
	
	// Constructs a predicate
	public PredicateSignature(String name,ParameterType type) {
		
		this.name = name;
		this.ParameterTypes = new Vector<ParameterType>();
		// Types are stored in argument order, and that position j is the index getInstance uses
		// for names, values and shallow flags.
		this.ParameterTypes.add(type);
	}
	

    // Constructs a predicate
	public PredicateSignature(String name,ParameterType type1,ParameterType type2) {
		
		this.name = name;
		this.ParameterTypes = new Vector<ParameterType>();
		this.ParameterTypes.add(type1);
		this.ParameterTypes.add(type2);
	}

	// Constructs a predicate
	public PredicateSignature(String name,ParameterType type1,ParameterType type2, ParameterType type3) {
		
		this.name = name;
		this.ParameterTypes = new Vector<ParameterType>();
		this.ParameterTypes.add(type1);
		this.ParameterTypes.add(type2);
		this.ParameterTypes.add(type3);
	}

	
	public String toString() {
		
		String ret = new String();
		// The vector prints through its own toString, so a signature "at" with two types gives
		// "at([t1, t2])".
		ret += name + "(" + ParameterTypes + ")";
		return ret;
	}
	
	
	// ------------------------------------------------------------------------------
	//                                  GETTERs and SETTERs     
	//-------------------------------------------------------------------------------	

	//Gets the name
	public String getName() {
		
		return this.name;
	}
	
	
	public Object clone() {

		// The constructor keeps the given vector as it is, so the clone and this signature hold
		// the same type list.
		PredicateSignature l = new PredicateSignature(name, ParameterTypes);
		return l;
	}
	
	public boolean equals(Object val) {
		
		if(!(val instanceof PredicateSignature)) return false;
		
		// Only the names are compared, so two signatures with the same name but different
		// parameter types are equal.
		if(((PredicateSignature)val).name.equals(this.name)) return true;
			
		return false;
	}
	
	public Predicate getInstance(String names[]) {
		
		return this.getInstance(names,true);
	}

	public Predicate getInstance(String name) {
		
		// The single name becomes names[0]; names are read by type position, as in the main
		// overload.
		return this.getInstance(new String[] {name},true);
	}
	
	
	// Instantiates a predicate (with shallow or non shallow parameters)
	public Predicate getInstance(String names[], boolean shallow) {
	
		// The predicate is linked to this signature before its parameters exist; they are attached
		// at the end.
		Predicate v = new Predicate(this);
		Vector<Parameter> pars = new Vector<Parameter>();
		
		for(int j = 0; j < ParameterTypes.size(); j++) {
			
			ParameterType pt = ParameterTypes.elementAt(j);
		
			// Only the non-shallow elements are registered through
			// CSPParameterManager.setParameterData; the shallow branch skips that step.
			if(!shallow) {
				if(pt instanceof NumericParameterType) {
					Numeric n = (Numeric)(pt.getManager()).createElement(ParameterElementType.NUMERIC);
					n.setParameterType(ParameterTypes.elementAt(j));
					// When names is given it needs an entry for every type index; without it the
					// name becomes "?_" plus the type name, so a type "Loc" gives "?_Loc".
					if(names != null) n.setName(names[j]);
					else 			  n.setName("?_" + ParameterTypes.elementAt(j).getName());		
					((CSPParameterManager)pt.getManager()).setParameterData(n);
					pars.addElement(n);
				} 
				if(pt instanceof EnumerationParameterType) {
					Enumeration e = (Enumeration)(pt.getManager()).createElement(ParameterElementType.ENUMERAION);
					e.setParameterType(ParameterTypes.elementAt(j));
					if(names != null) e.setName(names[j]);
					else 			  e.setName("?_" + ParameterTypes.elementAt(j).getName());		
					((CSPParameterManager)pt.getManager()).setParameterData(e); 
					pars.addElement(e);
				}
			} else {
				if(pt instanceof NumericParameterType) {
					ShallowNumeric n = (ShallowNumeric)(pt.getManager()).createElement(ParameterElementType.SHALLOW_NUMERIC);
					n.setParameterType(ParameterTypes.elementAt(j));
					if(names != null) n.setName(names[j]);
					else 			  n.setName("?_" + ParameterTypes.elementAt(j).getName());		
					pars.addElement(n);
				} 
				if(pt instanceof EnumerationParameterType) {
					ShallowEnumeration e = (ShallowEnumeration)(pt.getManager()).createElement(ParameterElementType.SHALLOW_ENUMERAION);
					e.setParameterType(ParameterTypes.elementAt(j));
					if(names != null) e.setName(names[j]);
					else 			  e.setName("?_" + ParameterTypes.elementAt(j).getName());		
					pars.addElement(e);
				}
			}	
		}
		
		// Types that are neither numeric nor enumeration add no element, so the parameter list can
		// be shorter than the type list.
		v.setParameters(pars);
		return v;
	}
	
	// Instantiates a predicate (with optional ground values and per-parameter shallow flags)
	public Predicate getInstance(String[] names, Object[] values, boolean[] shallow) {
	
		// values and shallow are read at each type index j, so both arrays need an entry for every
		// type.
		Predicate v = new Predicate(this);
		Vector<Parameter> pars = new Vector<Parameter>();

		for(int j = 0; j < ParameterTypes.size(); j++) {
		
			if(ParameterTypes.elementAt(j) instanceof NumericParameterType) {
				
				Numeric n = null;
				NumericParameterType pt = (NumericParameterType) ParameterTypes.elementAt(j);
			
				// A null value leaves the parameter free, and only then does shallow[j] choose
				// between a shallow and a non-shallow element.
				if(values[j] == null) {
					
					if(shallow[j]) n = (Numeric)(pt.getManager()).createElement(ParameterElementType.SHALLOW_NUMERIC);
					else		   n = (Numeric)(pt.getManager()).createElement(ParameterElementType.NUMERIC);
					n.setParameterType(pt);
				
				} else {
				
					// set as shallow parameter by default
					n = (ShallowNumeric)(pt.getManager()).createElement(ParameterElementType.SHALLOW_NUMERIC);
					// A given value always yields a shallow element, whatever shallow[j] says.
					n.setParameterType(pt);
				
					// ensure than not null value is instance long or int
					if(!(values[j] instanceof Long) && !(values[j] instanceof Integer)) {
						// Only Long and Integer are accepted; a Double or a String fails here
						// before any range check.
						throw new ParameterRuntimeException("Not allowed value " + values[j] + 
							" for instantiating a ground numeric parameter");					
					}
				
					// convert the value to long
					long value = 0;
					
					if(values[j] instanceof Long) {
						value = (Long) values[j];
					}
					
					if(values[j] instanceof Integer) {
						// An Integer is widened to long, so 5 and 5L end up with the same value.
						value = (Integer) values[j];
					}
					
					// ensure than value is within domain
					if(value < pt.getLb() || value > pt.getUb()) {
						// Both bounds are inclusive: with lb 0 and ub 10, the value 10 is accepted
						// and 11 throws.
						throw new ParameterRuntimeException("Not allowed value " + values[j] + 
								" for instantiating a ground numeric parameter");
					}
					
					// set value
					((ShallowNumeric)n).setValue(value);
				}
				
				// set the parameter name
				if(names != null) n.setName(names[j]);
				else 			  n.setName("?_" + ParameterTypes.elementAt(j).getName());		
			
				// auxiliary data
				((CSPParameterManager)pt.getManager()).setParameterData(n);
			
				// add parameter
				pars.addElement(n);
			}
		
			if(ParameterTypes.elementAt(j) instanceof EnumerationParameterType) {
			
				Enumeration e = null;
				EnumerationParameterType pt = (EnumerationParameterType) ParameterTypes.elementAt(j);
			
				if(values[j] == null) {
					
					if(shallow[j]) e = (Enumeration)(pt.getManager()).createElement(ParameterElementType.SHALLOW_ENUMERAION);
					else		   e = (Enumeration)(pt.getManager()).createElement(ParameterElementType.ENUMERAION);
					e.setParameterType(pt);
				
				} else {
				
					// set as shallow parameter by default
					e = (ShallowEnumeration)(pt.getManager()).createElement(ParameterElementType.SHALLOW_ENUMERAION);
					e.setParameterType(pt);
				
					// ensure than not null value is instance of String
					if(!(values[j] instanceof String)) {
						throw new ParameterRuntimeException("Not allowed value " + values[j] + 
								" for instantiating a ground enumeration parameter");					
					}
				
					// ensure that the values is within the domain
					String value = (String) values[j];
					// The string must appear in the type's value vector; matching uses String
					// equality, so case counts.
					if(!pt.getVectorValues().contains(value)) {
						throw new ParameterRuntimeException("Not allowed value " + values[j] + 
								" for instantiating a ground enumeration parameter");
					}
					
					// set value
					((ShallowEnumeration)e).setValue(value);
				}
				
				// set the parameter name
				if(names != null) e.setName(names[j]);
				else 			  e.setName("?_" + ParameterTypes.elementAt(j).getName());		
			
				// auxiliary data
				((CSPParameterManager)pt.getManager()).setParameterData(e);
			
				// add parameter
				pars.addElement(e);
			}
		}
		
		// Unlike the boolean overload, this one registers every element through setParameterData,
		// shallow or not.
		v.setParameters(pars);
		return v;
	}
	
	
	public Vector<ParameterType> getParameterTypes() {
		
		// The stored vector itself is returned, so changes by the caller alter this signature.
		return this.ParameterTypes;
	}

	// duplicate the predicate signature
    public PredicateSignature duplicate(ParameterManager pm) {
        
    	// Each type is replaced by the element at the index where indexOf finds it in the given
    	// manager's type list, which relies on ParameterType equality.
    	Vector<ParameterType> newParameterTypes = new Vector<ParameterType>();
        if(this.ParameterTypes.size() > 0) {
	        for(ParameterType p : this.ParameterTypes) {
		        // Order is kept, so position j in the copy matches position j here.
		        newParameterTypes.add((ParameterType)((CSPParameterManager)pm).getParameterTypes().elementAt(((CSPParameterManager)pm).getParameterTypes().indexOf(p)));
	        }
        }
        PredicateSignature l = new PredicateSignature(this.name,newParameterTypes);
        return l;    
    }
}
