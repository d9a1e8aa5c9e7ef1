package it.istc.pst.epsl.microkernel.external.engine.gap.flaw;

import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.ddl3.components.StateVariable.TimeFlexibleGap;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * State Variable timeline gap threat.
 * 
 */
public final class StateVariableGapThreat extends EPSLFlaw<TimeFlexibleGap> implements Comparator<DecisionNetwork> {

    // list of solutions for current state variable gap
    private List<DecisionNetwork> gapSolutions = new LinkedList<DecisionNetwork>();

    /**
     * Initializes the {@code StateVariableGapThreat} from the given {@link EPSLSearchSpaceNode} and the
     * {@link Timeline} where the state variable gap has been detected
     */
    public StateVariableGapThreat(EPSLSearchSpaceNode node, Timeline tl, TimeFlexibleGap gap) {
	// The detected gap becomes the flaw value, which doHandleFlaw later casts back to
	// TimeFlexibleGap.
	super(EPSLFlawType.STATE_VARIABLE_GAP_THREAT, node, tl, gap);
    }

    /**
     * Sets the solutions for currently stored gap
     * 
     * @param dns the list of solutions to set
     */
    public void setGapSolutions(List<DecisionNetwork> dns) {
	// The list passed in is copied, so later changes to the caller's list do not affect the stored
	// solutions.
	this.gapSolutions = new LinkedList<DecisionNetwork>(dns);
    }

    /* (non-Javadoc)
     * @see it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw#getDegree()
     */
    @Override
    public double getDegree() {
	// The degree is the number of candidate completions; a threat with one completion scores 1 and
	// one with three scores 3.
	return this.gapSolutions.size();
    }

    /**
     * Gets the multiple solutions to fill a specified gap
     * 
     * @return the list of decision networks to solve the current threat 
     */
    public List<DecisionNetwork> getGapSolutions() {
	// return a sorted list of solution (from the minimum to the maximum)
	List<DecisionNetwork> list = new ArrayList<DecisionNetwork>(this.gapSolutions);
	// Sorting is done on a copy with this flaw as comparator, so the stored order never changes
	// and each call returns a new list.
	Collections.sort(list, this);
	return list;
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(DecisionNetwork o1, DecisionNetwork o2) {
	// Networks are ordered by decision count, ascending: for example, 2 decisions sort before 5.
	// Ties keep their stored order because the sort is stable.
	return o1.getNodes().length - o2.getNodes().length;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	String description = "[Flaw: type= STATE_VARIABLE_GAP_THREAT, priority=" + this.getPriority() + "] information:\n";
	description +="\t\t- detected gap:\n"  + this.value + "\n";

	return description;
    }
}
