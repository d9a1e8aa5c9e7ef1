/*
 * Holds the problem side of one search node: a plan network, an agenda network of pending
 * decisions and relations, per-timeline bookkeeping of decisions to justify, to schedule and
 * already scheduled, plus the generating operator and the solution and inconsistency flags. Adding
 * a decision to the agenda also queues it for justification on the timeline taken from the first
 * element of its scope, and removing it drops it from that queue. The copy constructor gives a
 * child its own per-timeline collections, so edits in one status do not change another's deques,
 * sets or lists, though the decision objects in them are shared references.
 */
package it.istc.pst.epsl.microkernel.internal.search.space.base;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;

import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EPSLProblemStatus {
    
    // plan
    private DecisionNetwork plan;
    
    // agenda
    private DecisionNetwork agenda;
    
    // additional data: to justify goals
    private Map<Timeline, Deque<ComponentDecision>> to_justify_decisions;
    
    // additional data: to schedule goals
    private Map<Timeline, List<ComponentDecision>> already_scheduled2timeline;
    /**
     * Per timeline, the controllable decisions still waiting to be scheduled; a set, so adding the
     * same decision twice keeps one entry, unlike the already-scheduled lists, which keep
     * duplicates and insertion order.
     */
    private Map<Timeline, Set<ComponentDecision>> not_scheduled2timeline;
    
    // is this problem status consistent?
    private boolean inconsistent_state;
    /**
     * Set only by setAsSolution and never cleared here.
     */
    private boolean solution_state;
    
    // the generation operator
    private EPSLOperator operator;
    
	/**
	 * Protected, so outside this package a status is obtained only by copying an existing one; the
	 * base factory builds the root status with it.
	 */
	protected EPSLProblemStatus() {
	    
	    // initial states
	    this.inconsistent_state = false;
        this.solution_state = false;
        
        // init operator
        this.operator = null;
        
        // create plan
        this.plan = new DecisionNetwork();
        this.agenda = new DecisionNetwork();
        
        // create additional data
        this.to_justify_decisions = new HashMap<Timeline, Deque<ComponentDecision>>();
        this.already_scheduled2timeline = new HashMap<Timeline, List<ComponentDecision>>();
        this.not_scheduled2timeline = new HashMap<Timeline, Set<ComponentDecision>>();
	}
	
    /**
     * The generating operator is not copied, so a child's operator must be set separately with
     * setGeneratorOperator.
     */
    public EPSLProblemStatus(EPSLProblemStatus old) {

        // Runs the field setup first; the maps it creates are replaced below by copies, while both
        // flags stay false and the operator stays null.
        this();
        
		// add decisions and relations to [new] plan
        this.plan = new DecisionNetwork(old.getPlan());
		
		// add decisions and relations to [new] agenda
        this.agenda = new DecisionNetwork(old.getAgenda());

		// clone to justify decisions data structure
		this.to_justify_decisions = new HashMap<Timeline, Deque<ComponentDecision>>();
		// Each timeline gets a new LinkedList holding the same decisions in the same order, so
		// removing from the copy here does not drain the parent's queue.
		for(Timeline tl : old.getToJustifyDecisions().keySet()) {
			
			this.to_justify_decisions.put(tl, 
					new LinkedList<ComponentDecision>(old.getToJustifyDecisionsOverTimeline(tl)));
		}
		
		// clone to be scheduled decisions data structure
		this.not_scheduled2timeline = new HashMap<Timeline, Set<ComponentDecision>>();
		for(Timeline tl : old.getToScheduleDecisions().keySet()) {
			this.not_scheduled2timeline.put(tl, 
					new HashSet<ComponentDecision>(old.getToScheduleDecisionsOverTimeline(tl)));
		}
		
		// clone already scheduled decisions
		this.already_scheduled2timeline = new HashMap<Timeline, List<ComponentDecision>>();
		for(Timeline tl : old.getAlreadyScheduledDecisions().keySet()) {
			this.already_scheduled2timeline.put(tl, 
					new LinkedList<ComponentDecision>(old.getAlreadyScheduledDecisionsonOnTimeline(tl)));
		}
    }
    
    
    /**
     * Returns a new map over the same per-timeline deques: adding or removing timelines in the
     * result leaves this status alone, but changing a deque in it changes this status.
     */
    protected Map<Timeline, Deque<ComponentDecision>> getToJustifyDecisions() {
		return new HashMap<Timeline, Deque<ComponentDecision>>(to_justify_decisions);
	}
    
    protected Map<Timeline, Set<ComponentDecision>> getToScheduleDecisions() {
		return new HashMap<Timeline, Set<ComponentDecision>>(not_scheduled2timeline);
	}
    
    protected Map<Timeline, List<ComponentDecision>> getAlreadyScheduledDecisions() {
		return new HashMap<Timeline, List<ComponentDecision>>(already_scheduled2timeline);
	}

    
    
    public boolean isSolution() {
        return this.solution_state;
    }
    
    public void setAsSolution() {
        this.solution_state = true;
    }
    
    public boolean isInconsistent() {
        return this.inconsistent_state;
    }
    
    /**
     * True only when the timeline has an entry holding at least one decision; a missing key and an
     * emptied set both give false, as after removeToScheduleDecisionOverTimeline.
     */
    public boolean isToSchedule(Timeline tl) {
    	
    	// verify if the timeline has to be scheduled
    	if(!this.not_scheduled2timeline.containsKey(tl) ||
    			this.not_scheduled2timeline.get(tl).isEmpty()) {
    		return false;
    	}
    	
    	return true;
    }
    
    public void setAsInconsistent() {
        this.inconsistent_state = true;
    }
    
    public void setGeneratorOperator(EPSLOperator operator) {
        this.operator = operator;
    }
    
    public EPSLOperator getGeneratorOperator() {
        return this.operator;
    }
    
    
    
    
    /** GENERIC PLAN GETTERS **/
    
    public DecisionNetwork getPlan() {
        // Returns the live network, not a copy, so changes made through it skip the duplicate
        // checks of addDecisionToPlan and addRelationToPlan.
        return this.plan;
    }
    
    public DecisionNetwork getAgenda() {
    	return this.agenda;
    }
    
    /**
     * Copies into a new list, so the caller can modify the result without touching the agenda; the
     * decisions inside are the same objects.
     */
    public List<ComponentDecision> getAgendaDecisions() {
        return new LinkedList<ComponentDecision>(this.agenda.getVectorNodes());
    }
    
    public List<Relation> getAgendaRelations() {
        return new LinkedList<Relation>(this.agenda.getVectorEdges());
    }
    
    public boolean isPlanComplete() {
        
        // Complete means the agenda holds no decisions and no relations: 0 nodes plus 0 edges
        // gives 0, while a single pending relation, 0 + 1, keeps the plan incomplete.
        if(this.agenda.getNodes().length + this.agenda.getEdges().length == 0) {
            return true;
        }
        return false;
    }
    
    public boolean isSchedulingDone() {
        
        // Counts pending decisions over all timelines; two timelines holding 0 and 2 decisions sum
        // to 2, so scheduling is not done, while an empty map also sums to 0 and counts as done.
        int size = 0;
        for(Timeline key : this.not_scheduled2timeline.keySet()) {
            size += this.not_scheduled2timeline.get(key).size();
        }
        
        if(size == 0) {
            return true;
        }
        return false;
    }
    
    
    /* TO JUSTIFY DECISIONS TOOLKIT */
    
    public Deque<ComponentDecision> getToJustifyDecisionsOverTimeline(Timeline tl) {

        // With no entry the caller gets a fresh empty deque that is not stored, so adding to it
        // registers nothing; with an entry it gets the live deque and changes go straight into
        // this status.
        Deque<ComponentDecision> list = new LinkedList<ComponentDecision>();
        if(this.to_justify_decisions.containsKey(tl)) {
            list = this.to_justify_decisions.get(tl);
        }
        return list;
    }
    
    /* TO SCHEDULE DECISIONS TOOLKIT */
    
    public Set<ComponentDecision> getToScheduleDecisionsOverTimeline(Timeline tl) {
        
        // Same rule as for the justification queues: a missing timeline yields a detached empty
        // set, an existing one the live set.
        Set<ComponentDecision> list = new HashSet<ComponentDecision>();
    	if(this.not_scheduled2timeline.containsKey(tl)) {
    		list = this.not_scheduled2timeline.get(tl);
    	}
    	return list;
    }

    public List<ComponentDecision> getAlreadyScheduledDecisionsonOnTimeline(Timeline tl) {

        List<ComponentDecision> list = new LinkedList<ComponentDecision>();
        if(this.already_scheduled2timeline.containsKey(tl)) {
            list = this.already_scheduled2timeline.get(tl);
        }
        return list;
    }

    // change agenda
    
    public void addDecisionToAgenda(ComponentDecision goal) {
    	// Duplicate check against the agenda's node vector, so a decision already pending is
    	// neither re-added to the network nor queued twice for justification.
    	if(!this.agenda.getVectorNodes().contains(goal)) {
    		
    		// add decision to problem agenda
    		this.agenda.addNode(goal);
    		
    		// add decision to to justify list
    		Timeline tl = (Timeline) goal.getScope()[0];
    		// The timeline's deque is created on first use, and the goal goes at its tail so the
    		// queue keeps arrival order.
    		if(!this.to_justify_decisions.containsKey(tl)) {
    			this.to_justify_decisions.put(tl, new LinkedList<ComponentDecision>());
    		}
    		this.to_justify_decisions.get(tl).add(goal);
    	}
    }
    
    public void addDecisionToAgenda(ComponentDecision[] sub_goals) {

		for(ComponentDecision dec : sub_goals) {
			this.addDecisionToAgenda(dec);
		}
    }
    
    
    /**
     * Touches only the agenda network and the justification queue; the goal stays in any
     * to-schedule set until removeToScheduleDecision is called, and the plan is unchanged.
     */
    public void removeDecisionFromAgenda(ComponentDecision goal) {
    	
    	// update agenda
    	this.agenda.removeNode(goal);
    	
    	// update to justify goals
    	Timeline tl = (Timeline) goal.getScope()[0];
    	if(this.to_justify_decisions.containsKey(tl)) {
    		this.to_justify_decisions.get(tl).remove(goal);
    	}
    }
    
    public void removeDecisionFromAgenda(ComponentDecision[] goals) {
    	for(ComponentDecision goal : goals) {
    		this.removeDecisionFromAgenda(goal);
    	}
    }
    
    public void addRelationToAgenda(Relation[] rels) {
    	for(Relation rel : rels) {
    		this.addRelationToAgenda(rel);
    	}
    }
    
    public void addRelationToAgenda(Relation rel) {
        // A relation already present in the edge vector is skipped, so the array variant can be
        // fed overlapping arrays without creating duplicate edges.
        if(!this.agenda.getVectorEdges().contains(rel)) {
            this.agenda.addEdge(rel);
        }
    }
    
    public void removeRelationFromAgenda(Relation rel) {
        this.agenda.removeEdge(rel);
    }
    
    public void removeRelationFromAgenda(Relation[] rels) {
    	for(Relation rel : rels) {
    		this.removeRelationFromAgenda(rel);
    	}
    }
    
    public void addDecisionToPlan(ComponentDecision[] decs) { 
		for(ComponentDecision dec : decs) {
			this.addDecisionToPlan(dec);
		}
    }
    
    public void addDecisionToPlan(final ComponentDecision dec) {
        // Same duplicate guard as the agenda: a decision already in the plan's node vector is not
        // added again.
        if(!this.plan.getVectorNodes().contains(dec)) {
            this.plan.addNode(dec);
        }
    }
    
    
    public void removeDecisionFromPlan(final ComponentDecision dec) {
        this.plan.removeNode(dec);
    }
    
    /**
     * The array variants for plan removal hand the whole array to the network, while the agenda
     * variants loop over single removals.
     */
    public void removeDecisionFromPlan(final ComponentDecision[] decs) {
        this.plan.removeNodes(decs);
    }
    
    public void addRelationToPlan(Relation[] rels) {
		for(Relation rel : rels) {
			this.addRelationToPlan(rel);
		}
    }
    
    public void addRelationToPlan(final Relation rel) {
        if(!this.plan.getVectorEdges().contains(rel)) {
            this.plan.addEdge(rel);
        }
    }
    
    public void removeRelationFromPlan(final Relation rel) {
        this.plan.removeEdge(rel);
    }
    
    public void removeRelationFromPlan(final Relation[] rels) {
        this.plan.removeEdges(rels);
    }
    
    /**
     * Queues a decision for scheduling unless its timeline is marked uncontrollable; such
     * decisions are dropped without notice and never count against isSchedulingDone.
     */
    public void addToScheduleDecision(final ComponentDecision dec) {
    	
    	Timeline tl = (Timeline) dec.getScope()[0];
    	
    	// check controllability -> scheduling
		boolean controllable = true;

		// Knowledge is requested as a String array; a null result means no markers, so the
		// timeline counts as controllable.
		String[] solver_knowledge = (String[]) tl.getSolverSpecificKnowledge(String[].class);
		if(solver_knowledge != null) {
			for(String item : solver_knowledge) {
				// Case-insensitive match, so uncontrollable and Uncontrollable both turn
				// controllability off; one matching item among several is enough.
				if(item.toUpperCase().equals("UNCONTROLLABLE")) {
					controllable = false;
				}
			}
		}
		
		if(controllable) {
	    	// The set for a timeline is made on first use, and a decision already in it is not
	    	// duplicated.
	    	if(!this.not_scheduled2timeline.containsKey(tl)) {
	    		this.not_scheduled2timeline.put(tl, new HashSet<ComponentDecision>());
	    	}
	    	this.not_scheduled2timeline.get(tl).add(dec);
		}
    }

    /**
     * Unlike the to-schedule path there is no controllability check and no duplicate check, so
     * adding the same decision twice leaves it in the list twice.
     */
    public void addAlreadyScheduledDecision(final ComponentDecision dec) {

        Timeline tl = (Timeline) dec.getScope()[0];
        if(!this.already_scheduled2timeline.containsKey(tl)) {
            this.already_scheduled2timeline.put(tl, new LinkedList<ComponentDecision>());
        }
        this.already_scheduled2timeline.get(tl).add(dec);
    }
    
    /**
     * Only the set of the decision's own timeline is touched; an unknown timeline is ignored.
     */
    public void removeToScheduleDecision(final ComponentDecision dec) {
    	
    	Timeline tl = (Timeline) dec.getScope()[0];
    	if(this.not_scheduled2timeline.containsKey(tl)) {
    		this.not_scheduled2timeline.get(tl).remove(dec);
    	}
    }

    
    /**
     * Empties the timeline's set by replacing it with a new one rather than removing the key, so a
     * set obtained earlier from getToScheduleDecisionsOverTimeline keeps its old contents.
     */
    public void removeToScheduleDecisionOverTimeline(Timeline to_finalize) {
    	this.not_scheduled2timeline.put(to_finalize, new HashSet<ComponentDecision>());
    }
    

    
    @Override
    public String toString() {
        // Shows the agenda first, then the plan; the bookkeeping maps, flags and operator are left
        // out.
        String description = "";
        
        // add agenda
        description += "Problem Agenda:\n" + this.agenda + "\n";

        // add partial plan
        description += "Partial Plan:\n" + this.plan + "\n";
        
        return description;
    }
}
