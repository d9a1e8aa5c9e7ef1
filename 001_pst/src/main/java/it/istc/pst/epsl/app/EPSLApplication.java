/*
 * Translates between token descriptors and the plan database's decision networks, in both
 * directions. convertObservations and convertGoal turn descriptors into value-choice decisions on
 * a state-variable timeline, each with parameter constraints and one At temporal constraint.
 * generatePlanDescriptor goes the other way. It reads each timeline's decisions through
 * getSortedTokensOnTimeline, which queries the temporal module for their bounds, fills the gaps
 * between them via getUndefinedTokens, and then exports the plan's temporal relations. Every
 * method reads through the shared pdb field, so it must be set before any call.
 */
package it.istc.pst.epsl.app;

import it.istc.pst.epsl.microkernel.annotation.Planner;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlanDatabaseDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerLoggerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.SolvingModeDependecy;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.internal.solver.EPSLSolver;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.pdb.lang.EPSLLanguageFactory;
import it.istc.pst.epsl.pdb.lang.EPSLParameterDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLParameterTypes;
import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.epsl.pdb.lang.rel.EPSLRelationDescriptor;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.SimpleGroundValueChoice;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariableComponentDecisionType;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonValueChoice;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.framework.Parameter.BinaryParameterConstraint;
import it.istc.pst.trf.framework.Parameter.CSPConstraint;
import it.istc.pst.trf.framework.Parameter.CSPParameter;
import it.istc.pst.trf.framework.Parameter.EnumerationParameterType;
import it.istc.pst.trf.framework.Parameter.LinearParameterConstraintConstants;
import it.istc.pst.trf.framework.Parameter.ParameterConstraintType;
import it.istc.pst.trf.framework.SimpleDomain.DecisionParameterConstraint;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryType;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInstant;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for planner applications that holds the injected collaborators and the descriptor
 * conversion helpers; subclasses supply a label that prefixes unknown-predicate errors.
 */
@Planner
public abstract class EPSLApplication {
	
	@PlannerConfigurationDependency
	protected EPSLPlannerConfiguration cfg;
	/**
	 * Read only by getUndefinedTokens, to log direct transitions between adjacent tokens.
	 */
	@PlannerLoggerDependency
	protected EPSLPlannerLogger logger;
	/**
	 * The source of components, timelines, parameter and domain managers, the temporal module, the
	 * plan, the origin and the horizon for every method below; it is dereferenced without null
	 * checks.
	 */
	@PlanDatabaseDependency
	protected EPSLPlanDatabaseAdapter pdb;
	@SolvingModeDependecy
	protected EPSLSolver<?> solver;
	
	// application string label
	protected String label;

	/**
	 * The label is kept as given; it is only concatenated into exception messages, so a null
	 * prints as "null".
	 */
	protected EPSLApplication(String label) {
		this.label = label;
	}
	
