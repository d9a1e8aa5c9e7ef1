package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.ElementType;

/**
 * 
 * Interface identifiying Multi Timeline Extraction Procedure Type at the knowledge level 
 */
public interface MultiTimelineExtractionProcedure extends ElementType{

}
