package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Tree node for a decision on a timeline, named by its id: the component, the timeline, the
 * value, then its annotations (fact, goal, u, ?, !) and, in a problem, its start window or its
 * start, end and duration windows.
 */
public class DDLInstantiatedComponentDecision extends CommonTree {

	private String id;
	private String component;
	private String timeline;
	private DDLComponentDecision componentDecision;
	private List<String> parameters;
	private final List<DDLRange> windows = new ArrayList<DDLRange>();

	public DDLInstantiatedComponentDecision(Token payload) {
		super(payload);
	}

	/**
	 * parse
	 */
	void parse() {
		this.id = this.getText();
		this.component = this.getChild(0).getText();
		this.timeline = this.getChild(1).getText();
		// The value is parsed here because the problem parse only reaches the decision itself.
		this.componentDecision = (DDLComponentDecision) this.getChild(2);
		this.componentDecision.parse();
		this.parameters = getAnnotations(this);
		// Ranges from child 3 on are taken in order as start, end and duration. The annotations
		// child is skipped.
		for(int i = 3; i < this.getChildCount(); i++) {
			if(this.getChild(i) instanceof DDLRange) {
				this.windows.add((DDLRange) this.getChild(i));
			}
		}
	}

	/**
	 * The texts of the annotations child of a node, empty when it has none
	 */
	static List<String> getAnnotations(Tree node) {
		List<String> annotations = new ArrayList<String>();
		for(int i = 0; i < node.getChildCount(); i++) {
			// The annotations child is found by token type, not by class. If there are several,
			// their texts are concatenated.
			if(node.getChild(i).getType() == ddl3Parser.ANNOTATIONS) {
				for(int j = 0; j < node.getChild(i).getChildCount(); j++) {
					annotations.add(node.getChild(i).getChild(j).getText());
				}
			}
		}
		return annotations;
	}

	public String getId() {
		return id;
	}

	public String getComponent() {
		return component;
	}

	public String getTimeline() {
		return timeline;
	}

	public DDLComponentDecision getComponentDecision() {
		return componentDecision;
	}

	/**
	 * The annotations
	 */
	public List<String> getParameters() {
		return parameters;
	}

	/**
	 * Null without windows
	 */
	public DDLRange getStart() {
		// The first window is the start.
		return this.windows.size() > 0 ? this.windows.get(0) : null;
	}

	/**
	 * Null unless all three windows are given
	 */
	public DDLRange getEnd() {
		// This is non-null whenever at least two windows are given.
		return this.windows.size() > 1 ? this.windows.get(1) : null;
	}

	/**
	 * This is null unless a third window is given.
	 */
	public DDLRange getDuration() {
		return this.windows.size() > 2 ? this.windows.get(2) : null;
	}
}
