package it.istc.pst.epsl.pdb.lang.query.get;

import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.query.EPSLQuery;
import it.istc.pst.epsl.pdb.lang.query.EPSLQueryTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for every timeline with its tokens and their flexible bounds
 */
public class EPSLGetFlexibleTimelinesQuery extends EPSLQuery {

	private List<EPSLTimelineDescriptor> timelines;
	
	/**
	 * 
	 */
	public EPSLGetFlexibleTimelinesQuery() {
		super(EPSLQueryTypes.GET_FLEXIBLE_TIMELINES);
		this.timelines = new ArrayList<EPSLTimelineDescriptor>();
	}
	
	/**
	 * 
	 * @param timeline
	 */
	public void add(EPSLTimelineDescriptor timeline) {
		// The answer collects here. getTimelines returns this same list, not a copy.
		this.timelines.add(timeline);
	}
	
	/**
	 * @return the timelines
	 */
	public List<EPSLTimelineDescriptor> getTimelines() {
		return timelines;
	}
}
