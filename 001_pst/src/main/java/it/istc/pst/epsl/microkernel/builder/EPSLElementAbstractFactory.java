package it.istc.pst.epsl.microkernel.builder;

import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;

/**
 * Base class of the factories of the planner elements. It holds the plan database, the 
 * configuration and the logger injected into the elements it creates.
 */
public abstract class EPSLElementAbstractFactory extends EPSLAbstractBuilder {

	/**
	 * The same references are handed to every element this factory creates, so they all share one
	 * plan database, configuration and logger.
	 */
	protected EPSLPlanDatabaseAdapter pdb;
	protected EPSLPlannerConfiguration cfg;
	protected EPSLPlannerLogger logger;
	
	/**
	 * 
	 * @param pdb
	 * @param cfg
	 * @param logger
	 */
	protected EPSLElementAbstractFactory(EPSLPlanDatabaseAdapter pdb, EPSLPlannerConfiguration cfg, EPSLPlannerLogger logger) {
		this.pdb = pdb;
		this.cfg = cfg;
		this.logger = logger;
	}
}
