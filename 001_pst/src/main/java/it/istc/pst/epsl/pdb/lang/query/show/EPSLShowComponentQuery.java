/*
 * A SHOW_COMPONENTS query that carries its answer: a list created empty by the constructor and
 * appended to by addComponent in call order.
 */
package it.istc.pst.epsl.pdb.lang.query.show;

import it.istc.pst.epsl.pdb.lang.query.EPSLQuery;
import it.istc.pst.epsl.pdb.lang.query.EPSLQueryTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the names "component.timeline" of the timelines
 */
public class EPSLShowComponentQuery extends EPSLQuery {

	private List<String> components;
	
	/**
	 * 
	 */
	public EPSLShowComponentQuery() {
		super(EPSLQueryTypes.SHOW_COMPONENTS);
		this.components = new ArrayList<String>();
	}
	
	/**
	 * 
	 * @param component
	 */
	public void addComponent(String component) {
		this.components.add(component);
	}
	
	/**
	 * @return the components
	 */
	public List<String> getComponents() {
		// Hands out the field itself, so edits by the caller change the query.
		return components;
	}
}
