/*
 * Keeps a simple temporal network as a dense matrix where dist[i][j] is the upper bound on time
 * point j minus time point i. Point 0 is the origin and point 1 is the horizon, and all times are
 * relative to the stored origin. Constraints tighten the matrix through addConstraint and
 * propagate, and every write they make goes through setWeight, which logs the cell's prior value
 * in the trail's top layer. closeLevel opens a layer, and backjump pops layers, restoring the
 * logged cells and the point count. Queries read bounds and distances straight from the matrix.
 */
package it.istc.pst.trf.framework.Time.enhanced;

import gnu.trove.map.hash.TIntLongHashMap;

import it.istc.pst.trf.framework.Time.Interval;
import it.istc.pst.trf.framework.Time.STPSolver;
import it.istc.pst.trf.framework.Time.TCExists;
import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TPIntervalOverlap;
import it.istc.pst.trf.framework.Time.TimeInstant;
import it.istc.pst.trf.framework.Time.enhanced.utils.TNLayer;
import it.istc.pst.trf.framework.Time.enhanced.utils.TNTrail;
import it.istc.pst.trf.kernel.exception.TemporalRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalQuery;

import java.util.Arrays;

/**
 * Implements a Simple Temporal Network solver with incremental propagation
 * of the distance matrix and a trail for backjumping.
 * 
 *
 */
public class TemporalNetwork extends STPSolver {
	/**
	 * Number of time points in use; it starts at 2 for the origin and horizon points and is also
	 * the id the next new point receives.
	 */
	private int n_vars = 2;
	private long[][] dist;
	/**
	 * Absolute time of point 0; the matrix holds times relative to it, and askQuery adds it back
	 * for bound queries.
	 */
	private long origin;
	private static int originTpId = 0;
	/**
	 * Serves as the default upper bound for every unconstrained cell and as the latest relative
	 * time a new point may take.
	 */
	private long horizon;
	private static int horizonTpId = 1;
	/**
	 * The trail's constructor pushes the level 0 layer, so the writes made during init are logged
	 * there.
	 */
	private final TNTrail trail = new TNTrail();
	

	/**
	 * Builds a 16-by-16 matrix, then bounds the horizon point between 0 and horizon after the
	 * origin; since dist[0][1] already equals horizon, only the lower side propagates, setting
	 * dist[1][0] to 0.
	 */
	public void init(long origin, long horizon) {
		final int initialCapacity = 16;
		// save temporal values
		this.origin = origin;
		this.horizon = horizon;
		
		dist = new long[initialCapacity][initialCapacity];
		for(int i = 0; i < dist.length; i++){
			Arrays.fill(dist[i],this.horizon);	// No constraints among variables
			dist[i][i] = 0;						// Loop zero-weight (self-reference)
		}
		// Add origin Time-point
		addConstraint(originTpId, horizonTpId, 0, this.horizon);  // origin time point  
	}
	
	/**
	 * Same as the two-argument init but with a caller-chosen matrix size, which must be at least 2
	 * to hold the origin and horizon points.
	 */
	@Override
	public void init(long origin, long horizon, int initialCapacity) {
		assert(initialCapacity >= 2);
		// save temporal values
		this.origin = origin;
		this.horizon = horizon;
		
		dist = new long[initialCapacity][initialCapacity];
		for(int i = 0; i < dist.length; i++){
			Arrays.fill(dist[i],this.horizon);	// No constraints among variables
			dist[i][i] = 0;						// Loop zero-weight (self-reference)
		}
		// Add origin Time-point
		addConstraint(originTpId, horizonTpId, 0, this.horizon);  // origin time point  
	}


	/**
	 * Grows the matrix if needed, then bounds the new point between the origin and the horizon;
	 * its row and column already hold horizon, so both calls propagate a zero edge (dist[n][0] and
	 * dist[1][n]).
	 */
	private int newTimePoint() {
		ensureCapacity(n_vars+1);
		addConstraint(0, n_vars, 0, this.horizon);
		addConstraint(n_vars, 1, 0, this.horizon);
		// Counted in the current layer so backjump can give the id back.
		trail.top().added_tps++;
		return n_vars++;
	}
	
