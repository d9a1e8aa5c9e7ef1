package it.istc.pst.epsl.microkernel.internal.search.space.base;

import it.istc.pst.epsl.microkernel.internal.engine.EPSLOperator;
import it.istc.pst.epsl.microkernel.internal.search.space.EPSLSearchSpaceAbstractFactory;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * The first search of a run: the root and the first child the solver makes of it are two nodes,
 * with their own ids, and stay apart under equals and in hashed collections.
 */
public class EPSLBaseSSpaceFactoryTest {

	@Test
	public void rootAndFirstChildAreDistinct() throws Exception {
		// node ids are counted per run: start the count afresh, as a planner run in its own JVM does
		Field counter = EPSLSearchSpaceAbstractFactory.class.getDeclaredField("NIC");
		counter.setAccessible(true);
		int count = counter.getInt(null);
		counter.setInt(null, 0);
		try {
			EPSLBaseSSpaceFactory factory = EPSLBaseSSpaceFactory.getInstance();
			EPSLSearchSpaceNode root = factory.makeRootNode(new DecisionNetwork(), new DecisionNetwork());
			// The child is built from the root's status, so the two nodes differ only in what the
			// factory gives each one.
			EPSLProblemStatus status = new EPSLProblemStatus(root.getProblemStatus());
			status.setGeneratorOperator(new EPSLOperator(1.0));
			EPSLSearchSpaceNode child = factory.makeNode(root, status);

			Assert.assertNotEquals(root.getId(), child.getId());
			Assert.assertNotEquals(root, child);
			// A HashSet keeps both only if hashCode and equals both tell the nodes apart.
			Set<EPSLSearchSpaceNode> nodes = new HashSet<>();
			nodes.add(root);
			nodes.add(child);
			Assert.assertEquals(2, nodes.size());
		}
		finally {
			// ids handed out before this test must not come again
			counter.setInt(null, Math.max(count, counter.getInt(null)));
		}
	}
}
