/*
 * Keeps a simple temporal network as an all-pairs shortest-path matrix over time points that are
 * all allocated up front. In the matrix, distance[i][j] is an upper bound on t_j - t_i. Index 0 is
 * the origin and index 1 the horizon, and the two are fixed exactly H-O apart. init must run
 * first: it allocates every slot and ties each one to the origin and horizon with [0, H-O].
 * tpCreate and tpDelete only switch slots on and off and reset their default links. cCreate and
 * cDelete edit the TPDistanceConstraint links stored on time points, then either propagate
 * incrementally or rebuild everything with Floyd-Warshall in recalculate_Gd. After such changes
 * the cached bounds of used points are copied from row and column 0, and askQuery answers from
 * them; all internal times are relative to O.
 */
package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.exception.TemporalRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalQuery;

import java.util.Vector;

/**
 * Static network: it keeps no decision levels, so backjump, currentLevel and closeLevel do
 * nothing. Every loop over the matrix stops at MAX_USED, so points above that index are never
 * propagated.
 */
public class TNxCriticalPath extends STPSolver implements Cloneable {

    // number of allocated time points
    private int MAX_TPS;

    // array of time points
    private TimePoint[] tPoints;

    // index of the highest used time point (container is not fully occupied)
    private int MAX_USED;

    // build a matrix for the graph structure
    private long[][] distance;
    /**
     * distance[i][j] is the tightest known upper bound on t_j - t_i, and Long.MAX_VALUE means
     * unbounded. predecessor[i][j] holds the id of the point just before j on the shortest path
     * from i to j, or -1 when there is none.
     */
    private int[][] predecessor;
    
    // plan horizon upper bound
    private long H;
    
    // plan origin lower bound
    private long O;

    // temporal nodes counter
    private int tpCounter;

    /**
     * Leaves every array null, so all other methods need init to run first. MAX_USED starts at 2,
     * so the matrix loops cover indices 0 to 2 even before any point has been created.
     */
    public TNxCriticalPath() {

        MAX_TPS = 0;
        tPoints = null;
        MAX_USED = 2;
        distance = null;
        predecessor = null;
        tpCounter = 0;

    }
 
    /**
     * maxTPs must be at least 2, because slots 0 and 1 are always filled. On a fresh instance
     * tpCounter starts at 0, so each point's id equals its array index, which predecessor relies
     * on. Example: origin 100 and horizon 250 give a span of 150. The origin sits at [0,0], the
     * horizon at [150,150], and every other point gets [0,150] plus links origin→point and
     * point→horizon of [0,150]. The closing recalculate_Gd turns these links into matrix entries.
     */
    @Override
    public void init(long origin, long horizon, int maxTPs) {

        MAX_TPS = maxTPs;
        // build the time points container
        tPoints = new TimePoint[MAX_TPS];
        // build a matrix for the graph structure
        distance = new long[MAX_TPS][MAX_TPS];
        predecessor = new int[MAX_TPS][MAX_TPS];
        // set the horizon (upper bound for origin plan)
        H = horizon;
        // set the origin (lower bound for origin plan)
        O = origin;

        // initialize the distance and predecessor matrices
        for (int i = 0; i < MAX_TPS; i++) {
            for (int j = 0; j < MAX_TPS; j++) {
                if (i != j) {
                    distance[i][j] = Long.MAX_VALUE;
                    predecessor[i][j] = -1;

                } else {
                    distance[i][j] = 0;
                    predecessor[i][j] = -1;
                }
            }
        }

        // create first time point
        tPoints[0] = new TimePoint(tpCounter, MAX_TPS);
        tpCounter++;

        // create second time point; it corresponds to horizon.
        tPoints[1] = new TimePoint(tpCounter, MAX_TPS);
        tpCounter++;

        // links between Origin and Horizon
        TPDistanceConstraint con = new TPDistanceConstraint();
        con.setFrom(0);
        con.setTo(1);
        con.setMinimum(this.H - this.O);
        con.setMaximum(this.H - this.O);
        con.addInterval(new Interval(this.H - this.O, this.H - this.O));
        tPoints[0].setUsed(true);
        tPoints[0].setLowerBound(0);
        tPoints[0].setUpperBound(0);
        tPoints[1].setUsed(true);
        tPoints[1].setLowerBound(this.H - this.O);
        tPoints[1].setUpperBound(this.H - this.O);
        tPoints[0].setOut(1, con);

        // allocate the other time points and settle constraints to Origin and Horizon but does not use them
        TPDistanceConstraint conO;
        TPDistanceConstraint conH;
        for (int i = 2; i < MAX_TPS; i++) {
            TimePoint tp = new TimePoint(tpCounter, MAX_TPS);
            tPoints[i] = tp;
            tpCounter++;
            conO = new TPDistanceConstraint();
            conH = new TPDistanceConstraint();
            conO.setFrom(0);
            conO.setTo(i);
            conH.setFrom(i);
            conH.setTo(1);
            conO.setMinimum(0);
            conO.setMaximum(this.H - this.O);
            conH.setMinimum(0);
            conH.setMaximum(this.H - this.O);
            conO.addInterval(new Interval(0, this.H - this.O));
            conH.addInterval(new Interval(0, this.H - this.O));

            // set 0 origin constraint
            tPoints[i].setLowerBound(0);
            tPoints[i].setUpperBound(this.H - this.O);

            tPoints[0].setOut(i, conO);
            tPoints[i].setOut(1, conH);
        }
        recalculate_Gd();

    }

