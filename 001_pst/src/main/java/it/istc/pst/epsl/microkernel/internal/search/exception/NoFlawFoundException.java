/*
 * Checked exception holding only a message; callers must catch or declare it, and it adds no
 * fields.
 */
package it.istc.pst.epsl.microkernel.internal.search.exception;

public class NoFlawFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoFlawFoundException(String message) {
        super(message);
    }

}
