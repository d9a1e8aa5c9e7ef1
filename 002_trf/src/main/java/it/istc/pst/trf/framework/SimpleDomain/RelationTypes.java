/*
 * Maps each relation kind to the fully qualified name of its implementing class, and loads that
 * class by reflection on each request. If the class cannot be found, it prints a message and stops
 * the process.
 */
package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.core.MetaAssertionType;

/**
 * 
 * The MetaAssertion Types for SimpleDomain
 *
 */
public enum RelationTypes implements MetaAssertionType {
	
	TEST("it.istc.pst.trf.framework.SimpleDomain.SimpleDomainTestRelation"),
	SIMPLE_TEMPORAL("it.istc.pst.trf.framework.SimpleDomain.DecisionTemporalConstraint"),
	TEMPORAL("it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint"),
	PARAMETER("it.istc.pst.trf.framework.SimpleDomain.DecisionParameterConstraint");
	
	private String class_name = null;
	
	
	private 
	RelationTypes(String name){
		this.class_name = name;
	}
	
	
	
	public 
	Class<?> getMetaAssertionClass() {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			// A missing class ends the JVM with status 1.
			System.out.println("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
			System.exit(1);
		}
		return null;
	}
	
	
	public String toString(){
		// Joins the constant name and the class name, e.g. PARAMETER --> followed by the
		// DecisionParameterConstraint class path.
		return new String(this.name()+" --> "+class_name);
	}

}
