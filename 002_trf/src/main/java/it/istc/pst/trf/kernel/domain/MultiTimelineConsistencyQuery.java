/*
 * Query holding the multi-timeline to check and a result flag, which stays false until
 * setConsistent stores an answer.
 */
package it.istc.pst.trf.kernel.domain;

public class MultiTimelineConsistencyQuery extends MultiTimelineQuery{
	
	protected MultiTimeline scope;
	protected boolean isConsistent;
	
	public MultiTimelineConsistencyQuery(){}
	
	public MultiTimeline getScope(){
		return this.scope;
	}
	
	public void setScope(MultiTimeline tls){
		this.scope = tls;
	}

	public boolean isConsistent() {
		return this.isConsistent;
	}

	public void setConsistent(boolean value) {
		this.isConsistent = value;
	}
}
