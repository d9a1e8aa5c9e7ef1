/*
 * Lists the timeline extraction procedures for resources. Each is bound to a timeline class that
 * getElementClass loads through Class.forName, and a failed load ends the process.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.kernel.component.TimelineExtractionProcedure;

public enum ResourceTimelineExtractionProcedure
	
	implements TimelineExtractionProcedure {

	/**
	 * Both light variants load the same time-fixed timeline class, so only the constant itself
	 * tells them apart; the heavy variant uses the time-flexible class.
	 */
	ESTA_LIGHT 					("it.istc.pst.trf.framework.Component.TimeFixTimeline"),
	ESTA_LIGHT_MAX_CONSUMPTION	("it.istc.pst.trf.framework.Component.TimeFixTimeline"),
	ESTA_HEAVY 					("it.istc.pst.trf.framework.Component.TimeFlexibleTimeline"),
	;

	private String class_name= null;

	private ResourceTimelineExtractionProcedure(String name) {

		class_name= name;
	}

	@Override
	public Class<?> getElementClass() {

		try {

			return Class.forName(class_name);

		} catch (ClassNotFoundException e) {

			System.out.println( "[ResourceTimelineExtractionProcedure] " +
					"Framework inizialization exception. " + "Impossible to locate the class " + 
					class_name + ". Exiting!");
			System.exit(1);
		}
		return null;
	}

	public String toString() {

		return new String( name() + " --> " + class_name);
	}

}
