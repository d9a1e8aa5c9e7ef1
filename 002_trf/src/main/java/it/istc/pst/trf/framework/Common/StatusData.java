/*
 * Base type for state snapshots; cleanUp releases whatever the snapshot holds.
 */
package it.istc.pst.trf.framework.Common;

public abstract class StatusData
{

    public abstract void cleanUp();
}
