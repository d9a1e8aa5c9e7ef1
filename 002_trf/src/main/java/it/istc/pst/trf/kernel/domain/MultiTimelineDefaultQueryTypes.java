/*
 * Maps each default multi-timeline query kind to its class, kept as a fully qualified name and
 * resolved by reflection on every call.
 */
package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.ElementQueryType;

public enum MultiTimelineDefaultQueryTypes implements ElementQueryType{

	CONSISTENCY_QUERY("it.istc.pst.trf.kernel.domain.MultiTimelineConsistencyQuery"),
	FLAWS_QUERY("it.istc.pst.trf.kernel.domain.MultiTimelineFlawsQuery");

	
	private String class_name = null;

	MultiTimelineDefaultQueryTypes(String name){
		this.class_name = name;
	}

	@Override
	public Class<?> getElementQueryClass() {
		try {
			// Renaming or moving either query class breaks this lookup at run time, not at compile
			// time.
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			System.out.println("Framework inizialization exception. Impossible to locate the class "+ class_name +". Exiting!");
			// This ends the process with status 1, so the null return below is not reached.
			System.exit(1);
		}
		return null;
	}
	
	
}
