package it.istc.pst.trf.kernel.solver;

import it.istc.pst.trf.kernel.domain.DecisionNetwork;

/**
 * 
 *
 * A data structure containing a decision network along with some solver specific knowledge (such as valuation functions
 *  for states, variable orderings, etc).
 * 
 *
 */
public class SolvingSpaceNode
{
	protected String Label=null;
	private int Id;
	protected SolvingNetwork solving_network;
	protected DecisionNetwork network;
	protected int depth_degree=0;
	protected int number_of_visits=0;
	protected SolverSpecificKnowledge SolverSpecificKnowledge=null;
	protected boolean inconsistent=false;
	protected boolean solution=false;
	protected boolean expanded=false;
	protected long time = 0;
	
	/**
	 * Creates a solving state node belonging to the given solving network. Label is used in the post-proc to identify a node (i.e. to print it)
	 * @param label the label to use
	 * @param network the solving network this node belongs to
	 */
	
	public SolvingSpaceNode(String label, SolvingNetwork network, int counter, int depth_degree) {
		// Id comes from the caller's counter; uniqueness depends on the caller passing distinct
		// values.
		this.Id = counter;
		this.solving_network = network;
		// A given label is appended directly after the Id with no separator, for example counter 5
		// and label "x" give "Id: 5x".
		if(label==null)
			this.Label = new String("Id: " + this.Id);
		else
			this.Label = new String("Id: " + this.Id + label);	
		this.depth_degree=depth_degree;
	}
		
	
	/**
	 * Creates a solving state node having the given network. Label is used in the post-proc to identify a node (i.e. to print it)
	 * @param label the label to use
	 * @param network the network of this node
	 */
	public SolvingSpaceNode(String label, DecisionNetwork network,int counter, int depth_degree) {
		// This constructor leaves solving_network null until SolvingNetwork.addNode sets it.
		this.Id = counter;
		this.network = network;
		if(label==null)
			this.Label = new String("Id: " + this.Id);
		else
			this.Label = new String("Id: " + this.Id + label);
		this.depth_degree=depth_degree;
	}

	/**
	 * Gets the decision network expressed by this solving node
	 * @return the network expressed by this solving node
	 */
	public DecisionNetwork getNetwork() {
		return network;
	}
	
	/**
	 * Sets the decision network for this node
	 * @param network the decision network for this node
	 */
	public void setNetwork(DecisionNetwork network) {
		this.network = network;
		// Appends the network's node and edge counts to the label each time, so repeated calls
		// keep growing it, for example "Id: 3 [WN:4,WE:2]  [WN:5,WE:3] ". A null network throws
		// NullPointerException after the field has already been set.
		this.Label += " [WN:"+network.getNodes().length+",WE:"+network.getEdges().length+"] ";
	}
	
	/**
	 * Gets the solving network that this node belongs to
	 * @return the solving network that this node belongs to 
	 */
	public SolvingNetwork getSolvingNetwork() {
		return solving_network;
	}
	
	/**
	 * Sets the solving network this node belongs to
	 * @param network the solving network this node belongs to
	 */
	public void setSolvingNetwork(SolvingNetwork network) {
		this.solving_network = network;
	}


	/**
	 * Gets the code-specific knowledge (used by the solver for heuristics for example)
	 * @return the code-specific knowledge (used by the solver for heuristics for example)
	 */
	public SolverSpecificKnowledge getSolverSpecificKnowledge() {
		return SolverSpecificKnowledge;
	}

	/**
	 * Sets the code-specific knowledge (used by the solver for heuristics for example)
	 * @param solverSpecificKnowledge the code-specific knowledge (used by the solver for heuristics for example)
	 */
	public void setSolverSpecificKnowledge(
			SolverSpecificKnowledge solverSpecificKnowledge) {
		SolverSpecificKnowledge = solverSpecificKnowledge;
	}
	
	/**
	 * Gets the Label of this node
	 * @return the Label of this node
	 */
	public String getLabel() {
		return Label;
	}
	
	/**
	 * Sets the label of this node
	 * @param label the label of this node
	 */
	public void setLabel(String label) {
		// Replaces the whole label, including the "Id: " prefix built by the constructors.
		Label = label;
	}

	/**
	 * Gets a boolean value telling whether this node is a fail node or not
	 * @return a boolean value telling whether this node is a fail node or not
	 */
	public boolean isInconsistent() {
		return inconsistent;
	}

	/**
	 * Sets whether this node is to be a fail node of not
	 * @param inconsistent whether this node is to be a fail node of not
	 */
	public void setInconsistent(boolean inconsistent) {
		this.inconsistent = inconsistent;
	}

	/**
	 * Gets a boolean value telling whether this node is a solution node or not
	 * @return a boolean value telling whether this node is a solution node or not
	 */
	public boolean isSolution() {
		return solution;
	}

	/**
	 * Sets whether this node is to be a solution node or not
	 * @param solution whether this node is to be a solution node or not
	 */
	public void setSolution(boolean solution) {
		this.solution = solution;
	}
	
	/**
	 * True if this node was expanded, false otherwise
	 * @return whether this node was expanded
	 */
	public boolean isExpanded(){
		return expanded;
	}
	
	/**
	 * Set if this node was expanded, false otherwise
	 * @param b whether this node was expanded
	 */
	public void setExpanded(boolean b){
		this.expanded = b;
	}
	
	public int getId() {
		return Id;
	}

	public String toString() {
		String ret = new String("Solving Space Node: " + Label + "\n");
		ret += " Decision Network: \n" + network; 
		
		if(SolverSpecificKnowledge != null)
			ret += " Solver Specific Knowledge: \n" + SolverSpecificKnowledge;	
		else
			ret += " No Solver Specific Knowledge";
		
		return ret;
	}


	public int getDepth_degree() {
		return depth_degree;
	}


	public void setDepth_degree(int depth_degree) {
		this.depth_degree = depth_degree;
	}


	public long getTime() {
		return time;
	}


	public void setTime(long time) {
		this.time = time;
	}
	
	/**
	 * Only ever incremented here; nothing shown resets it.
	 */
	public void increaseNumberOfVisits(){
		this.number_of_visits++;
	}
	
	public int getNumberOfVisits(){
		return this.number_of_visits;
	}
}
