package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for a component, named by its token: the name of its component type, then its
 * timelines.
 */
public class DDLComponent extends CommonTree {

	private String name;
	private String componentType;
	private final List<DDLTimeline> timelines = new ArrayList<DDLTimeline>();

	public DDLComponent(Token payload) {
		super(payload);
	}

	/**
	 * parse
	 */
	void parse() {
		this.name = this.getText();
		// Child 0 is the type name. Every later child must be a DDLTimeline, or the cast throws
		// ClassCastException.
		this.componentType = this.getChild(0).getText();
		for(int i = 1; i < this.getChildCount(); i++) {
			// Timelines keep file order. A second parse would append them again.
			this.timelines.add((DDLTimeline) this.getChild(i));
		}
	}

	public String getName() {
		return name;
	}

	public String getComponentType() {
		return componentType;
	}

	public List<DDLTimeline> getTimelines() {
		return timelines;
	}
}
