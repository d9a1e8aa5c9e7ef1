package it.istc.pst.trf.kernel.core;

/**
 * The interface that must be implemented by the enumerators used to define the set of
 * AssertionQuery objects a Reasoner can create (see Reasoner.createAssertionQuery).
 */
public interface AssertionQueryType {

	/**
	 * @return the AssertionQuery class associated to the enumerated element; it is instantiated by reflection
	 */
	public Class<?> getAssertionQueryClass();
}
