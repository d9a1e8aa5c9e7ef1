/*
 * Turns one DDL file into planner objects. The constructor parses the file into a domain part, a
 * problem part, or both. compileDomain builds a SimpleDomain with its parameter types, components
 * and synchronization rules. compileProblem turns the problem's decisions and relations into a
 * SolverProblem over a given domain. createExtendedDT1 and createExtendedDT2 build separate
 * decision theories from the state variables' transition constraints. All of these share the
 * par_types and components maps and the domain field, so compileDomain has to run before the
 * domain-theory builders. Throughout, parameters with equal names are tied by Equals constraints.
 */
package it.istc.pst.trf.ddl3.ddlparser;

import it.istc.pst.trf.ddl3.components.ComponentTypes;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResource;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResourceComponentDecisionType;
import it.istc.pst.trf.ddl3.components.Resource.Resource;
import it.istc.pst.trf.ddl3.components.Resource.ResourceRequirement;
import it.istc.pst.trf.ddl3.components.Resource.ResourceTimelineExtractionProcedure;
import it.istc.pst.trf.ddl3.components.StateVariable.SVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.GroundSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.GroundTransitionConstraint;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariableComponentDecisionType;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariableConsistencyFeatureType;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.ParameterizedTransitionConstraint;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariableComponentDecisionType;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariableConsistencyFeatureType;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableTimelineExtractionProcedure;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.framework.Parameter.BinaryParameterConstraint;
import it.istc.pst.trf.framework.Parameter.CSPConstraint;
import it.istc.pst.trf.framework.Parameter.CSPParameter;
import it.istc.pst.trf.framework.Parameter.CSPParameterManager;
import it.istc.pst.trf.framework.Parameter.EnumerationParameterType;
import it.istc.pst.trf.framework.Parameter.LinearParameterConstraint;
import it.istc.pst.trf.framework.Parameter.LinearParameterConstraintConstants;
import it.istc.pst.trf.framework.Parameter.Numeric;
import it.istc.pst.trf.framework.Parameter.NumericParameterType;
import it.istc.pst.trf.framework.Parameter.ParameterConstraintType;
import it.istc.pst.trf.framework.Parameter.ParameterElementType;
import it.istc.pst.trf.framework.Parameter.ShallowNumeric;
import it.istc.pst.trf.framework.SimpleDomain.DecisionParameterConstraint;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.SimpleDomain;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TemporalModuleTypes;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.domain.DecisionDomainTheory;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.parameters.Parameter;
import it.istc.pst.trf.kernel.parameters.ParameterType;
import it.istc.pst.trf.kernel.solver.SolverProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.antlr.runtime.ANTLRFileStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.Tree;

/**
 * One instance holds one parsed file. Its maps keep growing across calls and are never cleared, so
 * a second compileDomain on the same instance meets its own earlier names and throws from the
 * duplicate checks.
 */
public class DDLCompiler {

	/**
	 * Domain part of the parsed tree, or null when the file begins with a problem. While it is
	 * null, compileDomain returns null.
	 */
	private final DDLDomain ddl_domain;
	/**
	 * Problem part of the parsed tree, or null when the file holds only a domain. While it is
	 * null, compileProblem returns null.
	 */
	private final DDLProblem ddl_problem;
	/**
	 * Compiled parameter types keyed by their DDL name. addNewParameterTypes fills it, and
	 * singleton state variables read it when their value signatures are built. The LinkedHashMap
	 * keeps declaration order.
	 */
	private final Map<String, ParameterType> par_types = new LinkedHashMap<String, ParameterType>();
	/**
	 * Compiled components keyed by DDL name, filled by addNewComponents before each component is
	 * added to the domain. addNewSynchronizations and createExtendedDT2 look up reference and
	 * target components here rather than asking the domain.
	 */
	private final Map<String, Component> components = new LinkedHashMap<String, Component>();
	/**
	 * Created lazily by the first compileDomain call, or adopted from the argument of
	 * compileProblem while still null. Every builder and private helper creates its assertions
	 * through this object.
	 */
	private SimpleDomain domain;
	
	
	/**
	 * Runs the generated lexer and parser over the whole file, then calls parse on each part it
	 * finds so their contents are ready for the compile methods. A file that cannot be opened
	 * makes ANTLRFileStream throw before anything is parsed.
	 */
	public DDLCompiler(final String ddl_file) throws Exception {
		CharStream dcs = new ANTLRFileStream(ddl_file);
		ddl3Lexer lexer = new ddl3Lexer(dcs);
		// The token stream is created without a source and given the lexer right after, before the
		// parser starts reading from it.
		CommonTokenStream tokens = new CommonTokenStream();
		tokens.setTokenSource(lexer);
		ddl3Parser parser = new ddl3Parser(tokens);
		ddl3Parser.ddl_return parserResult = parser.ddl();
		Tree ddl = (Tree) parserResult.getTree();
		// The first child of the tree decides the layout. A DDLDomain may be followed by a
		// DDLProblem. Otherwise the first child is cast straight to DDLProblem, and anything else
		// fails with ClassCastException.
		if(ddl.getChild(0) instanceof DDLDomain) {
			this.ddl_domain = (DDLDomain) ddl.getChild(0);
			this.ddl_domain.parse();
			// Only a DDLProblem in second position is taken. Any other node there leaves the
			// problem part unset, and so does a missing node, which fails the instanceof test.
			if(ddl.getChild(1) instanceof DDLProblem) {
				this.ddl_problem = (DDLProblem) ddl.getChild(1);
				this.ddl_problem.parse();

			}
			else {
				// Both fields are final, so each branch has to assign both of them, hence the
				// explicit nulls.
				this.ddl_problem = null;
			}
		}
		else {
			// Problem-only files land here. They need a domain passed to compileProblem later,
			// since this compiler cannot build one.
			this.ddl_problem = (DDLProblem) ddl.getChild(0);
			this.ddl_problem.parse();
			this.ddl_domain = null;
		}
	}
	
	
	/**
	 * Builds or extends the SimpleDomain for the parsed domain part, or returns null when there is
	 * none. The temporal module and parameter manager are made only on the first call. Every call
	 * reruns the three additions below.
	 */
	public SimpleDomain compileDomain(final TemporalModuleTypes type) {
		if(this.ddl_domain != null) {
			if(this.domain == null) {
				// The temporal horizon is the DDL temporal module's range, min to max, with its
				// maximum point count. The type argument selects the module variant.
				STPTemporalModule tm = new STPTemporalModule(
						this.ddl_domain.getTemporalModule().getRange().getMin(), 
						this.ddl_domain.getTemporalModule().getRange().getMax(), 
						this.ddl_domain.getTemporalModule().getMaxPoints(), type);

				// A CSP parameter manager is required. The decision helpers cast
				// domain.getParameterManager() back to CSPParameterManager when they create
				// requirement parameters.
				CSPParameterManager pm = new CSPParameterManager();
				this.domain = new SimpleDomain(tm, pm, ComponentTypes.class);
				// The domain takes the DDL domain's name, which compileProblem later compares with
				// the name the problem declares.
				this.domain.setName(this.ddl_domain.getName());
			}			
			// The order matters. Singleton components look up their parameter types in par_types,
			// and synchronizations look up their components in the components map, so each step
			// needs the one before it.
			addNewParameterTypes();
			addNewComponents();
			addNewSynchronizations();
			return this.domain;
		}
		return null;
	}
	
	
	/**
	 * Builds a SolverProblem whose network has one node per problem decision. Its edges are At
	 * constraints for start windows, the declared temporal relations, Equals constraints between
	 * same-named parameters, and the declared parameter constraints. It returns null when there is
	 * no problem part, or when the declared domain name differs from the argument's name.
	 * Component lookups and meta assertions go through the argument, while the private helpers go
	 * through this.domain.
	 */
	public SolverProblem compileProblem(final SimpleDomain domain) {
		// A compiler that parsed only a problem adopts the given domain here. The helpers it
		// calls, createRealComponentDecision, createTemporalRelation and createCSPConstraint, all
		// go through this.domain.
		if(this.domain == null) {
			this.domain = domain;
		}
		SolverProblem problem = new SolverProblem();
		if(this.ddl_problem != null) {
			// The comparison is an exact string match against the argument's name. A mismatch
			// gives null, not an exception, so callers must check the result.
			if(!this.ddl_problem.getDomainName().equals(domain.getName())) {
				return null;
			}	
			
			problem.setName(this.ddl_problem.getName());
			// A fresh network per call. Nothing from the domain's own decision theory is copied
			// into it.
			DecisionNetwork decision_network = new DecisionNetwork();
			// collect problem decisions and relations
			Map<String, ComponentDecision> decisions = new LinkedHashMap<String, ComponentDecision>();
			// Relations are gathered here and only turned into edges once every decision is a
			// node.
			Collection<Relation> relations = new ArrayList<Relation>();
			
			// retrieve component decisions
			for(DDLInstantiatedComponentDecision ddl_component_decision : this.ddl_problem.getComponentDecisions().values()) {
				
				// The component is looked up by the name written in the problem. The timeline is
				// the last element of that component carrying the requested label, because the
				// loop never stops at a first match.
				Component component = domain.getComponent(ddl_component_decision.getComponent());
				Timeline timeline = null;
				for(Element e : component.getElements()) {
					if(e instanceof Timeline && ((Timeline) e).getLabel().equals(ddl_component_decision.getTimeline())) {
						timeline = (Timeline) e;
					}
					
				}
				
				// A decision naming a timeline its component does not have stops the whole
				// compilation, and the message includes the decision id for tracing.
				if(timeline == null) {
					throw new RuntimeException("Timeline "+ddl_component_decision.getTimeline()+" has not been defined "
							+ "for component "+ddl_component_decision.getComponent()+" check problem decision "+ddl_component_decision.getId());
				}
				
				
				// Problem decisions are real, not symbolic. createRealComponentDecision builds
				// ValueChoice or Activity assertions with non-shallow parameters, scoped to this
				// one timeline.
				ComponentDecision decision = createRealComponentDecision(component, new Element[]{timeline}, ddl_component_decision.getComponentDecision());
				// <PROBLEM> tags everything this method creates. The domain builders use
				// <DOMAIN_THEORY>, so the two origins can be told apart later.
				decision.setGenerator("<PROBLEM>");
				// The decision's DDL parameter strings are attached verbatim as solver-specific
				// knowledge, in the order the problem lists them.
				decision.setSolverSpecificKnowledge(ddl_component_decision.getParameters().toArray(
						new String[ddl_component_decision.getParameters().size()]));
				// Stored under the problem's decision id, so relations and constraints below can
				// refer to it. A repeated id replaces the earlier map entry.
				decisions.put(ddl_component_decision.getId(), decision);
				
				// A start window anchors the decision in time with an At constraint. A decision
				// without one gets no time bounds from this loop and is placed only by relations.
				if(ddl_component_decision.getStart() != null) {
					// create goal temporal relations
					STPTemporalConstraint at = (STPTemporalConstraint) domain.createMetaAssertion(RelationTypes.TEMPORAL);
					at.setType(TemporalConstraintType.At);
					at.setFrom(decision);
					
					// With an end window, the three bounds are the start range, the end range and
					// the duration range, copied as written.
					if(ddl_component_decision.getEnd() != null) {
						at.setFirstBound(ddl_component_decision.getStart().getMin(), ddl_component_decision.getStart().getMax());
						at.setSecondBound(ddl_component_decision.getEnd().getMin(), ddl_component_decision.getEnd().getMax());
						at.setThirdBound(ddl_component_decision.getDuration().getMin(), ddl_component_decision.getDuration().getMax());
					}
					else {
						// Without an end, the start range is read as the decision's whole span:
						// the start is pinned to its min, the end to its max, and the duration
						// runs from 0 to their difference. For a start range [10, 30] the bounds
						// become [10, 10], [30, 30] and [0, 20].
						at.setFirstBound(ddl_component_decision.getStart().getMin(), ddl_component_decision.getStart().getMin());
						at.setSecondBound(ddl_component_decision.getStart().getMax(), ddl_component_decision.getStart().getMax());
						at.setThirdBound(ddl_component_decision.getStart().getMin()-ddl_component_decision.getStart().getMin(), 
								ddl_component_decision.getStart().getMax()-ddl_component_decision.getStart().getMin());
					}
					
					
					// Goal constraints carry the problem tag like the decisions they bind.
					at.setGenerator("<PROBLEM>");	
					relations.add(at);
				}
				
			}
			
			// retrieve problem specific temporal relations
			for(DDLTemporalRelation ddl_temporal_relation : this.ddl_problem.getTemporalRelations()) {
				// Both ends of a declared relation must be decision ids defined above, or the
				// compilation throws. A null end skips its check and reaches
				// createTemporalRelation as a null decision.
				if(ddl_temporal_relation.getFrom() != null) {
					if(decisions.get(ddl_temporal_relation.getFrom()) == null) {
						throw new RuntimeException("Undefined decision "+ddl_temporal_relation.getFrom()+" for problem temporal relation");
					}
				}
				if(ddl_temporal_relation.getTo() != null) {
					if(decisions.get(ddl_temporal_relation.getTo()) == null) {
						throw new RuntimeException("Undefined decision "+ddl_temporal_relation.getTo()+" for problem temporal relation");
					}
				}
				
				// create problem temporal relations
				STPTemporalConstraint temporalRelation = createTemporalRelation(
						ddl_temporal_relation.getRelationType(), 
						decisions.get(ddl_temporal_relation.getFrom()), 
						decisions.get(ddl_temporal_relation.getTo()));
				// The relation type and its ranges are filled in by createTemporalRelation. Only
				// the generator tag is added here.
				temporalRelation.setGenerator("<PROBLEM>");
				relations.add(temporalRelation);
			}
			
			// create parameter relations
			Map<String, CSPParameter> parameters = new LinkedHashMap<String, CSPParameter>();
			// Records the owning decision of every parameter seen, so relation scopes can be built
			// from parameters later. The names map just above unifies parameters by name: each
			// name holds the latest parameter seen with it, and each repeat is tied to the
			// previous holder by Equals. Three decisions sharing x give x1 = x2 and x2 = x3.
			Map<Parameter, ComponentDecision> parameter_decision = new LinkedHashMap<Parameter, ComponentDecision>();
			for(ComponentDecision component_decision : decisions.values()) {
				// State-variable values contribute all their parameters. A resource requirement
				// contributes its single value parameter. Any other value adds nothing.
				if(component_decision.getValue() instanceof SVValue) {
					for(Parameter parameter : ((SVValue) component_decision.getValue()).getParameters()) {
						parameter_decision.put(parameter, component_decision);
						// put returns the parameter that held this name before, which becomes the
						// left side of the Equals constraint.
						CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
						if(old_par != null) {
							// create binary parameter equality constraint
							DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
									domain.createMetaAssertion(RelationTypes.PARAMETER);
							parameter_relation.setGenerator("<PROBLEM>");
							
							BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
									domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
							parameter_constraint.setGenerator("<PROBLEM>");
							parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
							
							// set assertion and scope
							parameter_relation.setAssertion(parameter_constraint);
							// The relation's scope holds both owning decisions, or just one when
							// the previous holder of the name sits on the same decision.
							if(component_decision != parameter_decision.get(old_par)) {
								parameter_relation.setScope(component_decision, parameter_decision.get(old_par)); 
							}
							else {
								parameter_relation.setScope(component_decision);
							}
							relations.add(parameter_relation);
						}
					}
				}
				else if(component_decision.getValue() instanceof ResourceRequirement) {
					// A requirement's parameter takes the requirement name given in the DDL, so
					// two activities naming the same requirement are tied by Equals just like
					// state-variable parameters.
					Parameter parameter = ((ResourceRequirement) component_decision.getValue()).getValue();
					parameter_decision.put(parameter, component_decision);
					CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
					if(old_par != null) {
						// create binary parameter equality constraint
						DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
								domain.createMetaAssertion(RelationTypes.PARAMETER);
						parameter_relation.setGenerator("<PROBLEM>");
						
						BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
								domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
						parameter_constraint.setGenerator("<PROBLEM>");
						parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
						
						// set assertion and scope
						parameter_relation.setAssertion(parameter_constraint);
						// The scope rule is the same as for state-variable parameters.
						if(component_decision != parameter_decision.get(old_par)) {
							parameter_relation.setScope(component_decision, parameter_decision.get(old_par)); 
						}
						else {
							parameter_relation.setScope(component_decision);
						}
						relations.add(parameter_relation);
					}
				}
			}
			
			
			
			// create parameter constraints defined inside problem file
			for(DDLParameterConstraint ddl_parameter_constraint : this.ddl_problem.getParameterConstraints()) {
				// Declared problem constraints are resolved against the name map, so each name
				// refers to the latest parameter carrying it. A name no decision defines makes
				// createCSPConstraint return null, and the compilation stops.
				DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
						domain.createMetaAssertion(RelationTypes.PARAMETER);
				parameter_relation.setGenerator("<PROBLEM>");
				
				// create parameter constraint assertion
				List<CSPParameter> involved_parameters = new ArrayList<CSPParameter>();
				CSPConstraint csp_constraint = createCSPConstraint(ddl_parameter_constraint, parameters, involved_parameters);
				if(csp_constraint == null) {
					throw new RuntimeException("Parameter constraint '"+ddl_parameter_constraint.toString()
							+"' defined inside problem contains undefined parameters");
				}
				csp_constraint.setGenerator("<PROBLEM>");
				parameter_relation.setAssertion(csp_constraint);
				
				// create relation scope
				List<Assertion> scope = new ArrayList<Assertion>();
				for(CSPParameter parameter : involved_parameters) {
					scope.add(parameter_decision.get(parameter));
				}
				parameter_relation.setScope(scope.toArray(new Assertion[scope.size()]));
				parameter_relation.setGenerator("<PROBLEM>");
				relations.add(parameter_relation);
			}
			
			// add new decisions and relations to decision network
			for(ComponentDecision decision : decisions.values()) {
				// Every decision becomes a node first. Relations are added as edges only
				// afterwards, in the order they were collected: goal windows, declared relations,
				// name equalities, declared constraints.
				decision_network.addNode(decision);
			}
			
			// add new relations
			for(Relation relation : relations) {
				decision_network.addEdge(relation);
			}
			problem.setNetwork(decision_network);
			return problem;
		}
		
		// Without a problem part the result is null, even if this.domain was adopted above.
		return null;
	}
	
	
	
