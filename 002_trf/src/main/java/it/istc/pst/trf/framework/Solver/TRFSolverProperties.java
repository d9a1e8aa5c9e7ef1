/*
 * Bundles solver settings in public fields. TRFSolver.setProperties copies them into a solver and
 * skips any of timeout, max_depth or max_bf left at -1, which leaves that limit off.
 */
package it.istc.pst.trf.framework.Solver;

public class TRFSolverProperties {

	public boolean show_frame = false;
	
	public boolean verbose = false;
	
	public boolean total_node_expansion = true;
  
  public boolean print_solutions = false;
	
	/**
	 * Given in seconds: setTimeout multiplies it by 1000 before the solve loops compare it with
	 * elapsed milliseconds.
	 */
	public long timeout = -1;
	public int max_depth = -1;
	public int max_bf = -1;
	
	public TRFSolverSearchTypes search_type = TRFSolverSearchTypes.USER_SPECIFIED;

	public TRFSolverProperties() {
	}

	public TRFSolverProperties(
	    TRFSolverSearchTypes search_type, 
			boolean verbose, 
			boolean show_frame, 
			boolean print_solutions,
			boolean total_node_expansion, 
			long timeout, 
			int max_depth, 
			int max_bf) {
		
		this.verbose = verbose;
		this.show_frame = show_frame;
		this.total_node_expansion = total_node_expansion;
		this.timeout = timeout;
		this.max_depth = max_depth;
		this.max_bf = max_bf;
		this.search_type = search_type;
		this.print_solutions = print_solutions;
	}
}
