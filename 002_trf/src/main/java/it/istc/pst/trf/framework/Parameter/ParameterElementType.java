package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.ElementType;

/**
 * This enum contains the element types available for Parameters
 */
public enum ParameterElementType  implements ElementType {

	
	NUMERIC  				("it.istc.pst.trf.framework.Parameter.Numeric"),
	ENUMERAION			("it.istc.pst.trf.framework.Parameter.Enumeration"),
	SHALLOW_NUMERIC	("it.istc.pst.trf.framework.Parameter.ShallowNumeric"),
	SHALLOW_ENUMERAION ("it.istc.pst.trf.framework.Parameter.ShallowEnumeration"),
	;
	
	
	private String class_name = null;
	
	ParameterElementType(String name) {		
		class_name = name;
	}
	

	/**
	 * The reasoner builds parameter objects from these class names; a misspelled entry is found
	 * only when it is first used.
	 */
	public Class<?> getElementClass() {	
		try {
			return Class.forName(class_name);		
		} catch (ClassNotFoundException e) {
			System.out.println("[ParameterElementType] Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");		
			// The process exits with status 1, which reports the missing class as a failure.
			System.exit(1);
		}		
		return null;
	}
	
	public String toString() {		
		return new String(name() +" --> "+ class_name);
	}
}
