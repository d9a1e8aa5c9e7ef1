package it.istc.pst.epsl.app;

import it.istc.pst.epsl.app.exception.EPSLInconsistentObservationException;
import it.istc.pst.epsl.app.exception.EPSLPlannerInitializationException;
import it.istc.pst.epsl.app.exception.EPSLUnsolvableGoalException;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.internal.solver.exception.NoSolutionFoundException;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.epsl.pdb.lang.query.EPSLQuery;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.util.List;

/**
 * 
 * Abstract Runtime Application Planner
 * 
 *
 */
public abstract class EPSLRuntimeAbstractApplicationPlanner extends EPSLApplication {

	// runtime internal status of the planning application
	protected String ddl;
	protected String pdl;
	private final Object lock = new Object();
	/**
	 * The states seen here are OFF, INITIALIZING, IDLE, OBSERVING, PLANNING and READING; every
	 * change happens while holding the lock.
	 */
	private EPSLPlannerStatus status;
	private int readers = 0;
	protected DecisionNetwork agenda;
	
	/**
	 * Default Constructor
	 * @param label
	 * @param ddl
	 * @param pdl
	 */
	protected EPSLRuntimeAbstractApplicationPlanner(String label, String ddl, String pdl) {
		super(label);
		this.ddl = ddl;
		this.pdl = pdl;
		this.agenda = new DecisionNetwork();
		this.status = EPSLPlannerStatus.OFF;
	}
	
	/**
	 * Initialize the Planner, create the ontology PDB instance from templates
	 * and Solvers
	 * 
	 * @throws EPSLPlannerInitializationException
	 */
	@PostConstructInitialization
	public final void init() throws EPSLPlannerInitializationException {
		
		synchronized(lock) {
			// Only an OFF planner may be initialized, so a second call fails instead of rebuilding
			// the planner.
			if(!this.status.equals(EPSLPlannerStatus.OFF)) {
				throw new EPSLPlannerInitializationException(
						"[" + this.label + "]: Planner already initialized!");
			}
			// update status
			this.status = EPSLPlannerStatus.INITIALIZING;
		}
		
		// initialize planner
		try {
			doInitialize();
		}
		catch(InconsistentPDBException ex) {
			throw new EPSLPlannerInitializationException(ex.getMessage());
		}		
		finally {
			// The status becomes IDLE even when doInitialize fails, so callers blocked in
			// synchronize or plan are released after a failed initialization.
			synchronized(lock) {
				this.status = EPSLPlannerStatus.IDLE;
				this.lock.notify();
			}	
		}	
	
	}
	
	/**
	 * Start synchronization of the autonomous application taking as inputs
	 * a set tokens representing observations coming from the real environment.
	 * 
	 * @param observations
	 * @throws InterruptedException
	 * @throws EPSLInconsistentObservationException
	 */
	public final void synchronize(List<EPSLTokenDescriptor> observations) throws InterruptedException, EPSLInconsistentObservationException {
		
		synchronized(this.lock) {
			// wait until planner is idling
			while(!this.status.equals(EPSLPlannerStatus.IDLE)) {
				// Blocks while initialization, observation, planning or a query is in progress, so
				// at most one writing step runs at a time.
				this.lock.wait();
			}
			
			// update status
			this.status = EPSLPlannerStatus.OBSERVING;
		}
		
		// The step runs outside the lock so that a long propagation holds no monitor; the status
		// alone keeps other callers out.
		try {
			// propagate
			doSynchronize(observations);
		}
		catch(InconsistentPDBException ex) {
			throw new EPSLInconsistentObservationException("[" + this.label + "]: Failure while proapgating observation!\n"
					+ observations + "\n" + ex.getMessage());
		}
		finally {
			// Runs on success and failure alike, so a failed propagation still returns the planner
			// to IDLE and wakes a waiter.
			synchronized(this.lock) {
				this.status = EPSLPlannerStatus.IDLE;
				this.lock.notify();
			}
		}
		
	}
	
	/**
	 * Generates a descriptor of the current running plan, when available
	 */
	public EPSLPlanDescriptor export() {
		// This does not wait on the lock, so it may run while a plan or synchronization is still
		// in progress.
		return generatePlanDescriptor();
	}
	
	/**
	 * Generates a plan satisfying an external input goal
	 * 
	 * @param goal
	 * @throws InterruptedException
	 * @throws EPSLUnsolvableGoalException
	 */
	public final void plan(EPSLTokenDescriptor goal) throws InterruptedException, EPSLUnsolvableGoalException {
		
		synchronized(this.lock) {
			// wait until planner is in idling status
			while(!this.status.equals(EPSLPlannerStatus.IDLE)) {
				this.lock.wait();
			}
			
			// update planning status
			this.status = EPSLPlannerStatus.PLANNING;
		}
		
		try {
			// convert the flattened goal representation into a corresponding decision network
			DecisionNetwork dn = this.convertGoal(goal);
			this.logger.info("[" + this.label + "]: Goal\n" + dn );
			
			// update current agenda 
			this.agenda = new DecisionNetwork(dn);
			this.logger.info("[" + this.label + "]: Current agenda\n" + this.agenda );
			
			// call abstract method
			doPlan();
		}
		catch(NoSolutionFoundException ex) {
			// The solver's own message is dropped; only the goal is reported.
			throw new EPSLUnsolvableGoalException(
					"[" + this.label + "]: Unsolvable goal!\n"
					+ goal);					
		}
		finally {
			synchronized(this.lock) {
				this.status = EPSLPlannerStatus.IDLE;
				this.lock.notify();
			}			
		}
		
	}
	
	/**
	 * 
	 * @param query
	 * @throws InterruptedException
	 */
	public final void query(EPSLQuery query) throws InterruptedException {
		
		synchronized(this.lock) {
			// Reads can share the planner: a caller may enter while another query holds READING,
			// but never while a writing step is running.
			while(!this.status.equals(EPSLPlannerStatus.IDLE) && !this.status.equals(EPSLPlannerStatus.READING)) {
				this.lock.wait();
			}
			
			// update planning status
			this.status = EPSLPlannerStatus.READING;
			this.readers++;
		}
		
		try {
			// call abstract method
			doQuery(query);
		}
		finally {
			// This reset is in a finally block, so the last reader returns the planner to IDLE
			// even if doQuery throws.
			synchronized(this.lock) {
				this.readers--;
				if(this.readers == 0) {
					this.status = EPSLPlannerStatus.IDLE;
					// Only one waiter is woken per release; a waiter that wakes while the status is not
					// IDLE waits again without passing the signal on.
					this.lock.notify();
				}
			}
		}
	}
	
	/**
	 * 
	 * @throws InconsistentPDBException 
	 */
	protected abstract void doInitialize() throws InconsistentPDBException;
	
	/**
	 * 
	 * @param observations
	 * @throws InconsistentPDBException 
	 */
	protected abstract void doSynchronize(List<EPSLTokenDescriptor> observations) throws InconsistentPDBException;
	
	/**
	 * 
	 * @throws NoSolutionFoundException 
	 */
	protected abstract void doPlan() throws NoSolutionFoundException; 
	
	/**
	 * 
	 * @param query
	 */
	protected abstract void doQuery(EPSLQuery query);
	
}
