package it.istc.pst.trf.framework.Time;

/**
 * The APSP temporal network of the planner (TemporalModuleTypes.APSP_NETWORK): the static
 * all-pairs shortest-path network of TNxCriticalPath, which creates and deletes time points,
 * adds and retracts constraints and answers TPBound, TPDistance, TCExists and TPIntervalOverlap
 * queries. This class adds the combined addition/retraction that STPTemporalModule.addRetract
 * asks for, and makes a rejected batch of constraints leave the network as it was.
 * 
 * Like TNxCriticalPath it keeps no decision levels: a search undoes its choices by retracting
 * them, and clone() gives a TNxCriticalPath copy of the network.
 */
public class APSPNetwork extends TNxCriticalPath {

	public APSPNetwork() {
		super();
	}

	/**
	 * Adds the constraints one by one, each with the incremental propagation of the single
	 * cCreate, which leaves the network untouched when it fails. On a failure the constraints of
	 * the batch already added are deleted again, so a rejected batch leaves nothing behind.
	 * 
	 * @return true if the network with all the constraints is consistent, false otherwise
	 *         (network unchanged)
	 */
	@Override
	protected boolean cCreate(Interval[] in, int[] from, int[] to) {
		// in[i], from[i] and to[i] describe one constraint. from and to must be at least as long
		// as in, or indexing throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < in.length; i++) {
			if (!cCreate(in[i], from[i], to[i])) {
				// Only constraints 0 to i-1 are removed, newest first. Constraint i was never
				// added.
				for (int j = i - 1; j >= 0; j--)
					cDelete(in[j], from[j], to[j]);
				return false;
			}
		}
		return true;
	}

	/**
	 * Retractions are applied first, so the additions are checked against the network without
	 * them. If the additions make the network inconsistent, cCreate leaves it as it was before
	 * them, and posting the retracted constraints again restores the starting network.
	 * 
	 * @return true if the resulting network is consistent, false otherwise (network unchanged)
	 */
	@Override
	protected boolean cCreateDelete(Interval[] inAdd, int[] fromAdd, int[] toAdd,
			Interval[] inRet, int[] fromRet, int[] toRet) {
		// With empty retraction arrays this is a plain batch addition.
		cDelete(inRet, fromRet, toRet);
		if (cCreate(inAdd, fromAdd, toAdd))
			return true;
		// Re-posts the retracted constraints on the network as it was before the retraction. The
		// result is not checked.
		cCreate(inRet, fromRet, toRet);
		return false;
	}
}
