package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;

/**
 * Tree node for a resource requirement: the name of its amount parameter and, when given, the
 * amount.
 */
public class DDLRenewableResourceComponentDecision extends DDLComponentDecision {

	private String requirementName;
	private Long value;

	public DDLRenewableResourceComponentDecision(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		this.name = this.getText();
		this.requirementName = this.getChild(0).getText();
		// With only the name child, the amount stays null. Non-integer text throws
		// NumberFormatException.
		this.value = this.getChildCount() > 1 ? Long.valueOf(this.getChild(1).getText()) : null;
	}

	public String getRequirementName() {
		return requirementName;
	}

	/**
	 * Null when no amount is given
	 */
	public Long getValue() {
		return value;
	}
}
