/*
 * Maps each kind of parameter query to the fully qualified name of the class that implements it.
 * That class is loaded by reflection when asked for.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.ElementQueryType;

public enum ParameterElementQueryType  implements ElementQueryType {

	VALUES 					 		("it.istc.pst.trf.framework.Parameter.ParameterAllowedValues"),
	CONSTRAINT_EXIST 		 ("it.istc.pst.trf.framework.Parameter.ParCExists"),
	SOLUTION						 ("it.istc.pst.trf.framework.Parameter.ProblemSolution"),
	EXIST_SOLUTION			("it.istc.pst.trf.framework.Parameter.ExistSolution"),
	CAN_UNIFY 							("it.istc.pst.trf.framework.Parameter.CanUnify"),
	NUMBER_OF_SOLUTIONS         ("it.istc.pst.trf.framework.Parameter.NumberOfSolutions"),
	;
	
	private String class_name = null;
	
	ParameterElementQueryType(String name) {		
		class_name = name;
	}
	

	/**
	 * Class.forName runs on every call. A name that can't be loaded prints a message and ends the
	 * JVM with status 1, so the call never gets to return null.
	 */
	public Class<?> getElementQueryClass() {	
		try {
			return Class.forName(class_name);		
		} catch (ClassNotFoundException e) {
			System.out.println("[ParameterManagerElementQueryType] Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");		
			System.exit(1);
		}		
		return null;
	}
	
	public String toString() {		
		return new String(name() +" --> "+ class_name);
	}
}
