package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.ElementType;

/**
 * 
 * Interface identifiying Timeline Extraction Procedure Type at the knowledge level 
 */
public interface TimelineExtractionProcedure extends ElementType{

}
