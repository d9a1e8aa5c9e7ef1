package it.istc.pst.epsl.pdb.lang.query;

/**
 * A query to a runtime planner, which fills in the answer
 */
public abstract class EPSLQuery {

	private EPSLQueryTypes type;
	
	/**
	 * 
	 * @param type
	 */
	protected EPSLQuery(EPSLQueryTypes type) {
		// The type is fixed at construction; each subclass passes its own.
		this.type = type;
	}
	
	/**
	 * @return the type
	 */
	public EPSLQueryTypes getType() {
		return type;
	}
}
