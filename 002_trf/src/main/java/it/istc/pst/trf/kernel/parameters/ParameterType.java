package it.istc.pst.trf.kernel.parameters;

/**
 * The type (domain of values) of a Parameter, e.g. a numeric interval or an enumeration, known by
 * its name to the ParameterManager that holds it: a new type registers itself with its manager.
 */
public abstract class ParameterType {

	protected ParameterManager manager;
	protected String name;

	public ParameterType(ParameterManager manager, String name) {
		this.manager = manager;
		this.name = name;
		// The type registers itself from inside this constructor, so the manager holds it before
		// any subclass constructor has run, and a null manager fails here.
		manager.addParameterTypes(this);
	}

	public ParameterManager getManager() {
		return this.manager;
	}

	public String getName() {
		return this.name;
	}
}