	/**
	 * Allocates n consecutive ids and returns only the first and last; for example, with 5 points
	 * in use and n=3 it returns {5, 7}.
	 */
	private int[] newTimePoints(int n) {
		assert(n > 0);
		int[] ret = new int[2];
		ret[0] = n_vars; 
		ret[1] = n_vars + n -1;
		ensureCapacity(n_vars+n);
		for(int i = n_vars; i < n_vars + n; i++) {
			addConstraint(0, i, 0, this.horizon);
			addConstraint(i, 1, 0, this.horizon);
		}
		n_vars += n;
		trail.top().added_tps += n;
		return ret;
	}

	private int nVars() {
		return n_vars;
	}
	

	/**
	 * Returns {min, max} of to minus from: max is the direct entry and min is the negated reverse
	 * entry.
	 */
	private long[] distance(int from, int to) {
		return new long[] {-dist[to][from], dist[from][to]};
	}

	/**
	 * Same reading with the origin as from, giving the earliest and latest times relative to
	 * origin.
	 */
	private long[] bounds(int tp) {
		return new long[] {-dist[tp][0], dist[0][tp]};
	}
	
	private long min(int tp) {
		return -dist[tp][0];
	}

	private long max(int tp) {
		return dist[0][tp];
	}

	@SuppressWarnings("unused")
	private int decisionLevel() { 
		return trail.size();
	}

	/**
	 * Rejects [min,max] on to minus from without any change when it falls outside the current
	 * range; for example, a current range of [3,7] and a new [8,9] fail because dist[from][to]=7 <
	 * 8. After that check, only the sides that actually tighten are propagated.
	 */
	private boolean addConstraint(int from, int to, long min, long max) {
		if( dist[to][from] < -max || dist[from][to] < min )
			return false;
		// Propagate maximum
		if( dist[from][to] > max && !propagate(from, to, max) )
			return false;
		// Propagate minimum
		if( dist[to][from] > -min && !propagate(to, from, -min) )
			return false;

		return true;
	}

	/**
	 * Incremental update for a tightened edge a->b. It lowers k->b wherever k->a->b is shorter and
	 * collects those k in set_i, and lowers a->k wherever a->b->k is shorter and collects those k
	 * in set_j. It then joins each pair through b. For example, with w_ab=5, dist[0][a]=4 and
	 * dist[0][b]=10, 4 < 10-5, so dist[0][b] becomes 9 and 0 joins set_i.
	 */
	private boolean propagate(int a, int b, long w_ab) {
		if( !setWeight(a, b, w_ab) )
			return false;

		int[] set_i = new int[n_vars];
		int[] set_j = new int[n_vars];
		int size_i = 0;
		int size_j = 0;

		for(int k = 0; k < n_vars; k++) {
			if( dist[k][a] < dist[k][b] - w_ab ) {		// New shorter path k -> a -> b
				if( !setWeight(k, b, dist[k][a] + w_ab) )
					return false;
				set_i[size_i++] = k;
			}
			if( dist[b][k] < dist[a][k] - w_ab ) {		// New shorter path a -> b -> k
				if( !setWeight(a, k, w_ab + dist[b][k]) )
					return false;
				set_j[size_j++] = k;
			}
		}

		// Only points whose path into b or out of a just shortened are combined; a point found in
		// both sets is skipped because its self-distance stays 0.
		for(int i = 0; i < size_i; i++) {
			for(int j = 0; j < size_j; j++) {
				if(set_i[i] == set_j[j])
					continue;
				if( dist[set_i[i]][b] + dist[b][set_j[j]] < dist[set_i[i]][set_j[j]] ) {
					if( !setWeight(set_i[i], set_j[j], dist[set_i[i]][b] + dist[b][set_j[j]]) )
						return false;
				}
			}
		}

		return true;
	}

	/**
	 * Logs the old value only on the first write to a cell within the current layer, so backjump
	 * restores the value from before the level began even after several writes.
	 */
	private boolean setWeight(int from, int to, long weight) {
		if (!trail.top().distance_changes.containsKey(from))
				trail.top().distance_changes.put(from, new TIntLongHashMap(dist.length));
		if (!trail.top().distance_changes.get(from).containsKey(to))
				trail.top().distance_changes.get(from).put(to, dist[from][to]);

		dist[from][to] = weight;
		return true;
	}
	
