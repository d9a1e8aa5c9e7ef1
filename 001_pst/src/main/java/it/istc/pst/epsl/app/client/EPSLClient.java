package it.istc.pst.epsl.app.client;

import it.istc.pst.epsl.app.EPSLApplicationBuilder;
import it.istc.pst.epsl.app.EPSLRuntimeAbstractApplicationPlanner;
import it.istc.pst.epsl.app.exception.EPSLPlannerInitializationException;
import it.istc.pst.epsl.app.exception.EPSLUnsolvableGoalException;
import it.istc.pst.epsl.app.run.EPSLRuntimeApplicationPlanner;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.epsl.pdb.lang.query.EPSLQuery;

/**
 * 
 * External Client Interface
 * 
 *
 */
public abstract class EPSLClient {
	
	/**
	 * The builder always builds this concrete runtime planner class.
	 */
	private static final Class<EPSLRuntimeApplicationPlanner> EPSL_APP_CLASS = EPSLRuntimeApplicationPlanner.class;  
	
	// runtime internal status of the planning application
	private EPSLRuntimeAbstractApplicationPlanner planner;
	
	// current plan of the client
	protected EPSLPlanDescriptor currentPlan = null;
	
	/**
	 * Default Constructor
	 */
	protected EPSLClient() {
	}
	
	/**
	 * Initialize the Planner, create the ontology PDB instance from templates
	 * and Solvers
	 * 
	 * @param ddl
	 * @param pdl
	 * @throws EPSLPlannerInitializationException
	 */
	protected void init(String ddl, String pdl) throws EPSLPlannerInitializationException {
		try {
			this.planner = EPSLApplicationBuilder.build(EPSL_APP_CLASS, ddl, pdl);
		} 
		catch (Exception ex) {
			// Every build failure is reported as an initialization error, carrying only the
			// cause's message.
			throw new EPSLPlannerInitializationException(ex.getMessage());
		}
	}
	
	/**
	 * Generates a plan satisfying an external input goal
	 * 
	 * @param goal
	 * @throws EPSLUnsolvableGoalException
	 * @throws EPSLPlannerInitializationException 
	 */
	protected void plan(EPSLTokenDescriptor goal) throws EPSLUnsolvableGoalException, EPSLPlannerInitializationException {
		if(this.planner != null) {
			try {
				this.planner.plan(goal);
				// The plan is exported only after planning returns; on failure or interruption the
				// current plan is left unchanged.
				this.currentPlan = this.planner.export();
			}
			catch(InterruptedException ex) {
				// The interrupt is printed and swallowed, so the caller cannot tell that no plan
				// was produced, and the thread's interrupt flag stays cleared.
				System.err.println(ex.getMessage());
			}
		}
		else {
			throw new EPSLPlannerInitializationException("Planner Not Initialized yet!");
		}
	}
	
	protected EPSLPlanDescriptor export() {
		// Unlike plan and query, this has no null check, so calling it before init fails with a
		// NullPointerException.
		return this.planner.export();
	}
	
	/**
	 * 
	 * @param query
	 * @throws EPSLPlannerInitializationException 
	 */
	protected void query(EPSLQuery query) throws EPSLPlannerInitializationException {
		if(this.planner != null) {
			try {
				this.planner.query(query);
			}
			catch(InterruptedException ex) {
				System.err.println(ex.getMessage());
			}
		}
		else {
			throw new EPSLPlannerInitializationException("Planner Not Initialized yet!");
		}
	}
}
