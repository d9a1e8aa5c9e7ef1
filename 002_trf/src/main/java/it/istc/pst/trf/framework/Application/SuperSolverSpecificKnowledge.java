/*
 * Solver-specific knowledge that carries a solver class, a solver instance, that solver's own
 * knowledge object, a problem and a nested list of timelines. Each setter stores its argument as
 * given and each getter returns it, with no copying and no check that the values agree with each
 * other.
 */
package it.istc.pst.trf.framework.Application;

import it.istc.pst.trf.framework.Solver.TRFSolver;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.solver.SolverProblem;
import it.istc.pst.trf.kernel.solver.SolverSpecificKnowledge;
import it.istc.pst.trf.kernel.solver.SolverSpecificKnowledgeJPanel;

import java.util.List;

public class SuperSolverSpecificKnowledge extends SolverSpecificKnowledge {

    /**
     * Every field here begins null until its setter runs.
     */
    private Class<? extends TRFSolver> solver_class = null;
    private TRFSolver solver = null;
    private SolverSpecificKnowledge solver_ssk = null;
    private SolverProblem problem;
    private List<List<Timeline>> order = null;

    @Override
    public SolverSpecificKnowledgeJPanel getSolverSpecificKnowledgeJPanel() {
        return null;
    }

    public Class<? extends TRFSolver> getSolverClass() {
        return this.solver_class;
    }

    public void setSolverClass(Class<? extends TRFSolver> solver) {
        this.solver_class = solver;

    }

    public SolverSpecificKnowledge getSolverSsk() {
        return this.solver_ssk;
    }

    public void setSolverSsk(SolverSpecificKnowledge solver_ssk) {
        this.solver_ssk = solver_ssk;

    }

    public TRFSolver getSolver() {
        return this.solver;
    }

    public void setSolver(TRFSolver solver) {
        this.solver = solver;
    }

    public SolverProblem getProblem() {
        return this.problem;
    }

    public void setProblem(SolverProblem problem) {
        this.problem = problem;
    }

    public List<List<Timeline>> getOrder() {
        return this.order;
    }

    /**
     * The caller's list is kept itself, so later edits to it show through getOrder.
     */
    public void setOrder(List<List<Timeline>> order) {
        this.order = order;
    }
}
