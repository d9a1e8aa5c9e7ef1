/*
 * Abstract base for resource components: it hands BasicComponent a fixed pair of timeline and
 * behavior extraction procedure enum classes together with the caller's types, and draws itself
 * with ResourceJComponent.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.framework.Component.BasicComponent;
import it.istc.pst.trf.kernel.domain.DomainManager;

import javax.swing.JComponent;

public abstract class Resource 

	extends BasicComponent {

	public Resource(DomainManager domain,
			Class<?>[] taTypes, Class<?> cfTypes) {
		
		super(domain, new Class[]{
				ResourceTimelineExtractionProcedure.class, 
				ResourceBehaviorExtractionProcedure.class}, 
				taTypes, 
				null, 
				cfTypes);
	}

	@Override
	public JComponent getComponentJComponent() {

		return new ResourceJComponent(this);
	}

}
