/*
 * Finds and fills gaps between neighbouring decisions on controllable timelines whose reasoner is
 * a singleton state variable. Detection reads each decision's start and end bounds from the
 * temporal module, sorts the decisions, and asks for the distance from each end to the next start;
 * a gap threat is raised where that distance is non-negative but not exactly zero. Each threat
 * immediately receives its candidate completions as decision networks built from the state
 * variable's transitions, either through a synthetic earlier token or along paths of intermediate
 * values. Handling needs canHandleFlaw to have stored the flaw first, then turns each stored
 * network into a new problem status.
 */
package it.istc.pst.epsl.microkernel.external.engine.gap;

import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.external.engine.gap.flaw.StateVariableGapThreat;
import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.engine.gap.TimelineGapAbstractResolver;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonSVValue;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariable;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonStateVariableComponentDecisionType;
import it.istc.pst.trf.ddl3.components.StateVariable.TimeFlexibleGap;
import it.istc.pst.trf.ddl3.components.StateVariable.TransitionConstraint;
import it.istc.pst.trf.ddl3.components.StateVariable.ValueChoice;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.framework.SimpleDomain.TemporalConstraintType;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.TPBound;
import it.istc.pst.trf.framework.Time.TPDistance;
import it.istc.pst.trf.framework.Time.TemporalElementQueryType;
import it.istc.pst.trf.framework.Time.TemporalElementQueryTypeEnhanced;
import it.istc.pst.trf.framework.Time.TimeInterval;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.parameters.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The fields label, weight, cfg, pdb, logger and flawToHandle are inherited; pdb supplies the
 * temporal module behind every bound and distance query here, and flawToHandle carries the
 * selected flaw from canHandleFlaw to doHandleFlaw.
 */
public class FlexibleTimelineCompleteGapResolver extends TimelineGapAbstractResolver<StateVariableGapThreat> {

	/**
	 * One decision on the timeline together with its start and end bounds as read at detection
	 * time; used only to order the decisions and to pair each with its neighbour.
	 */
	class Token implements Comparable<Token> { 
		protected ComponentDecision dec;
		protected TimeInterval interval;
		/**
		 * Start bounds as {lower, upper}; for example {10, 15} means the start may fall anywhere
		 * from 10 to 15.
		 */
		protected long[] st;
		/**
		 * End bounds in the same {lower, upper} form; they are only printed, since gaps are
		 * measured with a separate distance query.
		 */
		protected long[] et;

		protected Token(ComponentDecision dec, TimeInterval interval, long[] st, long[] et) {
			this.dec = dec;
			this.interval = interval;
			this.st = st;
			this.et = et;
		}


		@Override
		public int compareTo(@SuppressWarnings("NullableProblems") Token o) {
			// Orders by earliest start, ties broken by latest start; tokens with equal start
			// bounds compare as equal, so sorting keeps their relative order.
			int cmp = Long.compare(st[0], o.st[0]);
			return (cmp != 0) ? cmp : Long.compare(st[1], o.st[1]);
		}

		@Override
		public String toString() {

			return "[Token label= " + dec.getLabel() + ", st= ["+st[0]+","+st[1]+"], et= ["+et[0]+", "+et[1]+"]]";
		}
	}


	@Override
	@PostConstructInitialization
	protected void init() {
		this.label = "FLEXIBLE_TIMELINE_COMPLETE_GAP_RESOLVER";
		this.weight = cfg.getCompletionWeight();
		// Only gap threats are declared as handled, matching the single type accepted by
		// canHandleFlaw.
		this.handledFlawTypes = new EPSLFlawType[]{  
				EPSLFlawType.STATE_VARIABLE_GAP_THREAT, };
	}

	@Override
	protected List<StateVariableGapThreat> doDetectFlawsOnTimeline(EPSLSearchSpaceNode node, Timeline tl) throws UnsolvableFlawException {
		List<StateVariableGapThreat> flaws = new ArrayList<>();
		// An uncontrollable timeline yields an empty list, so no gap is ever raised on it.
		if(tl.isControllable()) {
			flaws = getGapsOnTimeline(node, tl);
			// calculate solutions for the flaws 
			for(StateVariableGapThreat flaw : flaws){
				// Solutions are attached to each flaw at detection time, so doHandleFlaw later
				// only reads them back.
				computeFlawSolutions(flaw);
			}
			return flaws;
		}
		return flaws;
	}

	@Override
	public boolean canHandleFlaw(EPSLFlaw<?> flaw) {
		boolean can = false;
		// Besides answering, an accepted flaw is stored as flawToHandle, which doHandleFlaw reads;
		// accepting another gap threat before handling replaces it.
		if(flaw.getType().equals(EPSLFlawType.STATE_VARIABLE_GAP_THREAT)){

			// mark flaw as the one to handle  
			this.flawToHandle = (StateVariableGapThreat) flaw;
			can = true;
		}
		return can;
	}

