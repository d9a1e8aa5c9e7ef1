package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.exception.TemporalRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalQuery;

import java.util.Vector;

/**
 * Manages the SPSP temporal network.
 * 
 */
public class SPSPNetwork extends STPSolver implements Cloneable {

	/** The maximum number of time points. */
	private int MAX_TPS = 0;
	
	/** The highest index of the used time points. */
	private int MAX_USED = 0;

	/** The time points. */
	private TimePointPlus[] tPoints = null;

	/** The horizon. */
	private long H;
	
	/** The origin. */
	private long O;
	
	/** The tp counter. */
	private int tpCounter = 0;


	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#init(long, long, int)
	 */
	@Override
	public void init(long origin, long horizon, int maxT) {
		// Call init before anything else. MAX_TPS must be at least 2, since slot 0 is the origin
		// and slot 1 the horizon.
		H = horizon; 	// horizon
		O = origin;		// origin
		MAX_TPS = maxT;
		
		// create time point origin
		tPoints = new TimePointPlus[MAX_TPS];
		tPoints[0] = new TimePointPlus(tpCounter);
		tpCounter++;
		// The origin is pinned to [O, O]; every other bound is derived from it by propagation.
		tPoints[0].setLowerBound(O);
		tPoints[0].setUpperBound(O);
		
		// create time point horizon
		tPoints[1] = new TimePointPlus(tpCounter);
		tpCounter++;
		// These two values mark an unbounded side. cCreate and Revise test for exactly them, so
		// they can't be replaced by Long.MIN_VALUE or Long.MAX_VALUE.
		tPoints[1].setLowerBound(-9223372036854775807L);
		tPoints[1].setUpperBound(9223372036854775806L);
		
		tPoints[0].setUsed(true);
		tPoints[1].setUsed(true);

		this.MAX_USED = 1;
		
		// join origin-horizon
		TPDistanceConstraint con = new TPDistanceConstraint();
		con.setFrom(0);
		con.setTo(1);
		// A fixed distance of H-O pins the horizon: with O = 0 and H = 100 it ends at [100, 100].
		con.setMinimum(H-O);
		con.setMaximum(H-O);
		con.addInterval(new Interval(H-O,H-O));
		tPoints[0].setOut(1, con);
		tPoints[1].setIn(0, con);
		
		// create time vector
		Vector<Integer> tpV = new Vector<Integer>();
		// The origin is queued first, so its Revise gives every point finite bounds before a
		// sentinel bound can enter a sum.
		tpV.add(new Integer(0));
		tpV.add(new Integer(1));
		
		// create time points and joins w/ origin and horizon
		for (int i = 2; i < MAX_TPS; i++) {
			
			// create time point
			TimePointPlus tp = new TimePointPlus(i);
			// Every spare slot is linked to origin and horizon now, so tpCreate only has to flip
			// the used flag. With O = 0 and H = 100 each point ends at [0, 100].
			tPoints[i] = tp;
		
			// create O_i join
			TPDistanceConstraint conO = new TPDistanceConstraint();
			
			// create i_H join
			TPDistanceConstraint conH = new TPDistanceConstraint();
			
			// set from to
			conO.setFrom(0);
			conO.setTo(i);
			conH.setFrom(i);
			conH.setTo(1);
			
			// set minimum and maximum
			conO.setMinimum(0L);
			conO.setMaximum(H-O);
			conH.setMinimum(0L);
			conH.setMaximum(H-O);

			// add interval
			conO.addInterval(new Interval(0L, H-O));
			conH.addInterval(new Interval(0L,H-O));
			
			// set time point bounds
			tPoints[i].setLowerBound(-9223372036854775807L);
			tPoints[i].setUpperBound(9223372036854775806L);
			
			// set O_i
			tPoints[0].setOut(i, conO);
			tPoints[i].setIn(0,conO);
		
			// set i_H
			tPoints[i].setOut(1,conH);
			tPoints[1].setIn(i, conH);
		
			// add id to container
			tpV.add(new Integer(i));
			tpCounter++;
		}
		
		// propagate constraints
		if (!propagate_Gd(tpV)) {
			// A failure here is only printed; init still returns normally.
			System.out.println("EXITING SPSPNetwork(): System.exit(0)");
		}
	}

