/*
 * Declares the operations a solver needs from a plan database, in three groups: read access to the
 * compiled domain (components, timelines, synchronizations, temporal and parameter managers,
 * origin and horizon, file paths), changes to the plan (adding or undoing operators, propagating
 * or retracting a whole decision network) and construction of new relations. Every change method
 * reports a plan it cannot keep consistent by throwing InconsistentPDBException.
 */
package it.istc.pst.epsl.pdb;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.SimpleDomain;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.domain.Synchronization;
import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.util.List;

/**
 * <code> EPSLPlanDatabaseAdapter <code> provides the interface of 
 * a general Plan Database.
 * This interface must be implemented in order to operate with a concrete
 * Plan Database, according to the adopted planning framework
 *
 */

public interface EPSLPlanDatabaseAdapter {
	
	
	public Synchronization[] getDomainSynchronizations();
	
	public List<Timeline> getTimelines();
	
	public List<Component> getComponents(); 
	
	public TemporalModule getTemporalModule();
	 
	public ParameterManager getParameterManager();
	
	public SimpleDomain getDomainManager();
	
	public long getPropagationTime();
	 
	public String getDomainFilePath();
	
	public String getProblemFilePath();
	
	public long getOrigin();
	
	public long getHorizon();
	
	public DecisionNetwork getPlan();
	  
	public DecisionNetwork getProblemAgenda();
	
	/**
	 * Applies the decisions and relations that the given operators create and delete, as one
	 * change to the plan.
	 */
	public void addOperators(EPSLOperator[] operators) throws InconsistentPDBException ;
	
	/**
	 * Reverses what addOperators applies: it removes what the operators created and restores what
	 * they deleted.
	 */
	public void deleteOperator(EPSLOperator[] operators) throws InconsistentPDBException ;
		
	/**
	 * Adds every decision and relation of the node's plan to the database.
	 */
	public void propagateNodePlan(EPSLSearchSpaceNode node) throws InconsistentPDBException;
	 
	/**
	 * Undoes the operators applied at the given node, so the database returns to the state before
	 * that node.
	 */
	public void backtractFrom(EPSLSearchSpaceNode node)	throws InconsistentPDBException;
	
	public MetaAssertion makeRelation(RelationTypes type);
	
	public MetaAssertion[] makeRelations(RelationTypes type, int num);
	
	public void deleteRelations(List<Relation> rel);
	
	/**
	 * Returns the synchronizations that could justify the given goal decision; an empty list means
	 * none were found.
	 */
	public List<Synchronization> findSynchronizatioForGoalDecision(Assertion goal);
	
	public void propagateStatus(DecisionNetwork status) throws InconsistentPDBException;
	
	public Component getComponent(String name);

	public void retractStatus(DecisionNetwork status)
			throws InconsistentPDBException;
	
}
