/*
 * Contract for a pluggable step that turns a problem status and one flaw into the alternative
 * statuses that handle it, possibly failing with EPSLSolverException.
 */
package it.istc.pst.epsl.microkernel.internal.engine;

import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;

import java.util.List;

public interface EPSLModularResolver<T> {

	public List<EPSLProblemStatus> expand(EPSLProblemStatus problem, T flaw) throws EPSLSolverException;

}