	/**
	 * Grows by 1.5x plus one until the size is large enough, for example from 16 to 25. It then
	 * copies the old cells and fills the new ones with horizon and a zero diagonal, matching init.
	 */
	private void ensureCapacity(int minCapacity) {
		int capacity = dist.length;
		while(minCapacity > capacity){
			capacity = ((capacity * 3) / 2 + 1);
			if (minCapacity <= capacity) {
				long[][] tp_dist = new long[capacity][capacity];
				for(int i = 0; i < dist.length; i++) {
					// Copy old
					System.arraycopy(dist[i], 0, tp_dist[i], 0, dist[i].length);
					// No constraints among variables
					Arrays.fill(tp_dist[i],dist.length,tp_dist.length,horizon);
				}
				for(int i = dist.length; i < tp_dist.length; i++){
					// No constraints among variables
					Arrays.fill(tp_dist[i],horizon);
					// Loop zero-weight (self-reference)
					tp_dist[i][i] = 0;
				}
				// Update
				dist = tp_dist;
			}
		}
	}
	
	@Override
	public void closeLevel() {
		// Starts a new decision level; later writes and new points are logged in this layer.
		trail.push();
	}
	
	@Override
	public int currentLevel() {
		// Level 0 is the layer created with the trail.
		return (trail.size() - 1);
	}
	
	@Override
	public void backjump(int backjumpLevel) {
		TNLayer topAndPop;
		assert(backjumpLevel) >= 0;
		// Pops layers newest first, so each restore returns cells to their value at the start of
		// that level; the matrix keeps its grown size, and later points reuse the freed ids.
		while (trail.size() - 1 > backjumpLevel) {
			topAndPop = trail.topAndPop();
			n_vars -= topAndPop.added_tps;
			for (final int from : topAndPop.distance_changes.keys()) {
				for (final int to : topAndPop.distance_changes.get(from).keys())
					dist[from][to] = topAndPop.distance_changes.get(from).get(to);
			}
		}
	}
	
	
	@Override
	public String toString() {
		StringBuilder network = new StringBuilder();
		for (int tp = 0; tp < n_vars; tp++)
			network.append(
					"tp").append(tp).
					append(" = ").append(domainString(tp)).
					append('\n');
		return network.toString();
	}
	
	/**
	 * Prints a single number when the earliest and latest times are equal, else [min, max], both
	 * relative to origin.
	 */
	private String domainString(final int tp) {
		if (-dist[tp][0] == dist[0][tp]) {
			if (-dist[tp][0] == Double.NEGATIVE_INFINITY)
				return "-inf";
			else
			if (-dist[tp][0] == Double.POSITIVE_INFINITY)
				return "+inf";
			else
			return String.valueOf(-dist[tp][0]);
		}
		return new StringBuilder("[").
		append((-dist[tp][0] == Double.NEGATIVE_INFINITY? "-inf" : (-dist[tp][0]))).append(", ").
		append(dist[0][tp] == Double.POSITIVE_INFINITY? "+inf" : dist[0][tp]).append("]").
		toString();
	}
		
	@Override
	public int getNumberOfTemporalNetworkEdges() {
		return 0;
	}
	
	@Override
	public int getNumberOfTimePoints() {
		return this.nVars();
	}
	
