package it.istc.pst.epsl.pdb.view;

public interface EPSLPlanView 
{
	/**
	 * Display a sub-set of the timelines on each row 
	 */
	public void display(String[] components);
	
	/**
	 * Default displayer of the plan
	 */
	public void display();
}
