package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.ElementQueryType;

/**
 * A type catching all possible types of ElementQuery supported by a STPM
 * 
 *
 */
public enum TemporalElementQueryType implements ElementQueryType{
	
	TIME_POINT_BOUND("it.istc.pst.trf.framework.Time.TPBound"),			// TYPE of TPBound
	CONSTRAINT_EXIST("it.istc.pst.trf.framework.Time.TCExists"),			// TYPE of TCExists
	MAXIMUM_LB("it.istc.pst.trf.framework.Time.GlobalMaximumLB");		// TYPE of Lower bound of the value of the objective Function
	
	private String class_name = null;
	
	TemporalElementQueryType(String name) {
		this.class_name = name;
	}

	@Override
	public Class<?> getElementQueryClass() {
		try {
			// The lookup runs on every call. A name that does not match a class in this package is
			// only found out here, at runtime.
			return Class.forName(class_name);
		}
		catch(ClassNotFoundException e) {
			System.out.println("[" + TemporalElementQueryType.class.getSimpleName() + "] " +
					"Framework inizialization exception. Impossible to locate the class " 
					+ class_name + ". Exiting!");
			// Ends the JVM with status 1, so callers never receive the null below.
			System.exit(1);
			return null;
		}
	}

	@Override
	public String toString(){
		return new String(name() + " --> " + class_name);
	}
}
