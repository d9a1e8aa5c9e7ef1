package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.time.TemporalElement;

/**
 * A temporal interval
 * 
 *
 */
public class TimeInterval extends TemporalElement {
	/*
	 * Details of the interval in terms of temporal network
	 */
	protected TimeInstant from, to;

	/**
	 * Creates a temporal interval
	 * @param R
	 * @param id_
	 */
	public TimeInterval(Reasoner R, int id_) {
		super(R, id_);
		// from and to stay null until set. toString and equates dereference both, so both must be
		// set before either is called.
		from = null;
		to = null;
	}
	
	@Override
	public boolean isStatic(){
		return false;
	}

	public TimeInstant getFrom() {
		return from;
	}
	
	public TimeInstant getTo() {
		return to;
	}
	
	/**
	 * @param from
	 */
	public void setFrom(TimeInstant from) {
		this.from = from;
	}
	
	/**
	 * @param to
	 */
	public void setTo(TimeInstant to) {
		this.to = to;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("Id = ").append(id).append(" Time Interval ").append("[ti").append(from.getId()).append("-->ti").append(to.getId()).append("]").toString();
	}

	@Override
	public boolean equates(Object obj) {
		// Two intervals equate when their endpoints do under TimeInstant.equates. The intervals'
		// own ids are not compared.
		if(obj instanceof TimeInterval)
			if (this.from.equates(((TimeInterval) obj).from) && this.to.equates(((TimeInterval) obj).to))
				return true;
		return false;
	}
}
