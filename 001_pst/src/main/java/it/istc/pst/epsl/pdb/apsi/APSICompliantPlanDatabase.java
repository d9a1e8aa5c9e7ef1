/*
 * Wraps a compiled domain and problem behind the solver's plan database interface. Construction
 * either compiles the domain and problem files or takes them already compiled, then gathers every
 * Timeline element of every component. Most queries delegate to the domain, and every plan change
 * goes through domain.addRetract, whose false result becomes an InconsistentPDBException.
 * addOperators adds what operators created and removes what they deleted, while deleteOperator
 * swaps those roles. propagation_time accumulates the wall-clock milliseconds spent in
 * propagateNodePlan and backtractFrom.
 */
package it.istc.pst.epsl.pdb.apsi;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.pdb.exception.InconsistentPDBException;
import it.istc.pst.trf.ddl3.components.StateVariable.SVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.ddl3.ddlparser.DDLCompiler;
import it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.SimpleDomain;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TemporalModuleTypes;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.domain.Synchronization;
import it.istc.pst.trf.kernel.exception.SolverRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.solver.SolverProblem;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <code>APSICompliantPlanDatabase <code> is of <code>PlanDatabase<code> interface, 
 * and encapsulates the domain and problem definition by providing 
 * an API interface for gaining access to the information specified within a 
 * domain ddl file. 
 * 				
 * 
 */
public class APSICompliantPlanDatabase implements EPSLPlanDatabaseAdapter, APSICompliantPlanDatabaseAdapter{
	
	/**
	 * Temporal Module Type
	 */
	private static final TemporalModuleTypes TM_TYPE = TemporalModuleTypes.APSP_NETWORK; 
	
	/**
	 * Propagation time
	 */
	private long propagation_time;
	
	
	/** Label **/
	private String label = "APSI_COMPLIANT_PLAN_DATABASE"; 
	
	/** Domain and problem file URLs **/
	private URL domain_url;
	private URL problem_url;
	
	/**
	 * Compiled domain that holds the plan's decision network, the temporal module and the
	 * parameter manager; nearly every method delegates to it.
	 */
	private SimpleDomain domain;
	private SolverProblem problem;
	
	/**
	 * Filled once by initDomain; getTimelines returns copies, so callers cannot change this list.
	 */
	private List<Timeline> timelines;
	
	
	/**
	 * Constructor
	 */
	protected APSICompliantPlanDatabase(URL ddl, URL pdl) {
		// init
		domain_url = ddl;
		problem_url = pdl;
		
		// set propagation time
		propagation_time = 0;
				
		// Any compile or parse error is rethrown unchecked with only its message;
		// EPSLPlanDatabaseBuilder then reads it through getTargetException.
		try {
			// init plan database
			initDomain(domain_url, problem_url);
		}
		catch(Exception ex) {
			throw new RuntimeException (ex.getMessage());
		}
		
		return;
	}
	
	/**
	 * Constructor
	 */
	protected APSICompliantPlanDatabase(SimpleDomain dom, SolverProblem prob) {
		// init
		domain_url = null;
		// The URLs stay null here, because the domain and problem arrive already compiled.
		problem_url = null;
		
		// set propagation time
		propagation_time = 0;
				
		try {
			// init plan database
			initDomain(dom, prob);
		}
		catch(Exception ex) {
			throw new RuntimeException (ex.getMessage());
		}
		
		return;
	}
	
	@Override
	public SimpleDomain getDomainManager() {
		return domain;
	}
	
	@Override
	public ParameterManager getParameterManager() {
		return domain.getParameterManager();
	}
	
	@Override
	public STPTemporalModule getTemporalModule() {
		// Cast to STPTemporalModule so that getHorizon and getOrigin can read getH and getO.
		return (STPTemporalModule) domain.getTemporalModule();
	}
	
	@Override
	public long getPropagationTime() {
		return propagation_time;
	}
	 
	@Override
	public String getDomainFilePath() {
		return domain_url.getPath();
	}
	
	@Override
	public String getProblemFilePath() {
		return problem_url.getPath();
	}
	
	@Override
	public DecisionNetwork getProblemAgenda() {
		return problem.getNetwork();
	}
	
	@Override
	public DecisionNetwork getPlan() {
		return domain.getDecisionNetwork();
	}
	
	@Override
	public long getHorizon() {
		return getTemporalModule().getH();
	}
	
	@Override
	public long getOrigin() {
		return getTemporalModule().getO();
	}

	@Override
	public List<Component> getComponents() {
		// Arrays.asList returns a fixed-size view of the domain's component array, so add and
		// remove on the result throw UnsupportedOperationException.
		return Arrays.asList(domain.getComponents());
	}

	@Override
	public Synchronization[] getDomainSynchronizations() {
		return  domain.getDomainDecisionTheory().getSynchronizations();
	}

	@Override
	public List<Timeline> getTimelines() {
		// Returns a new list each call; changes to it do not reach the database.
		return new ArrayList<Timeline>(timelines);
	}
	
