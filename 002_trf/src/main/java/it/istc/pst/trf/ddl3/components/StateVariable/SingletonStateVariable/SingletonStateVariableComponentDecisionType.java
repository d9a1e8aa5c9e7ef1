package it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableComponentDecisionType;

/**
 * This enumerative simply defines all the generable SingletonStateVariable component decisions, while their
 * classnames are defined here
 *
 */
public enum SingletonStateVariableComponentDecisionType implements StateVariableComponentDecisionType {
    /*Decisions types*/
    ValueChoice("it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonValueChoice"),
    /**
     * All three decision types load the same SingletonValueChoice class.
     */
    StaticValueChoice("it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonValueChoice"),
    SymbolicValueChoice("it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonValueChoice");
	
    private String class_name = null;
	
    /**
     * Constructor
     * @param name
     */
    SingletonStateVariableComponentDecisionType(String name){
	class_name = name;
    }
	
    /**
     * Returns the class named by this type; exits if it cannot be located
     * @return
     */
    @Override
    public Class<?> getAssertionClass(){
	// If the class cannot be found the whole process stops with exit status zero, so the final
	// return null is never reached.
	try {
	    return Class.forName(class_name);
	} 
	catch (ClassNotFoundException e) {
	    System.out.println("[SimpleGroundStateVariableComponentDecisionType] Framework inizialization exception. Impossible to locate the class "+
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
