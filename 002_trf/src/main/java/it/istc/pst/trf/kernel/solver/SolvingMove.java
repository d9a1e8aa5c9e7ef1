package it.istc.pst.trf.kernel.solver;

import java.util.ArrayList;

/**
 * 
 *
 * A data structure representing a move that brings the solving process from <code>SolvingSpaceNode</code> 'a' to
 * <code>SolvingSpaceNode</code> 'b', where 'a.network' has a decision network equivalent to 'b.network' and 'b.network' has a 
 * decision network bigger than 'a.network'. Note that this latter is usually adotped by domain-dependent solvers
 * 
 *
 */
public class SolvingMove {
		
	protected SolvingMoveType type=null;
	protected SolvingSpaceNode from; 
	protected SolvingSpaceNode to;
	protected ArrayList<Explanation> explanation;
	protected SolvingNetwork network;
	

	/**
	 * Creates a move in the given <code>SolvingNetwork</code> with the given <code>Explanation</code>  
	 * @param network the network containing this move
	 * @param expl the explanation of this move
	 *
	 */
	public SolvingMove(SolvingNetwork network, Explanation expl) {
		// The single explanation is wrapped in a new list owned by this move.
		super();
		this.network = network;
		this.explanation = new ArrayList<Explanation>();
		this.explanation.add(expl);
	}
	
	/**
	 * Creates a move in the given <code>SolvingNetwork</code> with the given set of explanations  
	 * @param network the network containing this move
	 * @param expl the set of explanation of this move
	 *
	 */
	public SolvingMove(SolvingNetwork network, ArrayList<Explanation> expl) {
		super();
		this.network = network;
		// Keeps the caller's list itself, so later setExplanation calls clear and refill that
		// shared list; a null list makes setExplanation throw.
		this.explanation = expl;
	}

	/**
	 * Gets the type of this move
	 * @return the type of this move
	 */
	public SolvingMoveType getType() {
		return type;
	}

	/**
	 * Sets the type of this move
	 * @param type the type of this move
	 */
	public void setType(SolvingMoveType type) {
		this.type = type;
	}

	/**
	 * Gets the source node
	 * @return the source node
	 */
	public SolvingSpaceNode getFrom() {
		return from;
	}

	/**
	 * Sets the source node
	 * @param from the source node
	 */
	public void setFrom(SolvingSpaceNode from) {
		// Also switches the move to the source node's solving network; from must not be null, and
		// setting it first and the network later overrides this.
		this.from = from;
		this.network = from.getSolvingNetwork();
	}

	/**
	 * Gets the destination node
	 * @return the destination node
	 */
	public SolvingSpaceNode getTo() {
		return to;
	}

	/**
	 * Sets the destination node
	 * @param to the destination node
	 */
	public void setTo(SolvingSpaceNode to) {
		this.to = to;
	}
	
	/**
	 * Gets the explanation of this move 
	 * @return the explanation of this move
	 */
	public ArrayList<Explanation> getExplanation() {
		return explanation;
	}

	/**
	 * Sets the explanation of this move
	 * @param explanation the explanation to set
	 */
	public void setExplanation(Explanation explanation) {
		this.explanation.clear();
		this.explanation.add(explanation);
	}
	
	/**
	 * Sets the explanation of this move
	 * @param explanation the explanation to set
	 */
	public void setExplanation(ArrayList<Explanation> explanation) {
		this.explanation.clear();
		this.explanation.addAll(explanation);
	}
	
}