	@Override
	public void deleteRelations(List<Relation> rels) {
		// Each Relation in the list must also be a MetaAssertion, since List.toArray stores the
		// elements into a MetaAssertion array.
		domain.deleteMetaAssertion(rels.toArray(new MetaAssertion[rels.size()]));
	}

	@Override
	public void addOperators(EPSLOperator[] operators) throws InconsistentPDBException {
		// Merges all operators into a single addRetract call. For example, if op1 creates
		// decisions A and B and deletes C, and op2 creates D and relation R, the call adds A, B, D
		// and R and removes C.
		List<Assertion> addDecs = new ArrayList<>();
		List<Assertion> delDecs = new ArrayList<>();
		
		List<MetaAssertion> addRels = new ArrayList<>();
		List<MetaAssertion> delRels = new ArrayList<>();
		
		for (EPSLOperator op : operators) {
			
			addDecs.addAll(op.getCreatedDecisions());
			delDecs.addAll(op.getDeletedDecisions());
			
			addRels.addAll(op.getCreatedRelations());
			delRels.addAll(op.getDeletedRelations());
			
		}
		
		// A false result means the resulting plan is inconsistent; the message gives only the
		// number of operators, not which one failed.
		if (!domain.addRetract(
				addDecs.toArray(new Assertion[addDecs.size()]), 
				delDecs.toArray(new Assertion[delDecs.size()]),
				addRels.toArray(new MetaAssertion[addRels.size()]),
				delRels.toArray(new MetaAssertion[delRels.size()]))) {
			
			throw new InconsistentPDBException("[" + label + "]: Propagation Failure!\n- error while propagating ["+ operators.length + "] operators\n");
		}
	}

	@Override
	public void deleteOperator(EPSLOperator[] operators) throws InconsistentPDBException {
		List<Assertion> addDecs = new ArrayList<>();
		List<Assertion> delDecs = new ArrayList<>();
		
		List<MetaAssertion> addRels = new ArrayList<>();
		List<MetaAssertion> delRels = new ArrayList<>();
		
		for (EPSLOperator op : operators) {
			
			// Roles are swapped here: what an operator created is removed and what it deleted is
			// added back.
			delDecs.addAll(op.getCreatedDecisions());
			addDecs.addAll(op.getDeletedDecisions());
			
			delRels.addAll(op.getCreatedRelations());
			addRels.addAll(op.getDeletedRelations());
			
		}
		
		if (!domain.addRetract(
				addDecs.toArray(new Assertion[addDecs.size()]), 
				delDecs.toArray(new Assertion[delDecs.size()]),
				addRels.toArray(new MetaAssertion[addRels.size()]),
				delRels.toArray(new MetaAssertion[delRels.size()]))) {
			
			throw new InconsistentPDBException("[" + label + "]: Propagation Failure!\n- error while propagating ["+ operators.length + "] operators\n");
		}
	}

	@Override
	public void propagateNodePlan(EPSLSearchSpaceNode node) throws InconsistentPDBException {
		// Elapsed time is added on both the failure path and the success path, so failed
		// propagations are counted too.
		long start = System.currentTimeMillis();
		DecisionNetwork plan = node.getProblemStatus().getPlan();
		// Null removal arrays mean nothing is retracted; all plan nodes and edges are added at
		// once.
		if (!domain.addRetract(plan.getNodes(), null, plan.getEdges(), null)) {
			propagation_time += System.currentTimeMillis() - start;
			throw new InconsistentPDBException("[" + label + "]: Propagation Failure!\n- Inconsistent node\n"+node);
		}
		propagation_time += System.currentTimeMillis() - start;
	}

	@Override
	public void backtractFrom(EPSLSearchSpaceNode node)	throws InconsistentPDBException {
		long start = System.currentTimeMillis();
		try {
			// Only the operators recorded in the node's search status are undone; the finally
			// block records the elapsed time even if deleteOperator throws.
			EPSLOperator[] operators = node.getSearchStatus().getAppliedOperators();
			deleteOperator(operators);
		}
		finally {
			propagation_time += (System.currentTimeMillis() - start);
		
		}
	}
	
	@Override
	public MetaAssertion makeRelation(RelationTypes type) {
		return domain.createMetaAssertion(type);
	}

	@Override
	public MetaAssertion[] makeRelations(RelationTypes type, int num) {
		return domain.createMetaAssertion(type, num);
	}
	
