package it.istc.pst.trf.framework.Parameter;

import it.istc.pst.trf.kernel.parameters.Parameter;
import it.istc.pst.trf.kernel.parameters.ParameterQuery;

/**
 * This query checks if an allowed value for a Parameter Pi exists given a value v to the Parameter Pj Pair.
*/
public class ParCExists extends ParameterQuery {

	/*
	 * The query scope
	 */
	private Parameter Pi;
	/**
	 * Pi is the parameter whose values are checked and Pj is the one that receives the value;
	 * toString prints them as Pi --> Pj.
	 */
	private Parameter Pj;

	/*
	 * The query result
	 */
	private boolean exists;

	/**
	 * Scope and result start unset; exists is false until the reasoner answers.
	 */
	public ParCExists()
	{
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Gets the Parameter Pi
	 * @return	the Parameter Pi
	 */
	public Parameter getPi()
	{
		return Pi;
	}

	/**
	 * Sets the Parameter Pi
	 * @param newVal
	 */
	public void setPi(Parameter newVal)
	{
		Pi = newVal;
	}

	/**
	 * Gets the Parameter Pj
	 * @return The Parameter Pj
	 */
	public Parameter getPj()
	{
		return Pj;
	}

	/**
	 * Sets the Parameter Pj
	 * @param newVal
	 */
	public void setPj(Parameter newVal)
	{
		Pj = newVal;
	}

	/**
	 * Gets true in case exists an allowed value for the parameter Pi given a value to the parameter Pj, false otherwise
	 * @return True in case exists an allowed value for the parameter Pi given a value to the parameter Pj, false otherwise
	 */
	public boolean exist()
	{
		return exists;
	}

	/**
	 * Sets true in case exists an allowed value for the parameter Pi given a value to the parameter Pj, false otherwise
	 * @param newVal
	 */
	public void setExists(boolean newVal)
	{
		exists = newVal;
	}


	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		String s = new String("ParCExists. Scope: ");	

		if (Pi != null)
			s+=Pi;
		else
			s+="<NO-TP>";

		s+=" --> ";

		if (Pj != null)
			s+=Pj;
		else
			s+="<NO-TP>";

		s+=" Value: "+exists;

		return s;
	}
}
