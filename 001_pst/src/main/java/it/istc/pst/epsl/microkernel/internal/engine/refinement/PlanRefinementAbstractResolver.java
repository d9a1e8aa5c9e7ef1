/*
 * Refines a plan by resolving goal decisions in one of two ways: expanding a goal through a
 * synchronization template, or merging it into an existing decision on the same component.
 * applySynchronization works on a copy of the problem status. There the goal moves to the plan,
 * each template target becomes a new agenda decision, and the template relations are rebuilt over
 * the goal and the new decisions. For merging, findAvailableUnifications picks candidates by value
 * signature, temporal distances and parameters. unifyDecision then rewrites the goal's agenda
 * relations onto the chosen decision through translateUnificationRelations. In both paths a
 * rebuilt relation goes into the plan only when every decision in its scope is already in the
 * plan, and onto the agenda otherwise.
 */
package it.istc.pst.epsl.microkernel.internal.engine.refinement;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLResolver;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnificationFailureException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResource;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResourceComponentDecisionType;
import it.istc.pst.trf.ddl3.components.Resource.ResourceRequirement;
import it.istc.pst.trf.ddl3.components.StateVariable.SVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.GroundSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariableComponentDecisionType;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundValueChoice;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariableComponentDecisionType;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonValueChoice;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.framework.Component.Predicate;
import it.istc.pst.trf.framework.Parameter.BinaryParameterConstraint;
import it.istc.pst.trf.framework.Parameter.CSPConstraint;
import it.istc.pst.trf.framework.Parameter.CSPParameter;
import it.istc.pst.trf.framework.Parameter.CSPParameterManager;
import it.istc.pst.trf.framework.Parameter.CanUnify;
import it.istc.pst.trf.framework.Parameter.LinearParameterConstraintConstants;
import it.istc.pst.trf.framework.Parameter.Numeric;
import it.istc.pst.trf.framework.Parameter.ParameterConstraintType;
import it.istc.pst.trf.framework.Parameter.ParameterElementQueryType;
import it.istc.pst.trf.framework.Parameter.ParameterElementType;
import it.istc.pst.trf.framework.Parameter.ShallowNumeric;
import it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization;
import it.istc.pst.trf.framework.SimpleDomain.DecisionParameterConstraint;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.ParameterRelation;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.domain.Synchronization;
import it.istc.pst.trf.kernel.exception.SolverRuntimeException;
import it.istc.pst.trf.kernel.parameters.Parameter;
import it.istc.pst.trf.kernel.parameters.ParameterConstraint;
import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Abstract base that gives concrete resolvers shared expansion and unification steps for their
 * flaw type T; it relies on the inherited pdb, logger and label.
 */
public abstract class PlanRefinementAbstractResolver<T extends EPSLFlaw<?>> extends EPSLResolver<T> {

