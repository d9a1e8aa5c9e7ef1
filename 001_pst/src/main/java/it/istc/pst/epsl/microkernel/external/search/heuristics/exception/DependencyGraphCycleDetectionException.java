/*
 * Checked exception that only carries a message, so callers must declare or catch it.
 */
package it.istc.pst.epsl.microkernel.external.search.heuristics.exception;

public class DependencyGraphCycleDetectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public DependencyGraphCycleDetectionException(String msg) {
		super(msg);
	}
	
}
