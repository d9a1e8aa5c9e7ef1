package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.AssertionType;

/**
 * A type catching all possible types of assertion that can populate a Timeline
 * 
 *
 */
public enum TemporalAssertionType implements AssertionType {

	SIMPLE_DISTANCE("it.istc.pst.trf.framework.Time.SimpleDistanceConstraint"),			// TYPE of SimpleDistanceAssertion
	TEMPORAL_DISTANCE("it.istc.pst.trf.framework.Time.TemporalDistanceConstraint");		// TYPE of TemporalDistanceAssertion

	private String class_name = null;
	TemporalAssertionType(String name){
		class_name = name;
	}

	@Override
	public Class<?> getAssertionClass() {
		try {
			// The class is looked up by name on every call, so each name must match a class in
			// this package exactly.
			return Class.forName(class_name);
		}
		catch(ClassNotFoundException e) {
			System.out.println("[" + TemporalAssertionType.class.getSimpleName() + "] " +
					"Framework inizialization exception. Impossible to locate the class " 
					+ class_name + ". Exiting!");
			// A missing class prints a message and ends the JVM with status 1, so the null below
			// is never returned.
			System.exit(1);
			return null;
		}
	}
	
	@Override
	public String toString(){
		return new String(name() + " --> " + class_name);
	}
}
