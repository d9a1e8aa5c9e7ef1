package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.TemporalRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalAssertion;

/**
 * Distance constraint lb <= to - from <= ub between two time instants.
 */
public class SimpleDistanceConstraint extends TemporalAssertion {

	/**
	 * Constraints having a {@link StaticTimeInstant} at one end are translated into {@link SimpleDistanceConstraint}
	 * objects starting from the source time point of the reasoner. We define that by:
	 * <ul>
	 * <li>If {@link SimpleDistanceConstraint#from} is a {@link StaticTimeInstant} then:
	 * <ul>
	 * <li>Add its occurrence (minus the origin) to the lb/ub interval
	 * <li>Replace {@link SimpleDistanceConstraint#from} with the source
	 * </ul>
	 * <li>If {@link SimpleDistanceConstraint#to} is a {@link StaticTimeInstant} then:
	 * <ul>
	 * <li>Subtract the lb/ub interval from its occurrence (minus the origin)
	 * <li>Move {@link SimpleDistanceConstraint#from} to {@link SimpleDistanceConstraint#to} and replace it with the
	 * source
	 * </ul>
	 * </ul>
	 * 
	 */
	private SimpleDistanceConstraint translation = null;

	/**
	 * Lower bound time
	 */
	private long lowerBound;

	/**
	 * Upper bound time
	 */
	private long upperBound;

	/**
	 * Tail time instant
	 */
	private TimeInstant from;

	/**
	 * Head time instant
	 */
	private TimeInstant to;

	public SimpleDistanceConstraint(Reasoner ar, int Id) {
		super(ar, Id);
		this.id = Id;
		this.reasoner = ar;
	}

	public String toString() {
		String s = new String();
		String lb = "";
		String ub = "";
		// Long.MIN_VALUE + 1 and Long.MAX_VALUE - 1 are the open-bound markers printed as -INF and
		// +INF.
		if (lowerBound == Long.MIN_VALUE + 1)
			lb = "-INF";
		else
			lb = "" + lowerBound;

		if (upperBound == Long.MAX_VALUE - 1)
			ub = "+INF";
		else
			ub = "" + upperBound;
		s += "Id = " + id + " Distance Constraint [" + lb + "," + ub + "] on ";

		if (from != null)
			s += "[ti" + from.getId() + "-->";
		else
			s += "[<NO-FROM>" + "-->";

		if (to != null)
			s += "ti" + to.getId() + "]";
		else
			s += "<NO-TO>]";
		if (translation != null) {
			s += " (-->" + translation.getId() + ")";
		}
		return s;
	}

	public long getLowerBound() {
		return lowerBound;
	}

	public void setLowerBound(long newVal) {
		lowerBound = newVal;
	}

	public long getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(long newVal) {
		upperBound = newVal;
	}

	public TimeInstant getFrom() {
		return from;
	}

	public void setFrom(TimeInstant newVal) {
		from = newVal;
	}

	public TimeInstant getTo() {
		return to;
	}

	public void setTo(TimeInstant newVal) {
		to = newVal;
	}

	/**
	 * clears scope of this assertion
	 */
	@Override
	public void clearScope() {
		from = null;
		to = null;
	}

	/**
	 * gets scope of this assertion
	 * 
	 * @return
	 */
	public Element[] getScope() {
		return new Element[] { from, to };
	}

	/**
	 * sets scope of this assertion
	 * 
	 * @param scope
	 */
	@Override
	public void setScope(Element... scope) {
		if (scope.length != 2)
			throw new TemporalRuntimeException("Invalid scope for a SimpleDistanceConstraint");
		from = (TimeInstant) scope[0];
		to = (TimeInstant) scope[1];
	}

	/**
	 * This method provides a translation from the general syntax we use outside to the SDC concepts
	 * 
	 */
	public SimpleDistanceConstraint getTranslation() {
		// Neither end is static: no translation is needed
		if (!( from instanceof StaticTimeInstant ||   to instanceof StaticTimeInstant))
			return this;

		// The translation is cached on first use, so later changes to bounds, ends or the
		// reasoner's origin are not reflected.
		if (translation != null)
			return translation;

		TimeInstant ti = getTo();

		TimeInstant ts = getFrom();

		// When the head is static at occurrence T, the constraint is moved to from the source to
		// the old tail: lb' = T - ub - O and ub' = T - lb - O. Example: T=100, O=0, [10,20] gives
		// [80,90].
		if (ti instanceof StaticTimeInstant) {
			SimpleDistanceConstraint a = (SimpleDistanceConstraint) this.clone();

			a.setTo(a.getFrom());
			a.setFrom(((STPTemporalModule) reasoner).getSource());
			
			long lb = a.getLowerBound();
			long ub = a.getUpperBound();

			// An open upper bound is replaced by the horizon first, so the bound subtracted from T
			// stays finite.
			if (ub == Long.MAX_VALUE - 1)
				ub = ((STPTemporalModule) reasoner).getH();

			a.setLowerBound(((StaticTimeInstant) ti).getOccurrence() - ub - ((STPTemporalModule) reasoner).getO());
			// An open lower bound leaves the translated upper bound open.
			if (lb == Long.MIN_VALUE + 1)
				a.setUpperBound(Long.MAX_VALUE - 1);
			else
				a.setUpperBound(((StaticTimeInstant) ti).getOccurrence() - lb - ((STPTemporalModule) reasoner).getO());

			this.translation = a;

			return a;

		} else if (ts instanceof StaticTimeInstant) {
			SimpleDistanceConstraint a = (SimpleDistanceConstraint) this.clone();

			a.setFrom(((STPTemporalModule) reasoner).getSource());

			long lb = a.getLowerBound();
			long ub = a.getUpperBound();

			if (ub == Long.MAX_VALUE - 1)
				ub = ((STPTemporalModule) reasoner).getH();

			// An open lower bound stays open.
			if (lb == Long.MIN_VALUE + 1)
				a.setLowerBound(Long.MIN_VALUE + 1);
			else
				a.setLowerBound(((StaticTimeInstant) ts).getOccurrence() + lb - ((STPTemporalModule) reasoner).getO());
			a.setUpperBound(((StaticTimeInstant) ts).getOccurrence() + ub - ((STPTemporalModule) reasoner).getO());
			this.translation =a;
			return a;
		}			
		// Not reachable, because the guard at the top returns unless one end is static.
		return null;
	}

	/**
	 * Structural equality on bounds and both ends; throws NullPointerException if from or to is
	 * null.
	 */
	public boolean equates(Object obj) {
		if ((obj instanceof SimpleDistanceConstraint)
				&& lowerBound == ((SimpleDistanceConstraint) obj).lowerBound
				&& upperBound == ((SimpleDistanceConstraint) obj).upperBound
				&& from.equates(((SimpleDistanceConstraint) obj).from)
				&& to.
				equates(((SimpleDistanceConstraint) obj).to))
			return true;
		else
			return false;
	}

}
