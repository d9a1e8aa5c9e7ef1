package it.istc.pst.epsl.pdb.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Describes a token of a timeline: its predicate with its parameters, and the bounds {lb, ub} of 
 * its start time, end time and duration.
 */
public class EPSLTokenDescriptor {

	private int id;
	private EPSLTimelineDescriptor timeline;
	private String predicate;
	/**
	 * Each array is held by reference as {lb, ub}.
	 */
	private long[] start;
	private long[] end;
	private long[] duration;
	private List<EPSLParameterDescriptor> parameters;
	
	/**
	 * 
	 * @param id
	 * @param timeline
	 * @param predicate
	 * @param start
	 * @param end
	 * @param duration
	 * @param parameters
	 */
	protected EPSLTokenDescriptor(int id, EPSLTimelineDescriptor timeline, String predicate, 
			long[] start, long[] end, long[] duration, List<EPSLParameterDescriptor> parameters) {
		this.id = id;
		this.timeline = timeline;
		this.predicate = predicate;
		this.start = start;
		this.end = end;
		this.duration = duration;
		this.parameters = parameters;
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * @return the timeline the token belongs to
	 */
	public EPSLTimelineDescriptor getTimeline() {
		return timeline;
	}
	
	/**
	 * @return the predicate
	 */
	public String getPredicate() {
		return predicate;
	}
	
	/**
	 * 
	 * @return
	 */
	public boolean hasParameters() {
		// The language factory always passes a list, possibly empty, so parameters is not null for
		// tokens it creates.
		return !this.parameters.isEmpty();
	}
	
	/**
	 * @return the parameters, in the order of the parameters of the predicate
	 */
	public List<EPSLParameterDescriptor> getParameters() {
		return parameters;
	}
	
	/**
	 * 
	 * @param index
	 * @return
	 */
	public EPSLParameterDescriptor getParameter(int index) {
		return this.parameters.get(index);
	}
	
	/**
	 * Returns the names of the parameters, or null when the token carries no parameters, so that
	 * the predicate names its own 
	 * 
	 * @return
	 */
	public String[] getParameterNames() {
		// This returns null rather than an empty array, so callers must check for null before
		// iterating.
		if (this.parameters.isEmpty()) {
			return null;
		}
		
		List<String> names = new ArrayList<String>();
		for (EPSLParameterDescriptor param : this.parameters) {
			names.add(param.getName());
		}
		return names.toArray(new String[names.size()]);
	}
	
	/**
	 * @return the start time bounds {lb, ub}
	 */
	public long[] getStartTimeBounds() {
		return start;
	}
	
	/**
	 * @return the end time bounds {lb, ub}
	 */
	public long[] getEndTimeBounds() {
		return end;
	}
	
	/**
	 * @return the duration bounds {lb, ub}
	 */
	public long[] getDurationBounds() {
		return duration;
	}
	
	/**
	 * 
	 */
	@Override
	public String toString() {
		String description = "[" + this.id + "] " + this.predicate;
		if (this.hasParameters()) {
			description += "(";
			for (int index = 0; index < this.parameters.size(); index++) {
				// Parameters are comma separated, for example "[3] go(x= [0, 10]) start= [0, 5]
				// end= [10, 15] duration= [5, 10]".
				description += (index > 0 ? ", " : "") + this.parameters.get(index);
			}
			description += ")";
		}
		return description + " start= " + Arrays.toString(this.start) 
				+ " end= " + Arrays.toString(this.end) 
				+ " duration= " + Arrays.toString(this.duration);
	}
}
