/*
 * Declares callbacks that take a status snapshot, report which timelines or behaviors it
 * invalidates, and toggle forward mode.
 */
package it.istc.pst.trf.framework.Common;

import it.istc.pst.trf.kernel.component.Timeline;

public interface Advertisable
{

    public boolean notify(StatusData dat);

    public Timeline[] behaviorsInvalidated(StatusData dat);

    public Timeline[] timelinesInvalidated(StatusData dat);

    public void setForwardModeOff();

    public void setForwardModeOn();

    public boolean getForwardMode();
}
