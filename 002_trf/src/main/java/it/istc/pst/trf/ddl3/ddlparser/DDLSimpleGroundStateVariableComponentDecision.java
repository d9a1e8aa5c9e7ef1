package it.istc.pst.trf.ddl3.ddlparser;

import java.util.List;

import org.antlr.runtime.Token;

/**
 * Tree node for a value without parameters, with the annotations it carries as a transition
 * target (only_goal, ?, !).
 */
public class DDLSimpleGroundStateVariableComponentDecision extends DDLComponentDecision {

	private List<String> parameters;

	public DDLSimpleGroundStateVariableComponentDecision(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		this.name = this.getText();
		// This uses the same reading as instantiated decisions. After parse it is an empty list,
		// never null, when the value has no annotations.
		this.parameters = DDLInstantiatedComponentDecision.getAnnotations(this);
	}

	/**
	 * The annotations
	 */
	public List<String> getParameters() {
		return parameters;
	}
}
