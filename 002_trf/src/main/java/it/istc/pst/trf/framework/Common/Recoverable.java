/*
 * Declares taking, restoring and discarding StatusData snapshots of an object's state.
 */
package it.istc.pst.trf.framework.Common;

public interface Recoverable {
	
	
    public StatusData getStatus();

	
    public void restoreStatus(StatusData status);
    
    
    public void discardStatus(StatusData status) ;
}