	/**
	 * Expands the goal with a synchronization template on a copy of status, leaving the input
	 * status unchanged. Each template target becomes a new agenda decision, and each template
	 * relation is copied onto the goal and the new decisions. Returns null when a parameter
	 * constraint of the template is already decided and false for the goal.
	 */
	protected EPSLProblemStatus applySynchronization(EPSLProblemStatus status, ComponentDecision goal, Synchronization synchronization, EPSLOperator operator) {
		// Only DDLSynchronization exposes the reference, targets and constraints used below, so
		// any other type stops the search with a runtime exception.
		if(!(synchronization instanceof DDLSynchronization)) {
			throw new SolverRuntimeException("Unknown Synchronization type\n\t- " + synchronization);
		}
		
		// Every later change goes to next, so the status passed in keeps its agenda and plan as
		// they were.
		EPSLProblemStatus next = new EPSLProblemStatus(status);
		logger.debug("[" + label + "] applySynchronization" + "\n" + "- " + synchronization);

		// consume the resolved flaw
		next.removeDecisionFromAgenda(goal);
		logger.debug("[" + label + "] applySynchronization: removes goal decision from agenda [" + goal + "]");

		// The goal is recorded on the operator as a created decision, so the operator lists what
		// this expansion put into the plan.
		next.addDecisionToPlan(goal);
		operator.addCreatedDecision(goal);
		logger.debug("[" + label + "] applySynchronization: adds goal decision to plan ");

		DDLSynchronization sync = (DDLSynchronization) synchronization;
		ComponentDecision[] target = sync.getTargets();
		Relation[] relations = sync.getConstraints();

		// These two maps translate template elements into their instances. The template reference
		// decision maps to the goal itself, and each target maps to a fresh assertion.
		Map<ComponentDecision, ComponentDecision> decisionCorrespondence = new HashMap<ComponentDecision, ComponentDecision>();
		Map<Parameter, Parameter> parameterCorrespondence = new HashMap<Parameter, Parameter>();

		decisionCorrespondence.put(sync.getReference(), goal);

		// The assertion type is chosen by the target's component: a value choice for the two state
		// variable kinds, an activity for a renewable resource.
		for(ComponentDecision target_dec : target) {
			Component comp = (Component) target_dec.getReasoner();
			if(comp instanceof SimpleGroundStateVariable) {
				Assertion value_choice = comp.createAssertion(SimpleGroundStateVariableComponentDecisionType.ValueChoice);
				decisionCorrespondence.put(target_dec, (ComponentDecision) value_choice);
			}

			if(comp instanceof SingletonStateVariable) {
				Assertion value_choice = comp.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice);
				decisionCorrespondence.put(target_dec, (ComponentDecision) value_choice);
			}

			if(comp instanceof RenewableResource) {
				Assertion activity = comp.createAssertion(RenewableResourceComponentDecisionType.Activity);
				decisionCorrespondence.put(target_dec, (ComponentDecision) activity);
			}
		}

		ComponentDecision reference_decision = sync.getReference();
		// created_assertion is the goal, because the reference was mapped to it above, so the
		// reference predicate's parameters are paired with the goal's own parameters.
		ComponentDecision created_assertion = decisionCorrespondence.get(reference_decision);
		Predicate reference_predicate = null;
		Predicate reference_created_predicate = null;
		if(reference_decision instanceof SimpleGroundValueChoice) {
			reference_predicate = ((GroundSVValue) reference_decision.getValue()).getPredicate();
			reference_created_predicate = ((GroundSVValue) created_assertion.getValue()).getPredicate();
		}

