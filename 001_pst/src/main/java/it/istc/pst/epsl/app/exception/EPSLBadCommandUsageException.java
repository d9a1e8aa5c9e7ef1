/*
 * Checked exception that carries only the message given to its one constructor.
 */
package it.istc.pst.epsl.app.exception;

public class EPSLBadCommandUsageException extends Exception {

	private static final long serialVersionUID = 1L;

	public EPSLBadCommandUsageException(String msg) {
		super(msg);
	}
}
