package it.istc.pst.trf.kernel.time;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.AssertionQuery;
import it.istc.pst.trf.kernel.core.AssertionQueryType;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.core.MetaAssertionType;
import it.istc.pst.trf.kernel.core.Reasoner;

public abstract class TemporalModule extends Reasoner implements Cloneable{

	//-----------------------------------------ATTRIBUTES------------------------------------------------------//

	/*
	 * The temporal module is structured in such a way that the necessary elements for its inizialization are brought
	 * by the agent at run-time. One of these elements is represented by the current implementation of the ENUM
	 * types that allow the time module to operate. To this goal, the time module sees three strings indicating where
	 * the following three types are allocated:
	 * 		1) TEMPORAL_ELEMENT_TYPE. This enum contains the possible types of temporal elements (instants, schedulable
	 * events, temporal profiles) and is allocated at that location. Note that to be used by the TemporalModule, this 
	 * enum must implementa an interface usefull to access the caracteristics that pertain to a given element type;
	 * 
	 * 		2) TEMPORAL_ASSERTION_TYPE. This enum contains the possible types of temporal assertions that the time module
	 * is able to manage. The module works only if this type has elements that BELONG to TEMPORAL_ELEMENT_TYPE;
	 * 
	 * 		3) TEMPORAL_QUERY_TYPE. This enum contains the possible types of temporal queries that this module is able to 
	 * solve. The module works only if the elements inside this type BELONG to TEMPORAL_QUERY_TYPE.
	 */
	
	private String temporalElementEnumeration = "it.istc.pst.trf.framework.Time.TemporalElementType";
	private String temporalAssertionEnumeration = "it.istc.pst.trf.framework.Time.TemporalAssertionType";
	private String temporalElementQueryEnumeration = "it.istc.pst.trf.framework.Time.TemporalElementQueryType";

	
	//-------------------------------------------METHODS---------------------------------------------------------//
	
	public TemporalModule()
	{
		super();

		// Each table holds one class loaded by name; if a lookup fails, only a message is printed
		// and that slot stays null, so the module is still built.
		elementEnumeration = new Class[1];
		assertionEnumeration = new Class[1];
		elementQueryEnumeration = new Class[1];
		
		try	{ elementEnumeration[0] = Class.forName(temporalElementEnumeration);} 
		catch(ClassNotFoundException e) 
		{System.out.println("[TemporalModule] Framework inizialization exception. Impossible to locate the class "
						+ temporalElementEnumeration + "."); }
		
		try	{ assertionEnumeration[0] = Class.forName(temporalAssertionEnumeration);} 
		catch(ClassNotFoundException e) 
		{System.out.println("[TemporalModule] Framework inizialization exception. Impossible to locate the class "
						+ temporalAssertionEnumeration + "."); }
		
		try	{ elementQueryEnumeration[0] = Class.forName(temporalElementQueryEnumeration); }
		catch(ClassNotFoundException e) 
		{System.out.println("[TemporalModule] Framework inizialization exception. Impossible to locate the class "
						+ temporalElementQueryEnumeration + "."); }
		
	}
	
	/**
	 * A null argument falls back to the single default class named by the matching string; a
	 * non-null array is used as given, not copied.
	 */
	public TemporalModule(Class<?>[] teTypes, Class<?>[] taTypes, Class<?>[] tqTypes)
	{
		super();
		
		if (teTypes != null)
			elementEnumeration = teTypes;
		else
		{
			try { 
				// The array is created before the lookup, so a missing class still leaves a
				// one-slot array whose only entry is null.
				elementEnumeration = new Class[1];
				elementEnumeration[0] = Class.forName(temporalElementEnumeration);
			} 
			catch(ClassNotFoundException e) 
			{ System.out.println("[TemporalModule] Framework inizialization exception. Impossible to locate the class "
							+ temporalElementEnumeration + "."); }
		}
			
		
		if (taTypes != null)
			assertionEnumeration = taTypes;
		else
		{
			try { 
				assertionEnumeration = new Class[1];
				assertionEnumeration[0] = Class.forName(temporalAssertionEnumeration);
			} 
			catch(ClassNotFoundException e) 
			{ System.out.println("[TemporalModule] Framework inizialization exception. Impossible to locate the class "
							+ temporalAssertionEnumeration + "."); }
		}
		
		if (tqTypes != null)
			elementQueryEnumeration = tqTypes;
		else
		{
			try { 
				elementQueryEnumeration = new Class[1];
				elementQueryEnumeration[0] = Class.forName(temporalElementQueryEnumeration);
			} 
			catch(ClassNotFoundException e) 
			{ System.out.println("[TemporalModule] Framework inizialization exception. Impossible to locate the class "
							+ temporalElementQueryEnumeration + "."); }
		}
	}
	
	
	//ASSERTION API
	
	public MetaAssertion add(MetaAssertion ma) {return null;}

	public MetaAssertion[] add(MetaAssertion[] ma) {return null;}

	public boolean addRetract(Assertion[] addA, Assertion[] retractA, MetaAssertion[] addM,
			MetaAssertion[] retractM) {return false;}

	public MetaAssertion createMetaAssertion(MetaAssertionType type) {return null;}

	public MetaAssertion[] createMetaAssertion(MetaAssertionType type, int number) {return null;}

	public MetaAssertion getMetaAssertion(int Id) {return null;}

	public MetaAssertion[] getMetaAssertions() {return null;}

	public boolean retract(MetaAssertion ma) {return false;}

	public boolean retract(MetaAssertion[] ma) {return false;}

	public boolean addRetract(MetaAssertion[] maAdd, MetaAssertion[] maRet) {return false;}

	public MetaAssertionType[] getMetaAssertionTypes() {return null;}
	
	
	
	//QUERY API
	
	public AssertionQueryType[] getAssertionQueryTypes() {return null;}

	public Assertion askQuery(AssertionQuery q) {return null;}

	
	//CLONE MECHANISM
	
	public abstract Object clone();
	
	
	//OTHER METHODS
	
	public boolean deleteMetaAssertion(MetaAssertion ma) {return false;}

	public boolean deleteMetaAssertion(MetaAssertion[] ma) {return false;}

	public MetaAssertion[] cloneMetaAssertion(MetaAssertion[] a) {return null;}
	
	public AssertionQuery createAssertionQuery(AssertionQueryType type) {return null;}

	
	/**
	 * closeLevel, backToLevel and currentLevel are left to subclasses; backToLevel takes a level
	 * number like those currentLevel reports.
	 */
	public abstract void closeLevel();
	
	public abstract void backToLevel(int level);

	public abstract int currentLevel();

	/**
	 * To return the version of the TemporalModule
	 */
	public static String getVersion(){return new String("TemporalModule v2.0 09/08/2010");}

}
