/*
 * Abstract reasoner that registers parameter types and sets up three class lists naming its
 * element, assertion and element-query types. The lists go into inherited fields and are either
 * taken from the caller or loaded by name. Every meta-assertion and assertion-query operation here
 * returns null or false and changes nothing, and cloning is left to subclasses.
 */
package it.istc.pst.trf.kernel.parameters;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.AssertionQuery;
import it.istc.pst.trf.kernel.core.AssertionQueryType;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.core.MetaAssertionType;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;

import java.util.Vector;

public abstract class ParameterManager  extends Reasoner implements Cloneable{

	/**
	 * These fully qualified names are loaded by Class.forName whenever a constructor gets no list
	 * for that slot; a wrong name only prints a message.
	 */
	private String parameterElementEnumeration = "it.istc.pst.trf.framework.Parameter.ParameterElementType";
	private String parameterAssertionEnumeration = "it.istc.pst.trf.framework.Parameter.ParameterConstraintType";
	private String parameterElementQueryEnumeration =  "it.istc.pst.trf.framework.Parameter.ParameterElementQueryType";

	/**
	 * Registered types in insertion order. addParameterTypes rejects duplicates, but the getter
	 * returns this same vector, so callers can change it directly.
	 */
	protected Vector<ParameterType> parameter_types = new Vector<ParameterType>();
	
	/**
	 * Attempts all three default lookups. Each has its own try, so one missing class leaves only
	 * that array slot null while the others still load and construction goes on.
	 */
	public ParameterManager(){
		elementEnumeration = new Class[1];
		assertionEnumeration = new Class[1];
		elementQueryEnumeration = new Class[1];
		
		try {
			elementEnumeration[0] = Class.forName(parameterElementEnumeration);
		} catch (ClassNotFoundException e) {
			System.out.println("[ParameterManager] Framework inizialization exception. Impossible to locate the class "+ parameterElementEnumeration +".");
		}

		try {
			assertionEnumeration[0] = Class.forName(parameterAssertionEnumeration);
		} catch (ClassNotFoundException e) {
			System.out.println("[ParameterManager] Framework inizialization exception. Impossible to locate the class "+ parameterAssertionEnumeration +".");
		}

		try {
			elementQueryEnumeration[0] = Class.forName(parameterElementQueryEnumeration);
		} catch (ClassNotFoundException e) {
			System.out.println("[ParameterManager] Framework inizialization exception. Impossible to locate the class "+ parameterElementQueryEnumeration +".");
		}		
	}

	/**
	 * A non-null argument is used as given, even if empty, while null falls back to a one-slot
	 * array holding the default class. Example: (types, null, null) keeps types and loads the
	 * assertion and query defaults.
	 */
	public ParameterManager(Class<?>[] teTypes, Class<?>[] taTypes, Class<?>[] tqTypes){
		
		//1. initializing Parameter Element types
		if(teTypes != null)
			elementEnumeration = teTypes;
		else{
			try{
				// The array is created before the lookup, so on failure the field is a one-slot
				// array holding null, not null itself.
				elementEnumeration = new Class[1];
				elementEnumeration[0] = Class.forName(parameterElementEnumeration);
			} catch (ClassNotFoundException e) {
				System.out.println("[ParameterManager] Framework inizialization exception. Impossible to locate the class "+ parameterElementEnumeration +".");
			}
		}
		//2. initializing Parameter Assertion types
		if(taTypes != null)
			assertionEnumeration = taTypes;
		else{
			try {
				assertionEnumeration = new Class[1];
				assertionEnumeration[0] = Class.forName(parameterAssertionEnumeration);
			} catch (ClassNotFoundException e) {
				System.out.println("[ParameterManager] Framework inizialization exception. Impossible to locate the class "+ parameterAssertionEnumeration +".");
			}
		}

		//3. initializing Parameter Element Query types
		if(tqTypes != null)
			elementQueryEnumeration = tqTypes;
		else{
			try{
				elementQueryEnumeration = new Class[1];
				elementQueryEnumeration[0] = Class.forName(parameterElementQueryEnumeration);
			} catch (ClassNotFoundException e) {
				System.out.println("[ParameterManager] Framework inizialization exception. Impossible to locate the class "+ parameterElementQueryEnumeration +".");
			}		
		}
	}
	
	
	public Vector<ParameterType> getParameterTypes(){
			return this.parameter_types;
	}
	
	public void addParameterTypes(ParameterType type){
		// Vector.contains uses equals, so adding an equal type twice throws
		// ParameterRuntimeException and leaves the vector unchanged.
		if(parameter_types.contains(type))
			throw new ParameterRuntimeException("Attempt to readd a type of parameter");
		this.parameter_types.add(type);
	}
	
	
	/**
	 * This override and those below do no work: object results are null and boolean results false,
	 * whatever the arguments.
	 */
	@Override
	public MetaAssertion add(MetaAssertion ma) {
		return null;
	}
	
	@Override
	public MetaAssertion[] add(MetaAssertion[] ma) {
		return null;
	}

	@Override
	public boolean addRetract(Assertion[] addA, Assertion[] retractA,
			MetaAssertion[] addM, MetaAssertion[] retractM) {
		return false;
	}
	
	@Override
	public MetaAssertion createMetaAssertion(MetaAssertionType type) {
		return null;
	}
	
	@Override
	public MetaAssertion[] createMetaAssertion(MetaAssertionType type, int number) {
		return null;
	}
	
	@Override
	public MetaAssertion getMetaAssertion(int Id) {
		return null;
	}
	
	@Override
	public MetaAssertion[] getMetaAssertions() {
		return null;
	}
	
	@Override
	public boolean retract(MetaAssertion ma) {
		return false;
	}

	@Override
	public boolean retract(MetaAssertion[] ma) {
		return false;
	}

	@Override
	public boolean addRetract(MetaAssertion[] maAdd, MetaAssertion[] maRet) {
		return false;
	}
	
	@Override
	public MetaAssertionType[] getMetaAssertionTypes() {
		return null;
	}

	@Override
	public AssertionQueryType[] getAssertionQueryTypes() {
		return null;
	}

	@Override
	public Assertion askQuery(AssertionQuery q) {
		return null;
	}

	@Override
	public boolean deleteMetaAssertion(MetaAssertion ma) {
		return false;
	}

	@Override
	public boolean deleteMetaAssertion(MetaAssertion[] ma) {
		return false;
	}

	@Override
	public MetaAssertion[] cloneMetaAssertion(MetaAssertion[] a) {
		return null;
	}

	@Override
	public AssertionQuery createAssertionQuery(AssertionQueryType type) {
		return null;
	}

	/**
	 * Redeclared abstract, so each concrete manager must provide its own copy logic.
	 */
	@Override
	public abstract Object clone();
		
	/**
	 * Static fixed text identifying this manager; it does not depend on any instance.
	 */
	public static String getVersion(){
		return new String("ParameterManager v2.0 09/08/2010");
	}
}
