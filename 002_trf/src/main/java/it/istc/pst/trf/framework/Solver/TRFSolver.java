package it.istc.pst.trf.framework.Solver;

import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.solver.Solver;
import it.istc.pst.trf.kernel.solver.SolverProblem;
import it.istc.pst.trf.kernel.solver.SolverSpecificKnowledge;
import it.istc.pst.trf.kernel.solver.SolvingParameters;
import it.istc.pst.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * Base solver that keeps a list of open nodes and picks the next one through the configured search
 * type.
 */
public abstract class TRFSolver extends Solver {

	/** the TRFSolver's search space **/
	protected LinkedList<SolvingSpaceNode> search_space;
	
	/** a Random Generator, for random solution choice **/
	private Random generator;
	
	/**
	 * PARAMETERS
	 */
	
	protected boolean timeout = false;
	/**
	 * Stored in milliseconds; setTimeout multiplies its argument, given in seconds, by 1000.
	 */
	protected long t_out = -1;
	
	protected boolean max_depth = false;
	protected int m_depth = 0;
	
	protected boolean max_bf = false;
	protected int m_bf = 0;

	protected boolean max_sols = false;
	protected int m_sol = 0;
	
	/**
	 * Defaults to breadth first, but setProperties replaces it with the value from the properties
	 * object, whose own default is USER_SPECIFIED.
	 */
	TRFSolverSearchTypes search_type = TRFSolverSearchTypes.BREADTH_FIRST;
	
	/**
	 * Default Constructor
	 */
	public TRFSolver() {
		super();
		this.search_space = new LinkedList<SolvingSpaceNode>();
		// Seeded from the clock, so the RANDOM search order changes from run to run.
		this.generator = new Random(System.currentTimeMillis());
	}
	
	/**
	 * 
	 * @param domain
	 */
	public TRFSolver(DomainManager domain) {
		super(domain);
		this.search_space = new LinkedList<SolvingSpaceNode>();
		this.generator = new Random(System.currentTimeMillis());
		search_space.add(initialStatus);
	}
	
	/**
	 * 
	 * @param domain
	 * @param problem
	 */
	public TRFSolver(DomainManager domain, SolverProblem problem) {
		super(domain, problem);
		this.search_space = new LinkedList<SolvingSpaceNode>();
		this.generator = new Random(System.currentTimeMillis());
		search_space.add(initialStatus);
	}
	
	/**
	 * 
	 * @param domain
	 * @param node
	 */
	public TRFSolver(DomainManager domain, SolvingSpaceNode node) {
		super();
		this.search_space = new LinkedList<SolvingSpaceNode>();
		this.generator = new Random(System.currentTimeMillis());
		// The domain is assigned before the initial problem is built from node, because
		// setInitProblem is called right after.
		this.domain = domain;
		SolverSpecificKnowledge ssk = this.getInitialSolverSpecificKnowledge(node);
		SolverProblem p = new SolverProblem(node.getNetwork(), ssk);
		this.setInitProblem(p);
		// Adds initialStatus; this relies on setInitProblem having set it.
		search_space.add(initialStatus);
	}
	
