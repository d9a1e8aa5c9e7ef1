package it.istc.pst.epsl.pdb.lang.query.get;

import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.query.EPSLQuery;
import it.istc.pst.epsl.pdb.lang.query.EPSLQueryTypes;

/**
 * Asks for the timeline of the given name with its tokens and their flexible bounds
 */
public class EPSLGetSingleFlexibleTimelineQuery extends EPSLQuery {

	/**
	 * The request, set by the caller before the query is run.
	 */
	private String timelineName;
	/**
	 * The answer: null before the query is answered and also when no timeline has the name, so
	 * null alone does not tell the two apart.
	 */
	private EPSLTimelineDescriptor timelineDescriptor;
	
	/**
	 * 
	 */
	public EPSLGetSingleFlexibleTimelineQuery() {
		super(EPSLQueryTypes.GET_SINGLE_FLEXIBLE_TIMELINE);
	}
	
	/**
	 * @param timelineName the name of the timeline asked for
	 */
	public void setTimelineName(String timelineName) {
		this.timelineName = timelineName;
	}
	
	/**
	 * @return the name of the timeline asked for
	 */
	public String getTimelineName() {
		return timelineName;
	}
	
	/**
	 * @param timelineDescriptor the timelineDescriptor to set
	 */
	public void setTimelineDescriptor(EPSLTimelineDescriptor timelineDescriptor) {
		this.timelineDescriptor = timelineDescriptor;
	}
	
	/**
	 * @return the timeline, null when no timeline has the name
	 */
	public EPSLTimelineDescriptor getTimelineDescriptor() {
		return timelineDescriptor;
	}
}