		if(reference_decision instanceof SingletonValueChoice) {
			reference_predicate = ((SingletonSVValue) reference_decision.getValue()).getPredicate();
			reference_created_predicate = ((SingletonSVValue) created_assertion.getValue()).getPredicate();
		}
		// For an activity reference, the template requirement parameter is paired with the goal's
		// requirement parameter.
		if(reference_decision instanceof Activity) {
			parameterCorrespondence.put(((ResourceRequirement) reference_decision.getValue()).getValue(), ((ResourceRequirement) created_assertion.getValue()).getValue());

		}
		// Parameters are paired by position. For example, reference parameters [p0, p1] and goal
		// parameters [g0, g1] give p0 to g0 and p1 to g1, which relies on both arrays having the
		// same length.
		if(reference_predicate != null && reference_predicate.getParameters() != null) {
			Parameter[] reference_pars = reference_predicate.getParameters();
			Parameter[] assertion_created_params = reference_created_predicate.getParameters();
			for(int i = 0; i < reference_pars.length; i++) {
				parameterCorrespondence.put(reference_pars[i], assertion_created_params[i]);
			}
		}
		// Second pass over the targets. Each new assertion gets a clone of the template scope, a
		// value built from a new Predicate over the template one, and its parameters paired by
		// position.
		for(int i = 0; i < target.length; i++) {
			Predicate td_predicate = null;
			Predicate td_created_predicate = null;
			ComponentDecision target_decision = target[i];
			ComponentDecision target_decision_assertion = decisionCorrespondence.get(target_decision);
			target_decision_assertion.setScope(target_decision.getScope().clone());
			if(target_decision instanceof SimpleGroundValueChoice) {
				td_predicate = ((GroundSVValue) target_decision.getValue()).getPredicate();
				td_created_predicate = new Predicate(td_predicate, true);
				GroundSVValue value = new GroundSVValue(td_created_predicate, (Component) target_decision.getReasoner());
				target_decision_assertion.setValue(value);
			}

			if(target_decision instanceof SingletonValueChoice) {
				td_predicate = ((SingletonSVValue) target_decision.getValue()).getPredicate();
				td_created_predicate = new Predicate(td_predicate, true);
				SingletonSVValue value = new SingletonSVValue(td_created_predicate, (Component) target_decision.getReasoner());
				target_decision_assertion.setValue(value);
			}

			if(target_decision instanceof Activity) {

				// A shallow numeric requirement is copied as a new shallow parameter with the same
				// value and name. Only the other branch records the template parameter in
				// parameterCorrespondence.
				if(((ResourceRequirement) target_decision.getValue()).getValue() instanceof ShallowNumeric) {
					ShallowNumeric reqPar = (ShallowNumeric) this.pdb.getParameterManager().createElement(ParameterElementType.SHALLOW_NUMERIC);
					((CSPParameterManager) this.pdb.getParameterManager()).setParameterData(reqPar);
					reqPar.setValue((Long) ((ShallowNumeric) ((ResourceRequirement) target_decision.getValue()).getValue()).getValue());
					reqPar.setName(((ResourceRequirement) target_decision.getValue()).getValue().getName());
					
					target_decision_assertion.setValue(new ResourceRequirement(reqPar, (Component) target_decision.getReasoner()));
				} else {
					// A non-shallow requirement gets a new numeric parameter carrying only the
					// template name. Its domain is left to the parameter manager and to
					// constraints, and the template parameter is mapped to it.
					Numeric par_value = (Numeric) this.pdb.getParameterManager().createElement(ParameterElementType.NUMERIC);
					par_value.setName(((ResourceRequirement) target_decision.getValue()).getValue().getName());
					((CSPParameterManager) this.pdb.getParameterManager()).setParameterData(par_value);
					target_decision_assertion.setValue(new ResourceRequirement(par_value, (Component) target_decision.getReasoner()));

					parameterCorrespondence.put(((ResourceRequirement) target_decision.getValue()).getValue(), ((ResourceRequirement) target_decision_assertion.getValue()).getValue());
				}

			}
			// Runs only for the two value-choice kinds, because only they set td_predicate.
			// Template predicate parameters without parameters add nothing.
			if(td_predicate != null) {
				Parameter[] target_params = td_predicate.getParameters();
				Parameter[] target_created_params = td_created_predicate.getParameters();
				if(target_params != null) {
					for(int j = 0; j < target_params.length; j++) {
						parameterCorrespondence.put(target_params[j], target_created_params[j]);
					}
				}
			}

			// The label and solver-specific strings are copied, so the "?" and "!" markers read by
			// isMandatoryUnification and isMandatoryExpansion carry over to the new decision.
			target_decision_assertion.setLabel(target_decision.getLabel());
			String[] ssk = (String[]) target_decision.getSolverSpecificKnowledge(String[].class);
			target_decision_assertion.setSolverSpecificKnowledge(ssk);
			next.addDecisionToAgenda(target_decision_assertion);
			logger.debug("[" + label + "] applySynchronization: add decision to agenda [" + target_decision_assertion + "]");
		}