	/**
	 * Builds one network that collects every observation as a decision tagged "fact". Nodes and
	 * edges are added with addNodes/addEdges, so they pile up across tokens, and an empty list
	 * yields an empty network. A token whose component is not a StateVariable gets a decision
	 * created but never added, so it is silently dropped. An unknown predicate or parameter type
	 * aborts the whole conversion with a RuntimeException.
	 */
	protected DecisionNetwork convertObservations(List<EPSLTokenDescriptor> tokens) {
		
		DecisionNetwork dn = new DecisionNetwork();
		
		for (EPSLTokenDescriptor et : tokens) {

			// retrieve component
			Component c = this.pdb.getComponent(et.getTimeline().getComponent());

			// retrieve timeline
			Timeline tl = c.getTimeline(et.getTimeline().getName());

			// build token
			ComponentDecision dec = (ComponentDecision) c.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice);

			if (c instanceof StateVariable) {
				StateVariable sv = (StateVariable) c; 
				ValueChoice new_token = (ValueChoice) dec;

				PredicateSignature predicate = null;
				// A linear scan with no break, so if two signatures share a name the last one
				// wins.
				for (PredicateSignature sign : sv.getAllowedValues()) {
					if (sign.getName().equals(et.getPredicate())) {
						predicate = sign;
					}
				}
				// The "fact" tag marks an observation for the solver; goals get "goal" and "!"
				// instead.
				new_token.setSolverSpecificKnowledge(new String[] {"fact"});

				if (predicate == null) {
					throw new RuntimeException("[" + this.label + "] Unknown predicate for Component " + c.getName() + "\n- predicate= " + et.getPredicate());
				}

				// Only the singleton and simple-ground subtypes get a predicate set; a state
				// variable of neither subtype still gets its label and scope below, but no
				// predicate.
				if (c instanceof SingletonStateVariable) {
					((SingletonValueChoice) new_token).setPredicate(predicate, true, et.getParameterNames());
				}

				if (c instanceof SimpleGroundStateVariable) {
					((SimpleGroundValueChoice) new_token).setPredicate(predicate);
				}

				new_token.setLabel(predicate.getName());		
				new_token.setScope(new Element[] { tl });
				
				// Holds every relation for this token; the parameter constraints go in first and
				// the temporal constraint is appended last.
				List<Relation> dpcs = new ArrayList<>();

				// add parameter constraints
				if (et.hasParameters()) {
					// Descriptor parameter j is paired by position with the j-th CSP parameter of
					// the decision's first value, so both orders must match; more descriptor
					// parameters than CSP parameters would index past that array.
					for (int j = 0; j < et.getParameters().size(); j++) {
						DecisionParameterConstraint new_dpc = null;
						DecisionParameterConstraint new_dpc2 = null;
						CSPParameter par = (CSPParameter) (new_token.getValues()[0].getParameters())[j];
						EPSLParameterDescriptor pinfo = et.getParameter(j);

						switch(pinfo.getType()) {

						case NUMERIC: {

							// A numeric parameter becomes one Equals constraint when the bounds
							// coincide, for example [3,3] gives par = 3. Otherwise it becomes two
							// constraints, for example [2,5] gives par <= 5 and par >= 2. Each
							// constraint is wrapped in its own PARAMETER meta-assertion scoped to
							// the token.
							long lb = pinfo.getBounds()[0];
							long ub = pinfo.getBounds()[1];
							CSPConstraint ret1 = null;
							BinaryParameterConstraint constraint = null;
							BinaryParameterConstraint constraint1;
							if (lb == ub) {
								constraint1 = (BinaryParameterConstraint) this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary);
								((BinaryParameterConstraint) constraint1).setConstraint(
										LinearParameterConstraintConstants.Equals, 
										par, lb);
							}
							else {
								constraint1 = (BinaryParameterConstraint) this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary);
								((BinaryParameterConstraint) constraint1).setConstraint(
										LinearParameterConstraintConstants.LessEq, 
										par, ub);
								constraint = (BinaryParameterConstraint) this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary);
								((BinaryParameterConstraint) constraint).setConstraint( 
										LinearParameterConstraintConstants.GreaterEq, 
										par, lb);
							}

							new_dpc = (DecisionParameterConstraint) this.pdb.getDomainManager().createMetaAssertion(RelationTypes.PARAMETER);
							new_dpc.setAssertion(constraint1);
							new_dpc.setScope(new Assertion[] {new_token});
							dpcs.add(new_dpc);

							// constraint stays null in the point case, so the second wrapper
							// exists only for a true range.
							if (constraint != null) {
								// add the second parameter constraint
								new_dpc2 = (DecisionParameterConstraint) this.pdb.getDomainManager().createMetaAssertion(RelationTypes.PARAMETER);
								new_dpc2.setAssertion(constraint);
								new_dpc2.setScope(new Assertion[] {new_token});
								dpcs.add(new_dpc2);
							}

						}
						break;

						case ENUMERATION: {
							
							// Every domain value that the descriptor does not list is blacklisted;
							// descriptor values outside the domain are simply ignored.
							String[] tokenValues = pinfo.getValues();
							String[] tokenDomainValues = ((EnumerationParameterType) par.getParameterType()).getValues();
							List<String> blackList = new ArrayList<>();

							boolean found;
							for(int k1=0; k1<tokenDomainValues.length; k1++) {
								found = false;
								for (int k2 = 0; k2 < tokenValues.length; k2++) {
									if(tokenDomainValues[k1].equals(tokenValues[k2])) {
										found = true;
									}
								}

								if(!found) {
									// add to black list
									blackList.add(tokenDomainValues[k1]);
								}
							}

							// When no listed value belongs to the domain, every domain value is
							// blacklisted and the token is rejected. For example, domain {a,b}
							// with token values {x} throws.
							if (blackList.size() == tokenDomainValues.length) {
								throw new RuntimeException("Unvalid value for token" + et + " parameter " + par);
							}
							else if (tokenValues.length == 1) {
								Assertion new_constr = this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary);
								MetaAssertion ma = this.pdb.getDomainManager().createMetaAssertion(RelationTypes.PARAMETER);

								((BinaryParameterConstraint) new_constr).setConstraint(
										LinearParameterConstraintConstants.Equals, 
										par, tokenValues[0]);

								((DecisionParameterConstraint) ma).setAssertion((BinaryParameterConstraint) new_constr);
								ma.setScope(new Assertion[] {new_token});
								dpcs.add((DecisionParameterConstraint) ma);							
							}
							else {
								// Several listed values become one NotEquals per blacklisted
								// value, created as matching batches. For example, domain {a,b,c}
								// with token {a,b} yields par != c. If the token lists every
								// domain value, the blacklist is empty and the loop adds nothing.
								Assertion[] new_constr = this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary, blackList.size());
								MetaAssertion[] ma = this.pdb.getDomainManager().createMetaAssertion(RelationTypes.PARAMETER, blackList.size());
								
								for (int k = 0; k < blackList.size(); k++) {
									((BinaryParameterConstraint) new_constr[k]).setConstraint(
											LinearParameterConstraintConstants.NotEquals, 
											par, blackList.get(k));

									((DecisionParameterConstraint) ma[k]).setAssertion((BinaryParameterConstraint) new_constr[k]);
									ma[k].setScope(new Assertion[] {new_token});
									dpcs.add(((DecisionParameterConstraint) ma[k]));
								}
							}

						}							
						break;

