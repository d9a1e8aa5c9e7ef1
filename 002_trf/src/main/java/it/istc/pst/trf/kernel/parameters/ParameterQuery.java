/*
 * Abstract base for parameter queries, adding nothing to ElementQuery.
 */
package it.istc.pst.trf.kernel.parameters;

import it.istc.pst.trf.kernel.core.ElementQuery;

public abstract class ParameterQuery extends ElementQuery{
	
	public ParameterQuery(){
		
	}
}
