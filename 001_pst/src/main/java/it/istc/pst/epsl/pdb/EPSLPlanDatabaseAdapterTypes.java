/*
 * Maps each supported plan database kind to the class that implements it, so callers can pass
 * getDomainClass() to EPSLPlanDatabaseBuilder.build.
 */
package it.istc.pst.epsl.pdb;

import it.istc.pst.epsl.pdb.apsi.APSICompliantPlanDatabase;

public enum EPSLPlanDatabaseAdapterTypes {
	
	APSI_PDB_ADAPTER				(APSICompliantPlanDatabase.class);
	
	/**
	 * Implementation class instantiated for this type.
	 */
	private Class<? extends EPSLPlanDatabaseAdapter> domainClass;

	
	private EPSLPlanDatabaseAdapterTypes(Class<? extends EPSLPlanDatabaseAdapter> cl) {
		this.domainClass = cl;
		
		return;
	}
	
	/**
	 * 
	 * @return	the plan database class related to this type
	 */
	public Class<? extends EPSLPlanDatabaseAdapter> getDomainClass() {
		return domainClass;
	}
	
}
