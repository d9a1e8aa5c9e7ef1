package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.Tree;

/**
 * Tree node for a value with parameters, e.g. At(?x, 3, red). Names and values are
 * index-parallel: a variable gives its name and a null value; a ground value gives a Long or an
 * enumeration literal, under a generated name (the literal and its place in the file) that no
 * other parameter shares, since shared names make equal parameters.
 */
public class DDLSingletonStateVariableComponentDecision extends DDLComponentDecision {

	private final List<String> parameterNames = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	private List<String> parameters;

	public DDLSingletonStateVariableComponentDecision(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		this.name = this.getText();
		for(int i = 0; i < this.getChildCount(); i++) {
			Tree child = this.getChild(i);
			// Children of any other token type are skipped and add neither a name nor a value, so
			// both lists keep the same length.
			if(child.getType() == ddl3Parser.VAR) {
				this.parameterNames.add(child.getText());
				this.values.add(null);
			}
			else if(child.getType() == ddl3Parser.INT || child.getType() == ddl3Parser.ID) {
				this.parameterNames.add("?" + child.getText() + "@" + child.getLine() + ":" + child.getCharPositionInLine());
				// Long.valueOf throws NumberFormatException for an INT literal outside the long
				// range. ID literals are kept as strings.
				this.values.add(child.getType() == ddl3Parser.INT ? Long.valueOf(child.getText()) : child.getText());
			}
		}
		// Computed after both lists are filled. getParameters() returns null until parse() has
		// run.
		this.parameters = DDLInstantiatedComponentDecision.getAnnotations(this);
	}

	public List<String> getParameterNames() {
		return parameterNames;
	}

	public List<Object> getValues() {
		return values;
	}

	/**
	 * The annotations
	 */
	public List<String> getParameters() {
		return parameters;
	}
}
