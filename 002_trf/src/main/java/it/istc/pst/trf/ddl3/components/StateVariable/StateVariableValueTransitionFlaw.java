package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.component.TimelineFlaw;
import it.istc.pst.trf.kernel.component.Value;
import it.istc.pst.trf.kernel.time.TemporalElement;

/*
 * Flaw concerning a transition between different values played by a StateVariable token.
 */
public class StateVariableValueTransitionFlaw extends TimelineFlaw {

	//instant in which the transition occurs
	private long pulse;

	//values before and after the transition
	private Value valueFrom;
	/**
	 * pulse is used only by the numeric constructor and pulse_ti only by the TemporalElement one.
	 */
	private Value valueTo;

	//instant in which the transition occurs
	private TemporalElement pulse_ti;

	//indicates if the instant of the transition is flexible 
	private boolean flexible = false;

	/**
	 * 
	 * @param tl
	 * @param pulse
	 * @param valFrom
	 * @param valTo
	 */
	public StateVariableValueTransitionFlaw(Timeline tl, TemporalElement pulse, Value valFrom, Value valTo) {
		super();
		this.tl = tl;
		pulse_ti = pulse;
		valueFrom = valFrom;
		valueTo = valTo;
		flexible = true;
	}

	/**
	 * 
	 * 
	 * @param tl
	 * @param pulse
	 * @param valFrom
	 * @param valTo
	 */
	public StateVariableValueTransitionFlaw(Timeline tl, long pulse, Value valFrom, Value valTo) {
		super();
		this.tl = tl;
		this.pulse = pulse;
		valueFrom = valFrom;
		valueTo = valTo;
	}

	/**
	 * 
	 * @return pulse
	 */
	public long getPulse() {
		return pulse;
	}

	/**
	 * 
	 * @param pulse
	 */
	public void setPulse(long pulse) {
		this.pulse = pulse;
	}

	/**
	 * 
	 * @return valueFrom
	 */
	public Value getValueFrom() {
		return valueFrom;
	}

	/**
	 * 
	 * @param valueFrom
	 */
	public void setValueFrom(Value valueFrom) {
		this.valueFrom = valueFrom;
	}

	/**
	 * 
	 * @return valueTo
	 */
	public Value getValueTo() {
		return valueTo;
	}

	/**
	 * 
	 * @param valueTo
	 */
	public void setValueTo(Value valueTo) {
		this.valueTo = valueTo;
	}

	public String toString() {
		String s;
		// The text depends on flexible; setting it to true on a numeric flaw makes pulse_ti null,
		// so getId() throws.
		if(!flexible)
			s = new String("State Variable Transition Flaw at " + pulse + " Values: " +
					valueFrom + " --> " + valueTo + "\n");
		else
			s = new String("State Variable Transition Flaw at Time Instant Id = " + pulse_ti.getId() + 
					" Values: " + valueFrom + " --> " + valueTo + "\n");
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
	 * @return pulse_ti
	 */
	public TemporalElement getPulseTimeInstant() {
		return pulse_ti;
	}

	/**
	 * 
	 * @param pulse_ti
	 */
	public void getFromTimeInstant(TemporalElement pulse_ti) {
		this.pulse_ti = pulse_ti;
	}
}
