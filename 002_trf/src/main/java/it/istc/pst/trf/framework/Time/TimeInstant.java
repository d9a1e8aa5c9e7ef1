package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.time.TemporalElement;

/**
 * An instant in time
 * 
 *
 */
public class TimeInstant extends TemporalElement {
	/*
	 * Id of the time point associated to the TimeInstant
	 */
	private int tp_id;

	/**
	 * Creates a TimeInstant
	 * @param R
	 * @param id
	 */
	public TimeInstant(Reasoner R, int id) {
		super(R, id);
		// tp_id is -1 until setTpId is called. Because equates compares only tp_id, two unassigned
		// instants equate.
		this.tp_id = -1;
	}

	public String toString() {
		return new StringBuilder("Id = ").append(getId()).append(" Time Instant ").append("[tp").append(tp_id).append("]").toString();
	}
	
	public int getTpId(){
		return tp_id;
	}
	
	/**
	 * @param newVal
	 */
	public void setTpId(int newVal){
		tp_id = newVal;
	}

	@Override
	public boolean isStatic() {
		return false;
	}

	@Override
	public boolean equates(Object obj) {
		// An argument that is a StaticTimeInstant never equates, even when its tp_id matches.
		if(obj instanceof TimeInstant && !(obj instanceof StaticTimeInstant))
			if(tp_id == ((TimeInstant) obj).tp_id)
				return true;
		return false;
	}
}
