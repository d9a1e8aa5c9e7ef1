package it.istc.pst.trf.kernel.core;

/**
 * Base class of the queries about Elements a Reasoner answers (Reasoner.askQuery). Queries are
 * built by Reasoner.createElementQuery through their public no-argument constructor.
 */
public abstract class ElementQuery {

	/**
	 * Null until setType is called. Nothing else in this class sets it.
	 */
	protected ElementQueryType type;

	public ElementQuery() {}

	public ElementQueryType getType() {
		return this.type;
	}

	public void setType(ElementQueryType newVal) {
		this.type = newVal;
	}
}
