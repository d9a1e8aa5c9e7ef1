package it.istc.pst.trf.kernel.solver;

/**
 * 
 *
 *	A set of standard solving moves: <code>INTERNAL</code> carry out a move from network <code>S</code> to network <code>S'</code> 
 *	such that <code>S</code> is actually is-a <code>S'</code> (not true vice-versa); <code>CLEAN_UP</code> has just the purpose of
 *	 removing one or a set of components; <code>EXTERNAL</code> carry out a move from network <code>S</code> to network <code>S'</code> 
 *	such that <code>S</code> is actually is-not-a <code>S'</code> (not true vice-versa)
 * 
 *
 */
public enum StandardSolvingMoves implements SolvingMoveType {
	
	/* 	
		Naming convention is from S (initial state) to S' (new state moved to) 
	*/
	INTERNAL(), // like a decision network to a decision network
	/**
	 * Only removes one or more components; it does not move to a new kind of network.
	 */
	CLEAN_UP(),
	/**
	 * S is not a kind of S'.
	 */
	EXTERNAL() // like a domain to a decision network	
	
}
