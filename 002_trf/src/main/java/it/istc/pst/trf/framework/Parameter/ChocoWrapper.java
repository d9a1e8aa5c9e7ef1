/*
 * Wraps a Choco constraint problem so that framework parameters and constraints become Choco
 * integer variables and posted constraints. Numeric parameters become bound variables, and each
 * enumeration parameter becomes a variable over the indices 0..n-1 of its value list. The
 * parameters and constraints vectors are the master copy. Any deletion discards the Choco problem,
 * and remakeProblem rebuilds it from these lists, rewiring every underlying reference. Solving
 * pushes a Choco world so that unrollCSPSolution can restore the domains, and the solved flag
 * enforces the solve/unroll order. Queries read domain bounds or solutions straight from the Choco
 * variables.
 */
package it.istc.pst.trf.framework.Parameter;

import choco.ContradictionException;
import choco.Problem;
import choco.integer.IntConstraint;
import choco.integer.IntDomainVar;
import choco.integer.IntVar;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.exception.ParameterRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterConstraint;
import it.istc.pst.trf.kernel.parameters.ParameterQuery;

import java.util.Vector;

public class ChocoWrapper extends CSPSolver {

	/**
	 * Current Choco problem; remakeProblem replaces it, so the Choco objects held by parameters
	 * and constraints are valid only until the next rebuild.
	 */
	private Problem pb;
	
	/**
	 * Choco variables of the current problem, in the order their parameters were created.
	 */
	private Vector<IntVar> variables;
	
	/**
	 * Suffix appended to each variable name. It is reset to 0 only by remakeProblem, so a
	 * parameter named x created when counter is 3 becomes "x_3".
	 */
	private int counter;
	
	/**
	 * Master list of parameters; remakeProblem recreates a variable for each one in this order.
	 */
	private Vector<CSPParameter> parameters;
	
	/**
	 * Master list of constraints that propagated successfully; remakeProblem posts them again.
	 */
	private Vector<CSPConstraint> constraints;
	
	/**
	 * True between a successful solveCSP and the next unrollCSPSolution; askSolution requires it.
	 */
	private boolean solved;
	
	public ChocoWrapper( ) {
		parameters = new Vector<CSPParameter>();
		constraints = new Vector<CSPConstraint>();
		solved = false;
		pb = new Problem();
		variables = new Vector<IntVar>();
		counter = 0;
	}
	
