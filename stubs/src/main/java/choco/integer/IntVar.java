/*
 * This project's replacement for the Choco 1.x API (stand-in in stubs/): only the members that
 * it.istc.pst.trf.framework.Parameter.ChocoWrapper calls, backed by choco-solver 4.
 */
package choco.integer;

/**
 * An integer variable, usable wherever an expression is expected. {@link IntDomainVar} holds its
 * domain.
 */
public interface IntVar extends IntExp {
}
