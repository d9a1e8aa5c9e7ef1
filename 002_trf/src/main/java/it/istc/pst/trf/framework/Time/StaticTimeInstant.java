package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.Reasoner;

/**
 * Time instant pinned to a fixed occurrence; the occurrence defaults to 0 until setOccurrence is
 * called.
 */
public class StaticTimeInstant extends TimeInstant {

	/**
	 * Time to which this time instant is assigned
	 */
	private long t;

	/**
	 * Creates a new static time instant with the given id
	 * 
	 * @param stpm
	 */
	public StaticTimeInstant(Reasoner stpm, int id) {
		super(stpm, id);
	}

	@Override
	public boolean isStatic() {
		return true;
	}

	public long getOccurrence() {
		return t;
	}

	public void setOccurrence(long occ) {
		t = occ;
	}

	public String toString() {
		return "Id = " + getId() + " Static TI [at " + getOccurrence() + "]";
	}

	/**
	 * Two static instants are equal by occurrence alone, whatever their ids.
	 */
	public boolean equates(Object obj) {

		if (obj instanceof StaticTimeInstant
				&& t == ((StaticTimeInstant) obj).t)
			return true;
		else
			return false;

	}
}