	/* (non-Javadoc)
	 * @see Parameter.CSPSolver#createVariable(Parameter.CSPParameter)
	 */
	@Override
	protected void createVariable(CSPParameter[] params) {

		// Every parameter is assumed to be either Numeric or Enumeration, because any other kind
		// fails the cast in the else branch.
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof Numeric){
				Numeric ivar =  (Numeric) params[i];
				int lb = (int) ivar.getMinValue();
				int ub = (int) ivar.getMaxValue();
				// Long sentinels one step inside the long range map to the matching sentinels one
				// step inside the int range. Any other bound is narrowed by a plain int cast, so
				// it must already fit in an int.
				if (ivar.getMinValue() == Long.MIN_VALUE+1) lb = Integer.MIN_VALUE+1; 
				if (ivar.getMaxValue() == Long.MAX_VALUE-1) ub = Integer.MAX_VALUE-1;
				IntDomainVar var = pb.makeBoundIntVar(new String(ivar.getName()+"_"+counter), lb, ub);
				variables.addElement(var);
				ivar.setUnderlyingReference(var);
			}
			else {
				Enumeration cvar =  (Enumeration) params[i];
		    	// The domain holds indices into the value list, so values {"a","b","c"} give the
		    	// domain 0..2.
		    	IntDomainVar var = pb.makeEnumIntVar(new String(cvar.getName()+"_"+counter),0,cvar.getRangeValues().length-1);
			    variables.addElement(var);
				cvar.setUnderlyingReference(var);
			}
			// Recorded only after the Choco variable exists, so a later rebuild can recreate it.
			parameters.add(params[i]);
			counter++;
		}
	}	


	/* (non-Javadoc)
	 * @see Parameter.CSPSolver#deleteVariable(Parameter.CSPParameter)
	 */
	@Override
	protected void deleteVariable(CSPParameter[] params) {
		for (int i = 0; i < params.length; i++) {
			// Only the master list changes here; the Choco variables go away when remakeProblem
			// builds a fresh problem without them.
			parameters.remove(params[i]);
		}
		remakeProblem();
		try {
			// A contradiction found after the rebuild is swallowed, so callers get no signal from
			// this method.
			pb.propagate();
		} catch (ContradictionException e) {
			// a contradiction is ignored here
		}

	}

	/* (non-Javadoc)
	 * @see Parameter.CSPSolver#removeCSPConstraint(Parameter.CSPConstraint)
	 */
	@Override
	protected boolean removeCSPConstraint(Assertion[] asserts) {
		for (int i = 0; i < asserts.length; i++) {
			// The assertions must be the same CSPConstraint instances that were stored, because
			// Vector.remove matches with equals.
			constraints.remove(asserts[i]);
		}
		remakeProblem();
		try {
			pb.propagate();
			// Underlying references are cleared only after the rebuilt problem propagates cleanly.
			for (int i = 0; i < asserts.length; i++) {
				((CSPConstraint)asserts[i]).setUnderlyingReference(null);
			}
			return true;
		} catch (ContradictionException e) {
			// Contradiction detected, I can not remove the constraint
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see Parameter.CSPSolver#addCSPConstraint(Parameter.CSPConstraint)
	 */

	@Override
	protected boolean addCSPConstraint(Assertion[] asserts) {
		for (int i = 0; i < asserts.length; i++) {
			// Constraints are posted before propagation; they join the master list only if
			// propagation raises no contradiction.
			addChocoConstraint((CSPConstraint)asserts[i]);
		}
		try {
			pb.propagate();
			for (int i = 0; i < asserts.length; i++) {
				constraints.add((CSPConstraint)asserts[i]);
			}
			return true;
		} catch (ContradictionException e) {
			// Contradiction detected, I can not add the constraint
			removeConstraint(asserts);
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see Parameter.CSPSolver#addRemoveCSPConstraint(Parameter.CSPConstraint[], Parameter.CSPConstraint[])
	 */
	@Override
	protected boolean addRemoveCSPConstraint(Assertion[] cAdd, Assertion[] cRet) {
		if (cRet == null  && cAdd == null) {
			System.out.println("Unuseful call!");
			return true;
		}
		if (cRet.length > 0) {
			for (int i = 0; i < cRet.length; i++) {
				constraints.remove(cRet[i]);
			}
		}
		// The removals take effect only through a full rebuild, because Choco constraints are not
		// retracted one by one here.
		remakeProblem();			// UPDATE the choco problem
		if (cAdd.length > 0) {
			for (int i = 0; i < cAdd.length; i++) {
				addChocoConstraint((CSPConstraint)cAdd[i]);
			}
		}
		try {
			// Success keeps the additions in the master list and drops the Choco references of the
			// removed constraints.
			pb.propagate();
			for (int i = 0; i < cAdd.length; i++) {
				constraints.add((CSPConstraint)cAdd[i]);
			}
			for (int i = 0; i < cRet.length; i++) {
				((CSPConstraint)cRet[i]).setUnderlyingReference(null);
			}
			return true;
		} catch (ContradictionException e) {
			// On a contradiction the new constraints are discarded, the removed ones go back into
			// the list, and the problem is rebuilt to its previous state.
			if (cAdd.length > 0) {
				for (int i = 0; i < cAdd.length; i++) {
					((CSPConstraint)cAdd[i]).setUnderlyingReference(null);
				}
			}
			if (cRet.length > 0) {
				for (int i = 0; i < cRet.length; i++) {
					constraints.add((CSPConstraint)cRet[i]);
				}
			}
			remakeProblem();		// UPDATE the choco problem keeping the deleted constraints
			try {
				pb.propagate();
				// Returns false when the restored problem is consistent, meaning the swap was
				// refused. Returns true when even the restored problem is contradictory.
				return false;
			} catch (ContradictionException e1) {
				// in this case the problem keep the constraints to remove
				return true;
			}
		
		}
	}
	
	/** Add a (CSP form) constraint to the Choco problem.
	 * It is an auxiliar method.
	 * 
	 * @param constr, the CSPConstraint to add
	 * @return true once the constraint has been posted to
	 * the Choco problem
	 */
	private boolean addChocoConstraint(CSPConstraint constr) {
		IntConstraint c = null;
		if (constr instanceof BinaryParameterConstraint) {
			BinaryParameterConstraint cons = (BinaryParameterConstraint)constr;
			IntVar first = (IntVar) (cons.getRefVar().getUnderlyingReference());
			if (cons.getTargetVar().getType().equals(LinearParameterConstraintConstants.String)) {
				String elem = (String) cons.getTargetVar().getFirst();
				String[] values = ((EnumerationParameterType)cons.getRefVar().getParameterType()).getValues();
				// num stays -1 when the string is not in the enumeration's value list.
				int num = -1;
				for (int i = 0; i < values.length; i++) {
					// A string target is encoded as its index in the enumeration, so "b" in
					// {"a","b","c"} posts first == 1.
					if (values[i].equals(elem)) {
						num = i;
						break;
					}
				}
				if(constr.getConstraintType().equals(LinearParameterConstraintConstants.Equals)) c = (IntConstraint) pb.eq(first,num);
				if(constr.getConstraintType().equals(LinearParameterConstraintConstants.NotEquals)) c = (IntConstraint) pb.neq(first,num);
				pb.post(c);
			}
			if (cons.getTargetVar().getType().equals(LinearParameterConstraintConstants.Number)) {
				int num = (int) (((Long)cons.getTargetVar().getFirst()).longValue());
				if(constr.getConstraintType().equals(LinearParameterConstraintConstants.Equals)) c = (IntConstraint) pb.eq(first,num);
				if(constr.getConstraintType().equals(LinearParameterConstraintConstants.NotEquals)) c = (IntConstraint) pb.neq(first,num);
				pb.post(c);
			}
			if (cons.getTargetVar().getType().equals(LinearParameterConstraintConstants.Enum) ||
					cons.getTargetVar().getType().equals(LinearParameterConstraintConstants.Plus)  ) {
				// The other parameter is wrapped as the scalar product 1*second, so first is
				// compared with a linear expression.
				IntVar second = (IntVar)(((CSPParameter)cons.getTargetVar().getFirst()).getUnderlyingReference());
				int [] coeff = new int[1];
				coeff[0]=1;
				IntVar [] variabl = new IntVar[1];
				variabl[0] = second;
				if(constr.getConstraintType().equals(LinearParameterConstraintConstants.Equals)) c = (IntConstraint) pb.eq(first,pb.scalar(coeff, variabl));
				if(constr.getConstraintType().equals(LinearParameterConstraintConstants.NotEquals)) c = (IntConstraint) pb.neq(first,pb.scalar(coeff, variabl));
				pb.post(c);
			}
		}
		if (constr instanceof LinearParameterConstraint) {
			Vector<ExpressionTerm> terms = ((LinearParameterConstraint)constr).getTerms();
			Element[] pars = constr.getScope();
			int [] coeff = new int [pars.length];
			IntVar [] variabl = new IntVar [pars.length];
			int acc;
			for (int i = 0; i < pars.length; i++) {
				// Every coefficient must fit in an int for Choco. A value outside the int range
				// aborts with ParameterRuntimeException before anything is posted.
				if (((Long)terms.elementAt(i).getFirst()).longValue() > Integer.MAX_VALUE ||
					((Long)terms.elementAt(i).getFirst()).longValue() < Integer.MIN_VALUE)
					throw new ParameterRuntimeException("Overflow Error for a coefficient: Choco can't manage Long values.");
					coeff[i] = (int) ((Long)terms.elementAt(i).getFirst()).longValue();
				// Only terms of type Term fill a variable slot; the array is indexed by scope
				// position i.
				if (terms.elementAt(i).getType().equals(LinearParameterConstraintConstants.Term) ) { 
					variabl[i] = (IntVar) (((CSPParameter)terms.elementAt(i).getSecond()).getUnderlyingReference());
				}
			}
			acc = 0;
			// One term more than the scope means the last term is a constant, which is moved to
			// the right-hand side with its sign flipped. For example, terms 2x, -1y and 4 with
			// LessEq post 2x - y <= -4.
			if (pars.length != terms.size()) {
				if (((Long)terms.lastElement().getFirst()).longValue() > Integer.MAX_VALUE ||
					((Long)terms.lastElement().getFirst()).longValue() < Integer.MIN_VALUE)
					throw new ParameterRuntimeException("Overflow Error for a coefficient: Choco can't manage Long values.");
				acc = (-1) * (int)((Long)terms.lastElement().getFirst()).longValue();
			}
			if(constr.getConstraintType().equals(LinearParameterConstraintConstants.Equals)) c = (IntConstraint) pb.eq(pb.scalar(coeff, variabl),acc);
			if(constr.getConstraintType().equals(LinearParameterConstraintConstants.Less)) c = (IntConstraint) pb.lt(pb.scalar(coeff, variabl),acc);
			if(constr.getConstraintType().equals(LinearParameterConstraintConstants.LessEq)) c = (IntConstraint) pb.leq(pb.scalar(coeff, variabl),acc);
			if(constr.getConstraintType().equals(LinearParameterConstraintConstants.Greater)) c = (IntConstraint) pb.gt(pb.scalar(coeff, variabl),acc);
			if(constr.getConstraintType().equals(LinearParameterConstraintConstants.GreaterEq)) c = (IntConstraint) pb.geq(pb.scalar(coeff, variabl),acc);
			if(constr.getConstraintType().equals(LinearParameterConstraintConstants.NotEquals)) c = (IntConstraint) pb.neq(pb.scalar(coeff, variabl),acc);			
			pb.post(c);
		}
		// c is the last Choco constraint built above for this constraint type.
		constr.setUnderlyingReference(c);
		return true;	
	}

	

	/** Ask the lower and upper bound value for a parameter.
	 * Note that the information about parameter is contained
	 * within the query instance.
	 *
	 * @param query, the query instance.
	 */
	private void askBounds(ParameterAllowedValues query) {
		CSPParameter p = query.getP();
		if (p instanceof Numeric) {
			IntDomainVar domain = (IntDomainVar)(p.getUnderlyingReference());
			query.setLb(domain.getInf());
			query.setUb(domain.getSup());
		}
		if (p instanceof Enumeration) {
			IntDomainVar domain = (IntDomainVar)(p.getUnderlyingReference());
			int inf = domain.getInf();
			int sup = domain.getSup();
			String[] parVals = ((EnumerationParameterType)p.getParameterType()).getValues();
			Vector<String> newValues = new Vector<String>();
			newValues.addElement(parVals[inf]);
			while (inf < sup) {
				inf = domain.getNextDomainValue(inf);
				newValues.addElement(parVals[inf]);
			}	
			query.setValues(newValues.toArray(new String[newValues.size()]));
			return;
		}
	}
	
	/**
	 * Copies each parameter's instantiated value into the query, translating enumeration indices
	 * back to strings. It then advances Choco to its next solution, so the query reports whether
	 * more exist and the next call reads that next solution.
	 */
	private void askSolution(ProblemSolution query) {
		if (!solved) throw new ParameterRuntimeException("Problem must be solved before asking for a solution");
		for (int i = 0; i < parameters.size(); i++) {
			CSPParameter  p = (CSPParameter) parameters.elementAt(i);
			if (p instanceof Numeric) {
				IntDomainVar  domain = (IntDomainVar)p.getUnderlyingReference();
				query.setSolution(p,domain.getVal());
			}
			if (p instanceof Enumeration) {
				IntDomainVar  domain = (IntDomainVar)p.getUnderlyingReference();
				int sol = domain.getVal();
				String[] parVals = ((EnumerationParameterType)p.getParameterType()).getValues();
				String value = parVals[sol];
				query.setSolution(p, value);
			}
		}
		if(!pb.nextSolution().booleanValue() == Boolean.TRUE.booleanValue()) query.setMore(false);
		else query.setMore(true);
	}	


	/**
	 * Text summary with the parameter and constraint counts followed by Choco's own print of the
	 * problem.
	 */
	public String toString() {
	     String s = new String();
	    
	     s = s + "Choco Wrapper: " + "\n";
	     s = s + " #Parameters: " + parameters.size() + "\n";
	     s = s + " #Constraints: " + constraints.size() + "\n";
	     s = s + pb.pretty(); 

	     return s;
	}
	
	/* (non-Javadoc)
	 * @see Parameter.CSPSolver#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {
		return parameters.size();
	}

	/* (non-Javadoc)
	 * @see Parameter.CSPSolver#getNumberOfConstraints()
	 */
	public int getNumberOfConstraints() {
		return constraints.size();
	}

	/**
	 * Restart the choco problem.
	 * It is useful when a local component
	 * (Variable or Constraint) is deleted 
	 * from the reasoner. This events force
	 * the re-start of both parameter and constraint
	 * choco abstractions. Remember that parameters
	 * and constraints have been summarized into
	 * list of they in the local choco wrapper.
	 */
	private void remakeProblem() {
		Problem PbNew = new Problem();
		counter = 0;
		variables = new Vector<IntVar>();
		// Snapshot copies are needed because constraints is replaced below, and addCSPConstraint
		// refills it one constraint at a time.
		Vector<CSPParameter> Parameters = new Vector<CSPParameter>();
		for (int i = 0; i < parameters.size(); i++) {
			Parameters.add(parameters.elementAt(i));
		}
		Vector<ParameterConstraint> Constraints = new Vector<ParameterConstraint>();
		for (int i = 0; i < constraints.size(); i++) {
			Constraints.add(constraints.elementAt(i));
		}
		constraints = new Vector<CSPConstraint>();
		for (int i = 0; i < Parameters.size(); i++) {
			if (Parameters.elementAt(i) instanceof Numeric){
				Numeric ivar = (Numeric)Parameters.elementAt(i);
				long lbl = ((NumericParameterType)ivar.getParameterType()).getLb();
				long ubl = ((NumericParameterType)ivar.getParameterType()).getUb();
				int lb;
				int ub;
				if ( lbl==Long.MIN_VALUE+1) lb=Integer.MIN_VALUE+1; else lb = (int)lbl;
				if (ubl==Long.MAX_VALUE-1) ub=Integer.MAX_VALUE-1; else ub = (int)ubl;
				IntDomainVar var = PbNew.makeBoundIntVar(new String(ivar.getName()+"_"+counter), lb, ub);
				// The variables vector is emptied at the start of each rebuild, so it holds only
				// the variables of the current problem.
				variables.addElement(var);
				ivar.setUnderlyingReference(var);
			}
			else {
				Enumeration cvar = (Enumeration)Parameters.elementAt(i);
				IntDomainVar var = PbNew.makeEnumIntVar(new String(cvar.getName()+"_"+counter),
						0,((EnumerationParameterType)cvar.getParameterType()).getValues().length-1);
				variables.addElement(var);
				cvar.setUnderlyingReference(var);
			}
			counter++;
		}
		pb = PbNew;
		System.gc();
	  	CSPConstraint [] constr = new CSPConstraint [Constraints.size()];
	   	// Reposting through addCSPConstraint re-adds each constraint to the master list only if
	   	// the rebuilt problem propagates.
	   	addCSPConstraint(Constraints.toArray(constr));
	}

	/* (non-Javadoc)
	 * @see Parameter.CSPSolver#solveCSP()
	 */
	@Override
	protected boolean solveCSP() {
		// Solving twice without an unroll is rejected, because the pushed world would otherwise be
		// lost.
		if (solved)	throw new ParameterRuntimeException("Attempt to solve a problem already solved");
		// The world saved here is what unrollCSPSolution returns to; on failure it is popped at
		// once so the domains stay unchanged.
		pb.worldPush();
		if (pb.solve()==Boolean.TRUE) {
			solved = true;
			return true;
		}
		else {
			pb.worldPop();
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see Parameter.CSPSolver#unrollCSPSolution()
	 */
	@Override
	protected void unrollCSPSolution() {
		if (!solved) throw new ParameterRuntimeException("Attempt to unroll a not solved problem");
		// Pops back to world 1, undoing the search decisions left by solve or nextSolution.
		pb.worldPopUntil(1);			
		solved = false;
	}

	@Override
	protected boolean propagateCSP() {
		// Returns false on a contradiction, after printing the stack trace.
		try {
			pb.propagate();			
		} catch (ContradictionException e) {
			e.printStackTrace();
			return false;
		}
		// Returns true only when propagation raised no contradiction.
		return true;
	}

	@Override
	protected void askQuery(ParameterQuery query) {
		/* verify the type of the query */
		
		// ask the lower and upper bound values for a parameter (if they exist)
		if (query instanceof ParameterAllowedValues) {
			askBounds((ParameterAllowedValues)query);
		}

		// ask the current solution of the internal problem
		if (query instanceof ProblemSolution) {
			askSolution((ProblemSolution)query);
		}
		
		// ask if there exists a feasibility solution of the internal problem
		if (query instanceof ExistSolution) {
			if (solved) {
				((ExistSolution)query).setExistSolution(true);
				return;
			} else {        // The problem is not solved
				// solveAll runs inside a pushed world, and each branch pops it, so the query
				// leaves the domains as they were.
				pb.worldPush();
				System.out.println("Solving CSP problem....");
				if(pb.solveAll() == Boolean.TRUE) {
					System.out.println("CSP problem solved....");
					pb.worldPop();
					((ExistSolution)query).setExistSolution(true);
				} 
				else {
					System.out.println("No solution found!");
					pb.worldPop();
					((ExistSolution)query).setExistSolution(false);
				}
			}
		}

		if (query instanceof NumberOfSolutions) {
			pb.worldPush();
			System.out.println("Solving CSP problem....");
			if(pb.solveAll() == Boolean.TRUE) {
				System.out.println("CSP problem solved....");
				// The count is read before worldPop. -1 signals that no solution exists.
				int n = pb.getSolver().getNbSolutions();
				pb.worldPop();
				((NumberOfSolutions)query).setNumberOfSolutions(n);
			} 
			else {
				System.out.println("No solution found!");
				pb.worldPop();
				((NumberOfSolutions)query).setNumberOfSolutions(-1);
			}			
		}	
		
		// ask if two parameters can unify
		if (query instanceof CanUnify) {
			canUnify((CanUnify)query);
		}
	}

	/**
	 * Two parameters can unify when their current domains share a value. pj is assumed to be the
	 * same kind as pi.
	 */
	private void canUnify(CanUnify query) {
		CSPParameter pi = (CSPParameter) query.getPi();
		CSPParameter pj = (CSPParameter) query.getPj();
		
		// 1st case: numeric parameter
		if (pi instanceof Numeric) {
			IntDomainVar domain = (IntDomainVar)(pi.getUnderlyingReference());
			IntDomainVar domain2 = (IntDomainVar)(pj.getUnderlyingReference());
			int pLb = domain.getInf();
			int pUb = domain.getSup();
			int myLb = domain2.getInf();
			int myUb = domain2.getSup();
			// An interval overlap test on the bounds: [0,5] and [6,9] cannot unify, while [0,5]
			// and [5,9] can.
			if( pUb < myLb || myUb < pLb )
				query.setCanUnify(false); // not unifiable
			else
				query.setCanUnify(true); // unifiable
			return;
		}
		
		// 2nd case: enumaration parameter
		if (pi instanceof Enumeration) {
			// Get the first parameter domain values
			IntDomainVar domain = (IntDomainVar)(pi.getUnderlyingReference());
			IntDomainVar domain2 = (IntDomainVar)(pj.getUnderlyingReference());
			int inf = domain.getInf();
			int sup = domain.getSup();
			String[] parVals = ((EnumerationParameterType)pi.getParameterType()).getValues();
			// The values are compared as strings rather than as indices, because the two
			// parameters may use different enumeration types.
			Vector<String> newValues = new Vector<String>();
			newValues.addElement(parVals[inf]);
			while (inf < sup) {
				inf = domain.getNextDomainValue(inf);
				newValues.addElement(parVals[inf]);
			}	
			
			// Then get the second parameter domain values
			int inf2 = domain2.getInf();
			int sup2 = domain2.getSup();
			String[] parVals2 = ((EnumerationParameterType)pj.getParameterType()).getValues();
			Vector<String> newValues2 = new Vector<String>();
			newValues2.addElement(parVals2[inf2]);
			while (inf2 < sup2) {
				inf2 = domain2.getNextDomainValue(inf2);
				newValues2.addElement(parVals2[inf2]);
			}	
				
			// Then perform intersection: if both values contains at least
			// one, then they can unify (and viceversa), otherwise no
			
			query.setCanUnify(false);
			int i = 0;
			for (i = 0; i < newValues.size(); i++)
				if (newValues2.contains(newValues.elementAt(i))) {
					query.setCanUnify(true);
					return;
				}
		}
	}
}
