package it.istc.pst.trf.ddl3.ddlparser;

import it.istc.pst.trf.ddl3.ddlparser.DDLNumericParameterConstraint.ConstraintType;

import org.antlr.runtime.Token;

/**
 * Tree node for an enumeration (in)equality "?x = literal" or "?x != literal", the operator
 * being the token. Its right side is a variable when its text starts with '?'.
 */
public class DDLEnumerationParameterConstraint extends DDLParameterConstraint {

	private ConstraintType constraintType;
	private String leftTerm;
	private String variable;
	private String value;

	public DDLEnumerationParameterConstraint(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		// An operator outside the six symbols throws IllegalArgumentException.
		this.constraintType = ConstraintType.of(this.getText());
		this.leftTerm = this.getChild(0).getText();
		String right = this.getChild(1).getText();
		// After parse, exactly one of variable and value is non-null.
		this.variable = right.startsWith("?") ? right : null;
		this.value = right.startsWith("?") ? null : right;
	}

	/**
	 * Enumerations are only compared by the binary constraints
	 */
	@Override
	boolean isBinary() {
		// This is binary whatever the right side holds, unlike numeric constraints.
		return true;
	}

	public ConstraintType getConstraintType() {
		return constraintType;
	}

	public String getLeftTerm() {
		return leftTerm;
	}

	/**
	 * Null when the right side is a literal
	 */
	public String getVariable() {
		return variable;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The comparison as written, for messages
	 */
	@Override
	public String toString() {
		// The text is built from the children, so it also works before parse.
		return this.getChild(0).getText() + " " + this.getText() + " " + this.getChild(1).getText();
	}
}