	/**
	 * Builds one successor status per stored gap solution, so a flaw with no stored solutions
	 * yields an empty list. Each successor copies the status of the flaw's node and adds that
	 * solution's decisions and relations. If anything throws, the error is logged and the statuses
	 * built so far are returned.
	 */
	@Override
	protected List<EPSLProblemStatus> doHandleFlaw() throws EPSLSolverException {
		List<EPSLProblemStatus> result = new LinkedList<>();
		try{
			TimeFlexibleGap gap = flawToHandle.getValue();
			this.logger.debug("["+this.label+"]: Completing following gap:\n\t- "+gap);
			List<DecisionNetwork> solutions = ((StateVariableGapThreat) flawToHandle).getGapSolutions();
			this.logger.debug("["+this.label+"]: "+solutions.size()+" possible solutions");

			EPSLProblemStatus status = flawToHandle.getNode().getProblemStatus();
			for(DecisionNetwork solution : solutions){
				// create next problem status and copy data from the current problem status 
				EPSLProblemStatus next = new EPSLProblemStatus(status);

				// create operator
				EPSLOperator operator = createOperator();
				this.logger.debug("["+this.label+"]: Creating new problem status");

				// add subgoal to agenda
				for (ComponentDecision subgoal : solution.getNodes()) {
					String knowledge[] = {"!"};
					// Every new decision of the solution gets the same one-element knowledge array
					// before it enters the agenda.
					subgoal.setSolverSpecificKnowledge(knowledge);
					next.addDecisionToAgenda(subgoal);
					this.logger.debug("["+this.label+"]: Add subgoal to agenda ["+subgoal+"]");
				}

				// check if relation belong to the plan
				for(Relation rel : solution.getEdges()){
					// A relation goes straight into the plan, and is recorded on the operator,
					// only when every assertion in its scope is already a plan node of the copied
					// status; if any is missing it waits on the agenda. A relation with an empty
					// scope counts as in the plan.
					boolean inPlan = true;
					for(Assertion a : rel.getScope()){
						if(!next.getPlan().getVectorNodes().contains(a)){
							inPlan = false;
							break;
						}
					}
					if(inPlan){
						next.addRelationToPlan(rel);
						operator.addCreatedRelation(rel);
						this.logger.debug("["+this.label+"]: Add relation to plan ["+rel+"]");
					}else{
						next.addRelationToAgenda(rel);
						this.logger.debug("["+this.label+"]: Add relation to agenda ["+rel+"]");
					}
				}

				// The operator records only the relations placed directly in the plan, not the
				// ones left on the agenda.
				next.setGeneratorOperator(operator);
				result.add(next);
			}
		}catch(Exception ex){
			this.logger.error(ex.getMessage());
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Computes candidate networks from the timeline's reasoner and stores them on the flaw. If the
	 * reasoner is not a SingletonStateVariable, or anything throws, setGapSolutions is not reached
	 * and this call leaves the flaw's solutions unchanged; errors are only logged.
	 */
	private void computeFlawSolutions(StateVariableGapThreat flaw) {

		List<DecisionNetwork> solutions = new ArrayList<DecisionNetwork>();
		TimeFlexibleGap gap = flaw.getValue();

		// use timeline reasoner for gap computation
		try{

			Component c = (Component) flaw.getTimeline().getReasoner();
			if(c instanceof SingletonStateVariable){
				SingletonStateVariable sv = (SingletonStateVariable) c;

				// case NO predecessors
				if(gap.getDecisionFrom() == null){

					// With no preceding decision the gap lies before the target decision, so
					// candidates come from every state that can transition into the target's
					// predicate; only the first value of the target's choice is considered.
					PredicateSignature pto = ((ValueChoice) gap.getDecisionTo()).getValues()[0].getPredicate().getSignature();
					List<PredicateSignature> states = sv.getPredecessors(pto);

					for(PredicateSignature predecessor : states){
						TransitionConstraint[] transitions = sv.getTransitions(predecessor, pto);
						for(TransitionConstraint transition : transitions){

							Parameter[] pars = transition.getFrom().getParameters();
							String[] par_names = new String[pars.length];
							for (int j = 0; j < pars.length; j++) {
								par_names[j] = pars[j].getName();
							}

							// create past state token as value choice
							Assertion token = sv.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice);
							// The synthetic earlier token takes the transition's source predicate
							// and its parameter names, and is scoped to the flaw's timeline.
							SingletonSVValue value = new SingletonSVValue(transition.getFrom().getPredicate().getSignature(), sv, true, par_names);

							// set data for the token 
							((ComponentDecision) token).setValue(value);
							token.setLabel(value.getSignature().getName());
							token.setScope(new Element[]{flaw.getTimeline()});
							// Its duration bounds come from the state variable's minimal and
							// maximal durations for that source predicate.
							long min = sv.getMinimalDuration(transition.getFrom().getPredicate().getSignature());
							long max = sv.getMaximalDuration(transition.getFrom().getPredicate().getSignature());

							// Two constraints are made on the token: a Release whose both bounds
							// are the temporal module's getO() point, and a Duration of [min,
							// max]; both name this resolver as generator.
							MetaAssertion[] temporal = pdb.makeRelations(RelationTypes.TEMPORAL, 2);
							((STPTemporalConstraint) temporal[0]).setFrom((ComponentDecision) token);
							((STPTemporalConstraint) temporal[0]).setType(TemporalConstraintType.Release);
							((STPTemporalConstraint) temporal[0]).setFirstBound(((STPTemporalModule) pdb.getTemporalModule()).getO(),((STPTemporalModule) pdb.getTemporalModule()).getO());
							((STPTemporalConstraint) temporal[0]).setGenerator(this);

							((STPTemporalConstraint) temporal[1]).setFrom((ComponentDecision) token);
							((STPTemporalConstraint) temporal[1]).setType(TemporalConstraintType.Duration);
							((STPTemporalConstraint) temporal[1]).setFirstBound(min, max);
							((STPTemporalConstraint) temporal[1]).setGenerator(this);

							// create solution
							DecisionNetwork dn = transition.getInstance((ComponentDecision) token, gap.getDecisionTo(), false, false);
							// The transition's network is extended with the token and both
							// constraints, giving one candidate per transition from each
							// predecessor.
							dn.addNode((ComponentDecision) token);
							dn.addEdge((Relation) temporal[0]);
							dn.addEdge((Relation) temporal[1]);
							solutions.add(dn);

						}
					}

				}else{

					// With both neighbours present, paths run between the predicates of the first
					// values of the two decisions.
					PredicateSignature from = ((ValueChoice) gap.getDecisionFrom()).getValues()[0].getPredicate().getSignature();
					PredicateSignature to   = ((ValueChoice) gap.getDecisionTo()).getValues()[0].getPredicate().getSignature();
					List<List<PredicateSignature>> paths = new ArrayList<>();
					// Equal predicates use only the shortest path from the predicate back to
					// itself; different ones enumerate every path.
					if(from.equals(to)){
						List<PredicateSignature> path = Arrays.asList(sv.getShortestPath(from, to));
						paths.add(path);
					}else{
						paths = sv.getAllPaths(from, to);
						this.logger.debug("["+this.label+"]: Computed Paths from=["+from+"] to=["+to+"]\n\n"+paths);
					}

					for(List<PredicateSignature> path : paths){
						// case direct transition 
						if(path.size() == 2){

							this.logger.debug("["+this.label+"]: Direct token transition available");
							TransitionConstraint[] ts = sv.getTransitions(from, to);
							for (TransitionConstraint t : ts) {
								DecisionNetwork dn = t.getInstance(gap.getDecisionFrom(), gap.getDecisionTo(), false, false);
								solutions.add(dn);
							}

						}else{

							// The case where no direct transition is available 

							this.logger.debug("[ "+ this.label+" ]: No direct token transition available");
							List<TransitionConstraint[]> all_transitions = new ArrayList<>();

							// create list of decisions to store in between transitions
							Assertion[] decs = sv.createAssertion(SingletonStateVariableComponentDecisionType.ValueChoice, path.size() - 2);
							// A path of n predicates needs n-2 new intermediate decisions and n-1
							// hops, which is why the loop runs up to decs.length inclusive; for
							// path A,B,C,D this gives decs {B',C'} and transition lists for A-B,
							// B-C and C-D.
							for(int i=0; i<=decs.length; i++){
								TransitionConstraint[] ts = sv.getTransitions(path.get(i), path.get(i+1));
								all_transitions.add(ts);
							}

							// create all combinations
							List<TransitionConstraint[]> transitions = getTransitionConstraintCombinations(all_transitions);
							// Each combination is indexed by hop, combination[i] being the
							// transition chosen for hop i.
							for(TransitionConstraint[] combination : transitions){
								DecisionNetwork[] transition_networks = new DecisionNetwork[decs.length + 1];
								ComponentDecision decFrom = null, decTo = null;
								// decFrom and decTo slide along the chain: for decs {B',C'} the
								// hops instantiated are (gap from, B'), (B', C'), (C', gap to).
								// With a single intermediate decision the first branch already
								// points decTo at the gap's target. Only the last hop passes false
								// as the fourth argument to getInstance.
								for(int i=0; i<=decs.length; i++){
									// case first transition 
									if(i == 0){
										decFrom = gap.getDecisionFrom();
										decTo = (ComponentDecision) decs[i];
										transition_networks[i] = combination[i].getInstance(decFrom, decTo, false, true);
										decFrom = decTo;

										// case last transition
										if(i == decs.length - 1) decTo = gap.getDecisionTo();
										else decTo = (ComponentDecision) decs[i+1]; // get to 

									}else if(i == decs.length){
										// manage last transition 
										transition_networks[i] = combination[i].getInstance(decFrom, decTo, false, false);
									}else{
										// all other transitions in between previous one 
										transition_networks[i] = combination[i].getInstance(decFrom, decTo, false, true);
										decFrom = decTo;

										// case last transition
										if(i == decs.length - 1) decTo = gap.getDecisionTo();
										else decTo = (ComponentDecision) decs[i+1]; // get to 
									}
								}

								// merge all transition networks into one decision network
								DecisionNetwork solution = new DecisionNetwork();
								// The hop networks are merged into one candidate, and every node
								// of each hop network, intermediate decisions included, is scoped
								// to the flaw's timeline.
								for(DecisionNetwork dn : transition_networks){
									for(int j=0; j<dn.getNodes().length;j++){
										dn.getNodes()[j].setScope(new Timeline[]{flaw.getTimeline()});
									}
									solution.addNodes(dn.getNodes());
									solution.addEdges(dn.getEdges());
								}
								solutions.add(solution);
							}
						}
					}
				}

				// store the computed solutions in the flaw
				flaw.setGapSolutions(solutions);
			}
		}catch(Exception ex){
			this.logger.error(ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Compares each decision with the next one in sorted order, querying the distance from the
	 * earlier one's end to the later one's start. A distance of [0,0] means they touch and need
	 * nothing; bounds both non-negative and not both zero, e.g. [0,5], become a gap threat. A
	 * negative bound, e.g. [-2,4], stops the scan after that pair, so later pairs are not checked.
	 * Zero or one decision gives no flaws.
	 */
	private List<StateVariableGapThreat> getGapsOnTimeline(EPSLSearchSpaceNode node, Timeline tl) throws UnsolvableFlawException {
		List<StateVariableGapThreat> flaws = new ArrayList<>();
		List<Token> tokens = getSortedTokensOnTimeline(tl);
		if(!tokens.isEmpty()){

			boolean scheduled = true;
			for (int i = 0; i < tokens.size() - 1 && scheduled; i++) {
				final Token ti = tokens.get(i);
				final Token tj = tokens.get(i + 1);
				TPDistance query = (TPDistance) pdb.getTemporalModule().createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINT_DISTANCE);
				query.setTi(ti.interval.getTo());
				query.setTj(tj.interval.getFrom());
				pdb.getTemporalModule().askQuery(query);

				// extract distance 
				long[] distance = new long[]{query.getMin(), query.getMax()};
				scheduled = distance[0] >= 0 && distance[1] >= 0;
				if(distance[0] == 0 && distance[1] == 0){
					this.logger.debug("Direct transition from= "+ti.dec.getLabel()+" to= "+tj.dec.getLabel());
				}else if (scheduled && (distance[0] > 0 || distance[1] > 0)) {
					TimeFlexibleGap gap = new TimeFlexibleGap(tl, ti.dec, tj.dec, true);
					flaws.add( new StateVariableGapThreat(node, tl , gap));
				}
			}
		}
		return flaws;
	}

	/**
	 * Collects every assertion the timeline's reasoner scopes to tl, reads each one's start and
	 * end bounds with a single reused TPBound query, and returns them sorted by Token.compareTo; a
	 * null assertion array gives an empty list.
	 */
	private List<Token> getSortedTokensOnTimeline(Timeline tl) {

		Component c = (Component) tl.getReasoner();

		List<Token> tokens = new ArrayList<>();
		Assertion[] ass = c.getAssertionsWithScope(tl);

		if(ass != null){
			for (Assertion as : c.getAssertionsWithScope(tl)) {
				ComponentDecision dec = (ComponentDecision) as;
				TimeInterval interval = (TimeInterval) dec.getTemporalElement();

				// get start time bound
				TPBound query = (TPBound) pdb.getTemporalModule().createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				query.setT(interval.getFrom());
				pdb.getTemporalModule().askQuery(query);
				long[] st = new long[]{query.getLb(), query.getUb()};

				// get end time bound
				query.setT(interval.getTo());
				pdb.getTemporalModule().askQuery(query);
				long[] et = new long[]{query.getLb(), query.getUb()};
				tokens.add(new Token(dec, interval, st, et));
			}
		}

		// sort tokens
		Collections.sort(tokens);
		return tokens;
	}
}
