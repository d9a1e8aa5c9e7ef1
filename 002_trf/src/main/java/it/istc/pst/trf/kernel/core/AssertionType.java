package it.istc.pst.trf.kernel.core;

/**
 * The interface that must be implemented by the enumerators used to define the set of
 * Assertion objects a Reasoner can create (see Reasoner.createAssertion).
 */
public interface AssertionType {

	/**
	 * @return the Assertion class associated to the enumerated element; it is instantiated by reflection
	 */
	public Class<?> getAssertionClass();
}
