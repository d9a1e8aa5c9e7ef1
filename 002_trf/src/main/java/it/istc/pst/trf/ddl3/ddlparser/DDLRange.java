package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for a range [min, max]: a temporal horizon, a duration, a window or the bounds of a
 * temporal relation. Each bound is an integer or INF.
 */
public class DDLRange extends CommonTree {

	/**
	 * The framework's +INF (see TemporalDistanceConstraint)
	 */
	public static final long INF = Long.MAX_VALUE - 1;

	public DDLRange(Token payload) {
		super(payload);
	}

	public long getMin() {
		return this.getBound(0);
	}

	public long getMax() {
		return this.getBound(1);
	}

	private long getBound(int index) {
		String text = this.getChild(index).getText();
		// INF maps to Long.MAX_VALUE - 1. Any other non-integer text throws NumberFormatException.
		// Bounds are read on every call, and min <= max is not checked.
		return text.equals("INF") ? INF : Long.parseLong(text);
	}
}
