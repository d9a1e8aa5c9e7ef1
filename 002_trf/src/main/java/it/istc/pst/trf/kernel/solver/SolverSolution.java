package it.istc.pst.trf.kernel.solver;

import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.domain.Relation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * 
 *
 * Expresses a possible solution found by some <code>Solver</code>. It contains informations on the decision committed to reach
 *  the solution as well as relations.  
 * 
 *
 */
public class SolverSolution {
	
	private ComponentDecision[] decisionsAdded, decisionsRetracted, decisionsCreated;
	private Relation[] relationsAdded, relationsRetracted, relationsCreated;
	private ArrayList<Explanation> moveExplanation;
	/**
	 * These flags default to false; isFailure and isInconsistent both read the same inconsistent
	 * flag, so setFailure and setInconsistent(true) have the same effect.
	 */
	private boolean inconsistent, solution, expanded;
	
	/**
	 * Not copied by the copy constructor, so a copy always starts with current_status false.
	 */
	private boolean current_status=false;
	protected String Label=null;
	protected SolverSpecificKnowledge SolverSpecificKnowledge=null;
	protected long time = 0;
	
	public SolverSolution(String label,long time) {
		this.Label=label;
		this.time=time;
		this.moveExplanation = new ArrayList<Explanation>();
	}
	
	/**
	 * Copies the given solution, using the given time
	 */
	public SolverSolution(SolverSolution sol,long time) {
		// The copy gets its own explanation list, so later changes to either list do not affect
		// the other, though the Explanation objects are shared.
		this.moveExplanation = new ArrayList<Explanation>();
		this.Label=sol.Label;
		this.time=time;
		this.inconsistent = sol.inconsistent;
		this.expanded = sol.expanded;
		this.solution = sol.solution;
		
		// Each array is copied only when present, so a null array in the source stays null in the
		// copy. Arrays.copyOf makes a new array but the decisions and relations in it are the same
		// objects.
		if(sol.decisionsAdded!=null)
			this.decisionsAdded = Arrays.copyOf(sol.decisionsAdded, sol.decisionsAdded.length);
		if(sol.decisionsCreated!=null)
			this.decisionsCreated = Arrays.copyOf(sol.decisionsCreated, sol.decisionsCreated.length);
		if(sol.decisionsRetracted!=null)
			this.decisionsRetracted = Arrays.copyOf(sol.decisionsRetracted, sol.decisionsRetracted.length);
		if(sol.relationsAdded!=null)
			this.relationsAdded =Arrays.copyOf(sol.relationsAdded, sol.relationsAdded.length);
		if(sol.relationsCreated!=null)
			this.relationsCreated = Arrays.copyOf(sol.relationsCreated, sol.relationsCreated.length);
		if(sol.relationsRetracted!=null)
			this.relationsRetracted=Arrays.copyOf(sol.relationsRetracted, sol.relationsRetracted.length);
		if(sol.moveExplanation!=null)
			this.setMoveExplanation(sol.moveExplanation);
		
		// clone() in the base SolverSpecificKnowledge returns this, so unless a subclass overrides
		// it the copy shares the knowledge object with the source.
		if(sol.SolverSpecificKnowledge!=null)
			this.SolverSpecificKnowledge = (SolverSpecificKnowledge) sol.SolverSpecificKnowledge.clone();
	}
	
	/**
	 * Gets a boolean value telling if the corresponding solution expressed a failure condition (inconsistent) or not
	 * @return boolean value telling if the corresponding solution expressed a failure condition (inconsistent) or not
	 * 
	 */
	public boolean isFailure() {
		return inconsistent;
	}

	/**
	 * Sets the solution as a failure condition
	 */
	public void setFailure() {
		this.inconsistent = true;
	}

	/**
	 * Gets the decisions to add to the network that generated the current solution
	 * @return the decisions to add to the network that generated the current solution
	 * 
	 */
	public ComponentDecision[] getDecisionsAdded() {
		return decisionsAdded;
	}

	/**
	 * Sets the decisions to add to the network that generated the current solution
	 * @param decisions the decisions to add in this solution
	 */
	public void setDecisionsAdded(ComponentDecision[] decisions) {
		this.decisionsAdded = decisions;
	}
	
	/**
	 * Gets the decisions to remove from the network that generated the current solution
	 * @return the decisions to remove from the network that generated the current solution
	 * 
	 */
	public ComponentDecision[] getDecisionsRetracted() {
		return decisionsRetracted;
	}	
	
