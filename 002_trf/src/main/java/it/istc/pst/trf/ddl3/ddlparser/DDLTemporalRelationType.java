package it.istc.pst.trf.ddl3.ddlparser;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for a temporal relation keyword and its bound ranges (none, one or two, by kind).
 */
public class DDLTemporalRelationType extends CommonTree {

	/**
	 * The temporal relation kinds, spelled as in the file
	 */
	public enum RelationType {
		MEETS, MET_BY, BEFORE, AFTER, EQUALS, STARTS, STARTED_BY, FINISHES, FINISHED_BY, DURING, CONTAINS, 
		OVERLAPS, OVERLAPPED_BY, STARTS_AT, ENDS_AT, AT_START, AT_END, BEFORE_START, AFTER_END, START_START, 
		START_END, END_START, END_END, CONTAINS_START, CONTAINS_END, STARTS_DURING, ENDS_DURING
	}

	public DDLTemporalRelationType(Token payload) {
		super(payload);
	}

	public RelationType getRelationType() {
		// valueOf needs the token text to match a constant exactly, such as MET_BY. Any other text
		// throws IllegalArgumentException.
		return RelationType.valueOf(this.getText());
	}

	public DDLRange getFirstRange() {
		return (DDLRange) this.getChild(0);
	}

	public DDLRange getSecondRange() {
		// ANTLR's getChild returns null for a missing child, so relation kinds with fewer ranges
		// give null here.
		return (DDLRange) this.getChild(1);
	}
}
