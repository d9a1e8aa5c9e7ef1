package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.ElementType;

/**
 * A type catching all possible types of element that can populate a Timeline
 * 
 *
 */
public enum TemporalElementType implements ElementType {

	INSTANT("it.istc.pst.trf.framework.Time.TimeInstant"),					// TYPE of TimeInstant
	INTERVAL("it.istc.pst.trf.framework.Time.TimeInterval"),				// TYPE of TimeInterval
	STATIC_INSTANT("it.istc.pst.trf.framework.Time.StaticTimeInstant"),		// TYPE of StaticTimeInstant
	STATIC_INTERVAL("it.istc.pst.trf.framework.Time.StaticTimeInterval");	// TYPE of StaticTimeInterval
		
	private String class_name = null;

	TemporalElementType(String name) {
		this.class_name = name;
	}
	
	@Override
	public Class<?> getElementClass() {
		try {
			// Resolved by name on each call. The four strings must match the fully qualified names
			// of the element classes.
			return Class.forName(class_name);
		}
		catch(ClassNotFoundException e) {
			System.out.println("[" + TemporalElementType.class.getSimpleName() + "] " +
					"Framework inizialization exception. Impossible to locate the class " 
					+ class_name + ". Exiting!");
			// A missing class ends the JVM with status 1. The null below is never returned.
			System.exit(1);
			return null;
		}
	}
	
	@Override
	public String toString(){
		return new String(name() + " --> " + class_name);
	}
}
