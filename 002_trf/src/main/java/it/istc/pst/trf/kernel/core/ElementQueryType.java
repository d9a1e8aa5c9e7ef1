package it.istc.pst.trf.kernel.core;

/**
 * The interface that must be implemented by the enumerators used to define the set of
 * ElementQuery objects a Reasoner can create (see Reasoner.createElementQuery).
 */
public interface ElementQueryType {

	/**
	 * @return the ElementQuery class associated to the enumerated element; it is instantiated by reflection
	 */
	public Class<?> getElementQueryClass();
}