    // Private used only by clone
    private TNxCriticalPath(TNxCriticalPath tn) {

        // Copies every scalar, including MAX_USED and tpCounter, so the copy hands out new slots
        // from the same place as the source.
        this.MAX_TPS = tn.MAX_TPS;
        this.H = tn.H;
        this.O = tn.O;
        this.tpCounter = tn.tpCounter;
        this.MAX_USED = tn.MAX_USED;
        this.Id = 247;
        // build the time points container
        tPoints = new TimePoint[this.MAX_TPS];

        // build a matrix for the graph structure
        distance = new long[this.MAX_TPS][this.MAX_TPS];
        predecessor = new int[this.MAX_TPS][this.MAX_TPS];

        // copy the distance and predecessor matrices
        for (int i = 0; i < this.MAX_TPS; i++) {
            for (int j = 0; j < this.MAX_TPS; j++) {
                // Copied element by element, so later changes to either network's matrices do not
                // reach the other.
                distance[i][j] = tn.distance[i][j];
                predecessor[i][j] = tn.predecessor[i][j];
            }
        }
        for (int i = 0; i < this.MAX_TPS; i++) {
          if (tn.tPoints[i] != null) {
            // Time points go through TimePoint.clone; empty slots stay null.
            tPoints[i] = (TimePoint) tn.tPoints[i].clone();
          } else { tPoints[i] = null; }
        }

    }

    /**
     * Delegates to the private copy constructor instead of super.clone, so no matrix arrays are
     * shared.
     */
    @Override
    public Object clone() {
        TNxCriticalPath tn = new TNxCriticalPath(this);
        return tn;
    }

    /**
     * Two networks are equal when they have the same sizes, bounds and counters, the same matrix
     * entries in rows and columns 0 to MAX_USED, and pairwise equal time points. Matrix cells
     * above MAX_USED are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        boolean instOf = obj instanceof TNxCriticalPath;
        if (!instOf) {
            return false;
        }

        boolean maxtps = this.MAX_TPS == ((TNxCriticalPath) obj).MAX_TPS;
        if (!maxtps) {
            return false;
        }

        boolean maxused = this.MAX_USED == ((TNxCriticalPath) obj).MAX_USED;
        if (!maxused) {
            return false;
        }

        boolean h = this.H == ((TNxCriticalPath) obj).H;
        if (!h) {
            return false;
        }

        boolean o = this.O == ((TNxCriticalPath) obj).O;
        if (!o) {
            return false;
        }

        boolean tpcount = this.tpCounter == ((TNxCriticalPath) obj).tpCounter;
        if (!tpcount) {
            return false;
        }

        // Bounds are inclusive, so a MAX_USED of 3 compares a 4x4 block.
        for (int i = 0; i <= MAX_USED; i++) {
            for (int j = 0; j <= MAX_USED; j++) {
                if (this.distance[i][j] != ((TNxCriticalPath) obj).distance[i][j]) {
                    return false;
                }
            }
        }

        for (int i = 0; i <= MAX_USED; i++) {
            for (int j = 0; j <= MAX_USED; j++) {
                if (this.predecessor[i][j] != ((TNxCriticalPath) obj).predecessor[i][j]) {
                    return false;
                }
            }
        }

        if (this.tPoints.length != ((TNxCriticalPath) obj).tPoints.length) {
            return false;
        } else {
            // Each slot is compared through TimePoint.equals, including unused ones.
            for (int i = 0; i < this.tPoints.length; i++) {
                if (!this.tPoints[i].equals(((TNxCriticalPath) obj).tPoints[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Lists used points from index 1 to at most index 20, skipping the origin, so larger networks
     * are cut off.
     */
    @Override
    public String toString() {

        String s = new String("APSP Static Temporal Network with Critical Path (" + MAX_TPS + " time points): " + "\n");
        for (int i = 1; i < 21 && i < MAX_TPS; i++) {
            if (tPoints[i].isUsed() == true) {
                s += tPoints[i] + "\n";
            }
        }
        return s;
    }

    //it prints the first "noTP" time points  
    public void print(int noTP) {
        // noTP counts slots from index 0, used or not. A value above MAX_TPS runs off the array.
        try {
            System.out.println("*****************************************************************************");
            System.out.println("MAX_TPS = " + MAX_TPS + "\t" + "MAX_USED = " + MAX_USED + "\t" + "tpCounter = " + tpCounter + "\n");
            for (int j = 0; j < noTP; j++) {
                System.out.println("TP_" + tPoints[j].getId() + " [" + tPoints[j].getLowerBound() + ", " + tPoints[j].getUpperBound() + "] Used = " + tPoints[j].isUsed());
            }
            System.out.println("*****************************************************************************");
        } catch (ArrayIndexOutOfBoundsException e) {
            // An index past the array ends the whole process instead of returning.
            System.out.println("\nATTENTION: print function misused! Too many time points to print.");
            System.exit(0);
        }
    }

