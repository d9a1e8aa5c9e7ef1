/*
 * Maps each supported component kind to the fully qualified name of its implementing class, which
 * getComponentClass loads by reflection only when asked, not when the enum is initialised. A name
 * that fails to load prints a message and ends the process, and toString renders the pairing as
 * "NAME --> class name".
 */
package it.istc.pst.trf.ddl3.components;

import it.istc.pst.trf.kernel.component.ComponentType;

public enum ComponentTypes 

	implements ComponentType {
		
	TEST 						("it.istc.pst.trf.ddl3.components.TestComponent.SimpleTestComponent"), 
	TEST_TRF_COMP				("it.istc.pst.trf.ddl3.components.TestComponent.TestComponent"),
	REUSABLE_RESOURCE			("it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResource"), 
	GROUND_STATE_VARIABLE 		("it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariable"),
	SINGLETON_STATE_VARIABLE 	("it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable");
	
	/**
	 * Set once by the constructor and never reassigned, so each constant keeps the same class name
	 * for the life of the process.
	 */
	private String class_name= null;

	private ComponentTypes(String name) {
		
		class_name= name;
	}
	
	public Class<?> getComponentClass() {
		
		try {
					
			// A missing class ends the whole process through System.exit(1), so the return null
			// after the catch is never reached in practice.
			return Class.forName(class_name);
		
		} catch (ClassNotFoundException e) {
		
			System.out.println( "Framework inizialization exception. " + "Impossible to locate the class " + class_name + ". Exiting!");
			System.exit(1);
		}
		return null;
	}
	
	public String toString() {
		
		return new String( name() + " --> " + class_name);
	}

}