  /**
   * Explores the search space until it is empty or the timeout expires,
   * collecting every solution found.
   * 
   * @param pars
   * @return
   */
  public ArrayList<SolvingSpaceNode> solveAll(SolvingParameters pars) {
    ArrayList<SolvingSpaceNode> ret = new ArrayList<SolvingSpaceNode>();
    SolvingSpaceNode node = null;
    long time_start = System.currentTimeMillis();
    boolean exit = false;
    // Each pass takes one open node, moves the domain to it, then either records it as a solution,
    // stops at the depth limit, or expands it.
    while (!search_space.isEmpty() && !exit) {
      
      // checks if the solving timeout is over
      if (this.timeout) {
        // The timeout is measured from the start of this call, not from the solver's creation, and
        // is only checked between node expansions.
        if (System.currentTimeMillis() - time_start >= t_out) {
          // timeout
          System.out.println("[TRFSolver-" + super.getName() + "] " + "<TIMEOUT>");
          exit = true;
        }
      }
      
      // exit if timeout reached
      if (exit) {
        break;
      }
      
      // gets the next node to be expanded
      node = getNextToExpand(this.search_type);
      boolean successful_change = true;
      
      // changes the current status to the target node
      if (!node.equals(this.getCurrentStatus())) {
        // try to change Domain current status to the new one of the selected node
        successful_change = this.chooseSolution(node);
      }
      
      // checks if current status change is successful
      if (successful_change == false) {        
        node.setSolution(false);
        node.setInconsistent(true);
        
        if (super.isVerbose()) {
          System.out.println("[TRFSolver-" + super.getName() + "] " 
              + "Inconsistent Node Id = " + node.getId() + ". Still in Node Id = " + this.getCurrentStatus().getId()); 
        }
        // An inconsistent node is dropped; it is never put back into the search space.
        continue;
      }
      
      if (this.solutionNode(node)) {
        // identifies a solution
        node.setSolution(true);
        ret.add(node);
        
        if (super.isVerbose()) {
          System.out.println("[TRFSolver-" + super.getName() + "] " 
              + "Solution Node Id = " + node.getId()); 
        }
      }
      else if (max_depth && node.getDepth_degree() >= m_depth) {
          if (super.isVerbose()) {
            System.out.println("[TRFSolver-" + super.getName() + "] " 
                + "<MAX_DEPTH> Solution Node Id = " + node.getId() + " not furtherly expanded."); 
          }
      }
      else {
        // found a new open node
        // starts its expansion
        SolvingSpaceNode[] sols = expandSearchSpace(getNextSolvingParameters(pars, node));
        
        // Only this method tolerates a null result from expandSearchSpace; the other two read
        // sols.length directly.
        if (sols == null) {
          if (super.isVerbose()) {
            System.out.println("[TRFSolver-" + super.getName() + "] " 
                + "Node Id = " + node.getId() + " empty chidlren set"); 
          }
        }
        else if (sols.length != 0) {
          // checks children again
          // identifies solutions
          for (SolvingSpaceNode node2 : sols) {
            if (node2.isSolution()) {
              ret.add(node2);
              if (super.isVerbose()) {
                System.out.println("[TRFSolver-" + super.getName() + "] " 
                    + "Node Id = " + node2.getId()); 
              }
            }
            else if (!node2.isExpanded() && !node2.isInconsistent()) {
              // Children that are solutions are collected, not queued; expanded or inconsistent
              // children are discarded.
              search_space.add(node2);
            }
          }
        } 
        else {

          if (this.solutionNode(node)) {
            // identifies a solution
            node.setSolution(true);
            ret.add(node);
            if (super.isVerbose()) {
              System.out.println("[TRFSolver-" + super.getName() + "] " 
                  + "Solution Node Id = " + node.getId() + " empty chidlren set"); 
            }
          }
          else {
            if (super.isVerbose()) {
              System.out.println("[TRFSolver-" + super.getName() + "] " 
                  + "Node Id = " + node.getId() + " empty chidlren set"); 
            }
          }
          // A node that yields no children is marked expanded, so it is not put back in the open
          // list below.
          node.setExpanded(true);
        }
        
        // adds the found node to open list, if not completely expanded
        if (!node.isExpanded()) {
          // A node that is only partly expanded goes back into the open list, so it can produce
          // more children later.
          search_space.add(node);
          if (super.isVerbose()) {
            if (sols != null) {
              System.out.println("[TRFSolver-" + super.getName() + "] " 
                  + "Expanded Node Id = " + node.getId() + " BF = " + sols.length); 
            }
            else {
              System.out.println("[TRFSolver-" + super.getName() + "] " 
                  + "Expanded Node Id = " + node.getId() + " BF = " + 0); 
            }
          }
        }
        else {
          if (super.isVerbose()) { 
            System.out.println("[TRFSolver-" + super.getName() + "] " 
                + "Completely Expanded Node Id = " + node.getId() + " Total BF = " + super.getNetwork().getEdgesOut(node).size()); 
          }
        }
      }
    }

    return ret;
  }
  