    /**
     * Origin and horizon count too, since init marks both used.
     */
    @Override
    public int getNumberOfTimePoints() {
        int numtp = 0;
        for (int i = 0; i < MAX_TPS; i++) {
            if (tPoints[i].isUsed()) {
                numtp++;
            }
        }
        return numtp;
    }

    /**
     * The counts come from each link's counter, not from the number of link objects.
     */
    @Override
    public int getNumberOfTemporalNetworkEdges() {
        int num_edges = 0;
        // select Origin time point outgoing links
        TPDistanceConstraint[] out_O = tPoints[0].getOut();

        // count links; every link is counted m time, where m is counter field of link
        for (int i = 0; i < out_O.length; i++) {
            // Links out of the origin count one less than their counter. init and tpDelete create
            // one such default link for every point.
            num_edges += out_O[i].getCounter() - 1;
        }

        // Starts at 2, so links leaving the horizon are never counted, and points not in use are
        // skipped.
        for (int j = 2; j < MAX_TPS; j++) {
            // count links for time points used
            if (tPoints[j].isUsed()) {
                TPDistanceConstraint[] out = tPoints[j].getOut();
                for (int i = 0; i < out.length; i++) {
                    num_edges += out[i].getCounter();
                    if (out[i].getTo() == 1) {
                        // Links from a point into the horizon also count one less, matching the
                        // default point→horizon link init and tpDelete create.
                        num_edges--;
                    }
                }
            }
        }
        return num_edges;
    }

    /**
     * Takes the lowest free slot from 2 upward and returns its index. Example: with MAX_USED 3 and
     * slots 2 and 3 in use, slot 4 is taken and MAX_USED becomes 4. A slot freed below MAX_USED is
     * reused without changing MAX_USED.
     */
    @Override
    protected int tpCreate() {
        int i = 2;
        boolean found = false;
        while (i < MAX_TPS && found == false) {
            if (tPoints[i].isUsed() == false) {
                tPoints[i].setUsed(true);
                found = true;
                //recalculate max_used
                if (i == MAX_USED + 1) {
                    // MAX_USED only grows by one step, when the free slot sits just past it.
                    MAX_USED = i;
                }
            } else {
                i++;
            }
        }
        //when i == MAX_TPS no time points are available
        recalculate_Gd();
        // The rebuild brings the new point's default origin and horizon links into the matrix.
        return i;
    }

    @Override
    protected int[] tpCreate(int n) {

        // A request larger than the whole container gives null. If fewer than n slots are free,
        // the slots marked here are released again and the request is rejected, so no id
        // defaults to the origin's index 0.
        if (n > MAX_TPS) {
            return null;
        }

        int ret[] = new int[n];
        int counter = 0;
        // Saved so that a rejected request leaves MAX_USED as it was.
        int prevMaxUsed = MAX_USED;
        for (int i = 2; i < MAX_TPS && counter < n; i++) {
            if (tPoints[i].isUsed() == false) {
                tPoints[i].setUsed(true);
                ret[counter] = i;
                // recalculate max_used
                if (i == MAX_USED + 1) {
                    // Slots are taken in ascending order, so a run of fresh slots raises MAX_USED
                    // step by step. Example: MAX_USED 4 and n 2 take slots 5 and 6 and end at 6.
                    MAX_USED = i;
                }
                counter++;
            }
        }
        if (counter < n) {
            for (int k = 0; k < counter; k++) {
                tPoints[ret[k]].setUsed(false);
            }
            MAX_USED = prevMaxUsed;
            throw new TemporalRuntimeException("Not enough free time points: " + n + " requested, " + counter + " free");
        }
        // A single rebuild covers every slot taken by this call.
        recalculate_Gd();
        return ret;

    }

    /**
     * Frees the slot and puts it back in the state init left it in: default links to origin and
     * horizon and bounds [0, H-O].
     */
    @Override
    protected void tpDelete(int IDtimePoint) {
        tPoints[IDtimePoint].setUsed(false);

        //recalculate max_used
        if (IDtimePoint == MAX_USED) {
            // MAX_USED drops only when the top slot is freed. Example: with slots 2 to 5 used,
            // freeing 5 gives 4, while freeing 3 leaves MAX_USED at 5.
            MAX_USED--;
        }

        // reset the links of the time point IDtimePoint to Origin and Horizon
        TPDistanceConstraint conO = new TPDistanceConstraint();
        TPDistanceConstraint conH = new TPDistanceConstraint();
        conO.setFrom(0);
        conO.setTo(IDtimePoint);
        conH.setFrom(IDtimePoint);
        conH.setTo(1);
        conO.setMinimum(0);
        conO.setMaximum(this.H - this.O);
        conH.setMinimum(0);
        conH.setMaximum(this.H - this.O);
        conO.addInterval(new Interval(0, this.H - this.O));
        conH.addInterval(new Interval(0, this.H - this.O));

        // set 0 origin constraint
        tPoints[IDtimePoint].setLowerBound(0);
        tPoints[IDtimePoint].setUpperBound(this.H - this.O);

        // These fresh links replace whatever origin→point and point→horizon constraints had been
        // added to this point.
        tPoints[0].setOut(IDtimePoint, conO);
        tPoints[IDtimePoint].setOut(1, conH);

        // A full rebuild is needed because resetting links can loosen distances, which incremental
        // propagation cannot undo.
        recalculate_Gd();

    }

