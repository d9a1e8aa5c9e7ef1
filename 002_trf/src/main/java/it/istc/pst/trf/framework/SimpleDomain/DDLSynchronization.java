package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.domain.Synchronization;

/**
 * 
 * A class to define Decision Network
 *
 */
public 	class DDLSynchronization extends Synchronization {
	
	/**
	 * The reference and every target are meant to be nodes of this network; setReference does not
	 * add the reference to it.
	 */
	protected DecisionNetwork network = new DecisionNetwork();
	
	protected ComponentDecision Reference;

	public DDLSynchronization(int id) {
		super(id);
	};
	
	
	
	/**
	 * Method to get the constraints (edges) of the decision network
	 * @return '' the relations of the network
	 */
	public Relation[] getConstraints() {
		return network.getEdges();
	}

	
	/**
	 * Method to add a node in tree used to represent the decision network for a
	 * synchronization
	 * 
	 * @param req
	 *            '' the new component decision
	 * @return '' true if network has been updated correctly, false otherwise
	 */
	public boolean addRequirement(ComponentDecision req) {
		return this.network.addNode(req);
	}
	
	
	
	
	/**
	 * Method to add an edge to the decision network
	 * @param cons '' the relation to add
	 * @return '' always true
	 */
	public boolean addConstraint(Relation cons){
		// Whatever addEdge reports is discarded.
		this.network.addEdge(cons);
		return true;
	}
	
	/**
	 * Method to get reference component 
	 * @return '' reference component
	 */
	public ComponentDecision getReference() {
		return Reference;
	}
	
	/**
	 * Method to set reference component
	 * @param Reference '' reference component
	 */
	public void setReference(ComponentDecision Reference) {
		this.Reference = Reference;
	}


	/**
	 * Method to get the target components, i.e. all nodes except the reference
	 * @return '' targets component
	 */
	public ComponentDecision[] getTargets() {
		// Sized for exactly one node equal to Reference, so 4 nodes give 3 targets. If no node
		// matches, copying overruns the array, and an empty network gives a negative size.
		ComponentDecision[] ret = new ComponentDecision[this.network.getNodes().length-1];
		ComponentDecision[] nodes = this.network.getNodes();
		int counter = 0;
		for (int i=0; i<nodes.length; i++){
			if (!nodes[i].equals(this.Reference)){
				ret[counter] = nodes[i];
				counter++;
			}
		}
		return ret;
	}


	/**
	 * Method to return a string representation of the synchronization rule
	 */
	public String toString() {
		// Reference and network print through their own toString; a null Reference prints as null.
		String ret= "Synchronization: "+"Id = "+Id+"\n"
				  + Reference+" requires: "+network;
		return ret;
	}



	@Override
	public boolean equates(Object obj) {
		return false;
	}

	
};
