package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.core.ElementType;

/**
 * 
 * Interface identifiying Timeline Evolution Extraction Procedure Type at the knowledge level 
 */
public interface EvolutionExtractionProcedure extends ElementType{

}