		// Relations are rebuilt only after both maps are complete, since they refer to targets and
		// parameters created in the loops above.
		List<Relation> sync_created_relations = new ArrayList<Relation>();
		for(Relation rel : relations) {
			if(rel instanceof STPTemporalConstraint) {
				// A temporal relation keeps its type and all three bound pairs; only its endpoints
				// are swapped for their instances.
				STPTemporalConstraint temporal_relation = (STPTemporalConstraint) this.pdb.makeRelation(RelationTypes.TEMPORAL);
				temporal_relation.setFrom(decisionCorrespondence.get(((STPTemporalConstraint) rel).getFrom()));
				temporal_relation.setTo(decisionCorrespondence.get(((STPTemporalConstraint) rel).getTo()));
				temporal_relation.setValues(((STPTemporalConstraint) rel).getTemporalType(), 
						((STPTemporalConstraint) rel).getFirstLowerBound(), ((STPTemporalConstraint) rel).getFirstUpperBound(),
						((STPTemporalConstraint) rel).getSecondLowerBound(), ((STPTemporalConstraint) rel).getSecondUpperBound(),
						((STPTemporalConstraint) rel).getThirdLowerBound(),  ((STPTemporalConstraint) rel).getThirdUpperBound());

				sync_created_relations.add(temporal_relation);
			}

			// For a parameter relation, each parameter in the constraint scope is replaced by its
			// instance, in the constraint's own order.
			if(rel instanceof ParameterRelation) {
				ParameterConstraint pc = ((ParameterRelation) rel).getAssertion();
				Element[] original_pars = pc.getScope();
				List<CSPParameter> newpars = new ArrayList<CSPParameter>();
				for(int i = 0; i < original_pars.length; i++) {
					newpars.add((CSPParameter) parameterCorrespondence.get((CSPParameter) original_pars[i]));
				}
				// A null instantiated constraint is already fully determined. It produces no
				// relation, but it is evaluated immediately and a false result rejects this
				// synchronization.
				CSPConstraint newconstraint = ((CSPConstraint) pc).getInstantiatedConstraint(newpars.toArray(new CSPParameter[newpars.size()]));

				if(newconstraint == null) {
					if(!((CSPConstraint) pc).evaluate(newpars.toArray(new CSPParameter[newpars.size()]))) {
						logger.debug("[" + label + "] applySynchronization: inconsistent parameter constraint [" + pc + "] in synchronization\n\t- " + synchronization);
						return null;
					}
				} else {
					// The decision scope of the new constraint is translated element by element,
					// in the template order.
					DecisionParameterConstraint parameter_constraint = (DecisionParameterConstraint) this.pdb.makeRelation(RelationTypes.PARAMETER);
					parameter_constraint.setAssertion(newconstraint);
					Assertion[] constraint_scope = new Assertion[rel.getScope().length];
					for(int i = 0; i < rel.getScope().length; i++) {
						constraint_scope[i] = decisionCorrespondence.get(rel.getScope()[i]);
					}
					parameter_constraint.setScope(constraint_scope);
					sync_created_relations.add(parameter_constraint);
				}

			}
		}

		// A relation enters the plan only if every scope decision is already there. For example, a
		// temporal relation from the goal to a new target goes to the agenda because the target is
		// on the agenda, while a constraint whose scope is only the goal goes to the plan. Only
		// relations placed in the plan are recorded on the operator.
		for(Relation rel : sync_created_relations) {
			boolean in_plan = true;
			for(Assertion a : rel.getScope()) {
				if(!next.getPlan().getVectorNodes().contains(a)) {
					in_plan = false;
					break;
				}
			}

			if(in_plan) {
				next.addRelationToPlan(rel);
				operator.addCreatedRelation(rel);
				logger.debug("[" + label + "] applySynchronization: add realtion to plan [" + rel + "]");
			} else {
				next.addRelationToAgenda(rel);
				logger.debug("[" + label + "] applySynchronization: add relation to agenda [" + rel + "]");
			}
		}

		// Activity goals are not queued for scheduling; every other goal is.
		if(!(goal instanceof Activity)) {
			next.addToScheduleDecision(goal);
		}