	@Override
	public List<Synchronization> findSynchronizatioForGoalDecision(Assertion goal) {
		List<Synchronization> synchronizations = new ArrayList<Synchronization>();	
		// Any goal that is not a ValueChoice yields an empty list.
		if (goal instanceof ValueChoice) {

			SVValue[] vals = ((ValueChoice) goal).getValues();

			// Only single-value goals are handled; a goal with two values throws before any
			// synchronization is examined.
			if (vals.length > 1) {
				throw new SolverRuntimeException("Multi-Value Decision to be justified Exception. Not yet implemented.");
			}

			for (Synchronization sync : getDomainSynchronizations()) {
				DDLSynchronization current_sync = (DDLSynchronization) sync;
				// Only synchronizations whose reference is a ValueChoice are candidates; all
				// others are skipped.
				if (current_sync.getReference() instanceof ValueChoice) {

					ValueChoice goal_vc = (ValueChoice) goal;

					SVValue[] reference_values = ((ValueChoice) current_sync.getReference()).getValues();
					SVValue[] goal_values = goal_vc.getValues();

					Element[] reference_scope = current_sync.getReference().getScope();
					Element[] goal_scope = goal.getScope();

					if (goal_values.length > 1) {
						throw new SolverRuntimeException("[" + label + "]: Multi-Value decision to be justified exception. Not yet implemented");
					}

					if (reference_values.length > 1) {
						throw new SolverRuntimeException("[" + label + "]: Multi-Value reference exception. Not yet implemented");
					}

					// A synchronization matches when its reference value and the goal value share
					// a component, some scope element is the same object in both scopes, and the
					// predicates unify. It is added once for each matching pair of scope elements,
					// so with reference scope {t1, t2} and goal scope {t1, t2} it can appear
					// twice.
					if (reference_values[0].getComponent().equals(goal_values[0].getComponent())) {

						for (Element reference_timeline : reference_scope) {

							for (Element goal_timeline : goal_scope) {

								if (reference_timeline == goal_timeline &&
									reference_values[0].getPredicate().canUnify(goal_values[0].getPredicate())) {
									synchronizations.add(current_sync);
								}
							}
							
						}
						
					}
				}
			}
		}
		
		return synchronizations;
	}
	
	@Override
	public void propagateStatus(DecisionNetwork dn) throws InconsistentPDBException {
		// Adds all nodes and edges of the network without retracting anything.
		if (!domain.addRetract(dn.getNodes(), null, dn.getEdges(), null)) {
			throw new InconsistentPDBException("["+ label + "] Propagation Failure\n"+ dn);
		}
	}
	
	@Override
	public void retractStatus(DecisionNetwork dn) throws InconsistentPDBException {	
		// Mirror of propagateStatus: passes the network's nodes and edges in the removal slots and
		// adds nothing.
		if (!domain.addRetract(null, dn.getNodes(), null, dn.getEdges())) {
			throw new InconsistentPDBException("["+ label + "] Error while retracting status\n"+ dn);
		}
	}
	
	@Override
	public boolean addRetract(Assertion[] decToAdd, Assertion[] decToRemove, MetaAssertion[] relToAdd, MetaAssertion[] relToRemove) {
		// Direct pass-through to the domain; the caller must check the boolean, because nothing is
		// thrown here.
		return domain.addRetract(decToAdd, decToRemove, relToAdd, relToRemove);
	}
	
	@Override
	public STPTemporalConstraint createMetaAssertion(RelationTypes temporal) {
		return (STPTemporalConstraint) domain.createMetaAssertion(temporal);
	}

	@Override
	public Component getComponent(String comp_name) {
		return domain.getComponent(comp_name);
	}

	/**
	 * Compiles domain and problem files and collects the timelines
	 * @param domain_url	url of the domain file
	 * @param problem_url	url of the problem file
	 * @throws Exception
	 */
	private void initDomain(URL domain_url, URL problem_url) throws Exception {
		// init compiler
		DDLCompiler domain_compiler = new DDLCompiler(new File(domain_url.toURI()).getPath());
		// Both URLs are turned into file paths for the compiler; the problem is compiled against
		// the domain, so the domain must be compiled first.
		DDLCompiler problem_compiler = new DDLCompiler(new File(problem_url.toURI()).getPath());
	
		// compile domain related to temporal manager
		this.domain = domain_compiler.compileDomain(TM_TYPE);
		// init agenda
		this.problem = problem_compiler.compileProblem(domain);
		// init timelines
		timelines = new ArrayList<>();
		// Only elements that are Timeline instances are kept; other component elements are
		// ignored.
		for (Component c : domain.getComponents()) {
			for (Element el : c.getElements()) {
				if (el instanceof Timeline) {
					timelines.add((Timeline) el);
				}
			}
		}
	}
	
	/**
	 * Uses an already compiled domain and problem and collects the timelines
	 * @param domain	compiled domain
	 * @param problem	compiled problem
	 */
	private void initDomain(SimpleDomain domain, SolverProblem problem) {
		// Uses the given objects as they are; the timelines are collected the same way as in the
		// URL-based initDomain.
		this.domain = domain;
		this.problem = problem;
		// init timelines
		timelines = new ArrayList<>();
		for (Component c : this.domain.getComponents()) {
			for (Element el : c.getElements()) {
				if (el instanceof Timeline) {
					timelines.add((Timeline) el);
				}
			}
		}
	}
	
}
