package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.Tree;

/**
 * Tree node for a numeric comparison "a * left OP b1 * right1 + ... + c", the operator being
 * the token. Constants on the right fold into the absolute value c. A comparison of one
 * parameter with a constant, or an (in)equality of two parameters, is binary: its constant is
 * then the only right coefficient, next to a null variable. Anything else is linear.
 */
public class DDLNumericParameterConstraint extends DDLParameterConstraint {

	/**
	 * The comparison operators: = != < > <= >=
	 */
	public enum ConstraintType {
		EQ("="), 
		NEQ("!="), 
		LT("<"), 
		GT(">"), 
		LE("<="), 
		GE(">=");

		private final String symbol;

		private ConstraintType(String symbol) {
			this.symbol = symbol;
		}

		/**
		 * Lookup is a linear scan over the six symbols. An unknown symbol throws.
		 */
		static ConstraintType of(String symbol) {
			for(ConstraintType type : values()) {
				if(type.symbol.equals(symbol)) {
					return type;
				}
			}
			throw new IllegalArgumentException(symbol);
		}
	}

	private ConstraintType constraintType;
	private String leftTerm;
	private long leftCoefficient;
	private final List<String> rightVariables = new ArrayList<String>();
	private final List<Long> rightCoefficients = new ArrayList<Long>();
	private long absoluteValue;
	private boolean binary;

	public DDLNumericParameterConstraint(Token payload) {
		super(payload);
	}

	@Override
	void parse() {
		this.constraintType = ConstraintType.of(this.getText());
		// left side: an optional coefficient, then the variable
		int i = 0;
		this.leftCoefficient = 1;
		// Only the first child can be the left coefficient. Without it the coefficient stays 1.
		if(this.getChild(0).getType() == ddl3Parser.INT) {
			this.leftCoefficient = Long.parseLong(this.getChild(i++).getText());
		}
		this.leftTerm = this.getChild(i++).getText();
		// right side: signed terms, each a constant, a variable or a coefficient and a variable
		long sign = 1;
		Long coefficient = null;
		for(; i < this.getChildCount(); i++) {
			Tree child = this.getChild(i);
			// A sign closes any constant still pending into absoluteValue, then sets the sign of
			// the next term.
			if(child.getText().equals("+") || child.getText().equals("-")) {
				if(coefficient != null) {
					this.absoluteValue += coefficient;
					coefficient = null;
				}
				sign = child.getText().equals("-") ? -1 : 1;
			}
			else if(child.getType() == ddl3Parser.INT) {
				// An integer waits here. If a variable follows, it is that variable's coefficient;
				// otherwise it is a constant.
				coefficient = sign * Long.parseLong(child.getText());
			}
			else {
				this.rightVariables.add(child.getText());
				// A variable with no integer before it takes the sign as its coefficient, so "-
				// ?y" gives -1. The sign carries over to later terms until the next sign.
				this.rightCoefficients.add(coefficient != null ? coefficient : sign);
				coefficient = null;
			}
		}
		// A constant at the very end is still pending here.
		if(coefficient != null) {
			this.absoluteValue += coefficient;
		}
		// only these forms are accepted by binary parameter constraints
		this.binary = this.leftCoefficient == 1 && (this.rightVariables.isEmpty() || 
				(this.rightVariables.size() == 1 && this.rightCoefficients.get(0) == 1 && this.absoluteValue == 0 && 
				(this.constraintType == ConstraintType.EQ || this.constraintType == ConstraintType.NEQ)));
		if(this.binary && this.rightVariables.isEmpty()) {
			this.rightVariables.add(null);
			// For a binary form with a constant, the constant moves into the coefficient slot next
			// to the null variable, so "?x < 5" keeps 5 there and 0 as absoluteValue.
			this.rightCoefficients.add(this.absoluteValue);
			this.absoluteValue = 0;
		}
	}

	@Override
	boolean isBinary() {
		return binary;
	}

	public ConstraintType getConstraintType() {
		return constraintType;
	}

	public String getLeftTerm() {
		return leftTerm;
	}

	public long getLeftCoefficient() {
		return leftCoefficient;
	}

	public List<String> getRightVariables() {
		return rightVariables;
	}

	public List<Long> getRightCoefficients() {
		return rightCoefficients;
	}

	public long getAbsoluteValue() {
		return absoluteValue;
	}

	/**
	 * The comparison as written, for messages
	 */
	@Override
	public String toString() {
		// The text is rebuilt from the children. It inserts "*" between an integer and the
		// variable after it, and the operator after the first variable. Children 2, ?x, ?y give "2
		// * ?x <= ?y".
		StringBuilder text = new StringBuilder();
		boolean left = true;
		for(int i = 0; i < this.getChildCount(); i++) {
			text.append(this.getChild(i).getText()).append(' ');
			if(this.getChild(i).getType() == ddl3Parser.INT && i + 1 < this.getChildCount() && 
					this.getChild(i + 1).getType() == ddl3Parser.VAR) {
				text.append("* ");
			}
			if(left && this.getChild(i).getType() == ddl3Parser.VAR) {
				text.append(this.getText()).append(' ');
				left = false;
			}
		}
		return text.toString().trim();
	}
}
