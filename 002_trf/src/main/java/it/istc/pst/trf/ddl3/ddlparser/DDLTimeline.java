package it.istc.pst.trf.ddl3.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/**
 * Tree node for a timeline, named by its token: its extraction kind, then its free parameters
 * (e.g. uncontrollable).
 */
public class DDLTimeline extends CommonTree {

	/**
	 * The timeline extraction kinds, spelled as in the file
	 */
	public enum TimelineType {
		ESTA_LIGHT, 
		ESTA_LIGHT_MAX_CONSUMPTION, 
		BOUNDED, 
		FLEXIBLE
	}

	public DDLTimeline(Token payload) {
		super(payload);
	}

	public String getName() {
		return this.getText();
	}

	public TimelineType getTimelineType() {
		// Child 0 must spell a TimelineType exactly. Otherwise valueOf throws
		// IllegalArgumentException.
		return TimelineType.valueOf(this.getChild(0).getText());
	}

	public List<String> getParameters() {
		List<String> parameters = new ArrayList<String>();
		// Parameters start at index 1, after the type. The list is empty when the timeline has
		// none.
		for(int i = 1; i < this.getChildCount(); i++) {
			parameters.add(this.getChild(i).getText());
		}
		return parameters;
	}
}
