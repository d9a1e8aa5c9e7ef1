/*
 * Lists the behavior extraction procedures for resources. Its single constant names the
 * ResourceProfile class, which getElementClass loads through Class.forName. A failed load prints a
 * message and calls System.exit(1), so the trailing null return is not reached in a normal run.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.kernel.component.BehaviorExtractionProcedure;

public enum ResourceBehaviorExtractionProcedure 

	implements BehaviorExtractionProcedure {
	
	SINGLETON 	("it.istc.pst.trf.ddl3.components.Resource.ResourceProfile");
	
	private String class_name= null;

	private ResourceBehaviorExtractionProcedure(String name) {
		
		class_name= name;
	}
	
	public Class<?> getElementClass() {
		
		try {
					
			return Class.forName(class_name);
		
		} catch (ClassNotFoundException e) {
		
			System.out.println( "[ResourceBehaviorExtractionProcedure] Framework inizialization exception. " + 
					"Impossible to locate the class " + class_name + ". Exiting!");
			System.exit(1);
		}
		return null;
	}
	
	public String toString() {
		
		return new String( name() + " --> " + class_name);
	}

}
