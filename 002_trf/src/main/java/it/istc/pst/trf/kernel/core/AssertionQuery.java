package it.istc.pst.trf.kernel.core;

/**
 * Base class of the queries about Assertions a Reasoner answers (Reasoner.askQuery). Queries
 * are built by Reasoner.createAssertionQuery through their public no-argument constructor.
 */
public abstract class AssertionQuery {

	/**
	 * Null until setType is called. The no-argument constructor leaves it unset.
	 */
	protected AssertionQueryType type;

	public AssertionQuery() {}

	public AssertionQueryType getType() {
		return this.type;
	}

	public void setType(AssertionQueryType newVal) {
		this.type = newVal;
	}
}
