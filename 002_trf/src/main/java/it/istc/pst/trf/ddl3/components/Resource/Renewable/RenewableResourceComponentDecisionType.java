/*
 * Lists the two decision types of a renewable resource, both naming the same Activity class, which
 * is resolved by reflection when the framework asks for the assertion class.
 */
package it.istc.pst.trf.ddl3.components.Resource.Renewable;

import it.istc.pst.trf.ddl3.components.Resource.ResourceComponentDecisionType;

public enum RenewableResourceComponentDecisionType implements ResourceComponentDecisionType {

		Activity("it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity"),
		/**
		 * Shares the Activity class; RenewableResource.finalizeAssertionFactory gives these a
		 * numeric requirement parameter instead of a time interval.
		 */
		SymbolicActivity("it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity");
		
		private String class_name = null;
		
		private RenewableResourceComponentDecisionType(String name) {
			this.class_name = name;
		}
		
		@Override
		public Class<?> getAssertionClass() {
			// If the class cannot be loaded, the JVM exits with status 1 and the caller never
			// receives null.
			try {
				return Class.forName(this.class_name);
			} catch (ClassNotFoundException e) {
				System.out.println("[RenewableResourceComponentDecisionType] Framework inizialization exception. " +
									"Impossible to locate the class " + this.class_name + ". Exiting!");
				System.exit(1);
				return null;
			}
		}
		
		@Override
		public String toString() {
			// Yields the constant's name and the class name joined by an arrow.
			return new String(this.name() + " --> " + this.class_name);
		}
	}
