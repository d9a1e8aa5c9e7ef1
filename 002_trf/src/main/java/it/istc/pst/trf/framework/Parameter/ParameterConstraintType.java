package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.core.AssertionType;

public enum ParameterConstraintType  implements AssertionType {

		Linear  					("it.istc.pst.trf.framework.Parameter.LinearParameterConstraint"),
		Binary 						("it.istc.pst.trf.framework.Parameter.BinaryParameterConstraint"),		
		;
		
		
		private String class_name = null;
		
		ParameterConstraintType(String name) {		
			class_name = name;
		}
		
	
		public Class<?> getAssertionClass() {	
			try {
				// The class is resolved by name when it is asked for, so renaming or moving a
				// constraint class breaks the lookup at runtime.
				return Class.forName(class_name);		
			} catch (ClassNotFoundException e) {
				System.out.println("[ParameterConstraintType] Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");		
				// A missing class ends the whole JVM with status 1 rather than throwing; the
				// return after it is never reached.
				System.exit(1);
			}		
			return null;
		}
		
		public String toString() {
			
			return new String(name() +" --> "+ class_name);
		}

}
