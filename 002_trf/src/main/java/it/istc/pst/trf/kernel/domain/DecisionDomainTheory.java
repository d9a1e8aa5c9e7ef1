package it.istc.pst.trf.kernel.domain;

import java.util.Vector;

/**
 * The theory of a domain over decisions: the Synchronizations that tell which decisions (and
 * relations among them) a decision requires.
 */
public class DecisionDomainTheory {

	/**
	 * The owning manager is kept as given. This class never reads it.
	 */
	protected DomainManager manager;
	protected Vector<Synchronization> synchronizations = new Vector<Synchronization>();

	public DecisionDomainTheory(DomainManager manager) {
		this.manager = manager;
	}

	/**
	 * @return a new array with the synchronizations, in insertion order (never null)
	 */
	public Synchronization[] getSynchronizations() {
		return this.synchronizations.toArray(new Synchronization[this.synchronizations.size()]);
	}

	/**
	 * Appends a synchronization, so the length of getSynchronizations() grows by one
	 */
	public void addSynchronization(Synchronization sync) {
		// There is no duplicate check: adding the same synchronization twice lists it twice.
		this.synchronizations.add(sync);
	}

	@Override
	public String toString() {
		// The count comes first, then each synchronization on its own line.
		String s = new String("Decision Domain Theory. #Synchronizations: " + this.synchronizations.size() + "\n");
		for(Synchronization sync : this.synchronizations)
			s += sync + "\n";
		return s;
	}
}
