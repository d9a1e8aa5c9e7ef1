/*
 * Enumerates the compatibility types of SimpleDomain; each constant names the class that
 * implements it and loads that class by name on request.
 */
package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.domain.CompatibilityType;

/**
 * 
 * The Compatibility Types for SimpleDomain
 *
 */
public enum SimpleDomainCompatibilityTypes implements CompatibilityType {
	
	TEST("it.istc.pst.trf.framework.SimpleDomain.SimpleDomainTestCompatibility");
	
	private String class_name = null;
	
	private 
	SimpleDomainCompatibilityTypes(String name){
		this.class_name = name;
	}
	
	@Override
	public 
	Class<?> getCompatibilityClass() {
		try {
			// The return null after the catch only satisfies the compiler, since System.exit does
			// not return.
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			// A missing class ends the JVM with status 1.
			System.out.println("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
			System.exit(1);
		}
		return null;
	}
	
	public String toString(){
		return new String(this.name()+" --> "+class_name);
	}
}
