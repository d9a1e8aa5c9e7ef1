package it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils;

import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Class containing initial set of data used to compute the measure of 
 * Controllability for a certain MCS
 *
 * @param <T>
 */
public class MCSData<T extends Assertion> implements Comparable<MCSData<T>>
{
	// time line
	private Timeline tl;
	
	// resource capacity
	private long capacity;
	
	// scheduled activities
	private List<T> activities;
	
	// measure of "degree" of Robustness (Controllability) of a certain MCS
	private double k_value;
	
	// minimum commitment to precedence constraints
	private double pc_min;
	
	// solving data of 2-activity sub-MCS
	private List<MCSSolvingData<T>> mcsSolvingData;

	/**
	 * The collection is copied into a new list, so later changes to mcs do not reach the
	 * activities. K stays 0.0 until computeK runs, and pc_min keeps its default 0.0 until then.
	 */
	public MCSData(Timeline tl, long capacity, Collection<T> mcs)
	{
		this.tl = tl;
		this.capacity = capacity;
		this.activities = new LinkedList<T>(mcs);
		this.k_value = 0.0;
		
		this.mcsSolvingData = new LinkedList<MCSSolvingData<T>>();
	}
	
	public double getKValue() 
	{
		return k_value;
	}
	
	public void setKValue(double kValue)
	{
		this.k_value = kValue;
	}
	
	public boolean isDeterministic() 
	{
		// This uses exact double equality, so only a computed K of exactly 1.0 counts. For
		// example, a single sub-MCS whose pc equals pc_min gives 1 / (1 / 1) = 1.0.
		if(this.k_value == 1.0)
		{
			return true; // is deterministic
		}
		else
		{
			return false; // is not deterministic
		}
	}
	
	public double getPrecedenceConstraintCommitmentMinValue()
	{
		return pc_min;
	}
	
	/**
	 * Computes K as the inverse of the sum of 1 / (1 + pc - pc_min)
	 * over all the 2-activity sub-MCS solving data
	 * 
	 * @param pcMinCommitValue
	 * @param solving
	 */
	public void computeK(double pcMinCommitValue, List<MCSSolvingData<T>> solving)
	{
		this.pc_min = pcMinCommitValue;
		this.mcsSolvingData = new LinkedList<MCSSolvingData<T>>(solving);
		
		// Example: with pc_min 0.2 and two items with pc 0.2 and 1.2, k_inverse = 1/1 + 1/2 = 1.5,
		// so K ≈ 0.667. More sub-MCS or lower commitments raise k_inverse and lower K.
		double k_inverse = 0.0;
		for(MCSSolvingData<T> item : this.mcsSolvingData)
		{
			k_inverse += 1.0 / (1.0 + item.getPrecendeConstraintCommitmentValue() - this.pc_min);
		}
		
		// With an empty solving list, k_inverse stays 0.0 and the double division gives K =
		// Infinity.
		this.k_value = 1.0 / k_inverse;
	}
	
	/**
	 * it returns the solving data containing the counting of commitments 
	 * for each 2-activity sub-MCS
	 * 
	 * @return
	 */
	public List<MCSSolvingData<T>> getSolvingData()
	{
		return this.mcsSolvingData;
	}
	
	public List<T> getActivities()
	{
		return activities;
	}
	
	public Timeline getTimeline()
	{
		return tl;
	}
	
	public long getResourceCapacity()
	{
		return capacity;
	}
	
	@Override
	public String toString()
	{
		String description = "";
		
		description += "MCS size= " + this.activities.size() + "\n";
		for(T act : this.activities)
		{
			description += "\t\t- " + act + "\n";
		}
		
		return description;
	}

	@Override
	public int compareTo(MCSData<T> o) 
	{
		/*
		 * a higher k measure comes first
		 */
		int comparison = 0;
		// This sorts in descending order of K: the MCS with the higher measure comes first, and
		// equal K compares as 0.
		if(this.k_value > o.getKValue())
		{
			comparison--;
		}
		else if(this.k_value < o.getKValue())
		{
			comparison++;
		}
		
		return comparison;
	}
}
