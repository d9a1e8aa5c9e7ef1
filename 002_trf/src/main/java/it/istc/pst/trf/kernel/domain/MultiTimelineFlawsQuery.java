/*
 * Query holding the multi-timeline to inspect and its flaws. The flaws array stays null until
 * setFlaws is called, and getFlaws returns it as is.
 */
package it.istc.pst.trf.kernel.domain;

public class MultiTimelineFlawsQuery extends MultiTimelineQuery{
	
	protected MultiTimeline scope;
	protected MultiTimelineFlaw[] flaws = null;
	
	public MultiTimelineFlawsQuery(){}
	
	public MultiTimeline getScope(){
		return this.scope;
	}
	
	public void setScope(MultiTimeline tls){
		this.scope = tls;
	}

	public MultiTimelineFlaw[] getFlaws(){
		return this.flaws;
	}
	
	public void setFlaws(MultiTimelineFlaw[] fls){
		this.flaws = fls;
	}
}
