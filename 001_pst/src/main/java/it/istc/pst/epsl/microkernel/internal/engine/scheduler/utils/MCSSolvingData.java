package it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils;

import it.istc.pst.trf.kernel.core.Assertion;

/**
 * Class used to count successful commitments about precedence constraints
 * between pairs of activities 
 */
public class MCSSolvingData<T extends Assertion> implements Comparable<MCSSolvingData<?>>
{
	// the measure of successful commitments about precedence constraints
	protected double pc_commit;
	
	// first activity in precedence constraint
	private T from;
	
	// 2nd activity in precedence constraint
	private T to;
	
	/**
	 * constructor
	 * 
	 * @param pcCommitValue
	 * @param from
	 * @param to
	 */
	public MCSSolvingData(double pcCommitValue, T from, T to)
	{
		this.pc_commit = pcCommitValue;
		this.from = from;
		this.to = to;
	}
	
	public double getPrecendeConstraintCommitmentValue()
	{
		return this.pc_commit;
	}
	
	public T getFrom()
	{
		return this.from;
	}
	
	public T getTo()
	{
		return this.to;
	}

	/**
	 * This sorts in ascending order of pc_commit. The two checks exclude each other, so the result
	 * is always -1, 0 or 1. Equal values compare as 0 whatever the from/to activities are.
	 */
	@Override
	public int compareTo(MCSSolvingData<?> o) 
	{
		// comparison measure ,defined by comparison between
		// successful commitments about precedence constraint 
		// among pair of activities
		int comparison = 0;
		if(pc_commit < o.getPrecendeConstraintCommitmentValue())
		{
			comparison--;
		}
		if(pc_commit > o.getPrecendeConstraintCommitmentValue())
		{
			comparison++;
		}
		
		return comparison;
	}
}