		// The operator is attached so the new status records which operator produced it.
		next.setGeneratorOperator(operator);
		return next;
	}

	/**
	 * Merges goal into unifying_decision within next. Every agenda relation on goal is rebuilt
	 * with unifying_decision in its place, and each original is removed from the agenda. Throws
	 * UnificationFailureException when the translation reports that the two decisions cannot be
	 * merged; in that case next is left unchanged by this method.
	 */
	protected void unifyDecision(ComponentDecision goal, ComponentDecision unifying_decision, EPSLProblemStatus next, EPSLOperator operator) throws UnificationFailureException {

		// translate goal agenda relations on unifying_decision
		List<Relation> intermediate_relations = new ArrayList<Relation>();
		Relation[] relations_to_translate = next.getAgenda().getEdges(goal);
		// No agenda edges for the goal are treated as an empty set, so only the parameter-binding
		// constraints are produced.
		if (relations_to_translate == null) relations_to_translate = new Relation[0];
		List<Relation> translated_relations = this.translateUnificationRelations(goal, unifying_decision, relations_to_translate, operator);

		if(translated_relations != null) {

			// remove relations from agenda
			for(Relation rel : relations_to_translate) {
				if(translated_relations.contains(rel)) {
					intermediate_relations.add(rel);
					translated_relations.remove(rel);
				}
				next.removeRelationFromAgenda(rel);
				logger.debug("[" + label + "] : removes original relation from agenda [" + rel + "]");
			}

			// delete intermediate relations
			this.pdb.deleteRelations(intermediate_relations);
			for(Relation rel : intermediate_relations) {
				operator.addDeletedRelation(rel);
			}

			// The placement follows the same rule as in applySynchronization: plan when every
			// scope decision is in the plan, agenda otherwise.
			for(Relation rel : translated_relations) {					
				boolean in_plan = true;
				for(Assertion a : rel.getScope()) {
					if(!next.getPlan().getVectorNodes().contains(a)) {
						in_plan = false;
						break;
					}
				}

				// Add relation
				if(in_plan) {
					next.addRelationToPlan(rel);
					operator.addCreatedRelation(rel);
					logger.debug("[" + label + "] : adds translated relation to plan [" + rel + "]");

				} else {
					next.addRelationToAgenda(rel);
					logger.debug("[" + label + "] : adds translated realtion to agenda [" + rel + "]");
				}
			}
		} else {
			throw new UnificationFailureException("[" + label + "]: Failed unification of goal decision [" + goal + "] with the decision [" + unifying_decision + "]");
		}
	}

	/**
	 * Returns the relations from rels whose decision scope contains dec by equals, in their
	 * original order. The scan of a scope stops at the first match, so each relation is listed at
	 * most once. An empty rels gives an empty list.
	 */
	protected List<Relation> findDecisionRelatedRelations(ComponentDecision dec, List<Relation> rels) {
		List<Relation> result_list = new ArrayList<>();
		for(Relation rel : rels) {
			boolean found = false;
			int index = 0;
			Assertion[] scope = rel.getScope();
			while(index < scope.length && !found) {
				found = scope[index].equals(dec);
				index++;
			}

			if(found) {
				result_list.add(rel);
			}
		}
		return result_list;
	}

	/**
	 * Returns the decisions that goal could be merged into. Candidates are the other assertions of
	 * the same reasoner with the goal's first scope element that share a value signature with the
	 * goal. They are then filtered by temporal distances and, for singleton goals, by parameter
	 * unifiability. The result is empty when nothing matches.
	 */
	protected List<ComponentDecision> findAvailableUnifications(ComponentDecision goal) {
		logger.debug("[" + label + "] : Checking if goal decision is unifiable [" + goal + "]");
		List<ComponentDecision> unifications = new ArrayList<ComponentDecision>();

		TemporalModule tm = this.pdb.getTemporalModule();
		ParameterManager pm = this.pdb.getParameterManager();

		Assertion[] cds = goal.getReasoner().getAssertionsWithScope(goal.getScope()[0]);
		List<ComponentDecision> compatible_tokens = new ArrayList<ComponentDecision>();

		if(cds != null) {
			for (int i = 0; i < cds.length; i++)
			{
				// A candidate is added once for each matching pair of goal and candidate values,
				// so it can appear more than once in compatible_tokens.
				if(!cds[i].equals(goal)) {
					for(int j = 0; j < ((ValueChoice) goal).getValues().length; j++) {
						SVValue[] vals = ((ValueChoice) cds[i]).getValues();
						for(int k=0; k< vals.length; k++) {
							if(vals[k].getSignature().equals(((ValueChoice) goal).getValues()[j].getSignature()))
								compatible_tokens.add((ValueChoice) cds[i]);
						}
					}
				}
			}
		}

		if(!compatible_tokens.isEmpty())
		{
			for(int i = 0; i< compatible_tokens.size(); i++)
			{
				// The six queries ask the temporal module for distance ranges between the goal's
				// start and end (s1, e1) and the candidate's start and end (s2, e2).
				TPDistance tds1s2 = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				tds1s2.setTi(((TimeInterval) goal.getTemporalElement()).getFrom());
				tds1s2.setTj(((TimeInterval) compatible_tokens.get(i).getTemporalElement()).getFrom());

				TPDistance tde1e2 = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				tde1e2.setTi(((TimeInterval) goal.getTemporalElement()).getTo());
				tde1e2.setTj(((TimeInterval) compatible_tokens.get(i).getTemporalElement()).getTo());

				TPDistance tde1s1 = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				tde1s1.setTi(((TimeInterval) goal.getTemporalElement()).getTo());
				tde1s1.setTj(((TimeInterval) goal.getTemporalElement()).getFrom());

				TPDistance tde1s2 = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				tde1s2.setTi(((TimeInterval) goal.getTemporalElement()).getTo());
				tde1s2.setTj(((TimeInterval) compatible_tokens.get(i).getTemporalElement()).getFrom());

				TPDistance tds1e2 = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				tds1e2.setTi(((TimeInterval) goal.getTemporalElement()).getFrom());
				tds1e2.setTj(((TimeInterval) compatible_tokens.get(i).getTemporalElement()).getTo());

				TPDistance tde2s2 = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				tde2s2.setTi(((TimeInterval) compatible_tokens.get(i).getTemporalElement()).getTo());
				tde2s2.setTj(((TimeInterval) compatible_tokens.get(i).getTemporalElement()).getFrom());


				tm.askQuery(tds1s2);
				tm.askQuery(tde1e2);
				tm.askQuery(tde1s1);
				tm.askQuery(tde1s2);
				tm.askQuery(tds1e2);
				tm.askQuery(tde2s2);

				/*
				 *   DISTANCE -> DURATION
				 */
				long de1e2 = Long.MAX_VALUE-1;
				if(tde1e2.getMax() < de1e2)
					de1e2 = tde1e2.getMax();	
				if( (tde1s1.getMax()-tde2s2.getMin()) < de1e2)
					de1e2 = tde1s1.getMax()-tde2s2.getMin();
				if( (tde1s2.getMax()+tds1e2.getMax()) < de1e2)
					de1e2 = tde1s2.getMax()+tds1e2.getMax();

				// de2e1 is built the same way for the opposite direction, starting from the
				// negated minimum of the direct e1 to e2 distance.
				long de2e1 = Long.MAX_VALUE-1;
				if(( (-tde1e2.getMin())< de2e1))
					de2e1 = -tde1e2.getMin();
				if( (tde2s2.getMax()-tde1s1.getMin()) < de2e1)
					de2e1 = tde2s2.getMax()-tde1s1.getMin();
				if( (-tde1s2.getMin()-tds1e2.getMin()) < de2e1)
					de2e1 = -tde1s2.getMin()-tds1e2.getMin();

				// A candidate passes when its start can coincide with the goal's start and both
				// end bounds are non-negative. For example, tde1e2 = [-3, 4] allows de1e2 up to 4
				// and de2e1 up to 3, so it passes if the other estimates are not smaller. With
				// tde1e2 = [2, 6], de2e1 is at most -2 and the candidate is rejected.
				if( (tds1s2.getMax()>=0 && tds1s2.getMin()<=0) 
						&& (de1e2 >=0) && (de2e1 >=0))
					unifications.add(compatible_tokens.get(i));

				// Parameter consistency check 
				if(goal instanceof SingletonValueChoice)
				{
					Parameter[] goal_pars = ((SingletonValueChoice) goal).getValues()[0].getParameters();

					if(goal_pars.length > 0)
					{
						Parameter[] token_pars = ((SingletonValueChoice) compatible_tokens.get(i)).getValues()[0].getParameters();

						for(int j = 0; j < goal_pars.length; j++) 
						{
							CanUnify query = (CanUnify) pm.createElementQuery(ParameterElementQueryType.CAN_UNIFY);
							query.setPi((CSPParameter)goal_pars[j]);
							query.setPj((CSPParameter)token_pars[j]);
							pm.askQuery(query);
							// A single parameter pair that cannot unify removes the candidate, and
							// the loop goes on checking the remaining pairs.
							if(!query.canUnify())
								unifications.remove(compatible_tokens.get(i));
						}
					}				
				}
			}
			return unifications;
		}

		return unifications;
	}

	/**
	 * Builds the relations that make unifying_decision stand in for goal. Any failed check leaves
	 * the method returning null, and in that case every relation built here is first deleted from
	 * pdb. Both decisions must be value choices whose first predicates have matching parameter
	 * positions.
	 */
	protected List<Relation> translateUnificationRelations(ComponentDecision goal, ComponentDecision unifying_decision, MetaAssertion[] relations_to_translate, EPSLOperator operator) {
		List<Relation> relations = new LinkedList<>();
		boolean can_unify = true;

		// defines constraints between variables of the goal and
		// unified decision
		ValueChoice unify_valuechoice = (ValueChoice) unifying_decision;
		Predicate unify_predicate = unify_valuechoice.getValues()[0].getPredicate();
		Parameter[] unify_parameters = unify_predicate.getParameters();

		ValueChoice goal_valuechoice = (ValueChoice) goal;
		Predicate goal_predicate = goal_valuechoice.getValues()[0].getPredicate();
		Parameter[] goal_parameters = goal_predicate.getParameters();

		if(goal_parameters != null) {
			for(int i = 0; i < goal_parameters.length; i++) {
				// A goal parameter with a single value must hold on the unifying side. If that
				// side also has a single value, the two values must be equal; otherwise an Equals
				// constraint on the unifying parameter is added, with only the unifying decision
				// in its scope. Goal parameters with more than one value add nothing here.
				if(((CSPParameter) goal_parameters[i]).isSingleton()) {

					if(((CSPParameter) unify_parameters[i]).isSingleton()) {
						if(!((CSPParameter) goal_parameters[i]).getValue().equals(((CSPParameter) unify_parameters[i]).getValue())) {
							can_unify = false;
						}
					} else {					
						BinaryParameterConstraint binary_constraint = (BinaryParameterConstraint) this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary);

						if(((CSPParameter) goal_parameters[i]).getValue() instanceof String)
							binary_constraint.setConstraint(LinearParameterConstraintConstants.Equals, (CSPParameter) unify_parameters[i], (String) ((CSPParameter) goal_parameters[i]).getValue());
						if(((CSPParameter) goal_parameters[i]).getValue() instanceof Long)
							binary_constraint.setConstraint(LinearParameterConstraintConstants.Equals, (CSPParameter) unify_parameters[i], ((Long) ((CSPParameter) goal_parameters[i]).getValue()).longValue());						

						DecisionParameterConstraint dec_params_constraint = (DecisionParameterConstraint) this.pdb.makeRelation(RelationTypes.PARAMETER);
						dec_params_constraint.setAssertion(binary_constraint);
						dec_params_constraint.setScope(new Assertion[] { unifying_decision });
						relations.add(dec_params_constraint);
					}
				}
			}
		}

		// translate the relations of the goal decision onto the unifying decision
		for(int i = 0; i < relations_to_translate.length ; i ++) {

			// The unifying_decision has to satisfy the relation that was satisfied by the goal decision
			if(relations_to_translate[i] instanceof STPTemporalConstraint) {
				STPTemporalConstraint current_relation = (STPTemporalConstraint) relations_to_translate[i];
				STPTemporalConstraint tc = (STPTemporalConstraint) this.pdb.makeRelation(RelationTypes.TEMPORAL);
				// Endpoints equal to the goal are replaced by unifying_decision and all bounds are
				// kept. A null To endpoint is carried over as it is.
				if(current_relation.getFrom().equals(goal)) {
					tc.setFrom(unifying_decision);
				} else {
					tc.setFrom(current_relation.getFrom());
				}
				if(current_relation.getTo() != null && current_relation.getTo().equals(goal)) {
					tc.setTo(unifying_decision);
				} else {
					tc.setTo(current_relation.getTo());
				}				
				tc.setValues(current_relation.getTemporalType(), current_relation.getFirstLowerBound(),
						current_relation.getFirstUpperBound(), current_relation.getSecondLowerBound(),
						current_relation.getSecondUpperBound(), current_relation.getThirdLowerBound(),
						current_relation.getThirdUpperBound());
				relations.add(tc);
			}


			if(relations_to_translate[i] instanceof ParameterRelation) {
				ParameterRelation current_relation = (ParameterRelation) relations_to_translate[i];
				ParameterConstraint pc = ((ParameterRelation) current_relation).getAssertion();
				Element[] original_pars = pc.getScope();
				Assertion[] scope = current_relation.getScope();
				List<CSPParameter> new_par = new LinkedList<>();
				Map<Parameter, Parameter> parameter_correspondance = new HashMap<>();
				// Parameters of scope decisions other than the goal map to themselves; the goal's
				// parameters map by position to the unifying decision's. Any scope member that is
				// not a singleton value choice aborts with a runtime exception.
				for(int j = 0; j < scope.length; j++) {

					if(scope[j] instanceof SingletonValueChoice) {
						SingletonValueChoice svc = (SingletonValueChoice) scope[j];
						Predicate p = svc.getValues()[0].getPredicate();
						Parameter[] parameters = p.getParameters();
						for(int k = 0; k < parameters.length; k++) {
							Parameter par = parameters[k];
							if(!scope[j].equals(goal)) {
								if(!parameter_correspondance.containsKey(par)) {
									parameter_correspondance.put(par, par);
								}
							} else {
								parameter_correspondance.put(par, (Parameter) unify_parameters[k]);
							}
						}
					} else {
						throw new SolverRuntimeException("@ [" + label + "] : ComponentDecision " + scope[j] + " is not a ValueChoice. Not yet implemented");
					}

				}
				for(int k = 0; k < original_pars.length; k++) {
					new_par.add((CSPParameter) parameter_correspondance.get((CSPParameter) original_pars[k]));
				}
				// As in applySynchronization, a null instantiated constraint is evaluated at once.
				// A false result marks the unification as impossible, but the remaining relations
				// are still processed before everything is deleted. For example, a scope [goal, X]
				// over parameters [g0, x0] becomes [unifying_decision, X] over [u0, x0].
				CSPConstraint new_constraint = ((CSPConstraint) pc).getInstantiatedConstraint(new_par.toArray(new CSPParameter[new_par.size()]));

				if(new_constraint == null) {
					if(!((CSPConstraint) pc).evaluate(new_par.toArray(new CSPParameter[new_par.size()])))
						can_unify = false;
				} else {
					DecisionParameterConstraint new_dpc = (DecisionParameterConstraint) this.pdb.makeRelation(RelationTypes.PARAMETER);
					new_dpc.setAssertion(new_constraint);
					Assertion[] new_scope = new Assertion[scope.length];
					for(int k = 0; k < current_relation.getScope().length; k++) {
						if(scope[k].equals(goal)) {
							new_scope[k] = unifying_decision;
						} else {
							new_scope[k] = scope[k];
						}
					}
					new_dpc.setScope(new_scope);
					relations.add(new_dpc);
				}
			} 
		}

		if(!can_unify) {
			this.pdb.deleteRelations(relations);
			relations = null;
		}

		return relations;
	}

	/**
	 * True when any solver-specific string of the goal contains "?". Strings that are absent give
	 * false, and the scan stops at the first match.
	 */
	protected boolean isMandatoryUnification(ComponentDecision goal) {
		boolean mandatory_unification = false;
		String[] goal_ssk = (String[]) goal.getSolverSpecificKnowledge(String[].class);
		for(int i = 0; goal_ssk != null && !mandatory_unification && i < goal_ssk.length; i++) {
			String ssk = goal_ssk[i];
			mandatory_unification = ssk.contains("?");
		}
		return mandatory_unification;
	}

	/**
	 * True when any solver-specific string of the goal contains "!". It treats absent strings and
	 * stops scanning the same way as isMandatoryUnification.
	 */
	protected boolean isMandatoryExpansion(ComponentDecision goal) {
		boolean mandatory_expansion = false;
		String[] goal_ssk = (String[]) goal.getSolverSpecificKnowledge(String[].class);
		for(int i = 0; goal_ssk != null && !mandatory_expansion && i < goal_ssk.length; i++) {
			String ssk = goal_ssk[i];
			mandatory_expansion = ssk.contains("!");
		}
		return mandatory_expansion;
	}
}
