package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineFlaw;

import java.util.List;

/**
 * Overflow flaw on a resource timeline, described either by a time interval and a level or by a
 * capacity and the activities forming the peak.
 */
public class ResourceOverflowFlaw 

	extends TimelineFlaw {

	private long from;
	private long to;
	private ResourceLevel value; 
	private long resource_capacity;
	private List<Activity> peak;
	
	/**
	 * @param tl
	 * @param from
	 * @param to
	 * @param val
	 */
	public ResourceOverflowFlaw(Timeline tl,
			long from,
			long to, 
			ResourceLevel val) 
	{
		super();
		
		this.tl= tl;
		this.from= from;
		this.to= to;
		this.value= val;
	}
	
	/**
	 * In this form from, to and value stay unset, and toString reports the capacity and the peak.
	 */
	public ResourceOverflowFlaw(Timeline tl,
			long capacity, 
			List<Activity> peak) {
		
		super();
		
		this.resource_capacity= capacity;
		this.tl= tl;
		this.peak= peak;
	}
	
	public long getResourceCapacity() {
		
		return resource_capacity;
	}

	public List<Activity> getPeak() {
		
		return peak;
	}
	
	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public long getTo() {
		return to;
	}

	public void setTo(long to) {
		this.to = to;
	}

	public ResourceLevel getValue() {
		return value;
	}

	public void setValue(ResourceLevel value) {
		this.value = value;
	}

	public String toString() {
		
		// Flaws built with the capacity and peak constructor have no value, so they are
		// described by their capacity and peak.
		if (value == null) {
			return "Resource Overflow capacity " + resource_capacity + " peak: " + peak + "\n";
		}
		String s = new String("Resource Overflow from "+ from + " to " + to + " Value: " 
				+ value.getAmount() + "\n");
		return s;
	}
	
}
