package it.istc.pst.epsl.microkernel.internal.engine.flaw;

/**
 * EPSLFlawCategory
 *
 */
public enum EPSLFlawCategory
{
	GOAL_FLAW(1.0), // goal flaw category
	SCHEDULING_FLAW(2.0), // scheduling flaw category
	/**
	 * Lower number means higher priority, so goal flaws rank ahead of scheduling flaws, and gap
	 * flaws rank last.
	 */
	GAP_FLAW(3.0);
	
	// default priority (the lower the number the higher the priority )
	private double priority;
	
	/**
	 * Constructor
	 * 
	 * @param p
	 */
	private EPSLFlawCategory(double p)
	{
		this.priority = p;
	}
	
	/**
	 * Getter for the category priority
	 * 
	 * @return
	 */
	public double getPriority()
	{
		return this.priority;
	}
	
	/**
	 * Method used to find best flaw category priority
	 * 
	 * @return
	 */
	public static double getBestFlawCategoryPriority()
	{
		// Hard-wired to GOAL_FLAW; it must be kept in step if the category values change.
		return GOAL_FLAW.priority;
	}
}
