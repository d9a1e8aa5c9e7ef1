package it.istc.pst.trf.kernel.solver;

import javax.swing.JPanel;

/**
 * 
 *
 * Swing component standard interface for <code>SolverSpecificKnowledge</code>
 * 
 * 
 *
 */
public class SolverSpecificKnowledgeJPanel extends JPanel {

	/**
	 * Adds no behaviour; concrete knowledge types return it or a subclass from
	 * getSolverSpecificKnowledgeJPanel.
	 */
	private static final long serialVersionUID = 1L;

}
