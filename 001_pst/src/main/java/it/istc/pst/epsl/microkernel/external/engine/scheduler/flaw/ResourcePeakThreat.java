/*
 * Wraps a resource overflow found on a timeline as a RESOURCE_PEAK_THREAT flaw for a search node.
 * Its degree is one over the number of activities in the peak, so a peak of 4 activities gives
 * 0.25, and larger peaks rank lower.
 */
package it.istc.pst.epsl.microkernel.external.engine.scheduler.flaw;

import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity;
import it.istc.pst.trf.ddl3.components.Resource.ResourceOverflowFlaw;
import it.istc.pst.trf.kernel.component.Timeline;

public final class ResourcePeakThreat extends EPSLFlaw<ResourceOverflowFlaw> {

	/**
	 * @param node
	 * @param tl
	 * @param overflow
	 */
	public ResourcePeakThreat(EPSLSearchSpaceNode node, Timeline tl, ResourceOverflowFlaw overflow) {
		// The overflow becomes the flaw's value, which getDegree and toString read through
		// this.value.
		super(EPSLFlawType.RESOURCE_PEAK_THREAT, node, tl, overflow);
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw#getDegree()
	 */
	@Override
	public double getDegree() {
		// flaw degree is 1.0/size of the peak
		return 1.0 / this.value.getPeak().size();
	}

	/* (non-Javadoc)
	 * @see it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw#toString()
	 */
	@Override
	public String toString() {
		// Builds a multi-line report: a header with the priority, then the timeline label and peak
		// size, then one three-tab-indented line per peak activity.
		String description = "[Flaw: type= RESOURCE_PEAK_THREAT, priority=" + this.getPriority() + "] information:\n";
			   description += "\t\t- timeline= " + this.value.getTl().getLabel() + "\n";
			   description += "\t\t- peak size= " + this.value.getPeak().size() + ":\n";
		for(Activity act : this.value.getPeak()) {
			description += "\t\t\t- " + act + "\n";
		}
		return description;
	}
}