	/**
	 * Explores the search space until at least one solution is found,
	 * the search space is empty or the timeout expires
	 * @param pars
	 * @return
	 * 			set of solutions found, or null if the search space is already empty
	 */
	public ArrayList<SolvingSpaceNode> solveToNextSolutions(SolvingParameters pars) {
	  
	  // Returns null for an already empty search space, but an empty list when the space runs out
	  // during the call.
	  if (search_space.isEmpty()) {
	    return null;
	  }
	  
		ArrayList<SolvingSpaceNode> ret = new ArrayList<SolvingSpaceNode>();
		
		SolvingSpaceNode node = null;
		
    long time_start = System.currentTimeMillis();
    boolean exit = false;
    
		while (!search_space.isEmpty() && !exit) {
		  
      // checks if the solving timeout is over
      if (this.timeout) {
        if (System.currentTimeMillis() - time_start >= t_out) {
          // timeout
          System.out.println("[TRFSolver-" + super.getName() + "] " + "<TIMEOUT>");
          exit = true;
        }
      }
      
			// exit if timeout reached
			if (exit) {
				break;
			}
      
			// gets the next node to be processed
			node = getNextToExpand(this.search_type);
			boolean successful_change = true;
			
			// changes the current status to the node to be
			// expanded
			if (!node.equals(this.getCurrentStatus())) {				
				// try to change Domain current status to the new one of the selected node
				successful_change = this.chooseSolution(node);
			}
			
			// checks if change is successful
			if (successful_change == false) {        
	      node.setSolution(false);
	      node.setInconsistent(true);
				
				if (super.isVerbose()) {
          System.out.println("[TRFSolver-" + super.getName() + "] " 
              + "Inconsistent Node Id = " + node.getId() + ". Still in Node Id = " + this.getCurrentStatus().getId()); 
        }
				continue;
			}
			
			// checks if the node corresponds to a solution
			if (this.solutionNode(node)) {
			  // identifies a solution
	      node.setSolution(true);
				ret.add(node);
				if (super.isVerbose()) {
	        System.out.println("[TRFSolver-" + super.getName() + "] " 
	            + "Solution Node Id = " + node.getId()); 
	      }
				// Returns at once on the first node found to be a solution, leaving the rest of
				// the search space for a later call.
				return ret;
			}
			else if (max_depth && node.getDepth_degree() >= m_depth) {
			  if (super.isVerbose()) {
          System.out.println("[TRFSolver-" + super.getName() + "] " 
              + "<MAX_DEPTH> Solution Node Id = " + node.getId() + " not furtherly expanded."); 
        }
			}
			else {			
				// found a new open node, starts the expansion procedure
        SolvingSpaceNode[] sols = expandSearchSpace(getNextSolvingParameters(pars, node));
					
        if (sols.length != 0) {
          // checks children again
          // identifies solutions
          for (SolvingSpaceNode node2 : sols) {
            if (node2.isSolution()) {
              ret.add(node2);
              if (super.isVerbose()) {
                System.out.println("[TRFSolver-" + super.getName() + "] " 
                    + "Solution Node Id = " + node2.getId()); 
              }
            }
            else if (!node2.isExpanded() && !node2.isInconsistent()){
              search_space.add(node2);
            }
          }
        }
        else {

          if (this.solutionNode(node)) {
            // identifies a solution
            node.setSolution(true);
            ret.add(node);
            if (super.isVerbose()) {
              System.out.println("[TRFSolver-" + super.getName() + "] " 
                  + "Solution Node Id = " + node.getId() + " empty chidlren set"); 
            }
          }
          else {
            if (super.isVerbose()) {
              System.out.println("[TRFSolver-" + super.getName() + "] " 
                  + "Node Id = " + node.getId() + " empty chidlren set"); 
            }
          }
          node.setExpanded(true);
        }
        
        // adds the found node to open list, if not completely expanded
        if (!node.isExpanded()) {
          search_space.add(node);
          if (super.isVerbose()) { 
            System.out.println("[TRFSolver-" + super.getName() + "] " 
                + "Expanded Node Id = " + node.getId() + " BF = " + sols.length); 
          }
        }
        else {
          if (super.isVerbose()) { 
            System.out.println("[TRFSolver-" + super.getName() + "] " 
                + "Completely Expanded Node Id = " + node.getId() + " Total BF = " + super.getNetwork().getEdgesOut(node).size()); 
          }
        }
                 
				// Returns as soon as any children were found to be solutions; otherwise the loop
				// goes on.
				if (ret.size() > 0) {
					return ret;
				}
      }
    }
		
		return ret;
	}	
	