	/**
	 * Sets the decisions to remove from the network that generated the current solution
	 * @param decisions the decisions to remove in this solution
	 */
	public void setDecisionsRetracted(ComponentDecision[] decisions) {
		this.decisionsRetracted = decisions;
	}
	
	/**
	 * Sets the decisions to add to the network that generated the current solution
	 * @param decisions the decisions to add in this solution
	 */
	public void setDecisionsAdded(Vector<ComponentDecision> decisions) {
		// Converts to a new array of exactly the vector's size; later changes to the vector are
		// not reflected here. A null vector throws NullPointerException.
		this.decisionsAdded = decisions.toArray(new ComponentDecision[decisions.size()]);
	}
	
	/**
	 * Sets the decisions to remove from the network that generated the current solution
	 * @param decisions the decisions to remove in this solution
	 */
	public void setDecisionsRetracted(Vector<ComponentDecision> decisions) {
		this.decisionsRetracted = decisions.toArray(new ComponentDecision[decisions.size()]);
	}
	
	/**
	 * Gets the relations to add to the network that generated the current solution
	 * @return the relations to add relations to the network that generated the current solution
	 * 
	 */
	public Relation[] getRelationsAdded() {
		return relationsAdded;
	}
	
	/**
	 * Gets the relations to remove from the network that generated the current solution
	 * @return the relations to remove from the network that generated the current solution
	 * 
	 */
	public Relation[] getRelationsRetracted() {
		return relationsRetracted;
	}
	
	
	/**
	 * Sets the relations to add to the network that generated the current solution
	 * @param relations the relations to add relations to the network that generated the current solution
	 */
	public void setRelationsAdded(Relation[] relations) {
		this.relationsAdded = relations;
	}
	
	/**
	 * Sets the relations to remove from the network that generated the current solution
	 * @param relations the relations to remove from the network that generated the current solution
	 */
	public void setRelationsRetracted(Relation[] relations) {
		this.relationsRetracted = relations;
	}
	
	/**
	 * Sets the relations to add to the network that generated the current solution
	 * @param relations the relations to add relations to the network that generated the current solution
	 */
	public void setRelationsAdded(Vector<Relation> relations) {
		this.relationsAdded = relations.toArray(new Relation[relations.size()]);
	}

	/**
	 * Same as the Vector overload; the array-taking overloads instead keep the caller's array
	 * itself.
	 */
	public void setRelationsAdded(ArrayList<Relation> relations) {
		this.relationsAdded = relations.toArray(new Relation[relations.size()]);
	}
	
	/**
	 * Sets the relations to remove from the network that generated the current solution
	 * @param relations the relations to remove from the network that generated the current solution
	 */
	public void setRelationsRetracted(Vector<Relation> relations) {
		this.relationsRetracted = relations.toArray(new Relation[relations.size()]);
	}
	
	/**
	 * Gets the solver specific knowledge (used for heuristics for example)
	 * @return the solver specific knowledge (used for heuristics for example)
	 * 
	 */
	public SolverSpecificKnowledge getSolverSpecificKnowledge() {
		return SolverSpecificKnowledge;
	}

	/**
	 * Sets the solver specific knowledge (used for heuristics for example)
	 * @param solverSpecificKnowledge the solver specific knowledge for this solution
	 */
	public void setSolverSpecificKnowledge(
			SolverSpecificKnowledge solverSpecificKnowledge) {
		SolverSpecificKnowledge = solverSpecificKnowledge;
	}
	
	/**
	 * Gets the label of this solution
	 * @return the label of this solution
	 */
	public String getLabel() {
		return Label;
	}

	/**
	 * Sets the label of this solution
	 * @param label the label of this solution
	 */
	public void setLabel(String label) {
		Label = label;
	}

	/**
	 * Gets the decisions created for this solution
	 * @return the decisions created for this solution
	 */
	public ComponentDecision[] getDecisionsCreated() {
		return decisionsCreated;
	}

	/**
	 * Sets the decisions creates for this solution
	 * @param decisionsCreated the decisions created for this network
	 */
	public void setDecisionsCreated(ComponentDecision... decisionsCreated) {
		// Varargs: calling with no arguments stores an empty array rather than null, which
		// toString reports as a count of 0.
		this.decisionsCreated = decisionsCreated;
	}
	
	public void setDecisionsCreated(Vector<ComponentDecision> decisionsCreated) {
		this.decisionsCreated = decisionsCreated.toArray(new ComponentDecision[decisionsCreated.size()]);
	}

	/**
	 * Gets the relations created for this solution
	 * @return the relations created for this solution
	 */
	public Relation[] getRelationsCreated() {
		return relationsCreated;
	}

