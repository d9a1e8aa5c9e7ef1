package it.istc.pst.trf.kernel.time;

import it.istc.pst.trf.kernel.core.ElementQuery;

/**
 * A query with temporal elements as arguments
 */
public abstract class TemporalQuery extends ElementQuery {

}