    /**
     * Same reset as the single form for each id in turn, with one rebuild at the end.
     */
    @Override
    protected void tpDelete(int[] IDtimePoint) {

        for (int i = 0; i < IDtimePoint.length; i++) {
            tPoints[IDtimePoint[i]].setUsed(false);
            //recalculate max_used
            if (IDtimePoint[i] == MAX_USED) {
                // Order matters: freeing 5 and then 4 lowers MAX_USED to 3, but freeing 4 before 5
                // lowers it only to 4.
                MAX_USED--;
            }
            // reset the links of the time point IDtimePoint to Origin and Horizon
            TPDistanceConstraint conO = new TPDistanceConstraint();
            TPDistanceConstraint conH = new TPDistanceConstraint();
            conO.setFrom(0);
            conO.setTo(IDtimePoint[i]);
            conH.setFrom(IDtimePoint[i]);
            conH.setTo(1);
            conO.setMinimum(0);
            conO.setMaximum(this.H - this.O);
            conH.setMinimum(0);
            conH.setMaximum(this.H - this.O);
            conO.addInterval(new Interval(0, this.H - this.O));
            conH.addInterval(new Interval(0, this.H - this.O));

            // set 0 origin constraint
            tPoints[IDtimePoint[i]].setLowerBound(0);
            tPoints[IDtimePoint[i]].setUpperBound(this.H - this.O);

            tPoints[0].setOut(IDtimePoint[i], conO);
            tPoints[IDtimePoint[i]].setOut(1, conH);
        }
        recalculate_Gd();

    }

    /**
     * Adds interval ins to the link from→to, meaning t_to - t_from lies in ins. A tightened
     * existing link or a new link is pushed through the matrix with propagate. Returns false,
     * leaving the link bounds as they were, when the result is inconsistent.
     */
    @Override
    protected boolean cCreate(Interval ins, int from, int to) {

        // behave like a static network
        // infinite values for the interval are managed transforming them in the difference of the network horizon and origin
        if (ins.stop == Long.MAX_VALUE - 1) {
            // Writes into the caller's Interval object. Long.MAX_VALUE - 1 and Long.MIN_VALUE + 1
            // mark open ends; with O=100 and H=250 they become 150 and -150.
            ins.stop = this.H - this.O;
        }
        if (ins.start == Long.MIN_VALUE + 1) {
            ins.start = -1 * (this.H - this.O);
        }

        // check if interval is well formed
        if (ins.start > ins.stop) {
            return false;
        }

        // check if time points are differents
        if (from == to) {
            return false;
        }

        // check if the time point exists
        if (tPoints[from] == null) {
            return false;
        }

        // search for existing constraint
        TPDistanceConstraint con = tPoints[from].getOut(to);
        if (con != null) {
            // check consistence
            if (con.getMinimum() > ins.stop || con.getMaximum() < ins.start) {
                // The new interval misses the current bounds entirely. Example: current [5,10] and
                // ins [12,20] have no common value.
                return false;
            }

            // if the interval tightens the current bounds, update them and propagate
            if (con.getMinimum() <= ins.start || con.getMaximum() >= ins.stop) {

                // Saved so a failed propagation can restore the link. The matrix itself needs no
                // restore, because propagate checks for conflicts before it writes.
                long vecchiod = con.getMinimum();
                long vecchioD = con.getMaximum();

                // Only the sides that ins tightens change. Example: current [5,10] and ins [7,20]
                // give [7,10].
                if (con.getMinimum() < ins.start) {
                    con.setMinimum(ins.start);
                }
                if (con.getMaximum() > ins.stop) {
                    con.setMaximum(ins.stop);
                }

                // propagate receives the whole ins. Its looser side adds nothing, because the
                // matrix already holds the tighter current bound.
                if (!propagate(from, to, ins)) {

                    con.setMinimum(vecchiod);
                    con.setMaximum(vecchioD);

                    return false;

                } else {
                    // The interval joins the link's collection only after propagation has been
                    // accepted.
                    if (!con.addInterval(ins)) {
                        return false;
                    }

                    // Bounds are read from the origin's row and column. Example: distance[0][j]=30
                    // and distance[j][0]=-10 put point j in [10,30].
                    for (int j = 0; j < MAX_USED + 1; j++) {
                        if (tPoints[j].isUsed()) {
                            tPoints[j].setLowerBound(-distance[j][0]);
                            tPoints[j].setUpperBound(distance[0][j]);
                        }
                    }

                    return true;

                }
            } else {
                // the current bounds already lie inside the interval: simply add it to the collection
                if (!con.addInterval(ins)) {
                    return false;
                }
                return true;
            }

            // create a brand new interval between the two time points 
        } else {

            // Propagates before the link exists, so a rejected addition leaves no link behind.
            if (!propagate(from, to, ins)) {
                return false;

            } else {

                con = new TPDistanceConstraint();
                con.setFrom(from);
                con.setTo(to);
                con.setMinimum(ins.start);
                con.setMaximum(ins.stop);
                // The link stores its own Interval built from ins, rather than ins itself.
                con.addInterval(new Interval(ins.start, ins.stop));
                tPoints[from].setOut(to, con);

                for (int j = 0; j < MAX_USED + 1; j++) {
                    if (tPoints[j].isUsed()) {
                        tPoints[j].setLowerBound(-distance[j][0]);
                        tPoints[j].setUpperBound(distance[0][j]);
                    }
                }

                return true;
            }
        }

    }

