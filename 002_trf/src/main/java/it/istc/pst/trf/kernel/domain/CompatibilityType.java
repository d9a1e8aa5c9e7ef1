package it.istc.pst.trf.kernel.domain;

/**
 * Implemented by the enumerators that name the class of each kind of Compatibility.
 */
public interface CompatibilityType{
	
	/**
	 * Returns the class tied to this compatibility type.
	 */
	public Class<?> getCompatibilityClass();
}
