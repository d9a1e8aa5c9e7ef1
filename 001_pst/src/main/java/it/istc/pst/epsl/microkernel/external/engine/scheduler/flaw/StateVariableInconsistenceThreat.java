/*
 * Wraps a state variable overflow found on a timeline as a STATE_VARIABLE_INCONSISTENT_THREAT flaw
 * for a search node. Its degree is one over the number of decisions in the overflow's peak, so 2
 * overlapping decisions give 0.5. It mirrors the resource peak flaw, but the peak holds component
 * decisions instead of activities.
 */
package it.istc.pst.epsl.microkernel.external.engine.scheduler.flaw;

import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.ddl3.components.StateVariable.StateVariableOverflowFlaw;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;

public final class StateVariableInconsistenceThreat extends EPSLFlaw< StateVariableOverflowFlaw > {

	/**
	 * @param node
	 * @param tl
	 * @param overflow
	 */
	public StateVariableInconsistenceThreat(EPSLSearchSpaceNode node, Timeline tl, StateVariableOverflowFlaw overflow) {
		// The overflow is stored as the flaw's value, read later by getDegree and toString.
		super(EPSLFlawType.STATE_VARIABLE_INCONSISTENT_THREAT, node, tl, overflow);
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw#getDegree()
	 */
	@Override
	public double getDegree() {
		// flaw degree is 1.0 / size of peak
		return 1.0 / this.value.getPeak().size();
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw#toString()
	 */
	@Override
	public String toString() {
		// The report lists the timeline label, the peak size and then each decision in the peak,
		// one per line.
		String description = "[Flaw: type= STATE_VARIABLE_INCONSISTENT_THREAT, priority=" + this.getPriority() + "] information:\n";
			   description += "\t\t- timeline= " + this.value.getTl().getLabel() + "\n";
			   description += "\t\t- peak size= " + this.value.getPeak().size() + ":\n";
		for(ComponentDecision dec : this.value.getPeak()) {
			description += "\t\t\t- " + dec + "\n";
		}
		return description;
	}
}
