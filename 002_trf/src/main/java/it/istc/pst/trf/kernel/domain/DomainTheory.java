package it.istc.pst.trf.kernel.domain;

import java.util.Vector;

/**
 * The theory of a domain over timelines: the Compatibilities that the timelines of the domain
 * must satisfy. It mirrors DecisionDomainTheory.
 */
public class DomainTheory {

	/**
	 * Kept as given. This class never reads it.
	 */
	protected DomainManager manager;
	protected Vector<Compatibility> compatibilities = new Vector<Compatibility>();

	public DomainTheory(DomainManager manager) {
		this.manager = manager;
	}

	/**
	 * @return a new array with the compatibilities, in insertion order (never null)
	 */
	public Compatibility[] getCompatibilities() {
		return this.compatibilities.toArray(new Compatibility[this.compatibilities.size()]);
	}

	public void addCompatibility(Compatibility comp) {
		// There is no duplicate check: the same compatibility added twice is listed twice.
		this.compatibilities.add(comp);
	}

	@Override
	public String toString() {
		String s = new String("Domain Theory. #Compatibilities: " + this.compatibilities.size() + "\n");
		for(Compatibility comp : this.compatibilities)
			s += comp + "\n";
		return s;
	}
}
