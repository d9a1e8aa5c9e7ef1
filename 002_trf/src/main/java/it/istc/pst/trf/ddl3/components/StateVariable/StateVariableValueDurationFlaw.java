package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.Value;
import it.istc.pst.trf.kernel.time.TemporalElement;

/*
 * Flaw concerning the durations of values played by a StateVariable token.
 */
public class StateVariableValueDurationFlaw extends TimelineFlaw {

	/**
	 * from and to are set only by the numeric constructor, and from_ti and to_ti only by the
	 * TemporalElement one; the other pair keeps its default.
	 */
	private long from;

	private long to;

	private Value value;

	private TemporalElement from_ti;

	private TemporalElement to_ti;

	private boolean flexible = false;

	/**
	 * 
	 * @param tl
	 * @param from
	 * @param to
	 * @param val
	 */
	public StateVariableValueDurationFlaw(Timeline tl, long from, long to, Value val) {
		super();
		this.tl = tl;
		this.from = from;
		this.to = to;
		value = val;
	}

	/**
	 * 
	 * @param tl
	 * @param from
	 * @param to
	 * @param val
	 */
	public StateVariableValueDurationFlaw(Timeline tl, TemporalElement from, TemporalElement to, Value val) {
		super();
		this.tl = tl;
		from_ti = from;
		to_ti = to;
		value = val;
		flexible = true;
	}

	/**
	 * 
	 * @return from
	 */
	public long getFrom() {
		return from;
	}

	/**
	 * 
	 * @param from
	 */
	public void setFrom(long from) {
		this.from = from;
	}

	/**
	 * 
	 * @return to
	 */
	public long getTo() {
		return to;
	}

	/**
	 * 
	 * @param to
	 */
	public void setTo(long to) {
		this.to = to;
	}

	/**
	 * 
	 * @return value
	 */
	public Value getValue() {
		return value;
	}

	/**
	 * 
	 * @param value
	 */
	public void setValue(Value value) {
		this.value = value;
	}

	/**
	 * The kind of text depends on from_ti being null, not on flexible. Setting flexible alone does
	 * not change the output, and setting only from_ti makes to_ti.getId() throw.
	 */
	public String toString() {
		String s;
		if(from_ti == null)
			s = new String("State Variable Duration Flaw from " + from + " to " +
					to + " Value: " + value + "\n");
		else
			s = new String("State Variable Duration Flaw from Time Instant Id = " + from_ti.getId() + 
					" to TimeInstant Id = " + to_ti.getId() + " Value: " +
					value + "\n");
		return s;
	}

	/**
	 * 
	 * @return flexible
	 */
	public boolean isFlexible() {
		return flexible;
	}

	/**
	 * 
	 * @param flexible
	 */
	public void setFlexible(boolean flexible) {
		this.flexible = flexible;
	}

	/**
	 * 
	 * @return from_ti
	 */
	public TemporalElement getFromTimeInstant() {
		return from_ti;
	}

	/**
	 * 
	 * @param from_ti
	 */
	public void getFromTimeInstant(TemporalElement from_ti) {
		this.from_ti = from_ti;
	}

	/**
	 * 
	 * @return to_ti
	 */
	public TemporalElement setFromTimeInstant() {
		return to_ti;
	}

	/**
	 * 
	 * @param to_ti
	 */
	public void setToTimeInstant(TemporalElement to_ti) {
		this.to_ti = to_ti;
	}
}
