/*
 * Placeholder test that always fails with "Not yet implemented".
 */
package it.istc.pst.testing.epsl.engine.scheduling;

import org.junit.Assert;
import org.junit.Test;

public class FlexibleTimelineSchedulingResolverTest {

	@Test
	public void test() {
		Assert.fail("Not yet implemented");
	}

}
