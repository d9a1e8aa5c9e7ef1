/*
 * Empty type used as the element type of flaws query results.
 */
package it.istc.pst.trf.kernel.domain;

public class MultiTimelineFlaw{

}