	/** constructor. */
	private SPSPNetwork(SPSPNetwork tn) {
		this.MAX_TPS = tn.MAX_TPS;
		this.H = tn.H;
		this.O = tn.O;
		this.tpCounter = tn.tpCounter;
		this.MAX_USED = tn.MAX_USED;
		this.Id = 247; //Id of SPSPNetwork
		 
		//clone time points
		this.tPoints = new TimePointPlus[MAX_TPS];
		for(int i=0;i<MAX_TPS;i++)
			 if(tn.tPoints[i]!=null)
				 this.tPoints[i] = (TimePointPlus)tn.tPoints[i].clone();
			 else
				 this.tPoints[i] = null;
	}
	
	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#clone()
	 */
	@Override
	public Object clone() {
		SPSPNetwork tn = new SPSPNetwork(this);
		return tn;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		int numtp = 0;
		for(int i=0; i<MAX_TPS; i++)
			if(tPoints[i].isUsed())
				numtp++;
		String s ="Static SPSP Temporal Network (" + MAX_TPS + " time points): ";
		s += "\n #time points: " + numtp;

		return s;
	}
	
	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#print(int)
	 * print function, suitable for small networks 
	 */	
	public void print(int noTP){
		// A noTP larger than MAX_TPS ends the whole process through the catch below, not just this
		// call.
		try{
			System.out.println("*****************************************************************************");
			System.out.println("MAX_TPS = " + MAX_TPS + "\tMAX_USED = " + MAX_USED + "\ttpCounter = " + tpCounter + "\n"); 
			System.out.println("O = " + O + "\tH = " + H);		
		
			for(int j=0; j<noTP;j++){
					System.out.println("TP_"+tPoints[j].getId()+" ["+tPoints[j].getLowerBound()+", "+tPoints[j].getUpperBound()+"] Used = "+ tPoints[j].isUsed());
			}
			System.out.println("*****************************************************************************");
		}catch(ArrayIndexOutOfBoundsException e) {
			System.out.println("\nATTENTION: print function misused! Too many time points to print.");
			System.exit(0);
		}
		return;
	}

//------------------------------------------------------------------------------------------//
//------------------------------ PERFORMANCE -----------------------------------------------//
//------------------------------------------------------------------------------------------//

	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#getNumberOfTimePoints()
	 */
	@Override
	public int getNumberOfTimePoints(){
		int numtp = 0;
		for(int i=0; i<MAX_TPS; i++)
			if(tPoints[i].isUsed())
				numtp++;

		return numtp;
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#getNumberOfTemporalNetworkEdges()
	 */
	@Override
	public int getNumberOfTemporalNetworkEdges(){
		int num_edges = 0;
		// Only out-edges are summed, so each constraint counts once. Edges leaving unused points
		// are skipped.
		for(int i=0; i<MAX_TPS; i++)
			if(tPoints[i].isUsed())
				num_edges += tPoints[i].getOutDegree();
		
		return num_edges;
	}

//------------------------------------------------------------------------------------------//
//------------------------------ TIME-POINTS -----------------------------------------------//
//------------------------------------------------------------------------------------------//

	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#tpCreate()
	 */
	@Override
	protected int tpCreate() {
		// 0, 1 are used, no sense looking before them.
		int i = 2;
		// First fit from slot 2. When every slot is taken, the loop ends with i == MAX_TPS, an
		// index outside the array, and that is returned.
		boolean found = false;
		while(i < MAX_TPS && !found){
			if(!tPoints[i].isUsed()){
				tPoints[i].setUsed(true);
				found = true;
				// MAX_USED moves only when the chosen slot directly follows it.
				if(i==MAX_USED+1)
					MAX_USED = i;
			}
			else
				i++;
		}
		return i;
	}


	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#tpCreate(int)
	 */
	@Override
	protected int[] tpCreate(int n) {
		if(n > MAX_TPS)
			return null;
		
		// If fewer than n slots are free, the slots marked here are released again and the
		// request is rejected, since callers use the ids without a check.
		int[] ret = new int[n];
		int i;
		int counter = 0;
		int prevMaxUsed = MAX_USED;
		for(i = 2; i < MAX_TPS && (counter < n); i++){
			if(!tPoints[i].isUsed()){
				tPoints[i].setUsed(true);
				ret[counter] = i;
				if(i==MAX_USED+1)
					MAX_USED = i;
				counter++;
			}
		}
		if(counter < n){
			for(int k = 0; k < counter; k++)
				tPoints[ret[k]].setUsed(false);
			MAX_USED = prevMaxUsed;
			throw new TemporalRuntimeException("Not enough free time points: " + n + " requested, " + counter + " free");
		}
 		return ret;
	}

	
//------------------------------------------------------------------------------------------//
//------------------------------ CONSTRAINT ------------------------------------------------//
//------------------------------------------------------------------------------------------//

	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#cCreate(it.istc.pst.trf.framework.Time.Interval, int, int)
	 */
	@Override
	protected boolean cCreate(Interval in, int from, int to){
		// unbounded ends are clipped to the network span
		if(in.stop == 9223372036854775806L)
			in.stop = H - O;
		// This writes into the caller's Interval. With O = 0 and H = 100, an unbounded pair
		// becomes [-100, 100].
		if(in.start == -9223372036854775807L)
			in.start = -1*(H-O);
		
		//check for errors if any report them and exit
		if((in.start>in.stop) || (from == to))
			return false;
		if((tPoints[from]==null))
			return false;
			
		Vector<Integer> tpV = new Vector<Integer>();
		
		//already a constraint
		if(cExists(from,to)){
			// The in and out lists share this one object, so tightening it is seen from both
			// endpoints.
			TPDistanceConstraint con = tPoints[from].getOutConstraint(to);
			//they are incompatible
			if((con.getMinimum()>in.stop) || (con.getMaximum()<in.start)){
				// The ranges are disjoint, so the call is rejected before anything changes.
				System.out.println("EXITING cCreate() with FALSE");
				return false;
			}
			
			//the new one is unnecessary
			if((con.getMinimum()>in.start) && (con.getMaximum()<in.stop)){
				// The existing range lies strictly inside the new one, so the bounds stay and no
				// propagation is needed. E.g. existing [10, 20], new [5, 30].
				if(!con.addInterval(in)){
						System.out.println("EXITING cCreate() with FALSE");
						return false;
				}
				else
					return true;
			}
			//they are overlapping so just consider the intersection
			long nuovo_d = con.getMinimum();
			long nuovo_D = con.getMaximum();

			if(con.getMinimum()<in.start){
				con.setMinimum(in.start);
				nuovo_d = in.start;		
			}
			
			if(con.getMaximum()>in.stop){
				con.setMaximum(in.stop);
				nuovo_D = in.stop;
			}
			con.addInterval(new Interval(nuovo_d, nuovo_D));
		}
		else{
			//no constraint already exists
			TPDistanceConstraint con = new TPDistanceConstraint();
			con.setFrom(from);
			con.setTo(to);
			con.setMinimum(in.start);
			con.setMaximum(in.stop);
			con.addInterval(new Interval(in.start, in.stop));
			tPoints[from].setOut(to, con);
			tPoints[to].setIn(from, con);
		}	
		
		//propagate changes to the StaticSPSPNetwork
		tpV.add(new Integer(from));
		tpV.add(new Integer(to));

		if (!propagate_Gd(tpV)) {
			System.out.println("EXITING cCreate() with FALSE: propagation failed");
			return false;
		}
		return true;
	}

	
	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#cCreate(it.istc.pst.trf.framework.Time.Interval[], int[], int[])
	 */
	@Override
	protected boolean cCreate(Interval[] in,int[] from,int[] to){
		// in, from and to are parallel arrays read at the same index. One propagation runs after
		// the whole batch.
		Vector<Integer> tpV = new Vector<Integer>();
		
		for(int i=0; i<in.length; i++){ 
			// unbounded ends are clipped to the network span
			if(in[i].stop == 9223372036854775806L)
				in[i].stop = H - O;
			if(in[i].start == -9223372036854775807L)
				in[i].start = -1*(H-O);
			
			//check for errors if any report them and exit
			if((in[i].start>in[i].stop)){
				System.out.println("EXITING cCreate([]) with FALSE");
				return false;
			}
				
			if(from[i] == to[i]){
				System.out.println("EXITING cCreate([]) with FALSE");
				return false;
			}

			if((tPoints[from[i]]==null)){
				System.out.println("EXITING cCreate([]) with FALSE");
				return false;
			}
				
			//already a constraint
			if(cExists(from[i],to[i])){
				TPDistanceConstraint con = tPoints[from[i]].getOutConstraint(to[i]);
				
				//they are incompatible
				if((con.getMinimum()>in[i].stop) || (con.getMaximum()<in[i].start)){
					System.out.println("EXITING cCreate([]) with FALSE");
					return false;
				}
					
				//the new one is unnecessary
				if((con.getMinimum()>in[i].start) && (con.getMaximum()<in[i].stop)){
					if(!con.addInterval(in[i])){
							System.out.println("EXITING cCreate([]) with FALSE");
							return false;
					}
				}
					
				//they are overlapping so just consider the intersection
				long nuovo_d = con.getMinimum();
				long nuovo_D = con.getMaximum();

				if(con.getMinimum()<in[i].start){
					con.setMinimum(in[i].start);
					nuovo_d = in[i].start;		
				}
				if(con.getMaximum()>in[i].stop){
					con.setMaximum(in[i].stop);
					nuovo_D = in[i].stop;
				}
				con.addInterval(new Interval(nuovo_d, nuovo_D));
			}
			else{
				//no constraint already exists
				TPDistanceConstraint con = new TPDistanceConstraint();
				con.setFrom(from[i]);
				con.setTo(to[i]);
				con.setMinimum(in[i].start);
				con.setMaximum(in[i].stop);
				con.addInterval(new Interval(in[i].start, in[i].stop));
				tPoints[from[i]].setOut(to[i], con);
				tPoints[to[i]].setIn(from[i], con);
			}
			//propagate changes to the temporal network
			Integer elemFrom = new Integer(from[i]);	
			// Each endpoint is queued once, so propagate_Gd never starts from a duplicate.
			if(!tpV.contains(elemFrom)) 
				tpV.add(elemFrom);
			
			Integer elemTo = new Integer(to[i]);
			if(!tpV.contains(elemTo))
				tpV.add(elemTo);			
		}

		if (!propagate_Gd(tpV)) {
			System.out.println("EXITING cCreate([]) with FALSE: propagation failed");
			return false;
		}
		return true;
	}
	
//------------------------------------------------------------------------------------------//
//------------------------------ QUERY -----------------------------------------------------//
//------------------------------------------------------------------------------------------//

	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#askQuery()
	 */
	@Override
	protected void askQuery(TemporalQuery tq){
		//TPBound is: used to get the domain of a timepoint
		if(tq instanceof TPBound){
			TPBound q = (TPBound)tq;
			// The bounds are copied into a new Interval, so the query holds values, not a live
			// view.
			Interval bounds = this.getTPInterval(q.getT().getTpId());
			q.setLb(bounds.start);
			q.setUb(bounds.stop);
		}
		//TCExists is: used to check whether a constraint exists between two time points
		else if(tq instanceof TCExists){
			TCExists q = (TCExists)tq;
			q.setExists(this.cExists(q.getTi().getTpId(), q.getTj().getTpId()));
		}else
			throw new TemporalRuntimeException("Query not implemented in this class.");	
	}
	

//------------------------------------------------------------------------------------------//
//------------------------------ MISC -----------------------------------------------------//
//------------------------------------------------------------------------------------------//
	
	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#backjump(int)
	 */
	@Override
	public void backjump(int level){
		//nothing to do.
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#currentLevel()
	 */
	@Override
	public int currentLevel() {
		// No levels are kept, so this is always 0 and backjump has nothing to undo.
		return 0;
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#closeLevel()
	 */
	@Override
	public void closeLevel() {
		//nothing to do.
	}
	
	/* (non-Javadoc)
	 * @see it.istc.pst.trf.framework.Time.TemporalNetwork#changeHorizon(long)
	 */
	@Override
	public boolean changeHorizon(long val){
		boolean res = false;
		// Any call ends the process, so the return below is never reached.
		System.out.println("changeHorizon() non implementato. System.exit(0)");
		System.exit(0);
		return res;
	}

	// ======================================================================== //
	// -------------------------- PRIVATE METHODS ----------------------------- //
	// ======================================================================== //	

	/**
	 * Propagates the bounds of the time points starting from the given ones.
	 *
	 * @param idV the ids of the time points to start from
	 * @return true, if successful
	 */
	private boolean propagate_Gd(Vector<Integer> idV) 
	{
		// Q is FIFO (remove(0)). The inQ flag marks queued points so Revise doesn't queue them
		// twice.
		Vector<Integer> Q = new Vector<Integer>();
		Vector<Integer> Dq = new Vector<Integer>();
	
		//queue idV of points in "feasible" vector
		for(int i=0;i<idV.size();i++){
			Q.add(idV.elementAt(i));
			 TimePointPlus aux = tPoints[idV.elementAt(i).intValue()];
			 aux.setInQ(true);
		}
		
		while (!Q.isEmpty()) 
		{
			Integer aux = Q.remove(0);
			TimePointPlus auxTP = tPoints[aux.intValue()];
			auxTP.setInQ(false);
				
			 Dq = Revise(aux);
			 // Null means some point's upper bound fell below its lower bound. The inQ reset at
			 // the end is skipped on this path.
			 if (Dq == null) {
				System.out.println("Revise() exited with FALSE");
				return false;
			}
			 
			 for(int k=0;k<Dq.size();k++){
				 Integer tpId = Dq.elementAt(k);
				 Q.add(tpId);
				 auxTP = tPoints[tpId.intValue()];
				 auxTP.setInQ(true);
			 }
		 }
		
		for(int k=0; k<MAX_TPS; k++)
			tPoints[k].setInQ(false);
	
		return true;
	}

	

	/**
	 * Tightens the bounds of the neighbours of a time point.
	 *
	 * @param u the id of the time point
	 * @return the ids of the time points to queue, or null on inconsistency
	 */
	private Vector<Integer> Revise(Integer u) {
		// For an edge x -> y with range [d, D], the four passes apply ub(y) <= ub(x)+D, ub(x) <=
		// ub(y)-d, lb(x) >= lb(y)-D and lb(y) >= lb(x)+d, with u as the known side.
		Vector<Integer> Dq = new Vector<Integer>();
		TimePointPlus uTP = tPoints[u.intValue()];
		//std temporal network semantic
		
		for(int i = 0; i< uTP.getOutDegree(); i++){
			// E.g. with u in [10, 20], an edge u -> v of [5, 8] and v in [0, 100], this pass gives
			// ub(v) = 28 and the fourth gives lb(v) = 15.
			int vId = uTP.getOut(i).getTo();
			TimePointPlus vTP = tPoints[vId];
			if(uTP.getUpperBound()+uTP.getOut(i).getMaximum() <  vTP.getUpperBound() ){
				// The sentinel test keeps ub + (-lb) from overflowing a long. The check sees v's
				// bounds before this update, so a crossing made here is only caught when v is
				// tightened again.
				if((vTP.getUpperBound()!=9223372036854775806L)&&(vTP.getLowerBound()!=-9223372036854775807L))
					if(vTP.getUpperBound()+(-vTP.getLowerBound())  <  0){
						System.out.println("Revise() [1]: exiting with null");
						return null;
					}
				
				long newUB = uTP.getUpperBound()+uTP.getOut(i).getMaximum();				
				vTP.setUpperBound(newUB);
				vTP.setPredPU(u);
				if(!Dq.contains(vId))
					if(!vTP.getInQ())
						Dq.add(new Integer(vId));
			}		
		}
		
		for(int i = 0; i< uTP.getInDegree(); i++){
			int vId = uTP.getIn(i).getFrom();
			TimePointPlus vTP = tPoints[vId];
			if(uTP.getUpperBound()+(-uTP.getIn(i).getMinimum())  <  vTP.getUpperBound() ){
				if((vTP.getUpperBound()!=9223372036854775806L)&&(vTP.getLowerBound()!=-9223372036854775807L))
					if(vTP.getUpperBound()+(-vTP.getLowerBound())  <  0){
						System.out.println("Revise() [2]: exiting with null");
						return null;
					}
				
				long newUB = uTP.getUpperBound()+(-uTP.getIn(i).getMinimum());				
				vTP.setUpperBound(newUB);
				vTP.setPredPU(u);
				if(!Dq.contains(vId))
					if(!vTP.getInQ())
						Dq.add(new Integer(vId));
			}		
		}
	
		
		for(int i = 0; i< uTP.getInDegree(); i++){
			int vId = tPoints[u.intValue()].getIn(i).getFrom();
			TimePointPlus vTP = tPoints[vId];
			// Same as lb(u) - D > lb(v), written with negated lower bounds.
			if((-uTP.getLowerBound()+uTP.getIn(i).getMaximum())  <  (-vTP.getLowerBound()) ){
				if((vTP.getUpperBound()!=9223372036854775806L)&&(vTP.getLowerBound()!=-9223372036854775807L))
					if(vTP.getUpperBound()+(-vTP.getLowerBound()) <  0){
						System.out.println("Revise() [3]: exiting with null");
						return null;
					}
				
				long newLB = (uTP.getLowerBound()-uTP.getIn(i).getMaximum());				
				vTP.setLowerBound(newLB);
				vTP.setPredPL(u);
				if(!Dq.contains(vId))
					if(!vTP.getInQ())
						Dq.add(new Integer(vId));
			}		
		}
	

		for(int i = 0; i< uTP.getOutDegree(); i++){
			int vId = tPoints[u.intValue()].getOut(i).getTo();
			TimePointPlus vTP = tPoints[vId];
			if((-uTP.getLowerBound()+ (-uTP.getOut(i).getMinimum()))  <  (-vTP.getLowerBound()) ){
				if((vTP.getUpperBound()!=9223372036854775806L)&&(vTP.getLowerBound()!=-9223372036854775807L))
					if(vTP.getUpperBound()+(-vTP.getLowerBound()) <  0){
						System.out.println("Revise() [4]: exiting with null");
						return null;
					}
		
				long newLB = (uTP.getLowerBound()+uTP.getOut(i).getMinimum());				
				vTP.setLowerBound(newLB);
				vTP.setPredPL(u);
				if(!Dq.contains(vId))
					if(!vTP.getInQ())
						Dq.add(new Integer(vId));
			}		
		}	
		
		return Dq;
	}
	
	/**
	 * Checks whether a constraint from one time point to another exists.
	 *
	 * @param from the source time point
	 * @param to the target time point
	 * @return true, if the constraint exists
	 */
	private boolean cExists(int from, int to){
		boolean found = false;
		int index = 0;
		// Searches only the out-list of from, so a constraint stored as to -> from is not found.
		while(!found && (index<tPoints[from].getOutDegree())){
			if(tPoints[from].getOut(index).getTo()==to)
				found = true;
			else
				index++;
		}
		return found;
	}



	/**
	 * Returns the current bounds of a time point.
	 */
	private Interval getTPInterval(int IDtimePoint) {
		return new Interval(tPoints[IDtimePoint].getLowerBound(), tPoints[IDtimePoint].getUpperBound());
	}
}
