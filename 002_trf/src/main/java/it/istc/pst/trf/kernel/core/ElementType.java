package it.istc.pst.trf.kernel.core;

/**
 * The interface that must be implemented by the enumerators used to define the set of
 * Element objects a Reasoner can create (see Reasoner.createElement).
 */
public interface ElementType {

	/**
	 * @return the Element class associated to the enumerated element; it is instantiated by reflection
	 */
	public Class<?> getElementClass();
}