    @Override
    protected boolean cCreate(Interval[] ins, int[] from, int[] to) {

        // Per item: the old minimum and maximum of an existing link, and whether this batch
        // created the link. undoBatch uses both to roll back.
        long[] vecchiod = new long[ins.length];
        long[] vecchioD = new long[ins.length];
        boolean[] added = new boolean[ins.length];

        for (int i = 0; i < ins.length; i++) {

            // behave like a static network
            // infinite values for the interval are managed transforming them in the difference of the network horizon and origin
            if (ins[i].stop == Long.MAX_VALUE - 1) {
                ins[i].stop = this.H - this.O;
            }
            if (ins[i].start == Long.MIN_VALUE + 1) {
                ins[i].start = -1 * (this.H - this.O);
            }

            // check if interval is well formed
            if (ins[i].start > ins[i].stop) {
                // The matrix has not been touched yet in this batch, so undoing the first i items
                // is enough and no rebuild is needed.
                undoBatch(ins, from, to, added, vecchiod, vecchioD, i);
                return false;
            }

            // check if time points are differents
            if (from[i] == to[i]) {
                undoBatch(ins, from, to, added, vecchiod, vecchioD, i);
                return false;
            }

            // search for existing constraint
            TPDistanceConstraint con = tPoints[from[i]].getOut(to[i]);
            if (con != null) {
                // check consistence
                added[i] = false;
                if (con.getMinimum() > ins[i].stop || con.getMaximum() < ins[i].start) {
                    undoBatch(ins, from, to, added, vecchiod, vecchioD, i);
                    return false;
                }
                // Bounds are saved and tightened here, but the interval joins the collection only
                // after the whole batch passes.
                vecchiod[i] = con.getMinimum();
                vecchioD[i] = con.getMaximum();
                if (con.getMinimum() < ins[i].start) {
                    con.setMinimum(ins[i].start);
                }
                if (con.getMaximum() > ins[i].stop) {
                    con.setMaximum(ins[i].stop);
                }

            } else {
                added[i] = true;

                // New links are attached at once, unlike the single form, because one rebuild of
                // the whole matrix validates all items together.
                con = new TPDistanceConstraint();
                con.setFrom(from[i]);
                con.setTo(to[i]);
                con.setMinimum(ins[i].start);
                con.setMaximum(ins[i].stop);
                con.addInterval(new Interval(ins[i].start, ins[i].stop));
                tPoints[from[i]].setOut(to[i], con);

            }
        }

        // propagate once
        if (!recalculate_Gd()) {
            // delete new added constraints: rollback restores earlier bounds and drops links this
            // batch created; the rebuild makes the matrix match the restored constraints.
            undoBatch(ins, from, to, added, vecchiod, vecchioD, ins.length);
            recalculate_Gd();

            return false;
        } else {
            // Reached only after the rebuild succeeded, so a failed batch never adds to the
            // interval collections of links that already existed.
            for (int i = ins.length - 1; i >= 0; i--) {
                if (!added[i]) {
                    TPDistanceConstraint con = tPoints[from[i]].getOut(to[i]);
                    con.addInterval(ins[i]);
                }
            }
        }

        // Same bound refresh as the single form, done once for the whole batch.
        for (int j = 0; j < MAX_USED + 1; j++) {
            if (tPoints[j].isUsed()) {
                tPoints[j].setLowerBound(-distance[j][0]);
                tPoints[j].setUpperBound(distance[0][j]);
            }
        }

        return true;

    }

    // restore the first count items of a batch, last item first
    private void undoBatch(Interval[] ins, int[] from, int[] to, boolean[] added, long[] vecchiod, long[] vecchioD, int count) {
        // Works from the last item back, so a pair that appears twice rolls back correctly.
        // Example: item 0 creates link 3→4 and item 1 tightens it. Item 1's saved bounds are
        // restored first, then item 0 removes the link.
        for (int k = count - 1; k >= 0; k--) {
            TPDistanceConstraint con = tPoints[from[k]].getOut(to[k]);
            if (!added[k]) {
                con.setMinimum(vecchiod[k]);
                con.setMaximum(vecchioD[k]);
            } else {
                // Links created by the batch lose their interval and are detached from the time
                // point.
                con.removeInterval(ins[k]);
                tPoints[from[k]].setOut(to[k], null);
            }
        }
    }

