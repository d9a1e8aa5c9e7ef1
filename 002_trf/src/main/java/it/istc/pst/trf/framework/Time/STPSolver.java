package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.exception.TemporalRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalQuery;

/**
 * Base for simple temporal problem solvers: the public methods translate assertions into time
 * point ids and intervals, then delegate to protected primitives that throw
 * TemporalRuntimeException unless a subclass overrides them.
 */
public abstract class STPSolver implements Cloneable {

	/* unique solver id */
	protected int Id;

	public STPSolver() {
		super();
	}

	public abstract Object clone();

	/**
	 * All-ins-one init(ti,tf,Q) procedure
	 * 
	 * @param initTime
	 *            Time lower bound
	 * @param horizon
	 *            Time upper bound
	 * @param capacity
	 *            Expected maximum number of constraints
	 */
	public abstract void init(long initTime, long horizon, int capacity);

	/**
	 * Adds a TimeInstant reference to the solver, which in turn add a T point to the solver itself: it initializes
	 * TimeInstant.tPointId.
	 * 
	 * @param t
	 *            Time instant
	 */
	public void addTimeInstant(TimeInstant t) {
		// assign t Point id to this time instant
		int tp = this.tpCreate(1)[0];
		// A TimeInstant's tp id is only valid for this solver; calling this twice on the same
		// instant creates a second time point and overwrites the first id.
		t.setTpId(tp);
	}

	/**
	 * Same as the previous one
	 * 
	 * @param ti
	 *            Array of TimeInstants
	 */
	public void addTimeInstant(TimeInstant[] ti) {
		// assign t Point id to this time instant
		int[] tp = this.tpCreate(ti.length);
		// Relies on tpCreate returning exactly ti.length ids, in the same order as the array.
		for (int i = 0; i < tp.length; i++)
			ti[i].setTpId(tp[i]);
	}

	public void removeTimeInstant(TimeInstant ti) {
		// Deletion goes through the batch primitive, so a subclass that overrides only the
		// single-id tpDelete still throws here.
		this.tpDelete(new int[] { ti.getTpId() });
	}

	public void removeTimeInstant(TimeInstant[] ti) {
		int[] Ids = new int[ti.length];
		for (int i = 0; i < ti.length; i++)
			Ids[i] = ti[i].getTpId();
		this.tpDelete(Ids);
	}

	/**
	 * Add add a new Distance Constraint to th emodel
	 * 
	 * @returns true if sat, false if unsat;
	 */
	public boolean addConstraint(Assertion as) {
		// The cast throws ClassCastException for any Assertion that is not a
		// SimpleDistanceConstraint; static ends are rewritten against the source point by
		// getTranslation.
		SimpleDistanceConstraint c = ((SimpleDistanceConstraint) as).getTranslation();
		// it will return TRUE in case of SAT and FALSE in case of UNSAT
		return cCreate(new Interval(c.getLowerBound(), c.getUpperBound()),
				c.getFrom().getTpId(), c.getTo().getTpId());
	}

	/**
	 * Add all this new Distance Constraints to th emodel (they wiull be added in batch)
	 * 
	 * @returns true if the network is SAT, false otherwise;
	 */
	public boolean addConstraint(Assertion[] ass) {

		// The three arrays are parallel: index i of tot, from and to describe the same constraint.
		Interval[] tot = new Interval[ass.length];
		int[] from = new int[ass.length];
		int[] to = new int[ass.length];
		for (int i = 0; i < ass.length; i++) {
			SimpleDistanceConstraint c = ((SimpleDistanceConstraint) ass[i]).getTranslation();
			tot[i] = new Interval(c.getLowerBound(), c.getUpperBound());
			from[i] = c.getFrom().getTpId();
			to[i] = c.getTo().getTpId();
		}

		return cCreate(tot, from, to);
	}

	public boolean removeConstraint(Assertion as) {
		SimpleDistanceConstraint c = ((SimpleDistanceConstraint) as).getTranslation();
		// Deletion rebuilds the interval from the translated bounds, so the translation must give
		// the same bounds it gave when the constraint was added.
		return cDelete(new Interval(c.getLowerBound(), c.getUpperBound()), c
				.getFrom().getTpId(), c.getTo().getTpId());
	}

	public boolean removeConstraint(Assertion[] ass) {

		Interval[] tot = new Interval[ass.length];
		int[] from = new int[ass.length];
		int[] to = new int[ass.length];
		for (int i = 0; i < ass.length; i++) {
			SimpleDistanceConstraint c = ((SimpleDistanceConstraint) ass[i]).getTranslation();
			tot[i] = new Interval(c.getLowerBound(), c.getUpperBound());
			from[i] = c.getFrom().getTpId();
			to[i] = c.getTo().getTpId();
		}
		return cDelete(tot, from, to);
	}

