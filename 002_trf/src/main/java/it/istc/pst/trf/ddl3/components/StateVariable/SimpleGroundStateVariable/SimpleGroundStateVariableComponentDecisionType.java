package it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableComponentDecisionType;

/**
 * Enumeration of the possible SimpleGroundStateVariableComponentDecision types
 * Actually only a value choice
 * 
 *
 */
public enum SimpleGroundStateVariableComponentDecisionType implements
StateVariableComponentDecisionType {
	/**
	 * All three types name the same class, so each one yields a SimpleGroundValueChoice.
	 */
	ValueChoice("it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundValueChoice"), 
	StaticValueChoice("it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundValueChoice"), 
	SymbolicValueChoice("it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundValueChoice");
	
	private String class_name = null;
	
	/**
	 * Constructor class
	 * @param name
	 */
	private SimpleGroundStateVariableComponentDecisionType(String name){
		 class_name = name;
	}

	@Override
	public Class<?> getAssertionClass() {
		try {
			// The name is resolved on every call, so these strings must follow any rename or move
			// of the class.
			return Class.forName(class_name);
		}
		catch (ClassNotFoundException e) {
			System.out.println("[SimpleGroundStateVariableComponentDecisionType] Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			// A missing class ends the JVM with status 1. exit does not return, so null only
			// satisfies the signature.
			System.exit(1);
			return null;
		}
	}

	@Override
	public String toString(){
		return new String(name() + " --> " + class_name);
	}
}
