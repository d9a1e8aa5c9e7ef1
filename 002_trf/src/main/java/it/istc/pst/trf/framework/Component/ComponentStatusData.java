/*
 * A snapshot of a TRFComponent, built in its constructor. It copies the component's assertions and
 * propagation relations into arrays and asks each Timeline element for its own TimelineStatusData.
 * It also keeps the component's propagation status as opaque internal data. The setters let the
 * saved parts be replaced. cleanUp drops every saved part but the component reference.
 */
package it.istc.pst.trf.framework.Component;

import it.istc.pst.trf.framework.Common.Recoverable;
import it.istc.pst.trf.framework.Common.StatusData;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.MetaAssertion;

import java.util.Vector;

public class ComponentStatusData extends StatusData
{

    /**
     * Kept after cleanUp, so the snapshot still knows its owner.
     */
    private TRFComponent component;
    private Assertion[] decisions;
    /**
     * Decisions and fromPropagation stay null when the component returned null for them. Tlstates
     * is always an array after construction, though it may be empty.
     */
    private MetaAssertion[] fromPropagation;
    private TimelineStatusData[] tlstates;
    private Object internalData = null;

    /**
     * Requires c.getElements() to be non-null, since its length is read without a check.
     */
    public ComponentStatusData(TRFComponent c)
    {
        component = c;

        // The array is new, but the Assertion objects in it are shared with the component.
        Assertion[] dec = c.getAssertions();
        if (dec != null)
        {
            decisions = new Assertion[dec.length];
            for (int i = 0; i < dec.length; i++)
            {
                decisions[i] = (Assertion) dec[i];
            }
        }
        // The vector is turned into a fixed array so the snapshot does not follow later changes to
        // the vector.
        Vector<MetaAssertion> prop = c.getPropagationRelations();
        if (prop != null)
        {
            fromPropagation = new MetaAssertion[prop.size()];
            for (int i = 0; i < prop.size(); i++)
            {
                fromPropagation[i] = (MetaAssertion) prop.elementAt(i);
            }
        }
        Element[] Elements = c.getElements();
        Vector<TimelineStatusData> tsd = new Vector<TimelineStatusData>();
        // Only Timeline elements are kept. Example: elements [Timeline A, other B, Timeline C]
        // give two timeline states, in order A, C.
        for (int i = 0; i < Elements.length; i++)
        {
            if (Elements[i] instanceof Timeline)
            {
                // Each Timeline element must also implement Recoverable and return a
                // TimelineStatusData, or these casts throw ClassCastException.
                tsd.add((TimelineStatusData) ((Recoverable) Elements[i]).getStatus());
            }
        }
        // A vector collects the states first, because the Timeline count is not known until the
        // scan ends.
        tlstates = new TimelineStatusData[tsd.size()];
        for (int i = 0; i < tsd.size(); i++)
        {
            tlstates[i] = (TimelineStatusData) tsd.elementAt(i);
        }

        // Stored as an opaque Object; this class never looks inside it.
        internalData = c.getPropagationStatus();

    }

    /**
     * Sections whose data is null are left out, so a snapshot after cleanUp prints only the header
     * line.
     */
    @Override
    public String toString()
    {
        String s = new String("Component Status Data:\n");
        if (decisions != null)
        {

            s += "Decisions: \n";
            for (int i = 0; i < decisions.length; i++)
            {
                s += "\t" + decisions[i] + "\n";
            }
        }

        if (fromPropagation != null)
        {
            s += "\nFrom Propagation: \n";
            for (int i = 0; i < fromPropagation.length; i++)
            {
                s += "\t" + fromPropagation[i] + "\n";
            }
        }

        if (tlstates != null)
        {
            s += "\nTimelines Status: \n";
            for (int i = 0; i < tlstates.length; i++)
            {
                s += "\t" + tlstates[i] + "\n";
            }
        }

        if (internalData != null)
        {
            s += "\nInternal Data: \n\t" + internalData;
        }

        return s;
    }

    public TRFComponent getComponent()
    {
        return component;
    }

    public Assertion[] getDecisions()
    {
        return decisions;
    }

    public void setDecisions(Assertion[] decisions)
    {
        this.decisions = decisions;
    }

    public MetaAssertion[] getFromPropagation()
    {
        return fromPropagation;
    }

    public void setFromPropagation(MetaAssertion[] fromPropagation)
    {
        this.fromPropagation = fromPropagation;
    }

    public TimelineStatusData[] getTimelineStatus()
    {
        return tlstates;
    }

    public void setTimelineStatus(TimelineStatusData[] tlstates)
    {
        this.tlstates = tlstates;
    }

    public Object getInternalData()
    {
        return internalData;
    }

    public void setInternalData(Object internalData)
    {
        this.internalData = internalData;
    }

    /**
     * After this, every getter except getComponent returns null.
     */
    public void cleanUp()
    {
        decisions = null;
        fromPropagation = null;
        internalData = null;
        tlstates = null;
    }
}