	@Override
	protected void askQuery(TemporalQuery tq) {

		// Bound results are shifted by origin to absolute time; distance results are differences
		// and stay unshifted.
		if(tq instanceof TPBound) {
			TPBound query = (TPBound) tq;
			// ask query
			long[] bounds = this.bounds(query.getT().getTpId());
			// set result
			query.setLb(bounds[0] + origin);
			query.setUb(bounds[1] + origin);
		}
		else if(tq instanceof TPDistance) {

			TPDistance query = (TPDistance) tq;
			
			// ask query 
			long[] distance = this.distance(query.getTi().getTpId(), query.getTj().getTpId());

			// set result
			query.setMin(distance[0]);
			query.setMax(distance[1]);
		}
		else if(tq instanceof TCExists){

			throw new RuntimeException("[TemporalNetwork] TCExists query - not yet implemented!!!!");
		
		}
		
		else if(tq instanceof TPIntervalOverlap) {
			
			// Takes the earliest relative times of each interval's start and end, then intersects
			// the two intervals; for example, [2,8] and [5,10] give [5,8].
			TPIntervalOverlap query = (TPIntervalOverlap) tq;
			
			// ask query 
			// check interval 1			
			TimeInstant st = query.getTi().getFrom(); // start
			TimeInstant en = query.getTi().getTo(); // end

			
			// corresponding interval distances
			long[] intA1 = this.distance(originTpId, st.getTpId());
			long[] intA2 = this.distance(originTpId, en.getTpId());
			
			Interval intA = new Interval(intA1[0],intA2[0]);
			
			// check interval 2
			st = query.getTj().getFrom(); // start
			en = query.getTj().getTo(); // end

			// corresponding interval distances
			intA1 = this.distance(originTpId, st.getTpId());
			intA2 = this.distance(originTpId, en.getTpId());
			Interval intB = new Interval(intA1[0],intA2[0]);
			// take overlapping time
			Interval res = intervalIntersect(intA, intB);

			// set result
			query.setStart(res.start);
			query.setStop(res.stop);
		}
		else 
			throw new TemporalRuntimeException("Query not implemented in this class.");
	}

	@Override
	protected boolean cCreate(Interval i, int from, int to) {
		return addConstraint(from, to, i.start, i.stop);
	}

	@Override
	protected int tpCreate() {
		return newTimePoint();
	}
	
	@Override
	protected int[] tpCreate(int n) {
		return newTimePoints(n);
	}

	@Override
	protected void tpDelete(int id) {
		// TP deletion not supported
		throw new RuntimeException("[TemporalNetwork]: tpDelete() - Do not remove time-points");
	}

	@Override
	protected void tpDelete(int[] IDtimePoint) {
		// TP deletion not supported 
		throw new RuntimeException("[TemporalNetwork]: tpDelete() - Do not remove time-points");		
	}

	@Override
	protected boolean cCreate(Interval[] in, int[] from, int[] to) {
		boolean ok = true;
		int i = 0;
		// Applies constraints in order and stops at the first rejected one; constraints already
		// applied stay until a backjump.
		while(i < in.length && ok) {
			ok = cCreate(in[i], from[i], to[i]);
			i++;
		}
		return ok;
	}

	@Override
	protected boolean cCreateDelete(Interval[] inAdd, int[] fromAdd, int[] toAdd, Interval[] inRet, int[] fromRet,
			int[] toRet) {
		boolean ok = true;
		int i = 0;
		// Only the additions are applied, with the same stop-at-first-failure rule.
		while (i < inAdd.length && ok) {
			ok = cCreate(inAdd[i], fromAdd[i], toAdd[i]);
			i++;
		}
		return ok;
	}

	@Override
	protected boolean cDelete(Interval i, int from, int to) {
		// constraint removing not supported
		return true;
	}

	@Override
	protected boolean cDelete(Interval[] in, int[] from, int[] to) {
		// constraint removing not supported
		return true;
	}
	
	@Override
	public boolean changeHorizon(long val) {
		throw new RuntimeException("[TemporalNetwork]: changeHorizon() - not implemented yet");
	}
	
	@Override
	public Object clone() {
		throw new RuntimeException("[TemporalNetwokr]: clone() - not implemented yet");
	}
	/*
	 * Returns the intersection between interval a and interval b
	 * */
	
	private Interval intervalIntersect(Interval a, Interval b) {
		// Keeps the later start and the earlier stop; if they cross, a fresh default Interval is
		// returned instead.
		Interval ret = new Interval();
		// take the starting point (drastic approach)
		if(a.start > b.start)
			ret.start = a.start;
		else
			ret.start = b.start;
		
		// take the ending point (drastic approach)
		if(a.stop > b.stop)
			ret.stop = b.stop;
		else
			ret.stop = a.stop;
		
		if(ret.stop < ret.start)
			return (new Interval());
		else
			return ret;
	}
	
}