						default:
							throw new RuntimeException("Unknown Parameter type " + pinfo.getType());
						}
					}
				}
				
				// A single At constraint on the token itself carries three [lb,ub] pairs, for the
				// start time, the end time and the duration, taken from the descriptor's bound
				// arrays.
				STPTemporalConstraint rel = (STPTemporalConstraint) this.pdb.getDomainManager().createMetaAssertion(RelationTypes.TEMPORAL);
				rel.setFrom(new_token);
				rel.setType(TemporalConstraintType.At);
				rel.setFirstBound(et.getStartTimeBounds()[0], et.getStartTimeBounds()[1]);
				rel.setSecondBound(et.getEndTimeBounds()[0], et.getEndTimeBounds()[1]);
				rel.setThirdBound(et.getDurationBounds()[0], et.getDurationBounds()[1]);
				rel.setScope(new Assertion[] {new_token});
				// The node and its edges are appended to the shared network, so earlier tokens
				// remain in it.
				dn.addNodes(new ComponentDecision[] {new_token});
				dpcs.add(rel);
				dn.addEdges(dpcs.toArray(new Relation[dpcs.size()]));
			}
		}
		
		return dn;
	}

	/**
	 * Converts one goal descriptor into its own network, using the same predicate, parameter and
	 * temporal steps as convertObservations, but tagging the decision "goal" and "!". It uses
	 * setNodes/setEdges, so the returned network holds only this goal. If the component is not a
	 * StateVariable, the empty network is returned.
	 */
	protected DecisionNetwork convertGoal(EPSLTokenDescriptor token) {
		
		DecisionNetwork dn = new DecisionNetwork();
		
		// retrieve component
		Component c = this.pdb.getComponent(token.getTimeline().getComponent());

		// retrieve timeline
		Timeline tl = c.getTimeline(token.getTimeline().getName());

		// build token
		ComponentDecision dec = (ComponentDecision) c.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice);

		if (c instanceof StateVariable) {
			StateVariable sv = (StateVariable) c; 
			ValueChoice new_token = (ValueChoice) dec;

			PredicateSignature predicate = null;
			for (PredicateSignature sign : sv.getAllowedValues()) {
				if (sign.getName().equals(token.getPredicate())) {
					predicate = sign;
				}
			}
			new_token.setSolverSpecificKnowledge(new String[] {"goal", "!"});

			if (predicate == null) {
				throw new RuntimeException("[" + this.label + "] Unknown predicate for Component: " + c.getName() + "\n- predicate= " + token.getPredicate());
			}

			if (c instanceof SingletonStateVariable) {
				((SingletonValueChoice) new_token).setPredicate(predicate, true, token.getParameterNames());
			}

			if (c instanceof SimpleGroundStateVariable) {
				((SimpleGroundValueChoice) new_token).setPredicate(predicate);
			}

			new_token.setLabel(predicate.getName());		
			new_token.setScope(new Element[] { tl });
			
			List<Relation> dpcs = new ArrayList<>();

			// add parameter constraints
			if (token.hasParameters()) {
				for (int j = 0; j < token.getParameters().size(); j++) {
					DecisionParameterConstraint new_dpc = null;
					DecisionParameterConstraint new_dpc2 = null;
					// Descriptor parameter j is matched by position with the j-th CSP parameter of
					// the decision's first value.
					CSPParameter par = (CSPParameter) (new_token.getValues()[0].getParameters())[j];
					EPSLParameterDescriptor pinfo = token.getParameter(j);

					switch(pinfo.getType()) {

					case NUMERIC: {

						// Equal bounds give one Equals constraint; distinct bounds give a LessEq
						// ub constraint and a GreaterEq lb constraint, each in its own PARAMETER
						// meta-assertion.
						long lb = pinfo.getBounds()[0];
						long ub = pinfo.getBounds()[1];
						CSPConstraint ret1 = null;
						BinaryParameterConstraint constraint = null;
						BinaryParameterConstraint constraint1;
						if (lb == ub) {
							constraint1 = (BinaryParameterConstraint) this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary);
							((BinaryParameterConstraint) constraint1).setConstraint(
									LinearParameterConstraintConstants.Equals, 
									par, lb);
						}
						else {
							constraint1 = (BinaryParameterConstraint) this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary);
							((BinaryParameterConstraint) constraint1).setConstraint(
									LinearParameterConstraintConstants.LessEq, 
									par, ub);
							constraint = (BinaryParameterConstraint) this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary);
							((BinaryParameterConstraint) constraint).setConstraint( 
									LinearParameterConstraintConstants.GreaterEq, 
									par, lb);
						}

						new_dpc = (DecisionParameterConstraint) this.pdb.getDomainManager().createMetaAssertion(RelationTypes.PARAMETER);
						new_dpc.setAssertion(constraint1);
						new_dpc.setScope(new Assertion[] {new_token});
						dpcs.add(new_dpc);

						if (constraint != null) {
							// add the second parameter constraint
							new_dpc2 = (DecisionParameterConstraint) this.pdb.getDomainManager().createMetaAssertion(RelationTypes.PARAMETER);
							new_dpc2.setAssertion(constraint);
							new_dpc2.setScope(new Assertion[] {new_token});
							dpcs.add(new_dpc2);
						}

					}
					break;

					case ENUMERATION: {
						
						// Domain values missing from the token's list are blacklisted, as in
						// convertObservations. No overlap with the domain throws, a single value
						// gives Equals, and several values give one NotEquals per blacklisted
						// value.
						String[] tokenValues = pinfo.getValues();
						String[] tokenDomainValues = ((EnumerationParameterType) par.getParameterType()).getValues();
						List<String> blackList = new ArrayList<>();

						boolean found;
						for(int k1=0; k1<tokenDomainValues.length; k1++) {
							found = false;
							for (int k2 = 0; k2 < tokenValues.length; k2++) {
								if(tokenDomainValues[k1].equals(tokenValues[k2])) {
									found = true;
								}
							}

							if(!found) {
								// add to black list
								blackList.add(tokenDomainValues[k1]);
							}
						}

						if (blackList.size() == tokenDomainValues.length) {
							throw new RuntimeException("Unvalid value for token" + token + " parameter " + par);
						}
						else if (tokenValues.length == 1) {
							Assertion new_constr = this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary);
							MetaAssertion ma = this.pdb.getDomainManager().createMetaAssertion(RelationTypes.PARAMETER);

							((BinaryParameterConstraint) new_constr).setConstraint(
									LinearParameterConstraintConstants.Equals, 
									par, tokenValues[0]);

							((DecisionParameterConstraint) ma).setAssertion((BinaryParameterConstraint) new_constr);
							ma.setScope(new Assertion[] {new_token});
							dpcs.add((DecisionParameterConstraint) ma);							
						}
						else {
							Assertion[] new_constr = this.pdb.getParameterManager().createAssertion(ParameterConstraintType.Binary, blackList.size());
							MetaAssertion[] ma = this.pdb.getDomainManager().createMetaAssertion(RelationTypes.PARAMETER, blackList.size());
							
							for (int k = 0; k < blackList.size(); k++) {
								((BinaryParameterConstraint) new_constr[k]).setConstraint(
										LinearParameterConstraintConstants.NotEquals, 
										par, blackList.get(k));

								((DecisionParameterConstraint) ma[k]).setAssertion((BinaryParameterConstraint) new_constr[k]);
								ma[k].setScope(new Assertion[] {new_token});
								dpcs.add(((DecisionParameterConstraint) ma[k]));
							}
						}

					}							
					break;

					default:
						throw new RuntimeException("Unknown Parameter type " + pinfo.getType());
					}

				}
			}
			
			// The At constraint bounds start, end and duration with the goal's own bound pairs.
			STPTemporalConstraint rel = (STPTemporalConstraint) this.pdb.getDomainManager().createMetaAssertion(RelationTypes.TEMPORAL);
			rel.setFrom(new_token);
			rel.setType(TemporalConstraintType.At);
			rel.setFirstBound(token.getStartTimeBounds()[0], token.getStartTimeBounds()[1]);
			rel.setSecondBound(token.getEndTimeBounds()[0], token.getEndTimeBounds()[1]);
			rel.setThirdBound(token.getDurationBounds()[0], token.getDurationBounds()[1]);
			rel.setScope(new Assertion[] {new_token});
			// set rather than add replaces any nodes or edges in the network; it is fresh here, so
			// it ends up holding exactly this goal and its relations.
			dn.setNodes(new ComponentDecision[] {new_token});
			dpcs.add(rel);
			dn.setEdges(dpcs.toArray(new Relation[dpcs.size()]));
			return dn;
		}

		return dn;
	}
	
	
	/**
	 * Rebuilds the current plan as a descriptor. Each timeline becomes a timeline descriptor
	 * holding its start-sorted tokens, with bounds read from the temporal module, plus undefined
	 * tokens for the gaps. Each temporal edge of the plan between two different decisions becomes
	 * a relation descriptor. Exported tokens carry no parameters.
	 */
	protected EPSLPlanDescriptor generatePlanDescriptor() {	
		
		EPSLLanguageFactory factory = EPSLLanguageFactory.getSingletonInstance(this.pdb.getHorizon());
		EPSLPlanDescriptor plan = factory.createPlanDescriptor(this.pdb.getOrigin(), this.pdb.getHorizon());
		// Maps each exported decision to its token descriptor so that relation endpoints can be
		// resolved after all timelines are built.
		Map<ComponentDecision, EPSLTokenDescriptor> index = new HashMap<>();
		for (Timeline tl : this.pdb.getTimelines()) {
			
			Component comp = (Component) tl.getReasoner();
			String component = comp.getName();
			String name = tl.getLabel();	
			// The flag passed is the negation of the timeline's controllability.
			EPSLTimelineDescriptor timelineDescriptor = factory.createTimelineDescriptor(component, name, !tl.isControllable());
			
			// get token on timeline
			List<TokenWrapper> tokens = this.getSortedTokensOnTimeline(tl);
			
			// create tokens into the timeline descriptor
			for (TokenWrapper t : tokens) {

				// Empty parameter arrays: only label, start, end and duration bounds are exported.
				EPSLTokenDescriptor token = factory.createTokenDescriptor(
						timelineDescriptor, 
						t.dec.getLabel(), 
						t.st, 
						t.et, 
						t.d, 
						new String[] { }, 
						new EPSLParameterTypes[] { }, 
						new long[][] { }, 
						new String[][] { });
				
				index.put(t.dec, token);
			}
			
			// get undefined tokens (gaps) on timeline
			List<TokenWrapper> gaps = this.getUndefinedTokens(tokens);
			
			// create undefined tokens into the timeline descriptor
			for (TokenWrapper gap : gaps) {
				factory.createUndefinedTokenDescriptor(timelineDescriptor, gap.st, gap.et, gap.d);
			}
			
			// add timeline to the plan
			plan.addTimeline(timelineDescriptor);
			
		}
		
		DecisionNetwork dn = this.pdb.getPlan();
		
		// create temporal relations
		for (Relation rel : dn.getEdges()) {
			
			// Only STP temporal constraints are exported. One-ended constraints and
			// self-relations, where from equals to, are skipped.
			if (rel instanceof STPTemporalConstraint) {
				STPTemporalConstraint cons = (STPTemporalConstraint) rel;
				ComponentDecision from = cons.getFrom();
				ComponentDecision to = cons.getTo();
				if (from != null && to != null && from != to) {
					// The type name is upper-cased for the descriptor. An endpoint decision not
					// found among the timeline tokens gives a null from index.get.
					EPSLRelationDescriptor relDescriptor = factory.createRelationDescriptor(cons.getTemporalType().name().toUpperCase(), 
							index.get(from), 
							index.get(to));
					
					// Only the first and second bound pairs are copied; any third bound is not
					// carried over.
					relDescriptor.setFirstBound(new long[] { cons.getFirstLowerBound(), cons.getFirstUpperBound() });
					relDescriptor.setSecondBound(new long[] { cons.getSecondLowerBound(), cons.getSecondUpperBound() });
					
					// add relation to the plan
					plan.addRelation(relDescriptor);
				}
			}
		}
		
		return plan;
	}
	
	/**
	 * Builds a descriptor for a single timeline, using the same bound and duration queries as
	 * getSortedTokensOnTimeline, but it keeps tokens in assertion order and adds no gap tokens.
	 * Every assertion scoped to the timeline must be a SingletonValueChoice, or the cast throws.
	 */
	protected EPSLTimelineDescriptor setupTimelineDescriptor(Timeline tl) {
		
		EPSLLanguageFactory factory = EPSLLanguageFactory.getSingletonInstance(this.pdb.getHorizon());
		Component comp = (Component) tl.getReasoner();
		String component = comp.getName();
		String name = tl.getLabel();
		
		
		EPSLTimelineDescriptor timelineDescriptor = factory.createTimelineDescriptor(
				component, 
				name, 
				!tl.isControllable());
		
		// A null array means no assertions, and the descriptor is returned without tokens.
		Assertion[] ass = comp.getAssertionsWithScope(tl);
		if (ass != null) {

			for (Assertion a : ass) {

				ComponentDecision dec = (ComponentDecision) a;
				TimeInterval tlint = (TimeInterval) ((SingletonValueChoice) a).getTemporalElement();

				// get query object
				TPBound tpQuery = (TPBound) this.pdb.getTemporalModule().createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);

				// set time point
				tpQuery.setT(tlint.getFrom());		

				// ask for query
				this.pdb.getTemporalModule().askQuery(tpQuery);

				long[] start = new long[] { tpQuery.getLb(), tpQuery.getUb() };

				// set time point
				tpQuery.setT(tlint.getTo());		

				// ask for query
				this.pdb.getTemporalModule().askQuery(tpQuery);

				long[] end = new long[] { tpQuery.getLb(), tpQuery.getUb() };

				// get query object
				TPDistance dQuery = (TPDistance) this.pdb.getTemporalModule().createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);

				// set time point
				dQuery.setTi(tlint.getFrom());
				dQuery.setTj(tlint.getTo());

				// ask for query
				this.pdb.getTemporalModule().askQuery(dQuery);

				long[] distance = new long[] { dQuery.getMin(), dQuery.getMax() };

				factory.createTokenDescriptor(
						timelineDescriptor, 
						dec.getLabel(), 
						start, 
						end, 
						distance, 
						new String[] { }, 
						new EPSLParameterTypes[] { }, 
						new long[][] { }, 
						new String[][] { });
			}
		}		

		return timelineDescriptor;
	}
	
	/**
	 * Finds the unassigned stretches on a timeline. Tokens must already be sorted by start, since
	 * only neighbours are compared. Gaps between tokens come first in the result, then a gap after
	 * the origin, then one before the horizon; the list is not re-sorted. An empty input returns
	 * an empty list.
	 */
	private List<TokenWrapper> getUndefinedTokens(List<TokenWrapper> tokens) {
		
		List<TokenWrapper> flaws = new ArrayList<>();
		
		if (!tokens.isEmpty()) {

			// check consistency
			boolean scheduled = true;
			// The loop stops after the first pair whose end-to-start distance can be negative;
			// later pairs are not examined, but the origin and horizon checks below still run.
			for (int i = 0; i < tokens.size() - 1 && scheduled; i++) {

				// get token i and j
				TokenWrapper ti = tokens.get(i);
				TokenWrapper tj = tokens.get(i + 1);

				// get query object
				TPDistance query = (TPDistance) this.pdb.getTemporalModule().createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);

				// set time point
				query.setTi(ti.interval.getTo());
				query.setTj(tj.interval.getFrom());

				// ask for query
				this.pdb.getTemporalModule().askQuery(query);

				// get query results
				long[] distance = new long[] { query.getMin(), query.getMax() };				

				//  schedulable
				scheduled = distance[0] >= 0 && distance[1] >= 0;

				// check if there's no undefined token in time between token ti and tj
				if (distance[0] == 0 && distance[1] == 0) {
					logger.debug("Direct transition from= " + ti.dec.getLabel() + " to= " + tj.dec.getLabel());
				}
				else if (scheduled) {

					// there's an undefined token
					if (distance[0] > 0 || distance[1] > 0) {

						// get time
						TokenWrapper gap = new TokenWrapper(null, null, ti.et, tj.st, new long[] { tj.st[0] - ti.et[1], tj.st[1] - ti.et[0] });
						flaws.add(gap);
					}
				}
			}

			// check first token against the origin
			TimeInstant origin = (TimeInstant) ((STPTemporalModule) this.pdb.getTemporalModule()).getTemporalElements().get(0);
			TokenWrapper first = tokens.get(0);

			// check
			TPDistance query = (TPDistance) this.pdb.getTemporalModule().createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);

			// set time point
			query.setTi(origin);
			query.setTj(first.interval.getFrom());

			// ask for query
			this.pdb.getTemporalModule().askQuery(query);

			// get query results
			long[] distance = new long[] { query.getMin(), query.getMax() };

			// there's an undefined token
			if (distance[0] > 0 || distance[1] > 0) {

				// get time
				TokenWrapper gap = new TokenWrapper(null, null, new long[] { this.pdb.getOrigin(), this.pdb.getOrigin() }, first.st, new long[] { first.st[0], first.st[1] });
				flaws.add(gap);
			}

			// check last token against the horizon
			TimeInstant horizon = (TimeInstant) ((STPTemporalModule) this.pdb.getTemporalModule()).getTemporalElements().get(1);
			TokenWrapper last = tokens.get(tokens.size() - 1);

			// check
			query = (TPDistance) this.pdb.getTemporalModule().createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);

			// set time point
			query.setTi(last.interval.getTo());
			query.setTj(horizon);

			// ask for query
			this.pdb.getTemporalModule().askQuery(query);

			// get query results
			distance = new long[] { query.getMin(), query.getMax() };

			// there's an undefined token
			if (distance[0] > 0 || distance[1] > 0) {

				// get time
				TokenWrapper gap = new TokenWrapper(null, null, last.et, new long[] { this.pdb.getHorizon(), this.pdb.getHorizon() }, new long[] { this.pdb.getHorizon() - last.et[1], this.pdb.getHorizon() - last.et[0] });
				flaws.add(gap);
			}				
		}		

		return flaws;
	}
	
	/**
	 * Wraps every assertion scoped to the timeline with its start bounds, end bounds and duration
	 * range, as answered by the temporal module, then sorts the wrappers by start bounds. A null
	 * assertion array yields an empty list.
	 */
	private List<TokenWrapper> getSortedTokensOnTimeline(Timeline tl) {

		Component c = (Component) tl.getReasoner();
		List<TokenWrapper> tokens = new ArrayList<>();
		Assertion[] ass = c.getAssertionsWithScope(tl);

		if (ass != null) {

			for (Assertion as : c.getAssertionsWithScope(tl)) {

				// Each assertion is cast to ComponentDecision and its temporal element to
				// TimeInterval, so other kinds would throw here.
				ComponentDecision dec = (ComponentDecision) as;
				TimeInterval interval = (TimeInterval) dec.getTemporalElement();

				// get query object
				TPBound query = (TPBound) this.pdb.getTemporalModule().createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);

				// set time point
				query.setT(interval.getFrom());		

				// ask for query
				this.pdb.getTemporalModule().askQuery(query);

				long[] st = new long[] { query.getLb(), query.getUb() };

				// set time point
				query.setT(interval.getTo());		

				// ask for query
				this.pdb.getTemporalModule().askQuery(query);

				long[] et = new long[] { query.getLb(), query.getUb() };

				// get query object
				TPDistance dQuery = (TPDistance) this.pdb.getTemporalModule().createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);

				// set time point
				dQuery.setTi(interval.getFrom());
				dQuery.setTj(interval.getTo());

				// ask for query
				this.pdb.getTemporalModule().askQuery(dQuery);

				long[] distance = new long[] { dQuery.getMin(), dQuery.getMax() };

				tokens.add(new TokenWrapper(dec, interval, st, et, distance));
			}
		}

		// sort tokens
		Collections.sort(tokens);

		return tokens;
	}
	
	/**
	 * Pairs a decision and its interval with three [lb,ub] arrays: start, end and duration. Gap
	 * wrappers built in getUndefinedTokens have null dec and interval, so isControllable and
	 * toString work only on wrappers of real decisions.
	 */
	class TokenWrapper implements Comparable<TokenWrapper> {

		protected ComponentDecision dec;
		protected TimeInterval interval;
		protected long[] st;
		protected long[] et;
		protected long[] d;

		protected TokenWrapper(ComponentDecision dec, TimeInterval interval, long[] st, long[] et, long[] d) {
			this.dec = dec;
			this.interval = interval;
			this.st = st;
			this.et = et;
			this.d = d;
		}

		public boolean isControllable() {
			return dec.isControllable();
		}

		@Override
		public int compareTo(TokenWrapper o) {			
			// Ordering is by earliest start, then by latest start on a tie; wrappers with equal
			// start bounds compare as equal, so Collections.sort keeps their relative order.
			int cmp = Long.compare(st[0], o.st[0]);
			return (cmp != 0) ? cmp : Long.compare(st[1], o.st[1]);
		}

		@Override
		public String toString() {
			// Dereferences dec and indexes each bound array at 0 and 1, so each must hold at least
			// two values.
			return "[Token label= " + this.dec.getLabel() + ", " +
					"st= [" + this.st[0] + "," + this.st[1] + "], " +
					"et= [" + this.et[0] + ", " + this.et[1] + "]," + 
					"d= [" + this.d[0] + "," + this.d[1] + "]]";
		}
	}	
}
