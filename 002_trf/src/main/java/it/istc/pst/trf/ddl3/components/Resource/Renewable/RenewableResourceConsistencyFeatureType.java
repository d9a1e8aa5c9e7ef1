/*
 * Declares Capacity as the only consistency feature of a renewable resource, loading its class by
 * name; RenewableResource.setCapacity creates one through this type for each timeline.
 */
package it.istc.pst.trf.ddl3.components.Resource.Renewable;

import it.istc.pst.trf.ddl3.components.Resource.ResourceConsistencyFeatureType;

public enum RenewableResourceConsistencyFeatureType implements ResourceConsistencyFeatureType{
	Capacity("it.istc.pst.trf.ddl3.components.Resource.Renewable.Capacity");
	
	private String class_name = null;
	
	private RenewableResourceConsistencyFeatureType(String name) {
		this.class_name = name;
	}
	
	@Override
	public Class<?> getConsistencyFeatureClass() {
		// A missing class stops the JVM with status 1 instead of throwing.
		try {
			return Class.forName(this.class_name);
		} catch (ClassNotFoundException e) {
			System.out.println("[RenewableResourceConsistencyFeatureType] Framework inizialization exception. " +
								"Impossible to locate the class " + this.class_name + ". Exiting!");
			System.exit(1);
			return null;
		}
	}
	
	@Override
	public String toString() {
		// Yields e.g. the constant name, an arrow and the fully qualified class name.
		return new String(this.name() + " --> " + this.class_name);
	}
}