	/**
	 * Solves the problem instance one state at a time
	 * @return
	 * 			the set of open nodes when the first solutions are found 
	 */
	public ArrayList<SolvingSpaceNode> solvingStepByStep(SolvingParameters pars) {
	  
    if (search_space.isEmpty()) {
      return null;
    }
    
		ArrayList<SolvingSpaceNode> ret = new ArrayList<SolvingSpaceNode>();
		
		SolvingSpaceNode node = null;
    boolean expansion_done = false;
    
    long time_start = System.currentTimeMillis();
    boolean exit = false;
    
    // Performs at most one expansion: the loop ends after a node is expanded, a solution is found,
    // or the change fails.
    while (!expansion_done && !exit && !search_space.isEmpty()) {
      
      // checks if the solving timeout is over
      if (this.timeout) {
        if (System.currentTimeMillis() - time_start >= t_out) {
          // timeout
          System.out.println("[TRFSolver -" + super.getName() + "] " + "<TIMEOUT>");
          exit = true;
        }
      }
      
      // exit if timeout reached
      if (exit) {
        break;
      }
      
      // gets the next node to be processed
      node = getNextToExpand(this.search_type);
      boolean successful_change = true;
      
      // changes the current status to the node to be
      // expanded
      if (!node.equals(this.getCurrentStatus())) {        
        // try to change Domain current status to the new one of the selected node
        successful_change = this.chooseSolution(node);
      }
      
      // checks if change is successful
      if (successful_change == false) {        
        node.setSolution(false);
        node.setInconsistent(true);
        
        // returns an empty list, in order to mean an empty search space
        if (super.isVerbose()) {
          System.out.println("[TRFSolver-" + super.getName() + "] " 
              + "Inconsistent Node Id = " + node.getId() + ". Still in Node Id = " + this.getCurrentStatus().getId()); 
        }
        // An inconsistent node returns an empty list even though the search space may still hold
        // nodes.
        return ret;
      }
      
      // checks if the node corresponds to a solution
      if (this.solutionNode(node)) {
        // identifies a solution
        node.setSolution(true);
        ret.add(node);
        if (super.isVerbose()) {
          System.out.println("[TRFSolver-" + super.getName() + "] " 
              + "Solution Node Id = " + node.getId()); 
        }
        return ret;
      }
      else if (max_depth && node.getDepth_degree() >= m_depth) {
        if (super.isVerbose()) {
          System.out.println("[TRFSolver-" + super.getName() + "] " 
              + "<MAX_DEPTH> Solution Node Id = " + node.getId() + " not furtherly expanded."); 
        }
      }
      else {      
        // found a new open node, starts the expansion procedure
        SolvingSpaceNode[] sols = expandSearchSpace(getNextSolvingParameters(pars, node));
       
        if (sols.length != 0) {
          // checks children again
          // identifies solutions
          for (SolvingSpaceNode node2 : sols) {
            if (node2.isSolution()) {
              ret.add(node2);
              if (super.isVerbose()) {
                System.out.println("[TRFSolver-" + super.getName() + "] " 
                    + "Solution Node Id = " + node2.getId()); 
              }
            }
            else if (!node2.isExpanded() && !node2.isInconsistent()){
              search_space.add(node2);
            }
          }
        }
        else {
          if (this.solutionNode(node)) {
            // identifies a solution
            node.setSolution(true);
            ret.add(node);
            if (super.isVerbose()) {
              System.out.println("[TRFSolver-" + super.getName() + "] " 
                  + "Solution Node Id = " + node.getId() + " empty chidlren set"); 
            }
          }
          else {
            if (super.isVerbose()) {
              System.out.println("[TRFSolver-" + super.getName() + "] " 
                  + "Node Id = " + node.getId() + " empty chidlren set"); 
            }
          }
          node.setExpanded(true);
        }
        
        // adds the found node to open list, if not completely expanded
        if (!node.isExpanded()) {
          search_space.add(node);
          if (super.isVerbose()) { 
            System.out.println("[TRFSolver-" + super.getName() + "] " 
                + "Expanded Node Id = " + node.getId() + " BF = " + sols.length); 
          }
        }
        else {
          if (super.isVerbose()) { 
            System.out.println("[TRFSolver-" + super.getName() + "] " 
                + "Completely Expanded Node Id = " + node.getId() + " Total BF = " + super.getNetwork().getEdgesOut(node).size()); 
          }
        }
        expansion_done = true;
      }
    }
		
		return ret;
	}	
	