	public void setRelationsCreated(Vector<Relation> relations) {
		this.relationsCreated = relations.toArray(new Relation[relations.size()]);
	}

	public void setRelationsCreated(ArrayList<Relation> relations) {
		this.relationsCreated = relations.toArray(new Relation[relations.size()]);
	}
	
	
	/**
	 * Sets the relations created for this solution
	 * @param relationsCreated the relations created for this relations
	 */
	public void setRelationsCreated(Relation... relationsCreated) {
		this.relationsCreated = relationsCreated;
	}

	/**
	 * Gets the reason why this move has been done
	 * @return the reason why this move has been done
	 */
	public ArrayList<Explanation> getMoveExplanation() {
		return moveExplanation;
	}

	/**
	 * Sets the reason why this move has been done
	 * @param moveType the reason why this move has been done
	 */
	public void setMoveExplanation(Explanation moveType) {
		// Replaces any previous explanations; passing null stores a single null element instead of
		// clearing the list.
		this.moveExplanation.clear();
		this.moveExplanation.add(moveType);
	}

	/**
	 * Copies the elements into the existing list, so the caller's list can change afterwards
	 * without effect; a null list throws NullPointerException.
	 */
	public void setMoveExplanation(ArrayList<Explanation> moveType) {
		this.moveExplanation.clear();
		this.moveExplanation.addAll(moveType);
	}

	/**
	 * Tells whether this solution is a solution or not
	 * @return true if this solution is a solution, false otherwise
	 */
	public boolean isSolution() {
		return solution;
	}

	/**
	 * Return true if this solution is inconsistent
	 * @return true if this solution is inconsistent, false otherwise
	 */
	public boolean isInconsistent() {
		return inconsistent;
	}

	/**
	 * Return true if this solution actually adds new nodes and edges to the Solving Space
	 * @return true if this solution was expanded, false otherwise
	 */
	public boolean isExpanded(){
		return expanded;
	}
	
	/**
	 * Sets whether this solution is a solution or not
	 * @param solution true if this solution is expected to be a solution, false otherwise
	 */
	public void setSolution(boolean solution) {
		this.solution = solution;
	}

	
	/**
	 * Sets whether this solution is a failure or not
	 * @param failure true if this solution is expected to be a failure, false otherwise
	 */
	public void setInconsistent(boolean failure) {
		this.inconsistent = failure;
	}

	/**
	 * Sets whether this solution is actually adds nodes and edges to the Solving Space
	 * @param expand true if this solution was expanded, false otherwise
	 */
	public void setExpanded(boolean expand){
		this.expanded = expand;
	}
	
	
	@Override
	public String toString() {
		
		// Sections whose array is null are left out, but the blank separator lines are always
		// added.
		String ret = new String("SolverSolution: \n");
		
		if(this.decisionsCreated != null) {
			ret += "\tDecision(s) Created: " + this.decisionsCreated.length + "\n";
			for (ComponentDecision dec : this.decisionsCreated)
				ret += "\t\t" + dec + "\n";
		}
		
		ret += "\n";
		
		if(this.decisionsAdded != null) {
			ret += "\tDecision(s) Added: " + this.decisionsAdded.length + "\n";
			for (ComponentDecision dec : this.decisionsAdded)
				ret += "\t\t" + dec + "\n";

		}
		
		ret += "\n";
		if(this.decisionsRetracted != null) {
			ret += "\tDecision(s) Retracted: " + this.decisionsRetracted.length + "\n";
			for (ComponentDecision dec : this.decisionsRetracted)
				ret += "\t\t" + dec + "\n";
		}
		
		ret += "\n";
		if(this.relationsCreated != null) {
			ret += "\tRelation(s) Created: " + this.relationsCreated.length + "\n";
			for (Relation rel : this.relationsCreated)
				ret += "\t\t" + rel + "\n";
		}
		ret += "\n";
		if(this.relationsAdded != null) {
			ret += "\tRelation(s) Added: " + this.relationsAdded.length + "\n";
			for (Relation rel : this.relationsAdded)
				ret += "\t\t" + rel + "\n";
		}
		
		
		ret += "\n";
		if(this.relationsRetracted != null) {
			ret += "\tRelation(s) Retracted: " + this.relationsRetracted.length + "\n";
			for (Relation rel : this.relationsRetracted)
				ret += "\t\t" + rel + "\n";
		}
			
		return ret;
	}

	public long getTime() {
		return time;
	}

	public boolean isCurrentStatus() {
		return current_status;
	}

	public void setCurrentStatus(boolean current_status) {
		this.current_status = current_status;
	}		
	
}