    /**
     * Removes ins from the link from→to and detaches the link once its last interval is gone. A
     * link from→to must exist.
     */
    @Override
    protected boolean cDelete(Interval ins, int from, int to) {

        // behave like a static network
        // infinite values for the interval are managed transforming them in the difference of the network horizon and origin
        if (ins.stop == Long.MAX_VALUE - 1) {
            ins.stop = this.H - this.O;
        }
        if (ins.start == Long.MIN_VALUE + 1) {
            ins.start = -1 * (this.H - this.O);
        }

        // search for existing constraint
        TPDistanceConstraint con = tPoints[from].getOut(to);
        if (con.getCounter() == 1) {
            if (!con.removeInterval(ins)) {
                return false;
            }

            tPoints[from].setOut(to, null);
        } else {
            if (!con.removeInterval(ins)) {
                return false;
            }
        }

        // Removing a constraint can only loosen distances, which incremental propagation cannot
        // express, so the whole matrix is rebuilt from the remaining links.
        recalculate_Gd();

        for (int j = 0; j < MAX_USED + 1; j++) {
            if (tPoints[j].isUsed()) {
                tPoints[j].setLowerBound(-distance[j][0]);
                tPoints[j].setUpperBound(distance[0][j]);
            }
        }

        return true;
    }

    /**
     * Removes each interval in turn from its link, then rebuilds the matrix once for the whole
     * batch.
     */
    @Override
    protected boolean cDelete(Interval[] intervals, int[] from, int[] to) {

        for (int i = 0; i < intervals.length; i++) {
            // behave like a static network
            // infinite values for the interval are managed transforming them in the difference of the network horizon and origin
            if (intervals[i].stop == Long.MAX_VALUE - 1) {
                intervals[i].stop = this.H - this.O;
            }
            if (intervals[i].start == Long.MIN_VALUE + 1) {
                intervals[i].start = -1 * (this.H - this.O);
            }

            // search for existing constraint
            TPDistanceConstraint con = tPoints[from[i]].getOut(to[i]);
            // SANITY CHECK
            if (con == null) {
                // A missing link ends the whole process rather than returning false.
                System.out.println(from[i] + " " + to[i] + "[TNxCriticalPath.java]: cDelete() [System.exit(0)]");
                System.exit(0);
            }

            if (con.getCounter() == 1) {
                if (!con.removeInterval(intervals[i])) {
                    System.out.println("APSPTemporalNetwork critical error 1");
                    System.exit(1);
                    return false;
                }
                tPoints[from[i]].setOut(to[i], null);
            } else {
                if (!con.removeInterval(intervals[i])) {
                    System.out.println("Trying to remove " + con + " , " + intervals[i]);
                    System.out.println("APSPTemporalNetwork critical error 2");
                    System.exit(1);
                    return false;
                }
            }
        }

        // As in the single form, one full rebuild reflects all removals.
        recalculate_Gd();

        for (int j = 0; j < MAX_USED + 1; j++) {
            if (tPoints[j].isUsed()) {
                tPoints[j].setLowerBound(-distance[j][0]);
                tPoints[j].setUpperBound(distance[0][j]);
            }
        }
        return true;
    }

    /**
     * The full rebuild: false means the current links form a negative cycle, so they cannot all
     * hold.
     */
    @Override
    protected boolean propagate() {
        return recalculate_Gd();
    }

    /**
     * Answers a query by its runtime type; any other type throws TemporalRuntimeException.
     */
    @Override
    protected void askQuery(TemporalQuery tq) {

        if (tq instanceof TPBound) {
            TPBound q = (TPBound) tq;
            Interval bounds = getTPInterval(q.getT().getTpId());
            // Cached bounds are relative to the origin, so O is added back to give absolute times.
            q.setLb(bounds.start + O);
            q.setUb(bounds.stop + O);

            return;
        }

        if (tq instanceof TPDistance) {
            // Gives the range of t_j - t_i, which is a relative distance, so O is not added.
            TPDistance q = (TPDistance) tq;
            Interval i = getTPDistance(q.getTi().getTpId(), q.getTj().getTpId());
            q.setMin(i.start);
            q.setMax(i.stop);

            return;
        }

        if (tq instanceof TCExists) {
            // Only a direct link from ti to tj counts, not a path and not a link in the other
            // direction.
            TCExists q = (TCExists) tq;
            q.setExists(cExists(q.getTi().getTpId(), q.getTj().getTpId()));
            return;
        }

        if (tq instanceof TPIntervalOverlap) {
            TPIntervalOverlap q = (TPIntervalOverlap) tq;

            // Each interval runs from the earliest possible time of its start point to the
            // earliest possible time of its end point. Example: A [5,12] and B [10,20] overlap on
            // [10,12].
            TimeInstant st = q.getTi().getFrom();
            TimeInstant en = q.getTi().getTo();
            Interval intA1 = getTPDistance(0, st.getTpId());
            Interval intA2 = getTPDistance(0, en.getTpId());
            Interval intA = new Interval(intA1.start, intA2.start);

            st = q.getTj().getFrom();
            en = q.getTj().getTo();
            intA1 = getTPDistance(0, st.getTpId());
            intA2 = getTPDistance(0, en.getTpId());
            Interval intB = new Interval(intA1.start, intA2.start);

            Interval res = intervalIntersect(intA, intB);
            q.setStart(res.start);
            q.setStop(res.stop);

            return;
        }

       if (tq instanceof ShortestPath) {
            // The destination is passed first because the walk in getTPShortestPath follows
            // predecessors from the destination's row.
            ShortestPath q = (ShortestPath) tq;
            Vector<Integer> v = getTPShortestPath(q.getDestination(), q.getOrigin());
            q.setTPIdVector(v);

            return;
        }

        throw new TemporalRuntimeException("Query not implemented in this class.");
    }

