package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for the synchronizations of one timeline: the component (its token), the timeline,
 * then one synchronization per reference value.
 */
public class DDLTimelineSynchronization extends CommonTree {

	private final List<DDLSynchronization> synchronizations = new ArrayList<DDLSynchronization>();

	public DDLTimelineSynchronization(Token payload) {
		super(payload);
	}

	/**
	 * parse
	 */
	void parse() {
		// Starts at 1 because child 0 is the timeline name. Every later child must be a
		// synchronization, or the cast fails.
		for(int i = 1; i < this.getChildCount(); i++) {
			DDLSynchronization synchronization = (DDLSynchronization) this.getChild(i);
			synchronization.parse();
			this.synchronizations.add(synchronization);
		}
	}

	public String getComponent() {
		return this.getText();
	}

	public String getTimeline() {
		return this.getChild(0).getText();
	}

	/**
	 * Live list, empty until parse() has run.
	 */
	public List<DDLSynchronization> getSynchronizations() {
		return synchronizations;
	}
}
