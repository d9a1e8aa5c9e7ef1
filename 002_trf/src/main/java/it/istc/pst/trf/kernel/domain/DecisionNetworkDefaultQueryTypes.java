package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.AssertionQueryType;

/**
 * The queries on the decision network every DomainManager answers (DomainManager names this
 * enumeration by its fully qualified name).
 */
public enum DecisionNetworkDefaultQueryTypes implements AssertionQueryType{

	/**
	 * Each string must be the fully qualified name of the query class. A rename fails only when
	 * the class is looked up.
	 */
	CONSISTENCY_QUERY("it.istc.pst.trf.kernel.domain.DecisionNetworkConsistencyQuery");

	
	/**
	 * Set once by the constructor and never changed.
	 */
	private String class_name = null;

	DecisionNetworkDefaultQueryTypes(String name){
		this.class_name = name;
	}

	@Override
	public Class<?> getAssertionQueryClass() {
		try {
			// The class is looked up again on each call. A missing class is reported on standard
			// output and ends the process instead of throwing.
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			System.out.println("Framework inizialization exception. Impossible to locate the class "+ class_name +". Exiting!");
			// This ends the process with status 1, so the null return below is not reached.
			System.exit(1);
		}
		return null;
	}
}
