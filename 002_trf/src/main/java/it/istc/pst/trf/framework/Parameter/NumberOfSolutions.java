/*
 * A parameter query carrying a solution count that starts at zero and that callers set and read
 * back.
 */
package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.parameters.ParameterQuery;

public class NumberOfSolutions extends ParameterQuery {

    int numberOfSols = 0;

	public int getNumberOfSolutions()
	{
		return numberOfSols;
	}
    
	public void setNumberOfSolutions(int number)
	{
		numberOfSols = number;
	}

}
