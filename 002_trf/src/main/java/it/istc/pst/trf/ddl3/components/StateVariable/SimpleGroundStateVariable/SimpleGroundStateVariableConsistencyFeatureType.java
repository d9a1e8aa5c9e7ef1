package it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableConsistencyFeatureType;

/**
 * Enumeration of the possible SimpleGroundStateVariableConsistencyFeature
 * 
 * Ground value duration and ground transition constraint
 * 
 *
 */
public enum SimpleGroundStateVariableConsistencyFeatureType implements
StateVariableConsistencyFeatureType {
	/**
	 * Duration must name a GroundValueDuration, because GroundSVValue.setDurationBounds casts the
	 * created feature to that class.
	 */
	Duration("it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.GroundValueDuration"),
	Transition("it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.GroundTransitionConstraint");
	
	private String class_name = null;
	
	/**
	 * Constructor class
	 * @param name, the class name
	 */
	private SimpleGroundStateVariableConsistencyFeatureType(String name){
		 class_name = name;
	}

	@Override
	public Class<?> getConsistencyFeatureClass() {
		try {
			// The names are looked up by reflection, so they must follow any rename or move of
			// these classes.
			return Class.forName(class_name);
		}
		catch (ClassNotFoundException e) {
			System.out.println("[StateVariableCFTypes] Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			// A missing class ends the JVM with status 1.
			System.exit(1);
			return null;
		}
	}
	
	@Override
	public String toString(){
		return new String(name() + " --> " + class_name);
	}
}
