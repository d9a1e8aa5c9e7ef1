/*
 * Orders renewable-resource activities by the amount each consumes, largest first, and only
 * compares activities whose first scope entry is the same timeline.
 */
package it.istc.pst.epsl.microkernel.internal.engine.scheduler.utils.comparator;

import it.istc.pst.trf.ddl3.components.Resource.Renewable.Activity;
import it.istc.pst.trf.kernel.component.Timeline;

import java.util.Comparator;

/**
 * This comparator compares two activities on the basis of their resource consumption 
 */
public class ResourceActivityAmountComparator implements Comparator<Activity>
{
	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Activity a1, Activity a2) 
	{
		// The first scope element is taken as the activity's timeline, and that same timeline is
		// used to read both amounts.
		Timeline tl1 = (Timeline) a1.getScope()[0];
		Timeline tl2 = (Timeline) a2.getScope()[0];
		if(!tl1.equals(tl2))
		{
			throw new RuntimeException("[ResourceActivityAmountComparator]: Activities must belong to the same Timeline.\n" +
					"\t- A1 = " + a1 + "\n\t- A2 = " + a2);
		}
		else 
		{
			int result = 0;
			// Descending order: amounts 5 and 3 give -1, so the 5-unit activity sorts first; equal
			// amounts give 0.
			if(a1.getAmount(tl1) > a2.getAmount(tl2))
			{
				result--;
			}
			else if(a1.getAmount(tl1) < a2.getAmount(tl2))
			{
				result++;
			}
			return result;
		}
	}
}