	/**
	 * Gets the next node to be expanded according to the type of search
	 * specified as parameter in this method
	 * @return
	 */
	protected SolvingSpaceNode getNextToExpand(TRFSolverSearchTypes type) {
		
    // Every branch assumes the search space is not empty; with an empty space the scans below
    // return null, and RANDOM throws from nextInt(0).
    if (type.equals(TRFSolverSearchTypes.USER_SPECIFIED)) {
  		return getNextToExpandUserSpecified();
  	}
  	else if (type.equals(TRFSolverSearchTypes.CHRONOLOGICAL)) {
  		
  		int max_id = Integer.MIN_VALUE;
  		SolvingSpaceNode last_node = null;
  		for (SolvingSpaceNode node : this.search_space) {
  			// Strict comparison: on ties the first node in list order wins, in this and the two
  			// depth scans below.
  			if (node.getId() > max_id) {
  				max_id = node.getId();
  				last_node = node;
  			}
  		}
  		
  		// Uses remove(Object), which removes the first element equal to the selected node.
  		search_space.remove(last_node);
  		return last_node;
  	}
  	else if (type.equals(TRFSolverSearchTypes.BREADTH_FIRST)) {
  		
  		int min_depth = Integer.MAX_VALUE;
  		SolvingSpaceNode lowest_depth_node = null;
  		for (SolvingSpaceNode node : this.search_space) {
  			if (node.getDepth_degree() < min_depth) {
  				min_depth = node.getDepth_degree();
  				lowest_depth_node = node;
  			}
  		}
  		
  		search_space.remove(lowest_depth_node);
  		return lowest_depth_node;
  	}
  	else if (type.equals(TRFSolverSearchTypes.DEPTH_FIRST)) {
  		
  		int max_depth = Integer.MIN_VALUE;
  		SolvingSpaceNode highest_depth_node = null;
  		for (SolvingSpaceNode node : this.search_space) {
  			if (node.getDepth_degree() > max_depth) {
  				max_depth = node.getDepth_degree();
  				highest_depth_node = node;
  			}
  		}
  		
  		search_space.remove(highest_depth_node);
  		return highest_depth_node;
  	}
  	else if (type.equals(TRFSolverSearchTypes.RANDOM)) {
  		
  		int random_index = this.generator.nextInt(this.search_space.size());
  		SolvingSpaceNode random_node = this.search_space.get(random_index);
  		// Removes by index, so equal nodes elsewhere in the list are not touched.
  		search_space.remove(random_index);
  		return random_node;
  	}
  	// Reached only for a search type that none of the branches above handles.
  	return search_space.poll();
	}
	
