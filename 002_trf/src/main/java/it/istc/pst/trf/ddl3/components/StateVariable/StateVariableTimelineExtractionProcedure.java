package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.TimelineExtractionProcedure;

/**
 * The Enum StateVariableTimelineExtractionProcedure.
 */
public enum StateVariableTimelineExtractionProcedure implements TimelineExtractionProcedure {

	/** The esta light. */
	ESTA_LIGHT("it.istc.pst.trf.framework.Component.TimeFixTimeline"), 
 /** The bounded. */
 BOUNDED("it.istc.pst.trf.framework.Component.TimeBoundedTimeline"), 
 /** The flexible. */
 FLEXIBLE("it.istc.pst.trf.framework.Component.TimeFlexibleTimeline");


	/** The class_name. */
	private String class_name = null;

	/**
	 * Instantiates a new state variable timeline extraction procedure.
	 *
	 * @param name the name
	 */
	StateVariableTimelineExtractionProcedure(String name) {
		// Holds a fully qualified class name that is resolved only when getElementClass is called.
		this.class_name = name;
	}

	/*
	 * (non-Javadoc)
	 * @see it.istc.pst.trf.kernel.component.TimelineExtractionProcedure#getElementClass()
	 */
	@Override
	public Class<?> getElementClass() {
		// If the class cannot be loaded, this ends the whole JVM with status 1; the null return
		// after it is never reached.
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			System.out.println("[StateVariableTimelineExtractionProcedure] Framework inizialization exception. Impossible to locate the class " 
					+class_name +". Exiting!");
			System.exit(1);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		return new String(this.name() + " --> " +this.class_name);
	}
}
