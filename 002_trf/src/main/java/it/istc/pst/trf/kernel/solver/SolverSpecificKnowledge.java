package it.istc.pst.trf.kernel.solver;

/**
 * 
 *
 * An abstract class that intends to be the specialization of some heuristic search strategy
 * according to planning domain (lower-level knowledge). This class must be extended by the corresponding
 * target.
 * 
 *
 */
public abstract class SolverSpecificKnowledge implements Cloneable{
	/**
	 * Returns the same instance, not a copy; subclasses holding mutable state must override this
	 * for the SolverSolution copy constructor to produce independent knowledge.
	 */
	public Object clone(){
		return this;
	}

	/**
	 * Default text for subclasses that do not supply a short form.
	 */
	public String getShortRepresentation(){
		String s= new String("<NONE>");
		return s;
	}
	
	public abstract SolverSpecificKnowledgeJPanel getSolverSpecificKnowledgeJPanel();
}
