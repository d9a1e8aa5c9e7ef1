package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;

/**
 * Tree node for a numeric parameter type: its name and its integer bounds.
 */
public class DDLNumericParameterType extends DDLParameterType {

	private long lowerBound;
	private long upperBound;

	public DDLNumericParameterType(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		this.name = this.getText();
		// The bounds are the first two children, lower then upper. Their order is not checked, and
		// non-integer text, INF included, throws NumberFormatException.
		this.lowerBound = Long.parseLong(this.getChild(0).getText());
		this.upperBound = Long.parseLong(this.getChild(1).getText());
	}

	public long getLowerBound() {
		return lowerBound;
	}

	public long getUpperBound() {
		return upperBound;
	}
}