    public long getO() {
        return this.O;
    }

    public long getH() {
        return this.H;
    }

    @Override
    public boolean changeHorizon(long val) {

        // Drops the fixed origin→horizon distance and tries val-O instead. Example: O=0 and H=100
        // with val 80 fails if some point must lie more than 80 after the origin and before the
        // horizon. On failure the old distance H-O is added back and H stays unchanged.
        cDelete(new Interval(this.H - this.O, this.H - this.O), 0, 1);
        if (cCreate(new Interval(val - this.O, val - this.O), 0, 1)) {
            this.H = val;
            return true;
        } else {
            cCreate(new Interval(this.H - this.O, this.H - this.O), 0, 1);
            return false;
        }
    }

    // return true if a cosntraint between two time points exists
    private boolean cExists(int from, int to) {

        // search for an existing constraint
        if (tPoints[from].getOut(to) != null) {
            // Only the from→to direction is looked up, even though recalculate_Gd also reads a
            // to→from link as a bound on the same pair.
            return true;
        }
        return false;
    }

    // get the interval of a time point
    private Interval getTPInterval(int IDtimePoint) {

        // Reads the cached bounds, not the matrix, so the result is relative to O and only as
        // fresh as the last refresh.
        return new Interval(this.tPoints[IDtimePoint].getLowerBound(), this.tPoints[IDtimePoint].getUpperBound());
    }

    // get shortest path between two time points
    private Vector<Integer> getTPShortestPath(int dest, int orig) {

        // Starts at orig and keeps stepping to predecessor[dest][j], the point before j on the
        // shortest path from dest. The vector therefore lists that path backwards, and dest is
        // appended once the next step would reach it.
        Vector<Integer> v = new Vector<Integer>();
        v.add(new Integer(orig));
        int j = orig;
        while (predecessor[dest][j] != dest) {
            j = predecessor[dest][j];
            v.add(new Integer(j));
        }
        v.add(new Integer(dest));

      return v;
    }

    // get the min and max distance between two time points
    private Interval getTPDistance(int IDtimePointA, int IDtimePointB) {

        // The lower bound of t_B - t_A is the negated shortest B→A distance, and the upper bound
        // is the A→B distance. Example: distance[A][B]=8 and distance[B][A]=-3 give [3,8].
        return new Interval(-distance[IDtimePointB][IDtimePointA], distance[IDtimePointA][IDtimePointB]);
    }

