/*
 * Gives the class that implements one kind of synchronization.
 */
package it.istc.pst.trf.kernel.domain;

public interface SynchronizationType{
	
	public Class<?> getSynchronizationClass();
}
