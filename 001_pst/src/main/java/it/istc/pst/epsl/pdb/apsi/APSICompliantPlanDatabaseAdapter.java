package it.istc.pst.epsl.pdb.apsi;

import it.istc.pst.trf.framework.SimpleDomain.RelationTypes;
import it.istc.pst.trf.framework.SimpleDomain.STPTemporalConstraint;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.MetaAssertion;

/**
 * Lower-level access to the same domain. addRetract reports consistency as a boolean instead of
 * throwing.
 */
public interface APSICompliantPlanDatabaseAdapter {
	
	/**
	 * This method can:
	 * 		- add new decisions or relations
	 * 		- remove old ones
	 * 
	 * @param decToAdd
	 * @param decToRemove
	 * @param relToAdd
	 * @param relToRemove
	 * @return	true if the resulting plan is consistent
	 */
	public boolean addRetract(Assertion[] decToAdd, Assertion[] decToRemove, MetaAssertion[] relToAdd, MetaAssertion[] relToRemove);

	
	/**
	 * This method create an instance of <code>Relation</code> of the specified
	 * type relation defined within the used <code> TemporalModuleTypes </code>
	 * @param temporal
	 * @return
	 */
	public STPTemporalConstraint createMetaAssertion(RelationTypes temporal);
	
	
}