    /**
     * Rebuilds rows and columns 0 to MAX_USED from the stored links, then runs Floyd-Warshall.
     * Returns false as soon as two opposite links cannot both hold or a negative cycle appears. In
     * that case the matrix is left partly updated, and callers rebuild again after restoring
     * links.
     */
    private boolean recalculate_Gd() {

        // rebuild the matrix
        for (int i = 0; i < MAX_USED + 1; i++) {
            // Only j ≥ i is visited, because each step writes both distance[i][j] and
            // distance[j][i]. The i→j and j→i links of a pair are handled together.
            for (int j = i; j < MAX_USED + 1; j++) {
                if (i != j) {
                    if (tPoints[i].getOut(j) != null) {

                        Interval inter = new Interval(tPoints[i].getOut(j).getMinimum(), tPoints[i].getOut(j).getMaximum());

                        // verify if j i is present
                        if (tPoints[j].getOut(i) != null) {
                            // if it is the case intersect the two intervals
                            Interval inters = intervalIntersect(inter, new Interval(-tPoints[j].getOut(i).getMaximum(), -tPoints[j].getOut(i).getMinimum()));

                            // if the two intervals don't intersect the network is not consistent
                            if (inters.equals(new Interval())) {
                                return false;
                            }

                            inter = inters;

                        }
                        // update the graph weight
                        distance[i][j] = inter.stop;
                        distance[j][i] = -inter.start;

                    } else if (tPoints[j].getOut(i) != null) {
                        Interval inter = new Interval(-tPoints[j].getOut(i).getMaximum(), -tPoints[j].getOut(i).getMinimum());

                        // update the graph weight
                        distance[i][j] = inter.stop;
                        distance[j][i] = -inter.start;
                    }
                    // if no link is present sets the distance to the MAX_VALUE
                    if (tPoints[i].getOut(j) == null && tPoints[j].getOut(i) == null) {
                        distance[i][j] = Long.MAX_VALUE;
                        distance[j][i] = Long.MAX_VALUE;
                    }

                } else {
                    distance[i][j] = 0;
                }
            }
        }

        // Every finite direct entry starts with i as the predecessor of j. Ids equal indices after
        // init, so the cast id names a row.
        for (int i = 0; i < MAX_USED + 1; i++) {
            for (int j = 0; j < MAX_USED + 1; j++) {
                if (i != j && distance[i][j] != Long.MAX_VALUE) {
                    if (i != j && distance[i][j] < Long.MAX_VALUE) {
                        predecessor[i][j] = (int) tPoints[i].getId();
                    }
                } else {
                    predecessor[i][j] = -1;
                }
            }
        }

        // run Floyd-Warshall algorithm
        for (int k = 0; k < MAX_USED + 1; k++) {
            // Only used points serve as intermediates or endpoints. Entries of unused slots keep
            // their direct values.
            if (tPoints[k].isUsed()) {
                for (int i = 0; i < MAX_USED + 1; i++) {
                    if (tPoints[i].isUsed()) {
                        for (int j = 0; j < MAX_USED + 1; j++) {
                            if (tPoints[j].isUsed()) {
                                // The sum is computed first and then overridden when either side
                                // is unbounded. Otherwise Long.MAX_VALUE plus 5 would wrap to a
                                // large negative value.
                                long temp = distance[i][k] + distance[k][j];

                                // make computations robust to overflow-induced errors
                                if (distance[i][k] == Long.MAX_VALUE || distance[k][j] == Long.MAX_VALUE) {
                                    temp = Long.MAX_VALUE;
                                }

                                // if a new path is found, update values for distance an predecessor
                                if (distance[i][j] > temp) {
                                    distance[i][j] = temp;
                                    // predecessor[k][j] is the point before j on the best k→j
                                    // path, which is now the last leg of the better i→j path.
                                    predecessor[i][j] = predecessor[k][j];
                                }

                            }
                            // check for negative cycles
                            if (i == j) {
                                // A negative diagonal entry means a cycle whose bounds add up
                                // below zero, so the constraints contradict each other.
                                if (distance[i][j] < 0) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    // intersection between two intervals
    private Interval intervalIntersect(Interval first, Interval second) {

        // Takes the larger start and the smaller stop. Example: [0,10] and [5,20] give [5,10],
        // while [0,3] and [5,9] give the empty default Interval, which recalculate_Gd tests for.
        Interval ret = new Interval();
        if (first.start > second.start) {
            ret.start = first.start;
        } else {
            ret.start = second.start;
        }

        if (first.stop > second.stop) {
            ret.stop = second.stop;
        } else {
            ret.stop = first.stop;
        }

        if (ret.stop < ret.start) {
            return new Interval();
        }

        return ret;
    }

    // propagate constraints once (used by constraint addition)
    private boolean propagate(int from, int to, Interval ins) {

        // Both cycle checks run before any write, so a false return leaves the matrix untouched.
        // Example: distance[to][from]=-10 with ins.stop=5 sums to -5 and is rejected.
        if (distance[to][from] != Long.MAX_VALUE && ins.stop + distance[to][from] < 0) {
            return false;
        }

        if (distance[from][to] != Long.MAX_VALUE && -ins.start + distance[from][to] < 0) {
            return false;
        }

        // verify triangular inequalities
        for (int u = 0; u < MAX_USED + 1; u++) {
            if (tPoints[u].isUsed()) {
                for (int v = 0; v < MAX_USED + 1; v++) {
                    if (tPoints[v].isUsed()) {
                        // First pass: the new from→to edge of weight ins.stop may shorten any u→v
                        // path through it.
                        long temp = distance[u][from] + ins.stop + distance[to][v];

                        // make computations robust to overflow-induced errors
                        if (distance[u][from] == Long.MAX_VALUE || distance[to][v] == Long.MAX_VALUE) {
                            temp = Long.MAX_VALUE;
                        }

                        if (distance[u][v] > temp) {
                            distance[u][v] = temp;
                            // When v is to, the new edge ends the path, so from comes just before
                            // it. Otherwise the tail follows the existing to→v path.
                            predecessor[u][v] = (v == to) ? (int) tPoints[from].getId() : predecessor[to][v];
                        }
                    }
                }
            }
        }

        for (int u = 0; u < MAX_USED + 1; u++) {
            if (tPoints[u].isUsed()) {
                for (int v = 0; v < MAX_USED + 1; v++) {
                    if (tPoints[v].isUsed()) {
                        // Second pass: the reverse to→from edge of weight -ins.start. It also sees
                        // the distances shortened by the first pass.
                        long temp = distance[u][to] - ins.start + distance[from][v];

                        // make computations robust to overflow-induced errors
                        if (distance[u][to] == Long.MAX_VALUE || distance[from][v] == Long.MAX_VALUE) {
                            temp = Long.MAX_VALUE;
                        }

                        if (distance[u][v] > temp) {
                            distance[u][v] = temp;
                            // Mirrors the first pass: to comes just before from, otherwise the
                            // tail of the from→v path is reused.
                            predecessor[u][v] = (v == from) ? (int) tPoints[to].getId() : predecessor[from][v];
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void backjump(int level) { }

    /**
     * Always level 0, since no undo levels are kept.
     */
    @Override
    public int currentLevel() { return 0; }

    @Override
    public void closeLevel() { }
}
