package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.domain.EvolutionExtractionProcedure;

/**
 * 
 * The Element Types for the evolutions of SimpleDomain
 *
 */
public enum SimpleDomainEvolutionTypes implements EvolutionExtractionProcedure {
	
	/**
	 * Every combination of the behaviors of the timelines of a multi-timeline (see
	 * SimpleDomain.extractEvolution).
	 */
	COMPLETE_EVOLUTION("it.istc.pst.trf.kernel.domain.Evolution");
	
	private String class_name = null;
	
	private 
	SimpleDomainEvolutionTypes(String name){
		this.class_name = name;
	}
	
	@Override
	public 
	Class<?> getElementClass() {
		try {
			// Class.forName runs on every call, and nothing here caches the result.
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			// A missing class ends the JVM with status 1.
			System.out.println("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
			System.exit(1);
		}
		return null;
	}
	
	public String toString(){
		// Gives the constant name, an arrow and the class name, e.g. "COMPLETE_EVOLUTION -->
		// it.istc.pst.trf.kernel.domain.Evolution".
		return new String(this.name()+" --> "+class_name);
	}
}
