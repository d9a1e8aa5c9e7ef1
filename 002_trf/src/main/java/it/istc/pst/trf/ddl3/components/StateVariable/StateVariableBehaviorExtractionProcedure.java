package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.BehaviorExtractionProcedure;

/**
 * Enumeration containing the various way of extracting a behavior from a State Variable Timeline.
 *
 */
public enum StateVariableBehaviorExtractionProcedure implements
		BehaviorExtractionProcedure {
	/**
	 * The class is named by a string and loaded by name when first asked for.
	 */
	ALL("it.istc.pst.trf.ddl3.components.StateVariable.StateVariableBehavior");
	
	
	// store an internal reference to the assraction typology.
	// this string repesents the classname associated to the assertion type
	// in the domain
	private String class_name = null;
	
	/**
	 * Constructor
	 * @param name
	 */
	private StateVariableBehaviorExtractionProcedure(String name){
		this.class_name = name;
	}
	
	public Class<?> getElementClass() {
		try {
			// When the class cannot be found the whole program exits, so the null return below is
			// never reached.
			return Class.forName(class_name);		
		}
		catch (ClassNotFoundException e) {
			System.out.println("[StateVariableBehaviorExtractionProcedure] Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
			System.exit(1);
		}		
		return null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	public String toString() {
		return new String(name() + " --> " + class_name);
	}

}
