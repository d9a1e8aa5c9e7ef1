/*
 * Base for factories that create a root search node from an initial plan and agenda, and child
 * nodes from a parent and a problem status, with ids drawn from one shared counter.
 */
package it.istc.pst.epsl.microkernel.internal.search.space;

import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

public abstract class EPSLSearchSpaceAbstractFactory<N extends EPSLSearchSpaceNode, P extends EPSLProblemStatus> {
    
    private static int NIC = 0;
    
    /**
     * Static and synchronized, so all subclasses share one sequence and concurrent calls never get
     * the same id; the first id handed out is 0.
     */
    protected static synchronized int getNodeId() {
        return NIC++;
    }
    
    public abstract N makeRootNode(DecisionNetwork initial_plan, DecisionNetwork initial_agenda);
    
    public abstract N makeNode(N parent, P problem);

}