	/**
	 * Registers each DDL parameter type under its name. Numeric types get their lower and upper
	 * bounds, and enumeration types get their values in list order. Only these two kinds are
	 * built. A name already present in par_types throws, and this includes names registered by an
	 * earlier compileDomain call.
	 */
	private void addNewParameterTypes() {
		
		// iterate parameter types
		for(DDLParameterType ddl_par_type : this.ddl_domain.getParameterTypes().values()) {
			if(this.par_types.containsKey(ddl_par_type.getName())) {
				throw new RuntimeException("Already defined parameter type "+ddl_par_type.getName());
			}
			
			ParameterType par_type = null;
			// numeric parameter type
			if(ddl_par_type instanceof DDLNumericParameterType) {
				// Numeric types are bound to the domain's parameter manager, so they must be
				// created after the domain exists.
				par_type = new NumericParameterType(this.domain.getParameterManager(), ddl_par_type.getName(),
						((DDLNumericParameterType) ddl_par_type).getLowerBound(), 
						((DDLNumericParameterType) ddl_par_type).getUpperBound());
			}

			// enumeration parameter type
			if(ddl_par_type instanceof DDLEnumerationParameterType) {
				// The enumeration values are copied into a new Vector in their declared order.
				par_type = new EnumerationParameterType(this.domain.getParameterManager(), ddl_par_type.getName(),
						new Vector<String>(((DDLEnumerationParameterType) ddl_par_type).getEnums()));
			}
			
			// The map is keyed by the built type's own name, which here is the DDL name.
			this.par_types.put(par_type.getName(), par_type);
		}		
	}

	
	/**
	 * Builds a separate decision theory with one rule per transition alternative of each state
	 * variable: the symbolic from value meets the symbolic to value on the same component.
	 * Components are fetched from this.domain by DDL name and cast to their state-variable class,
	 * so compileDomain has to have run. Resource components add no rules. Singleton rules also tie
	 * same-named parameters of the pair and add the transition's parameter constraints.
	 */
	public DecisionDomainTheory createExtendedDT1() {
		
		// The new theory is built over this.domain but kept apart from the domain's own decision
		// theory.
		DecisionDomainTheory dt = new DecisionDomainTheory(this.domain); 
		
		// iterate domain components
		for(DDLComponent ddl_component : this.ddl_domain.getComponents().values()) {
			
			// check for ground state variables
			if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
					instanceof DDLSimpleGroundStateVariableComponentType) {
				// The component type decides the cast. A ground-typed DDL component must have been
				// compiled as a SimpleGroundStateVariable.
				SimpleGroundStateVariable comp = (SimpleGroundStateVariable) this.domain.getComponent(ddl_component.getName());
				DDLSimpleGroundStateVariableComponentType ddl_component_type = (DDLSimpleGroundStateVariableComponentType) 
						this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType());
				
				
				// check for transition constraints
				for(DDLSimpleGroundStateVariableTransitionConstraint ddl_transition_constraint : 
					ddl_component_type.getTransitionConstraints()) {
					
					// One reference decision is shared by every rule made from this transition
					// constraint. Its scope is all elements of the component, not one named
					// timeline.
					ComponentDecision reference = createSymbolicComponentDecision(comp, comp.getElements(), ddl_transition_constraint.getFrom());
					reference.setGenerator("<DOMAIN_THEORY>");
					
					// Each alternative successor gets its own rule, so a transition from A to B or
					// C yields two rules.
					for(DDLSimpleGroundStateVariableComponentDecision ddl_to : ddl_transition_constraint.getTo()) {
						// The rule's id is the number of rules dt already holds at this moment.
						it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization synchronization = new it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization(dt.getSynchronizations().length);
						
						// The successor is symbolic and also scoped to every element of the
						// component. All its DDL parameter strings are copied as solver knowledge.
						ComponentDecision target = createSymbolicComponentDecision(comp, comp.getElements(), ddl_to);
						target.setSolverSpecificKnowledge(ddl_to.getParameters().toArray(new String[ddl_to.getParameters().size()]));
						target.setGenerator("<DOMAIN_THEORY>");
						
						
						// set synchronization reference 
						synchronization.setReference(reference);
						// The reference is both the rule's trigger and one of its requirements.
						// The successor is the other requirement.
						synchronization.addRequirement(reference);
						synchronization.addRequirement(target);
						
						// create meet temporal constraint
						STPTemporalConstraint temporalRelation = (STPTemporalConstraint) this.domain.createMetaAssertion(RelationTypes.TEMPORAL);
						temporalRelation.setFrom(reference);
						temporalRelation.setTo(target);
						// Meets ties the pair end to start, so the successor begins exactly when
						// the reference value ends.
						temporalRelation.setType(TemporalConstraintType.Meets);
						temporalRelation.setGenerator("<DOMAIN_THEORY>");
						synchronization.addConstraint(temporalRelation);
						
						// finally add new synchronization
						dt.addSynchronization(synchronization);
					}
				}			
			}
			
