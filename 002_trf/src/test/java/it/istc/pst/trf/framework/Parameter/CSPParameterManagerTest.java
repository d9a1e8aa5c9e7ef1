package it.istc.pst.trf.framework.Parameter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Parameter constraints posted through the CSPParameterManager, which hands them to its
 * ChocoWrapper and so to the choco (Choco 1.x replacement) problem in stubs/. Parameters and
 * constraints are made the way PredicateSignature and DDLCompiler make them.
 */
public class CSPParameterManagerTest {

	private CSPParameterManager pm;

	private NumericParameterType amount;

	@Before
	public void setUp() {
		pm = new CSPParameterManager();
		// Every numeric parameter in these tests has the domain [0, 10]; the type registers itself
		// with pm.
		amount = new NumericParameterType(pm, "amount", 0, 10);
	}

	/**
	 * x = y and x <= 4 narrow y to [0,4]; e != B leaves e the values A and C.
	 */
	@Test
	public void constraintNarrowsDomain() {
		Numeric x = numeric("x");
		Numeric y = numeric("y");
		EnumerationParameterType letters = new EnumerationParameterType(pm, "letters", new String[] { "A", "B", "C" });
		Enumeration e = (Enumeration) pm.createElement(ParameterElementType.ENUMERAION);
		e.setParameterType(letters);
		e.setName("e");
		// The type and name are set before the parameter is handed to the manager, as the numeric
		// helper does too.
		pm.setParameterData(e);

		BinaryParameterConstraint same = (BinaryParameterConstraint) pm.createAssertion(ParameterConstraintType.Binary);
		same.setConstraint(LinearParameterConstraintConstants.Equals, x, y);
		// add returns non-null when the constraint is accepted and null when it is rejected.
		assertNotNull(pm.add(same));
		// With coefficient 1 and constant -4 this reads 1*x - 4 <= 0, that is, x <= 4.
		assertNotNull(pm.add(linear(LinearParameterConstraintConstants.LessEq, new CSPParameter[] { x }, 1, -4)));
		BinaryParameterConstraint notB = (BinaryParameterConstraint) pm.createAssertion(ParameterConstraintType.Binary);
		notB.setConstraint(LinearParameterConstraintConstants.NotEquals, e, "B");
		assertNotNull(pm.add(notB));

		ParameterAllowedValues ys = values(y);
		assertEquals(0, ys.getLb());
		assertEquals(4, ys.getUb());
		assertArrayEquals(new String[] { "A", "C" }, values(e).getValues());
	}

	/**
	 * x >= 6 is accepted, then x <= 4 is rejected and x keeps [6,10].
	 */
	@Test
	public void inconsistentConstraintIsRejected() {
		Numeric x = numeric("x");
		assertNotNull(pm.add(linear(LinearParameterConstraintConstants.GreaterEq, new CSPParameter[] { x }, 1, -6)));
		assertNull(pm.add(linear(LinearParameterConstraintConstants.LessEq, new CSPParameter[] { x }, 1, -4)));

		// Only x >= 6 remains; the rejected constraint is not kept by the solver.
		assertEquals(1, pm.getUnderlyingSolver().getNumberOfConstraints());
		ParameterAllowedValues xs = values(x);
		assertEquals(6, xs.getLb());
		assertEquals(10, xs.getUb());
	}

	/**
	 * x + y = 7 with x >= 5 has three solutions; the one extracted satisfies both, and rolling it
	 * back gives x its propagated domain [5,7] again.
	 */
	@Test
	public void solutionIsFound() {
		Numeric x = numeric("x");
		Numeric y = numeric("y");
		// 1*x + 1*y - 7 = 0.
		assertNotNull(pm.add(linear(LinearParameterConstraintConstants.Equals, new CSPParameter[] { x, y }, 1, 1, -7)));
		assertNotNull(pm.add(linear(LinearParameterConstraintConstants.GreaterEq, new CSPParameter[] { x }, 1, -5)));

		NumberOfSolutions count = (NumberOfSolutions) pm.createElementQuery(ParameterElementQueryType.NUMBER_OF_SOLUTIONS);
		pm.askQuery(count);
		// x must lie in 5..7 for y = 7 - x to stay in [0, 10], which gives three solutions.
		assertEquals(3, count.getNumberOfSolutions());

		assertTrue(pm.extractSolution());
		ProblemSolution solution = (ProblemSolution) pm.createElementQuery(ParameterElementQueryType.SOLUTION);
		pm.askQuery(solution);
		int vx = (Integer) solution.getSolution(x);
		int vy = (Integer) solution.getSolution(y);
		assertEquals(7, vx + vy);
		assertTrue(vx >= 5);
		// Two more solutions remain after the first one is extracted.
		assertTrue(solution.hasMore());

		pm.extractSolutionRollBack();
		ParameterAllowedValues xs = values(x);
		assertEquals(5, xs.getLb());
		// x >= 5 and y >= 0 (so x <= 7) give [5, 7], the domain before extraction.
		assertEquals(7, xs.getUb());
	}

	private Numeric numeric(String name) {
		Numeric n = (Numeric) pm.createElement(ParameterElementType.NUMERIC);
		n.setParameterType(amount);
		n.setName(name);
		pm.setParameterData(n);
		return n;
	}

	/**
	 * A linear constraint sum(coeffs[i] * pars[i]) + constant compared with 0.
	 */
	private LinearParameterConstraint linear(LinearParameterConstraintConstants type, CSPParameter[] pars, long... coeffs) {
		// One coefficient per parameter, in the same order, followed by the constant as the last
		// value.
		LinearParameterConstraint c = (LinearParameterConstraint) pm.createAssertion(ParameterConstraintType.Linear);
		c.setConstraint(type, pars, coeffs);
		return c;
	}

	private ParameterAllowedValues values(CSPParameter p) {
		// The query is filled in by askQuery and only read afterwards.
		ParameterAllowedValues q = (ParameterAllowedValues) pm.createElementQuery(ParameterElementQueryType.VALUES);
		q.setP(p);
		pm.askQuery(q);
		return q;
	}
}
