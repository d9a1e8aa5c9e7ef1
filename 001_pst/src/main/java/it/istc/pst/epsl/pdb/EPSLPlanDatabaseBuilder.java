package it.istc.pst.epsl.pdb;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * <code> PlanDatabaseBuilder <code> provides a general purpose 
 * static method in order to create the Plan Database, related to a 
 * domain, by instantiating the class defined by the given type.
 * 
 *
 */
public class EPSLPlanDatabaseBuilder {
	
	/**
	 * Label
	 */
	protected static final 	String LABEL = "PLAN_DATABASE_BUILDER";
	
	/**
	 * Default Constructor
	 */
	protected EPSLPlanDatabaseBuilder() {
		return;
	}
	
	/**
	 * This builder method takes a class which implements the
	 * <code>EPSLPlanDatabaseAdapter</code> interface
	 * and returns the instantiated object
	 * 
	 * @param clazz					plan database class to instantiate
	 * @param ddl					path of the domain file
	 * @param pdl					path of the problem file
	 * @return						instantiated object of type <code>T</code>
	 */
	public static <T extends EPSLPlanDatabaseAdapter> T build(Class<T> clazz, String ddl, String pdl) {
		T pdb = null; 
		
		try {
			// init domain and problem files
			File ddl_file = new File(ddl);
			// Relative paths resolve against the working directory. The file does not need to
			// exist yet for this conversion.
			URL ddl_url =  ddl_file.toURI().toURL();
			
			File pdl_file = new File(pdl);
			URL pdl_url =  pdl_file.toURI().toURL();
			
			// The constructor may be protected, as in APSICompliantPlanDatabase, which is why
			// getDeclaredConstructor and setAccessible are used.
			Constructor<T> c = clazz.getDeclaredConstructor(URL.class, URL.class);
			c.setAccessible(true);
			pdb = c.newInstance(ddl_url, pdl_url);
			
		}
		catch (InvocationTargetException  ex) {
			// The exception is unwrapped so the message is the constructor's own failure, not the
			// reflective wrapper's.
			throw new RuntimeException("["+ LABEL + "]: Error while creating PlanDatabase\n\t " +ex.getTargetException().getMessage());
		}
		catch (Exception ex) {
			throw new RuntimeException("["+ LABEL + "]: Error while creating PlanDatabase\n\t " +ex.getMessage());
		}
		
		// This is never null here, because every failure above throws.
		return pdb;
	}
	
}