	/**
	 * Hook for subclasses to adjust the parameters for each node; by default pars is passed
	 * through unchanged.
	 */
	protected SolvingParameters getNextSolvingParameters(SolvingParameters pars, SolvingSpaceNode node) {
	  return pars;
	}
	
	/**
	 * Gets the next node to be expanded according to the search strategy
	 * implemented by the user
	 * @return
	 */
	protected SolvingSpaceNode getNextToExpandUserSpecified() {
		// By default this takes the head of the list, the oldest node added, which gives FIFO
		// order.
		return search_space.poll();
	}

	/**
	 * Gets the timeout time for resolution
	 * @return
	 */
	public long getTimeout() {
		// -1 means no timeout was set; the value returned is in milliseconds.
		if (!this.timeout) {
			return -1;
		}
		
		return t_out;
	}
	
	/**
	 * Sets the timeout time for resolution
	 * @param t_out
	 */
	public void setTimeout(long t_out) {
		// Once set, a timeout cannot be switched off; a later call only replaces its value.
		this.timeout = true;
		this.t_out = t_out * 1000;
	}
	
	/**
	 * Gets the maximum search depth reachable
	 * @return
	 */
	public int getMaxDepth() {
		if (!this.max_depth) {
			return -1;
		}
		
		return m_depth;
	}

	/**
	 * Sets the maximum search depth reachable
	 * @param max_depth
	 */
	public void setMaxDepth(int max_depth) {
		this.m_depth = max_depth;
		this.max_depth = true;
	}
	
	/**
	 * Gets the max branching factor for solutions
	 * @return
	 */
	public int getMaxBranchingFactor() {
		if (!max_bf) {
			return -1;
		}
		
		return m_bf;
	}
	
	/**
	 * Sets the max branching factor for solutions
	 * @param max_bf
	 */
	public void setMaxBranchingFactor(int max_bf) {
		// This limit is stored here but never read by the solve methods shown.
		this.max_bf = true;
		m_bf = max_bf;
	}

  /**
   * Gets the maximum number of solutions allowed
   * 
   * @return
   */
  public int getMaxNumberOfSolutions() {
    if (!max_sols) {
      return -1;
    }

    return m_sol;
  }

	/**
	 * Sets the maximum number of solutions allowed
	 * @param max_sols
	 */
	public void setMaxNumberOfSolutions(int max_sols) {
		// Stored only; the solve loops shown do not stop when this count is reached.
		m_sol = max_sols;
		this.max_sols = true;
	}
	
	/**
	 * Sets solver's properties 
	 * @param properties
	 */
  public void setProperties(TRFSolverProperties properties) {
    this.setVerbose(properties.verbose);
    this.setTotalNodeExpansion(properties.total_node_expansion);
    // A value of -1 leaves the setting off; timeout is given in seconds. The maximum number of
    // solutions is not set from properties.
    if (properties.timeout != -1) {
      this.setTimeout(properties.timeout);
    }
    if (properties.max_depth != -1) {
      this.setMaxDepth(properties.max_depth);
    }
    if (properties.max_bf != -1) {
      this.setMaxBranchingFactor(properties.max_bf);
    }
    this.search_type = properties.search_type;
  }
  
  public boolean isDone() {
    // A solver with no search space reports that it is not done.
    if (this.search_space == null) {
      return false;
    }
    else {
      return this.search_space.isEmpty();
    }
  }
  
  public SolverSpecificKnowledge getInitialSolverSpecificKnowledge(SolvingSpaceNode node) {
    return null;
  }
  
  @Override
  public void setDomain(DomainManager domain) {
    this.domain = domain;
    // setInitProblem(null) supplies the initial node; each call adds another initial node to the
    // existing search space without clearing it.
    this.initialStatus = this.setInitProblem(null);
    this.search_space.add(initialStatus);    
  }

  @Override
  public void setDomainProblem(DomainManager domain, SolverProblem problem) {
    this.domain = domain;
    this.initialStatus = this.setInitProblem(problem);
    this.search_space.add(initialStatus);    
  }
  
} // TRFSolver class
