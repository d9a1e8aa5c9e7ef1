/*
 * Piecewise-constant behavior for a resource, shown through ResourceBehaviorJPanel, which expects
 * the reasoner given here to be a Resource.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.framework.Component.PiecewiseConstantBehavior;
import it.istc.pst.trf.kernel.core.Reasoner;

import javax.swing.JComponent;

public class ResourceProfile 

	extends PiecewiseConstantBehavior {

	public ResourceProfile(Reasoner reasoner, int id) {
		
		super(reasoner, id);
	}

	@Override
	public JComponent getBehaviorJComponent() {
		
		return new ResourceBehaviorJPanel(this);
	}

}