			// check for singleton state variable
			if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
					instanceof DDLSingletonStateVariableComponentType) {
				SingletonStateVariable comp = (SingletonStateVariable) this.domain.getComponent(ddl_component.getName());
				DDLSingletonStateVariableComponentType ddl_component_type = (DDLSingletonStateVariableComponentType) 
						this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType());
				
				// check for transition constraints
				for(DDLSingletonStateVariableTransitionConstraint ddl_transition_constraint : 
					ddl_component_type.getTransitionConstraints()) {
					// As in the ground branch, one reference decision serves all successors of
					// this transition.
					ComponentDecision reference = createSymbolicComponentDecision(comp, comp.getElements(), ddl_transition_constraint.getFrom());
					reference.setGenerator("<DOMAIN_THEORY>");
					
					// for each alternative transition decision, create a new synchronization rule
					for(DDLSingletonStateVariableComponentDecision ddl_to : ddl_transition_constraint.getTo()) {
						it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization synchronization = new it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization(dt.getSynchronizations().length);
						ComponentDecision target = createSymbolicComponentDecision(comp, comp.getElements(), ddl_to);
						target.setSolverSpecificKnowledge(ddl_to.getParameters().toArray(new String[ddl_to.getParameters().size()]));
						target.setGenerator("<DOMAIN_THEORY>");
						
						// set synchronization reference 
						synchronization.setReference(reference);
						synchronization.addRequirement(reference);
						synchronization.addRequirement(target);
						
						// create meet temporal constraint
						STPTemporalConstraint temporalRelation = (STPTemporalConstraint) this.domain.createMetaAssertion(RelationTypes.TEMPORAL);
						temporalRelation.setFrom(reference);
						temporalRelation.setTo(target);
						temporalRelation.setType(TemporalConstraintType.Meets);
						temporalRelation.setGenerator("<DOMAIN_THEORY>");
						synchronization.addConstraint(temporalRelation);
						
						// create parameter relations
						Map<String, CSPParameter> parameters = new LinkedHashMap<String, CSPParameter>();
						// Both maps are new for every successor, so names unify only within one
						// reference and successor pair. The reference's parameter objects are
						// still the same in each rule.
						Map<Parameter, ComponentDecision> parameter_decision = new LinkedHashMap<Parameter, ComponentDecision>();

						// Reference parameters are registered first. A successor parameter with
						// the same name is then equated to the reference's. From A(x) to B(x),
						// this gives one Equals between the two x parameters, scoped to both
						// decisions.
						for(Parameter parameter : ((SVValue) reference.getValue()).getParameters()) {
							parameter_decision.put(parameter, reference);
							CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
							if(old_par != null) {
								// create binary parameter equality constraint
								DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
										this.domain.createMetaAssertion(RelationTypes.PARAMETER);
								parameter_relation.setGenerator("<DOMAIN_THEORY>");
								
								BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
										this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
								parameter_constraint.setGenerator("<DOMAIN_THEORY>");
								parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
								
								// set assertion and scope
								parameter_relation.setAssertion(parameter_constraint);
								// Scope is the reference alone only when the previous holder of
								// the name is also on the reference, for example A(x, x).
								if(reference != parameter_decision.get(old_par)) {
									parameter_relation.setScope(reference, parameter_decision.get(old_par)); 
								}
								else {
									parameter_relation.setScope(reference);
								}
								synchronization.addConstraint(parameter_relation);
							}
						}
						
						// Successor parameters come second. After this loop the map holds the
						// successor's parameter for every shared name.
						for(Parameter parameter : ((SVValue) target.getValue()).getParameters()) {
							parameter_decision.put(parameter, target);
							CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
							if(old_par != null) {
								// create binary parameter equality constraint
								DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
										this.domain.createMetaAssertion(RelationTypes.PARAMETER);
								parameter_relation.setGenerator("<DOMAIN_THEORY>");
								
								BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
										this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
								parameter_constraint.setGenerator("<DOMAIN_THEORY>");
								parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
								
								// set assertion and scope
								parameter_relation.setAssertion(parameter_constraint);
								if(target != parameter_decision.get(old_par)) {
									parameter_relation.setScope(target, parameter_decision.get(old_par)); 
								}
								else {
									parameter_relation.setScope(target);
								}
								synchronization.addConstraint(parameter_relation);
							}
						}
						
						// create parameter constraints
						for(DDLParameterConstraint ddl_parameter_constraint : ddl_transition_constraint.getConstraints()) {
							// The transition's own constraints see the latest parameter for each
							// name, which for a shared name is the successor's. A name not found
							// on either value throws.
							DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
									this.domain.createMetaAssertion(RelationTypes.PARAMETER);
							parameter_relation.setGenerator("<DOMAIN_THEORY>");
							
							// create parameter constraint assertion
							List<CSPParameter> involved_parameters = new ArrayList<CSPParameter>();
							CSPConstraint csp_constraint = createCSPConstraint(ddl_parameter_constraint, parameters, involved_parameters);
							if(csp_constraint == null) {
								throw new RuntimeException("Parameter constraint '"+ddl_parameter_constraint.toString()
										+"' defined inside problem contains undefined parameters");
							}
							csp_constraint.setGenerator("<DOMAIN_THEORY>");
							parameter_relation.setAssertion(csp_constraint);
							
							// create relation scope
							List<Assertion> scope = new ArrayList<Assertion>();
							for(CSPParameter parameter : involved_parameters) {
								scope.add(parameter_decision.get(parameter));
							}
							// The scope is built from the involved parameters' owners, so it lists
							// the reference, the successor, or both.
							parameter_relation.setScope(scope.toArray(new Assertion[scope.size()]));
							parameter_relation.setGenerator("<DOMAIN_THEORY>");
							synchronization.addConstraint(parameter_relation);
						}
						
						// finally add new synchronization
						dt.addSynchronization(synchronization);
					}
				}			
			}
			
		}
		
		return dt;
	}
	
	
	
	/**
	 * Builds a decision theory that merges each timeline synchronization into the transitions
	 * leaving its reference value. For every successor not flagged only_goal, one rule holds the
	 * synchronization's targets, relations and constraints, plus a symbolic successor that the
	 * reference meets. Transitions whose from value no synchronization on that component names get
	 * plain rules, as in createExtendedDT1. Components are read from the components map, so
	 * compileDomain must have run first.
	 */
	public DecisionDomainTheory createExtendedDT2(final DecisionDomainTheory transition_rules_dt) {
		DecisionDomainTheory dt = new DecisionDomainTheory(this.domain); 

		// create timeline rules
		for(DDLTimelineSynchronization ddl_timeline_synchronization : this.ddl_domain.getTimelineSynchronizations()) {
			// The reference component comes from the components map. Its timeline is the last
			// element with the declared label, and a missing label throws.
			Component reference_component = this.components.get(ddl_timeline_synchronization.getComponent());
			Timeline reference_timeline = null;
			for(Element e : reference_component.getElements()) {
				if(e instanceof Timeline && ((Timeline) e).getLabel().equals(ddl_timeline_synchronization.getTimeline())) {
					reference_timeline = (Timeline) e;
				}
			}
			
			if(reference_timeline == null) {
				throw new RuntimeException("Timeline "+ddl_timeline_synchronization.getTimeline());
			}
			
			// create synchronization rules
			for(DDLSynchronization ddl_synchronization : ddl_timeline_synchronization.getSynchronizations()) {
				
				// set reference component decision
				for(DDLComponent ddl_component : this.ddl_domain.getComponents().values()) {
					
					// Only the DDL component compiled into the reference component, compared by
					// identity, is expanded. Every other component is skipped.
					if(this.domain.getComponent(ddl_component.getName()) != reference_component) {
						continue;
					}

					// check for ground state variables
					if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
							instanceof DDLSimpleGroundStateVariableComponentType) {
						// For ground state variables the synchronization reference is cast to a
						// ground DDL decision.
						DDLSimpleGroundStateVariableComponentType ddl_component_type = (DDLSimpleGroundStateVariableComponentType) 
								this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType());
						
						
						// check for transition constraints
						for(DDLSimpleGroundStateVariableTransitionConstraint ddl_transition_constraint : 
							ddl_component_type.getTransitionConstraints()) {
							
							// Only transitions whose from value has the reference's name are
							// expanded. With A to B or C and a synchronization on A, each
							// alternative yields one rule.
							if(!ddl_transition_constraint.getFrom().getName().equals(
									((DDLSimpleGroundStateVariableComponentDecision) ddl_synchronization.getReference()).getName())) {
								continue;
							}
							
							
							//  for each target requirement alternative, create a new rule
							for(DDLSimpleGroundStateVariableComponentDecision ddl_to : ddl_transition_constraint.getTo()) {
								
								// Successors flagged only_goal get no rule. The transition still
								// counts as synchronized in the second pass, so it gets no plain
								// rule either.
								if(!ddl_to.getParameters().contains("only_goal")) {
									
									// All four collections, and the reference decision below, are
									// rebuilt for each successor. Rules therefore never share
									// decisions or parameter objects.
									Map<String, CSPParameter> parameters = new LinkedHashMap<String, CSPParameter>();
									Map<Parameter, ComponentDecision> parameter_decision = new LinkedHashMap<Parameter, ComponentDecision>();
									Map<String, ComponentDecision> decisions = new LinkedHashMap<String, ComponentDecision>();
									Collection<Relation> relations = new ArrayList<Relation>();

									
									ComponentDecision reference_decision = createSymbolicComponentDecision(reference_component, 
											new Element[]{reference_timeline}, ddl_synchronization.getReference());
									reference_decision.setGenerator("<DOMAIN_THEORY>");
									
									// create target decisions inside current rule
									for(DDLInstantiatedComponentDecision ddl_target_decision : ddl_synchronization.getTargets().values()) {
										// Targets may live on any component. They are found
										// through the components map and scoped to their own named
										// timeline.
										Component target_component = this.components.get(ddl_target_decision.getComponent());
										Timeline target_timeline = null;
										for(Element e : target_component.getElements()) {
											if(e instanceof Timeline && ((Timeline) e).getLabel().equals(ddl_target_decision.getTimeline())) {
												target_timeline = (Timeline) e;
											}
										}
										
										// A target naming a timeline its component lacks stops the
										// compilation.
										if(target_timeline == null) {
											throw new RuntimeException("Timeline "+ddl_target_decision.getTimeline()+" has not been defined "
													+ "for component "+ddl_target_decision.getComponent());
										}
										
										
										// Targets are symbolic decisions, with their DDL parameter
										// strings copied as solver knowledge.
										ComponentDecision target_decision = createSymbolicComponentDecision(target_component, 
												new Element[]{target_timeline}, ddl_target_decision.getComponentDecision());
										target_decision.setSolverSpecificKnowledge(ddl_target_decision.getParameters().toArray(
												new String[ddl_target_decision.getParameters().size()]));
										
										target_decision.setGenerator("<DOMAIN_THEORY>");
										decisions.put(ddl_target_decision.getId(), target_decision);
									}

									// create temporal relations
									for(DDLTemporalRelation ddl_temporal_relation : ddl_synchronization.getTemporalRelations()) {
										// A declared relation with no from starts at the reference
										// decision. A from or to naming an undefined target id
										// throws, with the reference in the message.
										if(ddl_temporal_relation.getFrom() != null) {
											if(decisions.get(ddl_temporal_relation.getFrom()) == null) {
												throw new RuntimeException("Undefined target decision "+ddl_temporal_relation.getFrom()+
														" for synchronization "+reference_decision);
											}
										}
										if(ddl_temporal_relation.getTo() != null) {
											if(decisions.get(ddl_temporal_relation.getTo()) == null) {
												throw new RuntimeException("Undefined target decision "+ddl_temporal_relation.getTo()+" "
														+ "for synchronization "+reference_decision);
											}
										}
										
										STPTemporalConstraint temporalRelation = createTemporalRelation(
												ddl_temporal_relation.getRelationType(), 
												(ddl_temporal_relation.getFrom() == null) ? reference_decision : decisions.get(ddl_temporal_relation.getFrom()), 
												decisions.get(ddl_temporal_relation.getTo()));
										temporalRelation.setGenerator("<DOMAIN_THEORY>");
										relations.add(temporalRelation);
									}
									
									
									// create parameter relations
									for(Parameter parameter : ((SVValue) reference_decision.getValue()).getParameters()) {
										// The reference's parameters go into the map first, so
										// targets reusing a reference name are equated to the
										// reference below.
										parameter_decision.put(parameter, reference_decision);
										CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
										if(old_par != null) {
											// create binary parameter equality constraint
											DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
													this.domain.createMetaAssertion(RelationTypes.PARAMETER);
											parameter_relation.setGenerator("<DOMAIN_THEORY>");
											
											BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
													this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
											parameter_constraint.setGenerator("<DOMAIN_THEORY>");
											parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
											
											// set assertion and scope
											parameter_relation.setAssertion(parameter_constraint);
											if(reference_decision != parameter_decision.get(old_par)) {
												parameter_relation.setScope(reference_decision, parameter_decision.get(old_par)); 
											}
											else {
												parameter_relation.setScope(reference_decision);
											}
											relations.add(parameter_relation);
										}
									}
									
									// create parameter relations
									for(ComponentDecision component_decision : decisions.values()) {
										// Targets are cast to SVValue here, so in this branch
										// every target must be a state-variable value. A repeated
										// name is tied to its previous holder by Equals.
										for(Parameter parameter : ((SVValue) component_decision.getValue()).getParameters()) {
											parameter_decision.put(parameter, component_decision);
											CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
											if(old_par != null) {
												// create binary parameter equality constraint
												DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
														this.domain.createMetaAssertion(RelationTypes.PARAMETER);
												parameter_relation.setGenerator("<DOMAIN_THEORY>");
												
												BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
														this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
												parameter_constraint.setGenerator("<DOMAIN_THEORY>");
												parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
												
												// set assertion and scope
												parameter_relation.setAssertion(parameter_constraint);
												if(component_decision != parameter_decision.get(old_par)) {
													parameter_relation.setScope(component_decision, parameter_decision.get(old_par)); 
												}
												else {
													parameter_relation.setScope(component_decision);
												}
												relations.add(parameter_relation);
											}
										}
									}
									
									// create parameter constraints defined inside the synchronization
									for(DDLParameterConstraint ddl_parameter_constraint : ddl_synchronization.getParameterConstraints()) {
										// Declared synchronization constraints resolve names
										// against the map. An unknown name throws, naming the
										// reference decision.
										DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
												this.domain.createMetaAssertion(RelationTypes.PARAMETER);
										parameter_relation.setGenerator("<DOMAIN_THEORY>");
										
										// create parameter constraint assertion
										List<CSPParameter> involved_parameters = new ArrayList<CSPParameter>();
										CSPConstraint csp_constraint = createCSPConstraint(ddl_parameter_constraint, parameters, involved_parameters);
										if(csp_constraint == null) {
											throw new RuntimeException("Parameter constraint '"+ddl_parameter_constraint.toString()
													+"' for "+reference_decision+" synchronization contains undefined parameters");
										}
										parameter_relation.setAssertion(csp_constraint);
										
										// create relation scope
										List<Assertion> scope = new ArrayList<Assertion>();
										for(CSPParameter parameter : involved_parameters) {
											scope.add(parameter_decision.get(parameter));
										}
										parameter_relation.setScope(scope.toArray(new Assertion[scope.size()]));
										parameter_relation.setGenerator("<DOMAIN_THEORY>");
										relations.add(parameter_relation);
									}
									
									// create synchronization requirement
									it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization synchronization = new it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization(dt.getSynchronizations().length);
									// The rule is keyed on the reference decision, with the
									// reference and then every target added as requirements.
									synchronization.setReference(reference_decision);
									
									// add reference decision
									synchronization.addRequirement(reference_decision);
									
									// add target decisions
									for(ComponentDecision cd : decisions.values()) {
										synchronization.addRequirement(cd);
									}
									
									// Temporal relations, name equalities and declared constraints
									// all become constraints of the rule, in that order.
									for(Relation relation : relations) {
										synchronization.addConstraint(relation);
									}
									
									// The successor is built from the transition's to value over
									// all elements of the reference component, not only the
									// synchronized timeline.
									ComponentDecision target = createSymbolicComponentDecision(reference_component, reference_component.getElements(), ddl_to);
									target.setGenerator("<DOMAIN_THEORY>");
									
									// Only the ? and ! flags carry over as solver knowledge,
									// replacing anything else. When both are present, ! wins
									// because it is set last.
									if(ddl_to.getParameters().contains("?")) {
										target.setSolverSpecificKnowledge(new String[]{"?"});
									}
									
									if(ddl_to.getParameters().contains("!")) {
										target.setSolverSpecificKnowledge(new String[]{"!"});
									}
									
									synchronization.addRequirement(target);

									// create temporal relations
									STPTemporalConstraint temporalRelation = (STPTemporalConstraint) this.domain.createMetaAssertion(RelationTypes.TEMPORAL);
									// The reference meets the successor, exactly as in the plain
									// transition rules.
									temporalRelation.setFrom(reference_decision);
									temporalRelation.setTo(target);
									temporalRelation.setType(TemporalConstraintType.Meets);
									temporalRelation.setGenerator("<DOMAIN_THEORY>");
									synchronization.addConstraint(temporalRelation);
									
									// One rule per synchronization and successor pair is added.
									dt.addSynchronization(synchronization);		
								}
							}
						}			
					}
					
					// check for singleton state variable
					if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
							instanceof DDLSingletonStateVariableComponentType) {
						// Singleton state variables follow the same shape, plus parameter renaming
						// between the transition and the synchronization reference.
						DDLSingletonStateVariableComponentType ddl_component_type = (DDLSingletonStateVariableComponentType) 
								this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType());

						
						// check for transition constraints
						for(DDLSingletonStateVariableTransitionConstraint ddl_transition_constraint : 
							ddl_component_type.getTransitionConstraints()) {
							
							// A singleton's synchronization reference may be either DDL decision
							// kind. In both cases a transition is skipped unless its from name
							// equals the reference's name.
							if(ddl_synchronization.getReference() instanceof DDLSimpleGroundStateVariableComponentDecision) {
								if(!ddl_transition_constraint.getFrom().getName().equals(
										((DDLSimpleGroundStateVariableComponentDecision) ddl_synchronization.getReference()).getName())) {
									continue;
								}
							}
							
							if(ddl_synchronization.getReference() instanceof DDLSingletonStateVariableComponentDecision) {
								if(!ddl_transition_constraint.getFrom().getName().equals(
										((DDLSingletonStateVariableComponentDecision) ddl_synchronization.getReference()).getName())) {
									continue;
								}
							}
							
							
							

							// for each alternative transition decision, create a new rule 
							for(DDLSingletonStateVariableComponentDecision ddl_to : ddl_transition_constraint.getTo()) {
								
								// As above, only_goal successors produce no rule here and no plain
								// rule later.
								if(!ddl_to.getParameters().contains("only_goal")) {
									
									Map<String, CSPParameter> parameters = new LinkedHashMap<String, CSPParameter>();
									Map<Parameter, ComponentDecision> parameter_decision = new LinkedHashMap<Parameter, ComponentDecision>();
									Map<String, ComponentDecision> decisions = new LinkedHashMap<String, ComponentDecision>();
									Collection<Relation> relations = new ArrayList<Relation>();
									
									
									ComponentDecision reference_decision = createSymbolicComponentDecision(reference_component, 
											new Element[]{reference_timeline}, ddl_synchronization.getReference());
									reference_decision.setGenerator("<DOMAIN_THEORY>");
									
									// create target decisions inside current rule
									for(DDLInstantiatedComponentDecision ddl_target_decision : ddl_synchronization.getTargets().values()) {
										// Targets are resolved exactly as in the ground branch,
										// through the components map and their named timeline.
										Component target_component = this.components.get(ddl_target_decision.getComponent());
										Timeline target_timeline = null;
										for(Element e : target_component.getElements()) {
											if(e instanceof Timeline && ((Timeline) e).getLabel().equals(ddl_target_decision.getTimeline())) {
												target_timeline = (Timeline) e;
											}
										}
										
										if(target_timeline == null) {
											throw new RuntimeException("Timeline "+ddl_target_decision.getTimeline()+" has not been defined "
													+ "for component "+ddl_target_decision.getComponent());
										}
										
										
										ComponentDecision target_decision = createSymbolicComponentDecision(target_component, 
												new Element[]{target_timeline}, ddl_target_decision.getComponentDecision());
										target_decision.setGenerator("<DOMAIN_THEORY>");
										target_decision.setSolverSpecificKnowledge(ddl_target_decision.getParameters().
												toArray(new String[ddl_target_decision.getParameters().size()]));
										
										decisions.put(ddl_target_decision.getId(), target_decision);
									}
									

									// create temporal relations
									for(DDLTemporalRelation ddl_temporal_relation : ddl_synchronization.getTemporalRelations()) {
										// Relations without a from start at the reference.
										// Undefined target ids throw.
										if(ddl_temporal_relation.getFrom() != null) {
											if(decisions.get(ddl_temporal_relation.getFrom()) == null) {
												throw new RuntimeException("Undefined target decision "+ddl_temporal_relation.getFrom()+
														" for synchronization "+reference_decision);
											}
										}
										if(ddl_temporal_relation.getTo() != null) {
											if(decisions.get(ddl_temporal_relation.getTo()) == null) {
												throw new RuntimeException("Undefined target decision "+ddl_temporal_relation.getTo()+" "
														+ "for synchronization "+reference_decision);
											}
										}
										
										STPTemporalConstraint temporalRelation = createTemporalRelation(
												ddl_temporal_relation.getRelationType(), 
												(ddl_temporal_relation.getFrom() == null) ? reference_decision : decisions.get(ddl_temporal_relation.getFrom()), 
												decisions.get(ddl_temporal_relation.getTo()));
										temporalRelation.setGenerator("<DOMAIN_THEORY>");
										relations.add(temporalRelation);
									}
									
									
									// create parameter relations
									for(Parameter parameter : ((SVValue) reference_decision.getValue()).getParameters()) {
										// The reference's parameters are registered before the
										// targets' parameters.
										parameter_decision.put(parameter, reference_decision);
										CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
										if(old_par != null) {
											// create binary parameter equality constraint
											DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
													this.domain.createMetaAssertion(RelationTypes.PARAMETER);
											parameter_relation.setGenerator("<DOMAIN_THEORY>");
											
											BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
													this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
											parameter_constraint.setGenerator("<DOMAIN_THEORY>");
											parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
											
											// set assertion and scope
											parameter_relation.setAssertion(parameter_constraint);
											if(reference_decision != parameter_decision.get(old_par)) {
												parameter_relation.setScope(reference_decision, parameter_decision.get(old_par)); 
											}
											else {
												parameter_relation.setScope(reference_decision);
											}
											relations.add(parameter_relation);
										}
									}
									
									// create parameter relations
									for(ComponentDecision component_decision : decisions.values()) {
										// Targets are again cast to SVValue, and names they share
										// with earlier parameters get Equals constraints.
										for(Parameter parameter : ((SVValue) component_decision.getValue()).getParameters()) {
											parameter_decision.put(parameter, component_decision);
											CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
											if(old_par != null) {
												// create binary parameter equality constraint
												DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
														this.domain.createMetaAssertion(RelationTypes.PARAMETER);
												parameter_relation.setGenerator("<DOMAIN_THEORY>");
												
												BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
														this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
												parameter_constraint.setGenerator("<DOMAIN_THEORY>");
												parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
												
												// set assertion and scope
												parameter_relation.setAssertion(parameter_constraint);
												if(component_decision != parameter_decision.get(old_par)) {
													parameter_relation.setScope(component_decision, parameter_decision.get(old_par)); 
												}
												else {
													parameter_relation.setScope(component_decision);
												}
												relations.add(parameter_relation);
											}
										}
									}
									
									// create parameter constraints defined inside the synchronization
									for(DDLParameterConstraint ddl_parameter_constraint : ddl_synchronization.getParameterConstraints()) {
										// The synchronization's own constraints resolve names
										// against the current map. An unknown name throws.
										DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
												this.domain.createMetaAssertion(RelationTypes.PARAMETER);
										parameter_relation.setGenerator("<DOMAIN_THEORY>");
										
										// create parameter constraint assertion
										List<CSPParameter> involved_parameters = new ArrayList<CSPParameter>();
										CSPConstraint csp_constraint = createCSPConstraint(ddl_parameter_constraint, parameters, involved_parameters);
										if(csp_constraint == null) {
											throw new RuntimeException("Parameter constraint '"+ddl_parameter_constraint.toString()
													+"' for "+reference_decision+" synchronization contains undefined parameters");
										}
										parameter_relation.setAssertion(csp_constraint);
										
										// create relation scope
										List<Assertion> scope = new ArrayList<Assertion>();
										for(CSPParameter parameter : involved_parameters) {
											scope.add(parameter_decision.get(parameter));
										}
										parameter_relation.setScope(scope.toArray(new Assertion[scope.size()]));
										parameter_relation.setGenerator("<DOMAIN_THEORY>");
										relations.add(parameter_relation);
									}
									
									// create synchronization requirement
									it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization synchronization = new it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization(dt.getSynchronizations().length);
									// Reference, targets and the relations collected so far form
									// the rule before the successor is added.
									synchronization.setReference(reference_decision);
									
									// add reference decision
									synchronization.addRequirement(reference_decision);
									
									// add target decisions
									for(ComponentDecision cd : decisions.values()) {
										synchronization.addRequirement(cd);
									}
									
									// add synchronization constraint
									for(Relation relation : relations) {
										synchronization.addConstraint(relation);
									}
								
									
									
									
									// compute reference parameters names
									List<String> reference_parameters_names = null;
									// A ground reference carries no parameter names, so nothing
									// gets renamed. A singleton reference supplies its own names.
									if(ddl_synchronization.getReference() instanceof DDLSimpleGroundStateVariableComponentDecision) {
										reference_parameters_names = new ArrayList<String>(0);
									}
									if(ddl_synchronization.getReference() instanceof DDLSingletonStateVariableComponentDecision) {
										reference_parameters_names = ((DDLSingletonStateVariableComponentDecision) ddl_synchronization.getReference()).getParameterNames();
									}
									
									// create association from transition reference parameter names to reference parameter names
									String[][] from_to_names = new String[reference_parameters_names.size()][];
									// Pairs the i-th parameter name of the transition's from value
									// with the i-th name of the synchronization reference, by
									// position. The pair count follows the reference, so the from
									// value needs at least as many names.
									for(int i = 0; i < reference_parameters_names.size(); i++) {
										from_to_names[i] = new String[]{ddl_transition_constraint.getFrom().getParameterNames().get(i), reference_parameters_names.get(i)};
									}
									
									// rename target parameters that match reference parameters
									List<String> target_parameter_names = new ArrayList<String>(ddl_to.getParameterNames());
									// A successor name that matches a from name takes the paired
									// reference name, so the successor shares variables with the
									// rule's reference. With from A(x), successor B(x, y) and
									// reference A(p), the pairs are [x, p] and the names become
									// [p, y].
									for(int i = 0; i < target_parameter_names.size(); i++) {
										for(int j = 0; j < reference_parameters_names.size(); j++) {
											if(target_parameter_names.get(i).equals(from_to_names[j][0])) {
												target_parameter_names.set(i, from_to_names[j][1]);
												break;
											}
										}
									}
									
									
									// The successor is built here rather than by
									// createSymbolicComponentDecision so it can use the renamed
									// names. It is scoped to the synchronized reference timeline,
									// and its parameters are shallow.
									ComponentDecision target_decision = null;
									for(PredicateSignature signature : ((SingletonStateVariable) reference_component).getAllowedValues()) {
										if(signature.getName().equals(ddl_to.getName())) {
											
											// compute parameter names and values
											String[] parameterNames = new String[signature.getParameterTypes().size()];
											// Names come from the renamed list and values from the
											// DDL successor, position by position, up to the
											// signature's parameter count.
											Object[] parameterValues = new Object[signature.getParameterTypes().size()];
											boolean[] parameterShallow = new boolean[signature.getParameterTypes().size()];
											for(int i = 0; i < parameterNames.length; i++) {
												parameterNames[i] = target_parameter_names.get(i);
												parameterValues[i] = ddl_to.getValues().get(i);
												parameterShallow[i] = true;
											}
											
											// A matching signature becomes a SymbolicValueChoice
											// labelled with the value name. If several signatures
											// share the name, the last one wins, since the loop
											// does not stop.
											SingletonSVValue decision_value = new SingletonSVValue(
													signature.getInstance(parameterNames, parameterValues, parameterShallow), reference_component);
											target_decision = (ComponentDecision) reference_component.createAssertion(
													SingletonStateVariableComponentDecisionType.SymbolicValueChoice);
											target_decision.setValue(decision_value);
											target_decision.setScope(reference_timeline);
											target_decision.setLabel(signature.getName());
										}
									}
									
									// As in the ground branch, only ? or ! survive as solver
									// knowledge, and ! takes precedence.
									if(ddl_to.getParameters().contains("?")) {
										target_decision.setSolverSpecificKnowledge(new String[]{"?"});
									}
									
									if(ddl_to.getParameters().contains("!")) {
										target_decision.setSolverSpecificKnowledge(new String[]{"!"});
									}
									

									// create temporal relations
									STPTemporalConstraint temporalRelation = (STPTemporalConstraint) this.domain.createMetaAssertion(RelationTypes.TEMPORAL);
									// The reference meets the renamed successor. The successor is
									// added to the rule as a requirement together with this
									// constraint.
									temporalRelation.setFrom(reference_decision);
									temporalRelation.setTo(target_decision);
									temporalRelation.setType(TemporalConstraintType.Meets);
									temporalRelation.setGenerator("<DOMAIN_THEORY>");
									synchronization.addRequirement(target_decision);
									synchronization.addConstraint(temporalRelation);
									
									// add reference decision parameters
									for(Parameter parameter : ((SVValue) reference_decision.getValue()).getParameters()) {
										// The reference's parameters are registered again after
										// the targets. Every name already has an entry, so each
										// yields an Equals against that entry. The scope is the
										// reference alone when the entry is the reference's own
										// parameter, and both decisions when a target had taken
										// the name.
										parameter_decision.put(parameter, reference_decision);
										CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
										if(old_par != null) {
											// create binary parameter equality constraint
											DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
													this.domain.createMetaAssertion(RelationTypes.PARAMETER);
											parameter_relation.setGenerator("<DOMAIN_THEORY>");
											
											BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
													this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
											parameter_constraint.setGenerator("<DOMAIN_THEORY>");
											parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
											
											// set assertion and scope
											parameter_relation.setAssertion(parameter_constraint);
											if(reference_decision != parameter_decision.get(old_par)) {
												parameter_relation.setScope(reference_decision, parameter_decision.get(old_par)); 
											}
											else {
												parameter_relation.setScope(reference_decision);
											}
											synchronization.addConstraint(parameter_relation);
										}
									}
									
									// add target decision parameters
									for(Parameter parameter : ((SVValue) target_decision.getValue()).getParameters()) {
										// Successor parameters come last, so a renamed parameter
										// such as p is equated to the reference's p registered
										// just above.
										parameter_decision.put(parameter, target_decision);
										CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
										if(old_par != null) {
											// create binary parameter equality constraint
											DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
													this.domain.createMetaAssertion(RelationTypes.PARAMETER);
											parameter_relation.setGenerator("<DOMAIN_THEORY>");
											
											BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
													this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
											parameter_constraint.setGenerator("<DOMAIN_THEORY>");
											parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
											
											// set assertion and scope
											parameter_relation.setAssertion(parameter_constraint);
											if(target_decision != parameter_decision.get(old_par)) {
												parameter_relation.setScope(target_decision, parameter_decision.get(old_par)); 
											}
											else {
												parameter_relation.setScope(target_decision);
											}
											synchronization.addConstraint(parameter_relation);
										}
									}
									
									// create parameter constraints proper of transitions
									for(DDLParameterConstraint ddl_parameter_constraint : ddl_transition_constraint.getConstraints()) {
										// Names in the transition's constraints are looked up
										// after renaming. Each name must therefore be one of the
										// rule's reference, target or successor names, or this
										// throws.
										DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
												this.domain.createMetaAssertion(RelationTypes.PARAMETER);
										parameter_relation.setGenerator("<DOMAIN_THEORY>");
										
										// create parameter constraint assertion
										List<CSPParameter> involved_parameters = new ArrayList<CSPParameter>();
										CSPConstraint csp_constraint = createCSPConstraint(ddl_parameter_constraint, parameters, involved_parameters);
										if(csp_constraint == null) {
											throw new RuntimeException("Parameter constraint '"+ddl_parameter_constraint.toString()
													+"' defined inside problem contains undefined parameters");
										}
										csp_constraint.setGenerator("<DOMAIN_THEORY>");
										parameter_relation.setAssertion(csp_constraint);
										
										// create relation scope
										List<Assertion> scope = new ArrayList<Assertion>();
										for(CSPParameter parameter : involved_parameters) {
											scope.add(parameter_decision.get(parameter));
										}
										parameter_relation.setScope(scope.toArray(new Assertion[scope.size()]));
										parameter_relation.setGenerator("<DOMAIN_THEORY>");
										synchronization.addConstraint(parameter_relation);
									}

									// Each singleton rule holds the synchronization part, the
									// renamed successor, the Meets constraint and all parameter
									// constraints.
									dt.addSynchronization(synchronization);									
								}								
							}
						}			
					}
				}
			}
		}

	
		// Second pass: plain rules for transitions whose from value no timeline synchronization on
		// the same component refers to.
		for(DDLComponent ddl_component : this.ddl_domain.getComponents().values()) {

			// check for ground state variables
			if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
					instanceof DDLSimpleGroundStateVariableComponentType) {
				SimpleGroundStateVariable comp = (SimpleGroundStateVariable) this.domain.getComponent(ddl_component.getName());
				DDLSimpleGroundStateVariableComponentType ddl_component_type = (DDLSimpleGroundStateVariableComponentType) 
						this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType());
				
				
				// check for transition constraints
				for(DDLSimpleGroundStateVariableTransitionConstraint ddl_transition_constraint : 
					ddl_component_type.getTransitionConstraints()) {
					
					// check if exists a timeline synchronization
					boolean found = false;
					// A match needs the same compiled component and a synchronization reference,
					// of either DDL decision kind, whose name equals the transition's from name.
					for(DDLTimelineSynchronization ddl_timeline_synchronization : this.ddl_domain.getTimelineSynchronizations()) {
						if(this.domain.getComponent(ddl_timeline_synchronization.getComponent()) != comp) {
							continue;
						}
						// The inner break leaves this loop at the first match. The found check
						// below then leaves the outer loop too.
						for(DDLSynchronization ddl_synchronization : ddl_timeline_synchronization.getSynchronizations()) {
							if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
									instanceof DDLSimpleGroundStateVariableComponentType) {
								if(ddl_synchronization.getReference() instanceof DDLSimpleGroundStateVariableComponentDecision) {
									if(ddl_transition_constraint.getFrom().getName().equals(
											((DDLSimpleGroundStateVariableComponentDecision) ddl_synchronization.getReference()).getName())) {
										found = true;
										break;
									}
								}
								if(ddl_synchronization.getReference() instanceof DDLSingletonStateVariableComponentDecision) {
									if(ddl_transition_constraint.getFrom().getName().equals(
											((DDLSingletonStateVariableComponentDecision) ddl_synchronization.getReference()).getName())) {
										found = true;
										break;
									}
								}
							}

						}
						if(found) {
							break;
						}
					}
					
					// if not found, create default synchronization rule
					if(!found) {
						
						// Plain ground rules have the same shape as in createExtendedDT1. One
						// shared reference over all component elements meets each successor.
						ComponentDecision reference = createSymbolicComponentDecision(comp, comp.getElements(), ddl_transition_constraint.getFrom());
						reference.setGenerator("<DOMAIN_THEORY>");
						
						// Here only_goal successors are not filtered. Every alternative gets a
						// rule, with its whole parameter list, flags included, copied as solver
						// knowledge.
						for(DDLSimpleGroundStateVariableComponentDecision ddl_to : ddl_transition_constraint.getTo()) {
							// Ids continue from the synchronized rules already in dt.
							it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization synchronization = new it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization(dt.getSynchronizations().length);
							
							ComponentDecision target = createSymbolicComponentDecision(comp, comp.getElements(), ddl_to);
							target.setSolverSpecificKnowledge(ddl_to.getParameters().toArray(new String[ddl_to.getParameters().size()]));
							target.setGenerator("<DOMAIN_THEORY>");
							
							
							// set synchronization reference 
							synchronization.setReference(reference);
							synchronization.addRequirement(reference);
							synchronization.addRequirement(target);
							
							// create meet temporal constraint
							STPTemporalConstraint temporalRelation = (STPTemporalConstraint) this.domain.createMetaAssertion(RelationTypes.TEMPORAL);
							temporalRelation.setFrom(reference);
							temporalRelation.setTo(target);
							temporalRelation.setType(TemporalConstraintType.Meets);
							temporalRelation.setGenerator("<DOMAIN_THEORY>");
							synchronization.addConstraint(temporalRelation);
							
							// finally add new synchronization
							dt.addSynchronization(synchronization);
						}
					}
				}			
			}
			
			// check for singleton state variable
			if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
					instanceof DDLSingletonStateVariableComponentType) {
				// Unsynchronized singleton transitions get the same rules as in createExtendedDT1,
				// without any renaming.
				SingletonStateVariable comp = (SingletonStateVariable) this.domain.getComponent(ddl_component.getName());
				DDLSingletonStateVariableComponentType ddl_component_type = (DDLSingletonStateVariableComponentType) 
						this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType());
				
				// check for transition constraints
				for(DDLSingletonStateVariableTransitionConstraint ddl_transition_constraint : 
					ddl_component_type.getTransitionConstraints()) {
					
					// check if exists a timeline synchronization
					boolean found = false;
					// The search for a synchronization on this transition is the same as in the
					// ground branch.
					for(DDLTimelineSynchronization ddl_timeline_synchronization : this.ddl_domain.getTimelineSynchronizations()) {
						if(this.domain.getComponent(ddl_timeline_synchronization.getComponent()) != comp) {
							continue;
						}
						for(DDLSynchronization ddl_synchronization : ddl_timeline_synchronization.getSynchronizations()) {
							if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
									instanceof DDLSingletonStateVariableComponentType) {
								if(ddl_synchronization.getReference() instanceof DDLSimpleGroundStateVariableComponentDecision) {
									if(ddl_transition_constraint.getFrom().getName().equals(
											((DDLSimpleGroundStateVariableComponentDecision) ddl_synchronization.getReference()).getName())) {
										found = true;
										break;
									}
								}
								if(ddl_synchronization.getReference() instanceof DDLSingletonStateVariableComponentDecision) {
									if(ddl_transition_constraint.getFrom().getName().equals(
											((DDLSingletonStateVariableComponentDecision) ddl_synchronization.getReference()).getName())) {
										found = true;
										break;
									}
								}
							}

						}
						if(found) {
							break;
						}
					}
					
					
					// if not found, create default synchronization rule
					if(!found) {
					
						// A single reference decision serves every successor rule of this
						// transition.
						ComponentDecision reference = createSymbolicComponentDecision(comp, comp.getElements(), ddl_transition_constraint.getFrom());
						reference.setGenerator("<DOMAIN_THEORY>");
						
						// for each alternative transition decision, create a new synchronization rule
						for(DDLSingletonStateVariableComponentDecision ddl_to : ddl_transition_constraint.getTo()) {
							// Each successor gets its own rule, id and parameter maps.
							it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization synchronization = new it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization(dt.getSynchronizations().length);
							ComponentDecision target = createSymbolicComponentDecision(comp, comp.getElements(), ddl_to);
							target.setSolverSpecificKnowledge(ddl_to.getParameters().toArray(new String[ddl_to.getParameters().size()]));
							target.setGenerator("<DOMAIN_THEORY>");
							
							// set synchronization reference 
							synchronization.setReference(reference);
							synchronization.addRequirement(reference);
							synchronization.addRequirement(target);
							
							// create meet temporal constraint
							STPTemporalConstraint temporalRelation = (STPTemporalConstraint) this.domain.createMetaAssertion(RelationTypes.TEMPORAL);
							temporalRelation.setFrom(reference);
							temporalRelation.setTo(target);
							temporalRelation.setType(TemporalConstraintType.Meets);
							temporalRelation.setGenerator("<DOMAIN_THEORY>");
							synchronization.addConstraint(temporalRelation);
							
							// create parameter relations
							Map<String, CSPParameter> parameters = new LinkedHashMap<String, CSPParameter>();
							// Names unify only within this pair. Reference parameters go in first,
							// so a shared name ends up tied from the reference to the successor.
							Map<Parameter, ComponentDecision> parameter_decision = new LinkedHashMap<Parameter, ComponentDecision>();

							for(Parameter parameter : ((SVValue) reference.getValue()).getParameters()) {
								parameter_decision.put(parameter, reference);
								CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
								if(old_par != null) {
									// create binary parameter equality constraint
									DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
											this.domain.createMetaAssertion(RelationTypes.PARAMETER);
									parameter_relation.setGenerator("<DOMAIN_THEORY>");
									
									BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
											this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
									parameter_constraint.setGenerator("<DOMAIN_THEORY>");
									parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
									
									// set assertion and scope
									parameter_relation.setAssertion(parameter_constraint);
									if(reference != parameter_decision.get(old_par)) {
										parameter_relation.setScope(reference, parameter_decision.get(old_par)); 
									}
									else {
										parameter_relation.setScope(reference);
									}
									synchronization.addConstraint(parameter_relation);
								}
							}
							
							// A successor name already used by the reference adds an Equals scoped
							// to both decisions.
							for(Parameter parameter : ((SVValue) target.getValue()).getParameters()) {
								parameter_decision.put(parameter, target);
								CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
								if(old_par != null) {
									// create binary parameter equality constraint
									DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
											this.domain.createMetaAssertion(RelationTypes.PARAMETER);
									parameter_relation.setGenerator("<DOMAIN_THEORY>");
									
									BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
											this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
									parameter_constraint.setGenerator("<DOMAIN_THEORY>");
									parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
									
									// set assertion and scope
									parameter_relation.setAssertion(parameter_constraint);
									if(target != parameter_decision.get(old_par)) {
										parameter_relation.setScope(target, parameter_decision.get(old_par)); 
									}
									else {
										parameter_relation.setScope(target);
									}
									synchronization.addConstraint(parameter_relation);
								}
							}
							
							// create parameter constraints
							for(DDLParameterConstraint ddl_parameter_constraint : ddl_transition_constraint.getConstraints()) {
								// Transition constraints resolve against the pair's names. An
								// unknown name throws.
								DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
										this.domain.createMetaAssertion(RelationTypes.PARAMETER);
								parameter_relation.setGenerator("<DOMAIN_THEORY>");
								
								// create parameter constraint assertion
								List<CSPParameter> involved_parameters = new ArrayList<CSPParameter>();
								CSPConstraint csp_constraint = createCSPConstraint(ddl_parameter_constraint, parameters, involved_parameters);
								if(csp_constraint == null) {
									throw new RuntimeException("Parameter constraint '"+ddl_parameter_constraint.toString()
											+"' defined inside problem contains undefined parameters");
								}
								csp_constraint.setGenerator("<DOMAIN_THEORY>");
								parameter_relation.setAssertion(csp_constraint);
								
								// create relation scope
								List<Assertion> scope = new ArrayList<Assertion>();
								for(CSPParameter parameter : involved_parameters) {
									scope.add(parameter_decision.get(parameter));
								}
								parameter_relation.setScope(scope.toArray(new Assertion[scope.size()]));
								parameter_relation.setGenerator("<DOMAIN_THEORY>");
								synchronization.addConstraint(parameter_relation);
							}
							
							// finally add new synchronization
							dt.addSynchronization(synchronization);
						}
					}
				}			
			}
		}
		
		return dt;
	}
	
	
	
	/**
	 * Creates one compiled component per DDL component, according to its type. Ground or singleton
	 * state variables get their values, transitions and timelines. Renewable resources get
	 * timelines and a capacity on each. Consumable resources throw, and a component whose type
	 * matches none of the four branches is left out. Each component is put in the components map
	 * before it is added to the domain.
	 */
	private void addNewComponents() {
		// Components are created in the DDL's declaration order, so component order in the domain
		// matches the file.
		for(DDLComponent ddl_component : this.ddl_domain.getComponents().values()) {
	
			// A second component with the same name, from this file or an earlier compileDomain
			// call, throws.
			if(this.components.containsKey(ddl_component.getName())) {
				throw new RuntimeException("Already defined component type "+ddl_component.getName());
			}
			
			// Every component must name a declared component type, checked before any branch casts
			// it.
			if(!this.ddl_domain.getComponentTypes().containsKey(ddl_component.getComponentType())) {
				throw new RuntimeException("Undefined component type for component "+ddl_component);
			}
			
			
			// --------------------- SIMPLE GROUND STATE VARIABLE COMPONENT
			if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
					instanceof DDLSimpleGroundStateVariableComponentType) {
				
				// createComponent builds the component from the requested kind. It is added to the
				// domain only after its values, transitions and timelines are set.
				SimpleGroundStateVariable state_variable = (SimpleGroundStateVariable) this.domain.createComponent(
						ddl_component.getName(), ComponentTypes.GROUND_STATE_VARIABLE);
				this.components.put(state_variable.getName(), state_variable);
				
				// create state variable component type
				DDLSimpleGroundStateVariableComponentType ddl_component_type = (DDLSimpleGroundStateVariableComponentType) 
						this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType());
				
				// Ground values are signatures without parameters, keyed by name so transitions
				// can find the signature for each value name.
				Map<String, PredicateSignature> allowedValues = new LinkedHashMap<String, PredicateSignature>();
				for(DDLSimpleGroundStateVariableComponentDecisionType allowedValue : 
					ddl_component_type.getAllowedValues().values()) {
					allowedValues.put(allowedValue.getName(), new PredicateSignature(allowedValue.getName()));
				}
				// The allowed values are set in declaration order.
				state_variable.setValues(new Vector<PredicateSignature>(allowedValues.values()));
				
				// create transition constraints 
				for(DDLSimpleGroundStateVariableTransitionConstraint ddl_transition_constraint : 
					ddl_component_type.getTransitionConstraints()) {
					// The transition's range is passed as the duration bounds of its from value. A
					// value that is the from of several transition constraints has this set once
					// per constraint, the last call coming last.
					state_variable.setDurationBounds(allowedValues.get(ddl_transition_constraint.getFrom().getName()), 
							ddl_transition_constraint.getRange().getMin(), ddl_transition_constraint.getRange().getMax());
					
					// create transitions for current sv component type
					for(DDLSimpleGroundStateVariableComponentDecision ddl_to : ddl_transition_constraint.getTo()) {
						// One ground transition feature is added per successor, from the from
						// value to that successor.
						GroundTransitionConstraint tc = (GroundTransitionConstraint) state_variable.createConsistencyFeature(
								SimpleGroundStateVariableConsistencyFeatureType.Transition);
						tc.setFrom(new GroundSVValue(allowedValues.get(ddl_transition_constraint.getFrom().getName()), state_variable));
						tc.setTo(new GroundSVValue(allowedValues.get(ddl_to.getName()), state_variable));
						state_variable.addConsistencyFeature(tc);
					}
				}
			
				
				// create state variable timelines
				for(DDLTimeline ddl_timeline : ddl_component.getTimelines()) {
					// Timeline labels come from the DDL. Later lookups in synchronizations and
					// problems match timelines by this label.
					Timeline timeline = null;
					// Ground state variables accept ESTA_LIGHT, BOUNDED and FLEXIBLE timelines.
					// ESTA_LIGHT_MAX_CONSUMPTION is rejected with UnsupportedOperationException.
					switch(ddl_timeline.getTimelineType()) {
						case ESTA_LIGHT: {
							timeline = (Timeline) state_variable.createElement(StateVariableTimelineExtractionProcedure.ESTA_LIGHT);
						} break;
						case ESTA_LIGHT_MAX_CONSUMPTION: {
							throw new UnsupportedOperationException();
						}
						case BOUNDED: {
							timeline = (Timeline) state_variable.createElement(StateVariableTimelineExtractionProcedure.BOUNDED);
						} break;
						case FLEXIBLE: {
							timeline = (Timeline) state_variable.createElement(StateVariableTimelineExtractionProcedure.FLEXIBLE);
						} break;
					}
					// Each timeline gets its DDL name as label and its DDL parameter strings as
					// solver knowledge.
					timeline.setLabel(ddl_timeline.getName());
					timeline.setSolverSpecificKnowledge(ddl_timeline.getParameters().toArray(new String[ddl_timeline.getParameters().size()]));
				}
				// The component joins the domain only once it is complete.
				this.domain.addComponent(state_variable);
			}
			
			
			// --------------------- SINGLETON STATE VARIABLE COMPONENT
			if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
					instanceof DDLSingletonStateVariableComponentType) {
				
				// Singleton state variables are registered the same way, then given parameterised
				// values.
				SingletonStateVariable state_variable = (SingletonStateVariable) this.domain.createComponent(
						ddl_component.getName(), ComponentTypes.SINGLETON_STATE_VARIABLE);
				this.components.put(state_variable.getName(), state_variable);
				
				// create singleton state variable component type
				DDLSingletonStateVariableComponentType ddl_component_type = (DDLSingletonStateVariableComponentType) 
						this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType());
				// Each value's signature lists its parameter types in declaration order, resolved
				// through par_types.
				Map<String, PredicateSignature> allowedValues = new LinkedHashMap<String, PredicateSignature>();
				for(DDLSingletonStateVariableComponentDecisionType allowedValue : ddl_component_type.getAllowedValues().values()) {
					
					// create predicate parameter types
					Vector<ParameterType> parTypes = new Vector<ParameterType>();
					// Parameter types are resolved by name in par_types, so addNewParameterTypes
					// must already have run. An unknown type name throws, naming the component
					// type.
					for(String par_type : allowedValue.getParameterTypes()) {
						if(!par_types.containsKey(par_type)) {
							throw new RuntimeException("Undefined parameter type '"+par_type+"' for component type '"+ddl_component.getComponentType()+"'");
						}
						parTypes.add(par_types.get(par_type));
					}
					allowedValues.put(allowedValue.getName(), new PredicateSignature(allowedValue.getName(), parTypes));
				}
				// Allowed values are set before the transitions, which look their signatures up by
				// value name.
				state_variable.setValues(new Vector<PredicateSignature>(allowedValues.values()));
				
				// create transition constraints 
				for(DDLSingletonStateVariableTransitionConstraint ddl_transition_constraint : 
					ddl_component_type.getTransitionConstraints()) {
					// As for ground variables, the transition's range becomes the duration bounds
					// of the from value.
					state_variable.setDurationBounds(allowedValues.get(ddl_transition_constraint.getFrom().getName()), 
							ddl_transition_constraint.getRange().getMin(), ddl_transition_constraint.getRange().getMax());
					
					// prepare map of parameters of transition decisions
					Map<String, CSPParameter> parameters = new LinkedHashMap<String, CSPParameter>();

					// The names map declared above is shared by the from and to parameters of one
					// successor and is emptied after each one.
					for(DDLSingletonStateVariableComponentDecision ddl_to : ddl_transition_constraint.getTo()) {
						// Each successor gets its own parameterised transition, holding its own
						// from value and constraint list.
						ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint) state_variable.createConsistencyFeature(
								SingletonStateVariableConsistencyFeatureType.Transition);
						
						// create from predicate
						String fromParNames[] = ddl_transition_constraint.getFrom().getParameterNames().toArray(
								new String[ddl_transition_constraint.getFrom().getParameterNames().size()]);
						// The from value is built from the transition's from parameter names. A
						// name repeated inside it, or reused later by the to value, gets an Equals
						// constraint on the transition itself.
						tc.setFrom(new SingletonSVValue(allowedValues.get(ddl_transition_constraint.getFrom().getName()), 
								state_variable, false, fromParNames));
						
						// register from parameters, equating those with an already known name
						for(Parameter parameter : tc.getFrom().getParameters()) {
							
							// read from variables and add equals constraints
							if(parameters.containsKey(parameter.getName())) {
								// create binary parameter equality constraint
								BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
										this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
								parameter_constraint.setGenerator("<DOMAIN_THEORY>");
								parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, 
										parameters.get(parameter.getName()), (CSPParameter) parameter);
								tc.getConstraints().add(parameter_constraint);
							}
							// The map always ends with the latest parameter for each name, so
							// later constraints refer to the newest one.
							parameters.put(parameter.getName(), (CSPParameter) parameter);
						}
						
						// create to predicate
						String toParNames[] = ddl_to.getParameterNames().toArray(new String[ddl_to.getParameterNames().size()]);
						// A successor that is not one of the component's values throws, naming the
						// component type.
						if(!allowedValues.containsKey(ddl_to.getName())) {
							throw new RuntimeException("Undefined value '"+ddl_to.getName()+"' for component type '"
									+ddl_component.getComponentType()+"'");
						}
						// Successor parameters are registered after the from parameters. From A(x)
						// to B(x) therefore gives one Equals between the two x parameters.
						tc.setTo(new SingletonSVValue(allowedValues.get(ddl_to.getName()), state_variable, false, toParNames));

						for(Parameter parameter : tc.getTo().getParameters()) {
							
							// read from variables and add equals constraints
							if(parameters.containsKey(parameter.getName())) {
								// create binary parameter equality constraint
								BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
										this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
								parameter_constraint.setGenerator("<DOMAIN_THEORY>");
								parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, 
										parameters.get(parameter.getName()), (CSPParameter) parameter);
								tc.getConstraints().add(parameter_constraint);
							}
							parameters.put(parameter.getName(), (CSPParameter) parameter);
						}
						
						// create parameter constraints
						for(DDLParameterConstraint ddl_parameter_constraint : ddl_transition_constraint.getConstraints()) {
							List<CSPParameter> involved_parameters = new ArrayList<CSPParameter>();
							// The transition's parameter constraints are resolved against this
							// successor's names.
							CSPConstraint constraint = createCSPConstraint(ddl_parameter_constraint, parameters, involved_parameters);
							// A constraint with an unknown name is dropped without an error here,
							// unlike in the synchronization builders, which throw.
							if(constraint != null) {
								// set generator value
								constraint.setGenerator("<DOMAIN_THEORY>");
								tc.getConstraints().add(constraint);
							}
						}
						
						
						// add tc to singleton state variable and clear parameter map
						state_variable.addConsistencyFeature(tc);
						// Clearing the map after each successor keeps one successor's names from
						// unifying with the next one's.
						parameters.clear();
					}
				}
				
				// create state variable timelines
				for(DDLTimeline ddl_timeline : ddl_component.getTimelines()) {
					Timeline timeline = null;
					// Singleton timelines are created from the same DDL timeline types as ground
					// ones and labelled the same way.
					switch(ddl_timeline.getTimelineType()) {
						case ESTA_LIGHT: {
							timeline = (Timeline) state_variable.createElement(StateVariableTimelineExtractionProcedure.ESTA_LIGHT);
						} break;
						case ESTA_LIGHT_MAX_CONSUMPTION: {
							break;
						}
						case BOUNDED: {
							timeline = (Timeline) state_variable.createElement(StateVariableTimelineExtractionProcedure.BOUNDED);
						} break;
						case FLEXIBLE: {
							timeline = (Timeline) state_variable.createElement(StateVariableTimelineExtractionProcedure.FLEXIBLE);
						} break;
					}
					timeline.setLabel(ddl_timeline.getName());
					timeline.setSolverSpecificKnowledge(ddl_timeline.getParameters().toArray(new String[ddl_timeline.getParameters().size()]));					
				}
				this.domain.addComponent(state_variable);
			}
			
			// --------------------- RENEWABLE RESOURCE COMPONENT
			if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
					instanceof DDLRenewableResourceComponentType) {
				// Renewable resources get no values or transitions, only timelines and capacity.
				RenewableResource resource = (RenewableResource) this.domain.createComponent(
						ddl_component.getName(), ComponentTypes.REUSABLE_RESOURCE);
				this.components.put(resource.getName(), resource);
				
				// create resource timelines
				for(DDLTimeline ddl_timeline : ddl_component.getTimelines()) {
					Timeline timeline = null;
					// Resource timelines are created for ESTA_LIGHT and
					// ESTA_LIGHT_MAX_CONSUMPTION.
					switch(ddl_timeline.getTimelineType()) {
					case ESTA_LIGHT: {
						timeline = (Timeline) resource.createElement(ResourceTimelineExtractionProcedure.ESTA_LIGHT);
					} break;
					case ESTA_LIGHT_MAX_CONSUMPTION: {
						timeline = (Timeline) resource.createElement(ResourceTimelineExtractionProcedure.ESTA_LIGHT_MAX_CONSUMPTION);
					} break;
					default:
						break;
					}
					// Labels and solver knowledge are set as for state-variable timelines.
					timeline.setLabel(ddl_timeline.getName());
					timeline.setSolverSpecificKnowledge(ddl_timeline.getParameters().toArray(new String[ddl_timeline.getParameters().size()]));
					
					// set timeline capacity
					resource.setCapacity(((DDLRenewableResourceComponentType) this.ddl_domain.getComponentTypes().get(
							ddl_component.getComponentType())).getCapacity(), timeline);
				}
				// Every timeline of the resource has received the same capacity, taken from the
				// component type, before the resource joins the domain.
				this.domain.addComponent(resource);
			}
			
			
			// --------------------- CONSUMABLE RESOURCE COMPONENT
			if(this.ddl_domain.getComponentTypes().get(ddl_component.getComponentType()) 
					instanceof DDLConsumableResourceComponentType) {
				
				// Consumable resources stop the compilation.
				throw new UnsupportedOperationException("Consumable resources are not supported yet...");
			}
			
		}
	}
	
	
	/**
	 * Turns each DDL timeline synchronization into a rule on the domain's own decision theory. A
	 * rule holds the reference value on its timeline, the target decisions, their temporal
	 * relations, Equals constraints for shared parameter names and the declared parameter
	 * constraints. It reads the components map, so addNewComponents must run first.
	 */
	private void addNewSynchronizations() {
		
		// create timeline rules
		for(DDLTimelineSynchronization ddl_timeline_synchronization : this.ddl_domain.getTimelineSynchronizations()) {
			// The reference component comes from the components map. Its timeline is the last
			// element with the declared label.
			Component reference_component = this.components.get(ddl_timeline_synchronization.getComponent());
			Timeline reference_timeline = null;
			for(Element e : reference_component.getElements()) {
				if(e instanceof Timeline && ((Timeline) e).getLabel().equals(ddl_timeline_synchronization.getTimeline())) {
					reference_timeline = (Timeline) e;
				}
			}
			
			// A missing reference timeline throws, with only the timeline name in the message.
			if(reference_timeline == null) {
				throw new RuntimeException("Timeline "+ddl_timeline_synchronization.getTimeline());
			}
			
			// create synchronization rules
			for(DDLSynchronization ddl_synchronization : ddl_timeline_synchronization.getSynchronizations()) {
				// Each synchronization gets fresh maps, so parameter names unify only inside one
				// rule.
				Map<String, CSPParameter> parameters = new LinkedHashMap<String, CSPParameter>();
				Map<Parameter, ComponentDecision> parameter_decision = new LinkedHashMap<Parameter, ComponentDecision>();
				Map<String, ComponentDecision> decisions = new LinkedHashMap<String, ComponentDecision>();
				Collection<Relation> relations = new ArrayList<Relation>();

				
				// The reference is symbolic and scoped to the one synchronized timeline.
				ComponentDecision reference_decision = createSymbolicComponentDecision(reference_component, 
						new Element[]{reference_timeline}, ddl_synchronization.getReference());
				reference_decision.setGenerator("<DOMAIN_THEORY>");
				
				// create target decisions inside current rule
				for(DDLInstantiatedComponentDecision ddl_target_decision : ddl_synchronization.getTargets().values()) {
					// Targets may be on any component and are scoped to their own named timeline.
					Component target_component = this.components.get(ddl_target_decision.getComponent());
					Timeline target_timeline = null;
					for(Element e : target_component.getElements()) {
						if(e instanceof Timeline && ((Timeline) e).getLabel().equals(ddl_target_decision.getTimeline())) {
							target_timeline = (Timeline) e;
						}
					}
					
					// A target naming a timeline its component lacks throws.
					if(target_timeline == null) {
						throw new RuntimeException("Timeline "+ddl_target_decision.getTimeline()+" has not been defined "
								+ "for component "+ddl_target_decision.getComponent());
					}
					
					
					ComponentDecision target_decision = createSymbolicComponentDecision(target_component, 
							new Element[]{target_timeline}, ddl_target_decision.getComponentDecision());
					target_decision.setGenerator("<DOMAIN_THEORY>");
					target_decision.setSolverSpecificKnowledge(ddl_target_decision.getParameters().toArray(
							new String[ddl_target_decision.getParameters().size()]));
					decisions.put(ddl_target_decision.getId(), target_decision);
				}

				// create temporal relations
				for(DDLTemporalRelation ddl_temporal_relation : ddl_synchronization.getTemporalRelations()) {
					// A relation with no from starts at the reference. A from or to naming an
					// undefined target id throws.
					if(ddl_temporal_relation.getFrom() != null) {
						if(decisions.get(ddl_temporal_relation.getFrom()) == null) {
							throw new RuntimeException("Undefined target decision "+ddl_temporal_relation.getFrom()+
									" for synchronization "+reference_decision);
						}
					}
					if(ddl_temporal_relation.getTo() != null) {
						if(decisions.get(ddl_temporal_relation.getTo()) == null) {
							throw new RuntimeException("Undefined target decision "+ddl_temporal_relation.getTo()+" "
									+ "for synchronization "+reference_decision);
						}
					}
					
					STPTemporalConstraint temporalRelation = createTemporalRelation(
							ddl_temporal_relation.getRelationType(), 
							(ddl_temporal_relation.getFrom() == null) ? reference_decision : decisions.get(ddl_temporal_relation.getFrom()), 
							decisions.get(ddl_temporal_relation.getTo()));
					temporalRelation.setGenerator("<DOMAIN_THEORY>");
					relations.add(temporalRelation);
				}
				
				
				// create parameter relations
				for(Parameter parameter : ((SVValue) reference_decision.getValue()).getParameters()) {
					// The reference's value is cast to SVValue, so a synchronization reference
					// must be a state-variable value. Its parameters are registered before the
					// targets'.
					parameter_decision.put(parameter, reference_decision);
					CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
					if(old_par != null) {
						// create binary parameter equality constraint
						DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
								this.domain.createMetaAssertion(RelationTypes.PARAMETER);
						parameter_relation.setGenerator("<DOMAIN_THEORY>");
						
						BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
								this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
						parameter_constraint.setGenerator("<DOMAIN_THEORY>");
						parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
						
						// set assertion and scope
						parameter_relation.setAssertion(parameter_constraint);
						if(reference_decision != parameter_decision.get(old_par)) {
							parameter_relation.setScope(reference_decision, parameter_decision.get(old_par)); 
						}
						else {
							parameter_relation.setScope(reference_decision);
						}
						relations.add(parameter_relation);
					}
				}
				
				// create parameter relations
				for(ComponentDecision component_decision : decisions.values()) {
					// Activity targets contribute the one numeric parameter of their requirement,
					// named after the requirement. A requirement sharing a name with an earlier
					// parameter is tied to it by Equals.
					if(component_decision instanceof Activity) {
						Activity act = (Activity) component_decision;
						ResourceRequirement value = (ResourceRequirement) act.getValue();
						Numeric parameter = value.getValue();
						parameter_decision.put(parameter, component_decision);
						CSPParameter old_par = parameters.put(parameter.getName(), parameter);
						if(old_par != null) {
							// create binary parameter equality constraint
							DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
									this.domain.createMetaAssertion(RelationTypes.PARAMETER);
							parameter_relation.setGenerator("<DOMAIN_THEORY>");
							
							BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
									this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
							parameter_constraint.setGenerator("<DOMAIN_THEORY>");
							parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, parameter);
							
							// set assertion and scope
							parameter_relation.setAssertion(parameter_constraint);
							if(component_decision != parameter_decision.get(old_par)) {
								parameter_relation.setScope(component_decision, parameter_decision.get(old_par)); 
							}
							else {
								parameter_relation.setScope(component_decision);
							}
							relations.add(parameter_relation);
						}
					}
					else {
						// Every other target is cast to SVValue and contributes all its
						// parameters, with Equals for repeated names.
						for(Parameter parameter : ((SVValue) component_decision.getValue()).getParameters()) {
							parameter_decision.put(parameter, component_decision);
							CSPParameter old_par = parameters.put(parameter.getName(), (CSPParameter) parameter);
							if(old_par != null) {
								// create binary parameter equality constraint
								DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
										this.domain.createMetaAssertion(RelationTypes.PARAMETER);
								parameter_relation.setGenerator("<DOMAIN_THEORY>");
								
								BinaryParameterConstraint parameter_constraint = (BinaryParameterConstraint) 
										this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
								parameter_constraint.setGenerator("<DOMAIN_THEORY>");
								parameter_constraint.setConstraint(LinearParameterConstraintConstants.Equals, old_par, (CSPParameter) parameter);
								
								// set assertion and scope
								parameter_relation.setAssertion(parameter_constraint);
								if(component_decision != parameter_decision.get(old_par)) {
									parameter_relation.setScope(component_decision, parameter_decision.get(old_par)); 
								}
								else {
									parameter_relation.setScope(component_decision);
								}
								relations.add(parameter_relation);
							}
						}
					}
				}
				
				// create parameter constraints
				for(DDLParameterConstraint ddl_parameter_constraint : ddl_synchronization.getParameterConstraints()) {
					// Declared constraints resolve names against the rule's map. An unknown name
					// throws, naming the reference decision.
					DecisionParameterConstraint parameter_relation = (DecisionParameterConstraint) 
							this.domain.createMetaAssertion(RelationTypes.PARAMETER);
					parameter_relation.setGenerator("<DOMAIN_THEORY>");
					
					// create parameter constraint assertion
					List<CSPParameter> involved_parameters = new ArrayList<CSPParameter>();
					CSPConstraint csp_constraint = createCSPConstraint(ddl_parameter_constraint, parameters, involved_parameters);
					if(csp_constraint == null) {
						throw new RuntimeException("Parameter constraint '"+ddl_parameter_constraint.toString()
								+"' for "+reference_decision+" synchronization contains undefined parameters");
					}
					parameter_relation.setAssertion(csp_constraint);
					
					// create relation scope
					List<Assertion> scope = new ArrayList<Assertion>();
					for(CSPParameter parameter : involved_parameters) {
						scope.add(parameter_decision.get(parameter));
					}
					parameter_relation.setScope(scope.toArray(new Assertion[scope.size()]));
					parameter_relation.setGenerator("<DOMAIN_THEORY>");
					relations.add(parameter_relation);
				}
				
				// The rule's id is the number of rules already in the domain's own decision
				// theory.
				it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization synchronization = new it.istc.pst.trf.framework.SimpleDomain.DDLSynchronization(this.domain.getDomainDecisionTheory().getSynchronizations().length);
				synchronization.setReference(reference_decision);
				
				// add reference decision
				synchronization.addRequirement(reference_decision);
				
				// add target decisions
				for(ComponentDecision cd : decisions.values()) {
					// Requirements are the reference followed by every target, in declaration
					// order.
					synchronization.addRequirement(cd);
				}
				
				// Temporal relations come first among the constraints, then name equalities, then
				// declared constraints.
				for(Relation relation : relations) {
					synchronization.addConstraint(relation);
				}
				
				// Unlike the extended theories, these rules go straight into the domain.
				this.domain.addSynchronization(synchronization);		
			}
		}
	}
	
	/**
	 * Builds a CSP constraint from a DDL parameter constraint, resolving names through the
	 * parameters map and adding the parameters it uses to out_involved_parameters. Binary
	 * constraints relate one parameter to another parameter or to a constant. Other constraints
	 * become a linear combination. It returns null when a needed name is missing, and
	 * out_involved_parameters is then left unchanged.
	 */
	private CSPConstraint createCSPConstraint(final DDLParameterConstraint ddl_parameter_constraint, 
			final Map<String, CSPParameter> parameters, final Collection<CSPParameter> out_involved_parameters) {
		CSPConstraint parameter_constraint = null;
		// The binary or linear form is chosen by the DDL constraint itself, and decides which
		// assertion kind the manager creates.
		if(ddl_parameter_constraint.isBinary()) {
			parameter_constraint = (BinaryParameterConstraint) 
					this.domain.getParameterManager().createAssertion(ParameterConstraintType.Binary);
			
			if(ddl_parameter_constraint instanceof DDLNumericParameterConstraint) {
				String leftTerm = ((DDLNumericParameterConstraint) ddl_parameter_constraint).getLeftTerm();
				// Binary numeric constraints read only the first right variable and the first
				// right coefficient. A null variable means the right side is the constant
				// coefficient.
				String rightTerm = (((DDLNumericParameterConstraint) ddl_parameter_constraint).getRightVariables().get(0));
				// With a constant on the right only the left name is checked.
				if(!parameters.containsKey(leftTerm) || (rightTerm != null && !parameters.containsKey(rightTerm))) {
					// Returning null before anything is added keeps out_involved_parameters
					// unchanged on failure.
					return null;
				}
				
				// The coefficient is used only when the right side is a constant. With right
				// variables [null] and coefficients [5], LT gives Less(x, 5) and reports only x.
				Long rightValue = ((DDLNumericParameterConstraint) ddl_parameter_constraint).getRightCoefficients().get(0);
				
				// Each DDL comparison maps to the matching constant. A variable right side reports
				// both parameters, left first, while a constant right side reports only the left
				// one.
				switch(((DDLNumericParameterConstraint) ddl_parameter_constraint).getConstraintType()) {
				case EQ: {
					if(rightTerm != null) {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Equals, 
								parameters.get(leftTerm), parameters.get(rightTerm));
						out_involved_parameters.add(parameters.get(leftTerm));
						out_involved_parameters.add(parameters.get(rightTerm));
					}
					else {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Equals, 
								parameters.get(leftTerm), rightValue);
						out_involved_parameters.add(parameters.get(leftTerm));
					}
				} break;
				case LT: {
					if(rightTerm != null) {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Less, 
								parameters.get(leftTerm), parameters.get(rightTerm));
						out_involved_parameters.add(parameters.get(leftTerm));
						out_involved_parameters.add(parameters.get(rightTerm));
					}
					else {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Less, 
								parameters.get(leftTerm), rightValue);
						out_involved_parameters.add(parameters.get(leftTerm));
					}
				} break;
				case GT: {
					if(rightTerm != null) {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Greater, 
								parameters.get(leftTerm), parameters.get(rightTerm));
						out_involved_parameters.add(parameters.get(leftTerm));
						out_involved_parameters.add(parameters.get(rightTerm));
					}
					else {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Greater,
								parameters.get(leftTerm), rightValue);
						out_involved_parameters.add(parameters.get(leftTerm));
					}
				} break;
				case LE: {
					if(rightTerm != null) {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.LessEq, 
								parameters.get(leftTerm), parameters.get(rightTerm));
						out_involved_parameters.add(parameters.get(leftTerm));
						out_involved_parameters.add(parameters.get(rightTerm));
					}
					else {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.LessEq, 
								parameters.get(leftTerm), rightValue);
						out_involved_parameters.add(parameters.get(leftTerm));
					}
				} break;
				case GE: {
					if(rightTerm != null) {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.GreaterEq, 
								parameters.get(leftTerm), parameters.get(rightTerm));
						out_involved_parameters.add(parameters.get(leftTerm));
						out_involved_parameters.add(parameters.get(rightTerm));
					}
					else {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.GreaterEq, 
								parameters.get(leftTerm), rightValue);
						out_involved_parameters.add(parameters.get(leftTerm));
					}
				} break;
				case NEQ: {
					if(rightTerm != null) {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.NotEquals, 
								parameters.get(leftTerm), parameters.get(rightTerm));
						out_involved_parameters.add(parameters.get(leftTerm));
						out_involved_parameters.add(parameters.get(rightTerm));
					}
					else {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.NotEquals, 
								parameters.get(leftTerm), rightValue);
						out_involved_parameters.add(parameters.get(leftTerm));
					}
				} break;
				}
			}
			
			// Enumeration constraints compare a parameter with another parameter, or with a
			// literal value string when the variable is null. Only EQ and NEQ are handled.
			if(ddl_parameter_constraint instanceof DDLEnumerationParameterConstraint) {
				String leftTerm = ((DDLEnumerationParameterConstraint) ddl_parameter_constraint).getLeftTerm();
				String rightTerm = ((DDLEnumerationParameterConstraint) ddl_parameter_constraint).getVariable();
				// As for numeric constraints, the right name is checked only when there is one.
				if(!parameters.containsKey(leftTerm) || (rightTerm != null && !parameters.containsKey(rightTerm))) {
					return null;
				}
				// The literal is passed as the right side unchanged, for the manager to match
				// against the enumeration values.
				String rightValue = ((DDLEnumerationParameterConstraint) ddl_parameter_constraint).getValue();
				
				switch(((DDLEnumerationParameterConstraint) ddl_parameter_constraint).getConstraintType()) {
				case EQ: {
					if(rightTerm != null) {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Equals, 
								parameters.get(leftTerm), parameters.get(rightTerm));
						out_involved_parameters.add(parameters.get(leftTerm));
						out_involved_parameters.add(parameters.get(rightTerm));
					}
					else {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Equals, 
								parameters.get(leftTerm), rightValue);
						out_involved_parameters.add(parameters.get(leftTerm));
					}
				} break;
				case NEQ: {
					if(rightTerm != null) {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.NotEquals, 
								parameters.get(leftTerm), parameters.get(rightTerm));
						out_involved_parameters.add(parameters.get(leftTerm));
						out_involved_parameters.add(parameters.get(rightTerm));
					}
					else {
						((BinaryParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.NotEquals, 
								parameters.get(leftTerm), rightValue);
						out_involved_parameters.add(parameters.get(leftTerm));
					}
				} break;
				}
			}
		}
		else {
			// Non-binary constraints become linear ones over any number of parameters.
			parameter_constraint = (LinearParameterConstraint) 
					this.domain.getParameterManager().createAssertion(ParameterConstraintType.Linear);
			
			if(ddl_parameter_constraint instanceof DDLNumericParameterConstraint) {
				// Every term is moved to the left side. The parameters are [left, right
				// variables...], and the coefficients are [left coefficient, each right
				// coefficient negated, the absolute value negated], one entry longer than the
				// parameters. A left coefficient of 2 on x, right variable y with coefficient 3
				// and absolute value 4 give [x, y] and [2, -3, -4].
				List<CSPParameter> constraint_parameters = new ArrayList<CSPParameter>();
				List<Long> coefficients = new ArrayList<Long>();
				constraint_parameters.add(parameters.get(((DDLNumericParameterConstraint) ddl_parameter_constraint).getLeftTerm()));
				coefficients.add(((DDLNumericParameterConstraint) ddl_parameter_constraint).getLeftCoefficient());
				for(int i = 0; i < ((DDLNumericParameterConstraint) ddl_parameter_constraint).getRightVariables().size(); i++) {
					constraint_parameters.add(parameters.get(((DDLNumericParameterConstraint) ddl_parameter_constraint).
							getRightVariables().get(i)));
					coefficients.add(-((DDLNumericParameterConstraint) ddl_parameter_constraint).getRightCoefficients().get(i));
				}
				// add constant for absolute value
				coefficients.add(-((DDLNumericParameterConstraint) ddl_parameter_constraint).getAbsoluteValue());
				
				// a null parameter comes from an unknown name
				for(CSPParameter parameter : constraint_parameters) {
					// The check runs after the lists are built, because an unknown name shows up
					// as a null entry from parameters.get.
					if(parameter == null || !parameters.containsKey(parameter.getName())) {
						return null;
					}
				}
			
				// Involved parameters are reported only once every name has resolved, in the same
				// order as the coefficients.
				out_involved_parameters.addAll(constraint_parameters);

				// convert coefficients from list to long
				long[] longs = new long[coefficients.size()];
				// The manager takes a primitive long array, so the boxed list is copied out in
				// order.
				for(int i = 0; i < coefficients.size(); i++) {
					longs[i] = coefficients.get(i);
				}
				// The comparison kind is copied straight from the DDL constraint type.
				switch(((DDLNumericParameterConstraint) ddl_parameter_constraint).getConstraintType()) {
				case EQ: {
					((LinearParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Equals,
							constraint_parameters.toArray(new CSPParameter[constraint_parameters.size()]), longs);
				} break;
				case LT: {
					((LinearParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Less,
							constraint_parameters.toArray(new CSPParameter[constraint_parameters.size()]), longs);
				} break;
				case GT: {
					((LinearParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.Greater, 
							constraint_parameters.toArray(new CSPParameter[constraint_parameters.size()]), longs);
				} break;
				case LE: {
					((LinearParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.LessEq, 
							constraint_parameters.toArray(new CSPParameter[constraint_parameters.size()]), longs);
				} break;
				case GE: {
					((LinearParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.GreaterEq, 
							constraint_parameters.toArray(new CSPParameter[constraint_parameters.size()]), longs);
				} break;
				case NEQ: {
					((LinearParameterConstraint) parameter_constraint).setConstraint(LinearParameterConstraintConstants.NotEquals, 
							constraint_parameters.toArray(new CSPParameter[constraint_parameters.size()]), longs);
				} break;
				}
			}
		}
		
		
		// For a binary constraint that is neither numeric nor enumeration, or a linear one that is
		// not numeric, the assertion is returned as created, with no constraint set.
		return parameter_constraint;
	}
	
	
	/**
	 * Creates a temporal relation on this.domain from fromDecision to toDecision, then sets the
	 * type matching the DDL relation. Relations with a distance copy the first range, and the
	 * containment and endpoint-window kinds copy both ranges. Order relations without bounds, such
	 * as MEETS or EQUALS, copy none.
	 */
	private STPTemporalConstraint createTemporalRelation(final DDLTemporalRelationType ddl_temporal_relation_type, 
			final ComponentDecision fromDecision, final ComponentDecision toDecision) {
		
		// Either decision may be null. compileProblem passes null for a missing from or to.
		STPTemporalConstraint temporalRelation = (STPTemporalConstraint) this.domain.createMetaAssertion(RelationTypes.TEMPORAL);
		temporalRelation.setFrom(fromDecision);
		temporalRelation.setTo(toDecision);
		
		// Any relation type without a case here leaves the constraint's type unset.
		switch(ddl_temporal_relation_type.getRelationType()) {
			
		case MEETS: {
			temporalRelation.setType(TemporalConstraintType.Meets);
		} break;
		case MET_BY: { 
			temporalRelation.setType(TemporalConstraintType.MetBy);
		} break;
		// BEFORE and AFTER take a single distance range from the first range.
		case BEFORE: {
			temporalRelation.setType(TemporalConstraintType.Before);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
		} break;
		case AFTER: {
			temporalRelation.setType(TemporalConstraintType.After);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
		} break;
		case EQUALS: {
			temporalRelation.setType(TemporalConstraintType.Equals);
		} break;
		case STARTS: {
			temporalRelation.setType(TemporalConstraintType.Starts);
		} break;
		case STARTED_BY: {
			temporalRelation.setType(TemporalConstraintType.StartedBy);
		} break;
		case FINISHES: {
			temporalRelation.setType(TemporalConstraintType.Finishes);
		} break;
		case FINISHED_BY: {
			temporalRelation.setType(TemporalConstraintType.FinishedBy);
		} break;
		// DURING and CONTAINS take both ranges, the first as the first bound and the second as the
		// second bound.
		case DURING: {
			temporalRelation.setType(TemporalConstraintType.During);
			temporalRelation.setFirstBound(
					ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
			temporalRelation.setSecondBound(
					ddl_temporal_relation_type.getSecondRange().getMin(), 
					ddl_temporal_relation_type.getSecondRange().getMax());
		} break;
		case CONTAINS: {
			temporalRelation.setType(TemporalConstraintType.Contains);
			temporalRelation.setFirstBound(
					ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
			temporalRelation.setSecondBound(
					ddl_temporal_relation_type.getSecondRange().getMin(), 
					ddl_temporal_relation_type.getSecondRange().getMax());
		} break;
		// OVERLAPS takes only the first range, while OVERLAPPED_BY takes none.
		case OVERLAPS: {
			temporalRelation.setType(TemporalConstraintType.Overlaps);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
		} break;
		case OVERLAPPED_BY: {
			temporalRelation.setType(TemporalConstraintType.OverlappedBy);
		} break;
		// The start and end point relations, STARTS_AT to AT_END, take no ranges.
		case STARTS_AT: {
			temporalRelation.setType(TemporalConstraintType.StartAt);
		} break;
		case ENDS_AT: {
			temporalRelation.setType(TemporalConstraintType.EndAt);
		} break;
		case AT_START: {
			temporalRelation.setType(TemporalConstraintType.AtStart);
		} break;
		case AT_END: {
			temporalRelation.setType(TemporalConstraintType.AtEnd);
		} break;
		case BEFORE_START: {
			temporalRelation.setType(TemporalConstraintType.BeforeStart);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
		} break;
		case AFTER_END: {
			temporalRelation.setType(TemporalConstraintType.AfterEnd);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
		} break;
		case START_START: {
			temporalRelation.setType(TemporalConstraintType.StartStart);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
		} break;
		case START_END: {
			temporalRelation.setType(TemporalConstraintType.StartEnd);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
		} break;
		// END_START is built as Before with the first range, exactly like BEFORE.
		case END_START: {
			temporalRelation.setType(TemporalConstraintType.Before);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
		} break;
		case END_END: {
			temporalRelation.setType(TemporalConstraintType.EndEnd);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
		} break;
		// The four endpoint window kinds, CONTAINS_START to ENDS_DURING, take both ranges like
		// DURING.
		case CONTAINS_START: {
			temporalRelation.setType(TemporalConstraintType.ContainsStart);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
			temporalRelation.setSecondBound(
					ddl_temporal_relation_type.getSecondRange().getMin(), 
					ddl_temporal_relation_type.getSecondRange().getMax());
		} break;
		case CONTAINS_END: {
			temporalRelation.setType(TemporalConstraintType.ContainsEnd);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
			temporalRelation.setSecondBound(
					ddl_temporal_relation_type.getSecondRange().getMin(), 
					ddl_temporal_relation_type.getSecondRange().getMax());
		} break;
		case STARTS_DURING: {
			temporalRelation.setType(TemporalConstraintType.StartsDuring);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
			temporalRelation.setSecondBound(
					ddl_temporal_relation_type.getSecondRange().getMin(), 
					ddl_temporal_relation_type.getSecondRange().getMax());
		} break;
		case ENDS_DURING: {
			temporalRelation.setType(TemporalConstraintType.EndsDuring);
			temporalRelation.setFirstBound(ddl_temporal_relation_type.getFirstRange().getMin(), 
					ddl_temporal_relation_type.getFirstRange().getMax());
			temporalRelation.setSecondBound(
					ddl_temporal_relation_type.getSecondRange().getMin(), 
					ddl_temporal_relation_type.getSecondRange().getMax());
		} break;
		}
		
		return temporalRelation;
	}
	
	
	/**
	 * Builds a symbolic decision for the domain theory rules. For a state variable, the first
	 * allowed value with the DDL decision's name becomes a SymbolicValueChoice with shallow
	 * parameters. For a resource it becomes a SymbolicActivity holding a requirement parameter. A
	 * value name not found on the component throws, and so does a component of any other kind.
	 */
	@SuppressWarnings("unchecked")
	private ComponentDecision createSymbolicComponentDecision(final Component component, final Element[] scope, 
			final DDLComponentDecision ddl_component_decision) {
		
		ComponentDecision decision = null;
		
		// simple ground state variable component
		if(component instanceof SimpleGroundStateVariable) {
			// The first ground value with a matching name is used and returned at once.
			for(PredicateSignature signature : ((SimpleGroundStateVariable) component).getAllowedValues()) {
				if(signature.getName().equals(ddl_component_decision.getName())) {
					
					decision = (ComponentDecision) 
							component.createAssertion(SimpleGroundStateVariableComponentDecisionType.SymbolicValueChoice);
					decision.setValue(new GroundSVValue(signature, component));
					decision.setScope(scope);
					decision.setLabel(signature.getName());
					return decision;
				}
			}
		}
		
		// singleton state variable component
		else if(component instanceof SingletonStateVariable) {
			// For singletons the match is also by value name alone. The DDL decision is then read
			// as a singleton decision.
			for(PredicateSignature signature : ((SingletonStateVariable) component).getAllowedValues()) {
				if(signature.getName().equals(ddl_component_decision.getName())) {

					// compute parameter names and values
					String[] parameterNames = new String[signature.getParameterTypes().size()];
					// Parameter names and values are read by position from the DDL decision, for
					// as many positions as the signature has parameter types. The DDL lists must
					// be at least that long.
					Object[] parameterValues = new Object[signature.getParameterTypes().size()];
					boolean[] parameterShallow = new boolean[signature.getParameterTypes().size()];
					// Every parameter here is marked shallow. createRealComponentDecision builds
					// the same value with none marked shallow.
					for(int i = 0; i < parameterNames.length; i++) {
						parameterNames[i] = ((DDLSingletonStateVariableComponentDecision) ddl_component_decision).getParameterNames().get(i);
						parameterValues[i] = ((DDLSingletonStateVariableComponentDecision) ddl_component_decision).getValues().get(i);
						parameterShallow[i] = true;
					}
					
					// getInstance builds a value of the signature using these names, so same-named
					// parameters across decisions can later be unified by the callers.
					SingletonSVValue decision_value = new SingletonSVValue(signature.getInstance(parameterNames, parameterValues, parameterShallow), component);
					decision = (ComponentDecision) component.createAssertion(SingletonStateVariableComponentDecisionType.SymbolicValueChoice);
					decision.setValue(decision_value);
					decision.setScope(scope);
					decision.setLabel(signature.getName());
					return decision;
				}
			}
		}
		
		// renewable resource component
		else if(component instanceof Resource) {
			// Every Resource takes this branch, and its DDL decision is cast to the renewable
			// kind.
			decision = (ComponentDecision) component.createAssertion(RenewableResourceComponentDecisionType.SymbolicActivity);
			String reqName = ((DDLRenewableResourceComponentDecision) ddl_component_decision).getRequirementName();
			Long value = ((DDLRenewableResourceComponentDecision) ddl_component_decision).getValue();
			// create shallow numeric and resource requirement
			if(value != null) {
				// A fixed requirement amount becomes a ShallowNumeric holding that value. Without
				// an amount, a plain Numeric is created instead.
				ShallowNumeric reqPar = (ShallowNumeric) this.domain.getParameterManager().createElement(ParameterElementType.SHALLOW_NUMERIC);
				((CSPParameterManager) this.domain.getParameterManager()).setParameterData(reqPar);
				reqPar.setValue(value);
				// The parameter takes the requirement name, which is how synchronizations and
				// problems refer to it and tie it to others by name.
				reqPar.setName(reqName);
				decision.setValue(new ResourceRequirement(reqPar, component));
			}
			// create numeric and resource requirement
			else {
				Numeric reqPar = (Numeric) this.domain.getParameterManager().createElement(ParameterElementType.NUMERIC);
				((CSPParameterManager) this.domain.getParameterManager()).setParameterData(reqPar);
				reqPar.setName(reqName);
				decision.setValue(new ResourceRequirement(reqPar, component));
			}
			decision.setScope(scope);
			// Resource decisions are always labelled Requirement rather than with a value name.
			decision.setLabel("Requirement");
			return decision;
		}

		// Reached when no allowed value matches the name, or when the component is of none of the
		// three kinds.
		throw new RuntimeException("Undefined value: "+ddl_component_decision.toString());
	}
	
	
	
	/**
	 * Performs the same lookups as createSymbolicComponentDecision but builds the real kinds,
	 * ValueChoice and Activity, with no parameter marked shallow. compileProblem uses it for every
	 * problem decision.
	 */
	@SuppressWarnings("unchecked")
	private ComponentDecision createRealComponentDecision(final Component component, final Element[] scope, 
			final DDLComponentDecision ddl_component_decision) {
		
		
		ComponentDecision decision = null;
		
		// simple ground state variable component
		if(component instanceof SimpleGroundStateVariable) {
			// Ground values are matched by name, and the first match is returned.
			for(PredicateSignature signature : ((SimpleGroundStateVariable) component).getAllowedValues()) {
				if(signature.getName().equals(ddl_component_decision.getName())) {
					
					decision = (ComponentDecision) 
							component.createAssertion(SimpleGroundStateVariableComponentDecisionType.ValueChoice);
					decision.setValue(new GroundSVValue(signature, component));
					decision.setScope(scope);
					decision.setLabel(signature.getName());
					return decision;
				}
			}
		}
		
		// singleton state variable component
		else if(component instanceof SingletonStateVariable) {
			// Singleton names and values are taken by position up to the signature's parameter
			// count, as in the symbolic builder.
			for(PredicateSignature signature : ((SingletonStateVariable) component).getAllowedValues()) {
				if(signature.getName().equals(ddl_component_decision.getName())) {

					// compute parameter names and values
					String[] parameterNames = new String[signature.getParameterTypes().size()];
					Object[] parameterValues = new Object[signature.getParameterTypes().size()];
					boolean[] parameterShallow = new boolean[signature.getParameterTypes().size()];
					for(int i = 0; i < parameterNames.length; i++) {
						parameterNames[i] = ((DDLSingletonStateVariableComponentDecision) ddl_component_decision).getParameterNames().get(i);
						parameterValues[i] = ((DDLSingletonStateVariableComponentDecision) ddl_component_decision).getValues().get(i);
						// Real decisions mark every parameter as not shallow.
						parameterShallow[i] = false;
					}
					
					SingletonSVValue decision_value = new SingletonSVValue(signature.getInstance(parameterNames, parameterValues, parameterShallow), component);
					decision = (ComponentDecision) component.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice);
					decision.setValue(decision_value);
					decision.setScope(scope);
					decision.setLabel(signature.getName());
					return decision;
				}
			}
		}
		
		// renewable resource component
		else if(component instanceof Resource) {
			// Resource decisions become Activity assertions, with a requirement parameter built
			// the same way as in the symbolic builder.
			decision = (ComponentDecision) component.createAssertion(RenewableResourceComponentDecisionType.Activity);
			String reqName = ((DDLRenewableResourceComponentDecision) ddl_component_decision).getRequirementName();
			Long value = ((DDLRenewableResourceComponentDecision) ddl_component_decision).getValue();
			// create shallow numeric and resource requirement
			if(value != null) {
				// A given amount yields a ShallowNumeric with that value. Otherwise a Numeric is
				// created and named after the requirement.
				ShallowNumeric reqPar = (ShallowNumeric) this.domain.getParameterManager().createElement(ParameterElementType.SHALLOW_NUMERIC);
				((CSPParameterManager) this.domain.getParameterManager()).setParameterData(reqPar);
				reqPar.setValue(value);
				reqPar.setName(reqName);
				decision.setValue(new ResourceRequirement(reqPar, component));
			}
			// create numeric and resource requirement
			else {
				Numeric reqPar = (Numeric) this.domain.getParameterManager().createElement(ParameterElementType.NUMERIC);
				((CSPParameterManager) this.domain.getParameterManager()).setParameterData(reqPar);
				reqPar.setName(reqName);
				decision.setValue(new ResourceRequirement(reqPar, component));
			}
			decision.setScope(scope);
			decision.setLabel("Requirement");
			return decision;
		}

		// Unknown value names and unsupported component kinds throw here, with the DDL decision in
		// the message.
		throw new RuntimeException("Undefined value: "+ddl_component_decision.toString());
	}

}
