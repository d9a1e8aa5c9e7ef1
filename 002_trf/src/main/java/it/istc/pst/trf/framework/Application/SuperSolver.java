/*
 * TRFSolver subclass whose solution test defers to each search node's own isSolution flag.
 */
package it.istc.pst.trf.framework.Application;

import it.istc.pst.trf.framework.Solver.TRFSolver;
import it.istc.pst.trf.kernel.solver.SolverSolution;
import it.istc.pst.trf.kernel.solver.SolvingParameters;
import it.istc.pst.trf.kernel.solver.SolvingSpaceNode;

public class SuperSolver extends TRFSolver {

    @Override
    public SolverSolution[] solvingStep(SolvingParameters pars) {
        return null;
    }

    @Override
    public boolean solutionNode(SolvingSpaceNode node) {
        // No extra check is added on top of the node's own answer.
        return node.isSolution();
    }
}
