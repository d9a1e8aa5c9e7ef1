package it.istc.pst.epsl.pdb.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a timeline of a component and the tokens on it. An external timeline is not 
 * controllable by the planner.
 */
public class EPSLTimelineDescriptor {

	private String component;
	private String name;
	private boolean external;
	private List<EPSLTokenDescriptor> tokens;
	
	/**
	 * 
	 * @param component
	 * @param name
	 * @param external
	 */
	protected EPSLTimelineDescriptor(String component, String name, boolean external) {
		this.component = component;
		this.name = name;
		this.external = external;
		this.tokens = new ArrayList<EPSLTokenDescriptor>();
	}
	
	/**
	 * @return the component name
	 */
	public String getComponent() {
		return component;
	}
	
	/**
	 * @return the timeline name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 
	 * @return
	 */
	public boolean isExternal() {
		return external;
	}
	
	/**
	 * @return the tokens, in the order they were added
	 */
	public List<EPSLTokenDescriptor> getTokens() {
		// This returns the live list. The plan export sorts a copy, so this order is never changed
		// there.
		return tokens;
	}
	
	/**
	 * 
	 * @param token
	 */
	protected void addToken(EPSLTokenDescriptor token) {
		// This is not public: the language factory adds each token as it creates it and numbers
		// it.
		this.tokens.add(token);
	}
	
	/**
	 * 
	 */
	@Override
	public String toString() {
		return this.component + "." + this.name + (this.external ? " (external)" : "");
	}
}
