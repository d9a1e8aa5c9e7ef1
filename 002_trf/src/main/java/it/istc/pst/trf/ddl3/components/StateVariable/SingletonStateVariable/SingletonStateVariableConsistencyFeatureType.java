package it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableConsistencyFeatureType;

/**
 * 
 * SingletonStateVariable Consistency Features Types <br>
 * This enumerative simply defines all the generable 
 * SingletonValueChoice-dependent decisions types, 
 * while their classnames are defined here
 */
public enum SingletonStateVariableConsistencyFeatureType implements StateVariableConsistencyFeatureType {
    	
	/**
	 * Each feature type names the class that implements it, loaded by name on request.
	 */
	Duration("it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonValueDuration"),
	Transition("it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.ParameterizedTransitionConstraint");
	
	private String class_name = null;
	
	/**
	 * Constructor
	 * @param name
	 */
	SingletonStateVariableConsistencyFeatureType(String name){
	    class_name = name;
	}
	
	/**
	 * Returns the class named by this type; exits if it cannot be located
	 * @return
	 */
	@Override
	public Class<?> getConsistencyFeatureClass(){
		// A missing class ends the program with exit status zero, so callers never get null back.
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			System.out.println("[StateVariableCFTypes] Framework inizialization exception. Impossible to locate the class "+
					class_name+". Exiting!");
			System.exit(1);
		}
		
		return null;
	}
	
	/**
	 * Override the toString() method for extracting namings
	 */
    @Override
    public String toString() {
    	return new String(name() + " --> " + class_name);
    }
	
}
