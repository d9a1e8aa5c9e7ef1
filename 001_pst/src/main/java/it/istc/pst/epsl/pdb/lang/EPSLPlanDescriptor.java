package it.istc.pst.epsl.pdb.lang;

import it.istc.pst.epsl.pdb.lang.rel.EPSLRelationDescriptor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Describes a plan: its temporal horizon, the timelines with their tokens and the temporal
 * relations among tokens. Its text is the exported plan.
 */
public class EPSLPlanDescriptor {

	private long origin;
	private long horizon;
	private List<EPSLTimelineDescriptor> timelines;
	private List<EPSLRelationDescriptor> relations;
	
	/**
	 * 
	 * @param origin
	 * @param horizon
	 */
	protected EPSLPlanDescriptor(long origin, long horizon) {
		this.origin = origin;
		this.horizon = horizon;
		this.timelines = new ArrayList<EPSLTimelineDescriptor>();
		this.relations = new ArrayList<EPSLRelationDescriptor>();
	}
	
	/**
	 * @return the origin
	 */
	public long getOrigin() {
		return origin;
	}
	
	/**
	 * @return the horizon
	 */
	public long getHorizon() {
		return horizon;
	}
	
	/**
	 * 
	 * @param timeline
	 */
	public void addTimeline(EPSLTimelineDescriptor timeline) {
		this.timelines.add(timeline);
	}
	
	/**
	 * @return the timelines
	 */
	public List<EPSLTimelineDescriptor> getTimelines() {
		// This returns the live list; changes to it change the plan.
		return timelines;
	}
	
	/**
	 * 
	 * @param relation
	 */
	public void addRelation(EPSLRelationDescriptor relation) {
		this.relations.add(relation);
	}
	
	/**
	 * @return the relations
	 */
	public List<EPSLRelationDescriptor> getRelations() {
		return relations;
	}
	
	/**
	 * The exported plan: the horizon, each timeline with its tokens by start time, then the
	 * relations
	 */
	@Override
	public String toString() {
		StringBuilder description = new StringBuilder();
		description.append("PLAN [origin= ").append(this.origin).append(", horizon= ").append(this.horizon).append("]\n");
		description.append("TIMELINES\n");
		for (EPSLTimelineDescriptor timeline : this.timelines) {
			description.append("\t").append(timeline).append("\n");
			// A copy is sorted, so the timeline keeps its insertion order. Tokens are ordered by
			// the start lower bound, then by the upper bound, for example [5,8] before [5,9]
			// before [6,6]. List.sort is stable, so tokens with equal bounds keep insertion order.
			// Every start array needs two entries.
			List<EPSLTokenDescriptor> tokens = new ArrayList<EPSLTokenDescriptor>(timeline.getTokens());
			tokens.sort(Comparator.comparingLong((EPSLTokenDescriptor t) -> t.getStartTimeBounds()[0])
					.thenComparingLong(t -> t.getStartTimeBounds()[1]));
			for (EPSLTokenDescriptor token : tokens) {
				description.append("\t\t").append(token).append("\n");
			}
		}
		description.append("RELATIONS\n");
		for (EPSLRelationDescriptor relation : this.relations) {
			description.append("\t").append(relation).append("\n");
		}
		return description.toString();
	}
}
