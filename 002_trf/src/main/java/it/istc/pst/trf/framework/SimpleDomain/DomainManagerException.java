/*
 * Runtime domain error that prefixes each caller's message with a newline and a fixed Simple
 * Domain Manager label.
 */
package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.exception.DomainRuntimeException;

public 
class DomainManagerException 
	extends DomainRuntimeException {

	private static final long serialVersionUID = 1L;


	public 
	DomainManagerException(String message) {
		super("\nSimple Domain Manager Runtime Exception: " + message);
	}

}
