/*
 * Enumerates the multi-timeline extraction procedures of SimpleDomain; the single constant names
 * its element class and loads it by name on request.
 */
package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.domain.MultiTimelineExtractionProcedure;

/**
 * 
 * The Element Types for the multi-timelines of SimpleDomain
 *
 */
public enum SimpleDomainMultiTimelineTypes implements MultiTimelineExtractionProcedure {
	
	MULTI_TIMELINE("it.istc.pst.trf.kernel.domain.MultiTimeline");
	
	private String class_name = null;
	
	private 
	SimpleDomainMultiTimelineTypes(String name){
		this.class_name = name;
	}
	
	@Override
	public 
	Class<?> getElementClass() {
		try {
			// Class.forName runs on every call; the trailing return null only satisfies the
			// compiler, since System.exit does not return.
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			// A missing class ends the JVM with status 1.
			System.out.println("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
			System.exit(1);
		}
		return null;
	}
	
	public String toString(){
		// Prints as, e.g., MULTI_TIMELINE --> it.istc.pst.trf.kernel.domain.MultiTimeline.
		return new String(this.name()+" --> "+class_name);
	}
}
