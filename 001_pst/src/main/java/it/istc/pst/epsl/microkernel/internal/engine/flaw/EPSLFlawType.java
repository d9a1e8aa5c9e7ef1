package it.istc.pst.epsl.microkernel.internal.engine.flaw;

/**
 * EPSL flaw types enumeration
 *
 */
public enum EPSLFlawType 
{
	DECISION_GOAL(EPSLFlawCategory.GOAL_FLAW), // decision goal type flaw
	DECISION_SCHEDULING_THREAT(EPSLFlawCategory.SCHEDULING_FLAW), // scheduling threat among decisions
	RESOURCE_PEAK_THREAT(EPSLFlawCategory.SCHEDULING_FLAW), // resource peak threat
	/**
	 * Inconsistent state-variable threats share the scheduling category and its default priority
	 * of 2.0.
	 */
	STATE_VARIABLE_INCONSISTENT_THREAT(EPSLFlawCategory.SCHEDULING_FLAW),
	/**
	 * Gap threats are the only type in GAP_FLAW, the lowest-priority category at 3.0.
	 */
	STATE_VARIABLE_GAP_THREAT(EPSLFlawCategory.GAP_FLAW);
	
	
	private EPSLFlawCategory category;
	
	/**
	 * Constructor
	 */
	private EPSLFlawType(EPSLFlawCategory category) {
		this.category = category;
	}
	
	public EPSLFlawCategory getFlawCategory() {
		return category;
	}
}
