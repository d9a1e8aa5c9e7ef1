package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Tree node for a domain, named by its token. Its children are the temporal module, then
 * parameter types, component types, components and timeline synchronizations in any order. Maps
 * keep the order of the file.
 */
public class DDLDomain extends CommonTree {

	private String name;
	private DDLTemporalModule temporalModule;
	private final Map<String, DDLParameterType> parameterTypes = new LinkedHashMap<String, DDLParameterType>();
	private final Map<String, DDLComponentType> componentTypes = new LinkedHashMap<String, DDLComponentType>();
	private final Map<String, DDLComponent> components = new LinkedHashMap<String, DDLComponent>();
	private final List<DDLTimelineSynchronization> timelineSynchronizations = new ArrayList<DDLTimelineSynchronization>();

	public DDLDomain(Token payload) {
		super(payload);
	}

	/**
	 * parse
	 */
	void parse() {
		this.name = this.getText();
		for(int i = 0; i < this.getChildCount(); i++) {
			Tree child = this.getChild(i);
			if(child instanceof DDLTemporalModule) {
				// The temporal module is stored but not parsed here. A second one replaces the
				// first without an error.
				this.temporalModule = (DDLTemporalModule) child;
			}
			else if(child instanceof DDLParameterType) {
				((DDLParameterType) child).parse();
				// The child is parsed before it is keyed, because its name is only known after
				// parse.
				put(this.parameterTypes, ((DDLParameterType) child).getName(), (DDLParameterType) child);
			}
			else if(child instanceof DDLComponentType) {
				((DDLComponentType) child).parse();
				put(this.componentTypes, ((DDLComponentType) child).getName(), (DDLComponentType) child);
			}
			else if(child instanceof DDLComponent) {
				((DDLComponent) child).parse();
				put(this.components, ((DDLComponent) child).getName(), (DDLComponent) child);
			}
			else if(child instanceof DDLTimelineSynchronization) {
				((DDLTimelineSynchronization) child).parse();
				// Synchronizations have no name, so they are kept in file order and duplicates are
				// allowed.
				this.timelineSynchronizations.add((DDLTimelineSynchronization) child);
			}
		}
	}

	/**
	 * Adds a node under its name; a name-keyed map would otherwise silently keep only the last of
	 * two nodes with the same name.
	 */
	static <T extends Tree> void put(Map<String, T> map, String name, T node) {
		if(map.put(name, node) != null) {
			throw new RuntimeException("Line " + node.getLine() + ": '" + name + "' is already defined");
		}
	}

	public String getName() {
		return name;
	}

	public DDLTemporalModule getTemporalModule() {
		return temporalModule;
	}

	public Map<String, DDLParameterType> getParameterTypes() {
		return parameterTypes;
	}

	public Map<String, DDLComponentType> getComponentTypes() {
		return componentTypes;
	}

	public Map<String, DDLComponent> getComponents() {
		return components;
	}

	public List<DDLTimelineSynchronization> getTimelineSynchronizations() {
		return timelineSynchronizations;
	}
}