	/**
	 * Additions and retractions are passed in one cCreateDelete call, so a subclass can apply both
	 * as a single update instead of two propagations.
	 */
	public boolean addRemoveConstraint(Assertion[] assAdd, Assertion[] assRet) {
		Interval[] totAdd = new Interval[assAdd.length];
		Interval[] totRet = new Interval[assRet.length];
		int[] fromAdd = new int[assAdd.length];
		int[] fromRet = new int[assRet.length];
		int[] toAdd = new int[assAdd.length];
		int[] toRet = new int[assRet.length];
		for (int i = 0; i < assAdd.length; i++) {
			SimpleDistanceConstraint c = ((SimpleDistanceConstraint) assAdd[i]).getTranslation();
			totAdd[i] = new Interval(c.getLowerBound(), c.getUpperBound());
			fromAdd[i] = c.getFrom().getTpId();
			toAdd[i] = c.getTo().getTpId();
		}
		for (int i = 0; i < assRet.length; i++) {
			SimpleDistanceConstraint c = ((SimpleDistanceConstraint) assRet[i]).getTranslation();
			totRet[i] = new Interval(c.getLowerBound(), c.getUpperBound());
			fromRet[i] = c.getFrom().getTpId();
			toRet[i] = c.getTo().getTpId();
		}
		return cCreateDelete(totAdd, fromAdd, toAdd, totRet, fromRet, toRet);
	}

	/**
	 * Each primitive below throws unless a subclass overrides it; a solver only supports the
	 * operations it implements.
	 */
	protected boolean propagate() {
		throw new TemporalRuntimeException(
				"Propagation not implemented for this class");
	}

	/**
	 * Creates a new Time Point (or many)
	 * 
	 * @return the integer ID of the newly created time point
	 */
	protected int tpCreate() {
		throw new TemporalRuntimeException(
				"Time point creation not implemented for this class");
	}

	protected int[] tpCreate(int N) {
		throw new TemporalRuntimeException(
				"Time point creation batch not implemented for this class");
	}

	protected void tpDelete(int IDtimePoint) {
		throw new TemporalRuntimeException(
				"Time point deletion not implemented for this class");
	}

	protected void tpDelete(int[] IDtimePoint) {
		throw new TemporalRuntimeException(
				"Time point deletion batch not implemented for this class");
	}

	/**
	 * Adds a new constraint. If this constraint makes the network to become INSOLVABLE it returns FALSE, TRUE
	 * otherwise
	 * 
	 * @param bi
	 * @param fromTP
	 * @param toTP
	 * @return solvability of the network
	 */
	protected boolean cCreate(Interval bi, int fromTP, int toTP) {
		throw new TemporalRuntimeException(
				"Constraint creation not implemented for this class");
	}

	protected boolean cCreate(Interval[] in, int[] fromTP, int[] toTP) {
		throw new TemporalRuntimeException(
				"Constraint creation batch not implemented for this class");
	}

	protected boolean cDelete(Interval bi, int from, int to) {
		throw new TemporalRuntimeException(
				"Constraint deletion not implemented for this class");
	}

	protected boolean cDelete(Interval[] in, int[] from, int[] to) {
		throw new TemporalRuntimeException(
				"Constraint deletion batch not implemented for this class");
	}

	protected boolean cCreateDelete(Interval[] inAdd, int[] fromAdd,
			int[] toAdd, Interval[] inRet, int[] fromRet, int[] toRet) {
		throw new TemporalRuntimeException(
				"Constraint addition/deletion batch not implemented for this class");
	}

	/**
	 * Asks execution of query (that might be of any kind).<br>
	 * The outcome will be stored into the query.<br>
	 * To account the different queries, a different partial method (or totally different classes) are to be developed
	 * 
	 * @param q
	 */
	protected void askQuery(TemporalQuery q) {
		throw new TemporalRuntimeException(
				"Queries not implemented for this class");
	}

	/**
	 * Changes Horizon to a new value. Might be longer or shorter than the previous one
	 * 
	 * @param newH
	 *            New horizon value
	 * @return true if change horizon is valid for the current Scheduling problem, false otherwise
	 */
	public boolean changeHorizon(long newH) {
		// Throws by default, so callers must not expect false from solvers that do not override
		// this.
		throw new TemporalRuntimeException(
				"Change horizon not implemented for this class");
	}

	/**
	 * @return Returns the total number of time points contained in the STP it is used upon initialization of shortest
	 *         path manager
	 */
	public abstract int getNumberOfTimePoints();

	/**
	 * @return Returns the total number of edges representing distance constraints in the original TN
	 */
	public abstract int getNumberOfTemporalNetworkEdges();

	/**
	 * Backjumps to a desired level
	 * 
	 * @param level
	 */
	public abstract void backjump(int level);

	/**
	 * currentLevel, closeLevel and backjump together let a search close a level and later return
	 * to it.
	 */
	public abstract int currentLevel();

	public abstract void closeLevel();
}
