package it.istc.pst.trf.kernel.solver;

import it.istc.pst.trf.kernel.domain.DecisionNetwork;

/**
 * 
 *
 * A data structure containing the knowledge/problem to give to a <code>Solver</code> to
 * solve.
 * 
 *
 */
public class SolverProblem {
	
	/**
	 * Both fields may stay null; only the constructors that take them set them, and toString
	 * prints a null network as the text "null".
	 */
	private DecisionNetwork network;
	private SolverSpecificKnowledge solverSpecificKnowledge;
	/**
	 * Defaults to "problem" for every instance until setName is called; no constructor takes a
	 * name.
	 */
	private String name = "problem";
	
	public SolverProblem() {
		this.network=null;
		this.solverSpecificKnowledge=null;
	}

	/**
	 * Initialize a problem with the given
	 * @param init initial network
	 * 
	 */
	public SolverProblem(DecisionNetwork init) {
		super();
		this.network = init;
		this.solverSpecificKnowledge=null;
	}
	
	/**
	 * Initialize a problem with the given
	 * @param kn solver specific knowledge
	 * 
	 */
	public SolverProblem(SolverSpecificKnowledge kn) {
		super();
		this.network = null;
		this.solverSpecificKnowledge=kn;
	}
	
	/**
	 * Initialize a problem with the given
	 * @param init initial network
	 * @param kn solver specific knowledge
	 * 
	 */
	public SolverProblem(DecisionNetwork init, SolverSpecificKnowledge kn) {
		super();
		this.network = init;
		this.solverSpecificKnowledge=kn;
	}

	/**
	 * Gets the network
	 * @return the network of the solving problem
	 */
	public DecisionNetwork getNetwork() {
		return network;
	}

	/**
	 * Sets the network
	 * @param network the network of the solving problem
	 */
	public void setNetwork(DecisionNetwork network) {
		this.network = network;
	}

	
	/**
	 * Gets the solver specific knowledge associated
	 * @return specific knowledge
	 */
	public SolverSpecificKnowledge getSolverSpecificKnowledge() {
		return solverSpecificKnowledge;
	}

	/**
	 * Sets the solver specific knowledge associated
	 * @param solverSpecificKnowledge specific knowledge
	 */
	public void setSolverSpecificKnowledge(SolverSpecificKnowledge solverSpecificKnowledge) {
		this.solverSpecificKnowledge = solverSpecificKnowledge;
	}

	
	public String toString() {
		// The network line is always written, even when null, while the knowledge section is added
		// only when knowledge is present.
		String ret = new String("Solving Problem: \n");
		
		ret += "Network: \n" + network + "\n";
			
		if(solverSpecificKnowledge != null) {
			ret += "\nSolver Specific Knowledge: \n\n";
			ret += solverSpecificKnowledge;
		}
		
		return ret;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	
}
