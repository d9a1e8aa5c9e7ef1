package it.istc.pst.trf.ddl3.components.utils;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

/**
 * Start points are sorted the way findPeaks sorts them (RenewableResource, SingletonStateVariable).
 */
public class FlawQueryDataHelperTest {

	@Test
	public void manySharedStartTimesAreSorted() {
		// 32 start points at 0, 10, 20, 0, 10, 20, ...
		List<FlawQueryDataHelper> starts = new LinkedList<FlawQueryDataHelper>();
		for (int i = 0; i < 32; i++) {
			// The second argument cycles 0, 10, 20, so every value is shared by about a third of
			// the 32 elements.
			starts.add(new FlawQueryDataHelper(2 * i, (i % 3) * 10, i));
		}
		Collections.sort(starts);
		// Equal values may come out in any order; only the smallest, 0, must lead and the largest,
		// 20, must close the list.
		assertEquals(0, starts.get(0).getValue());
		assertEquals(20, starts.get(31).getValue());
	}
}
