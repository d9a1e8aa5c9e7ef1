package it.istc.pst.epsl.pdb.lang.rel;

import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;

import java.util.Arrays;

/**
 * Describes a temporal relation between two tokens, e.g. MEETS or BEFORE, with the bounds 
 * {lb, ub} of its first and second distance.
 */
public class EPSLRelationDescriptor {

	private String type;
	private EPSLTokenDescriptor from;
	private EPSLTokenDescriptor to;
	/**
	 * Each bound is {lb, ub}; both stay null unless set, and toString then prints "null" for them.
	 */
	private long[] firstBound;
	private long[] secondBound;
	
	/**
	 * 
	 * @param type
	 * @param from
	 * @param to
	 */
	public EPSLRelationDescriptor(String type, EPSLTokenDescriptor from, EPSLTokenDescriptor to) {
		this.type = type;
		this.from = from;
		this.to = to;
	}
	
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * @return the source token, null when it is not in the plan
	 */
	public EPSLTokenDescriptor getFrom() {
		return from;
	}
	
	/**
	 * @return the target token, null when it is not in the plan
	 */
	public EPSLTokenDescriptor getTo() {
		return to;
	}
	
	/**
	 * @param firstBound the firstBound to set
	 */
	public void setFirstBound(long[] firstBound) {
		this.firstBound = firstBound;
	}
	
	/**
	 * @param secondBound the secondBound to set
	 */
	public void setSecondBound(long[] secondBound) {
		this.secondBound = secondBound;
	}
	
	/**
	 * 
	 */
	@Override
	public String toString() {
		return this.getLabel(this.from) + " " + this.type + " " + this.getLabel(this.to) 
				+ " " + Arrays.toString(this.firstBound) + " " + Arrays.toString(this.secondBound);
	}
	
	/**
	 * 
	 * @param token
	 * @return
	 */
	private String getLabel(EPSLTokenDescriptor token) {
		// A missing end prints as "?" so a relation whose token is not in the plan can still be
		// printed; otherwise the label is component.timeline.predicate[id].
		return token == null ? "?" : token.getTimeline().getComponent() + "." + token.getTimeline().getName() + "." + token.getPredicate() + "[" + token.getId() + "]";
	}
}
