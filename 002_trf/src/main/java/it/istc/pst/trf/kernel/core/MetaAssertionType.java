package it.istc.pst.trf.kernel.core;

/**
 * The interface that must be implemented by the enumerators used to define the set of
 * MetaAssertion objects a Reasoner can create (see Reasoner.createMetaAssertion).
 */
public interface MetaAssertionType {

	/**
	 * @return the MetaAssertion class associated to the enumerated element; it is instantiated by reflection
	 */
	public Class<?> getMetaAssertionClass();
}
