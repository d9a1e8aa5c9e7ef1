package it.istc.pst.epsl.pdb.lang.query;

import it.istc.pst.epsl.pdb.lang.query.get.EPSLGetFlexibleTimelinesQuery;
import it.istc.pst.epsl.pdb.lang.query.get.EPSLGetPlanQuery;
import it.istc.pst.epsl.pdb.lang.query.get.EPSLGetSingleFlexibleTimelineQuery;
import it.istc.pst.epsl.pdb.lang.query.show.EPSLShowComponentQuery;

/**
 * Creates the queries to a runtime planner. It is a singleton.
 */
public class EPSLLanguageQueryFactory {

	private static EPSLLanguageQueryFactory INSTANCE = null;
	
	/**
	 * 
	 */
	protected EPSLLanguageQueryFactory() { }
	
	/**
	 * 
	 * @return
	 */
	public static synchronized EPSLLanguageQueryFactory getSingletonInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EPSLLanguageQueryFactory();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Returns a new query of the given type, an instance of the query class of that type
	 * 
	 * @param type
	 * @return
	 */
	public EPSLQuery createQuery(EPSLQueryTypes type) {
		// Each call returns a new query, so answers are never shared between callers. A null type
		// throws NullPointerException here.
		switch (type) {
		case GET_FLEXIBLE_TIMELINES:
			return new EPSLGetFlexibleTimelinesQuery();
		case GET_PLAN:
			return new EPSLGetPlanQuery();
		case GET_SINGLE_FLEXIBLE_TIMELINE:
			return new EPSLGetSingleFlexibleTimelineQuery();
		case SHOW_COMPONENTS:
			return new EPSLShowComponentQuery();
		default:
			// This is reached only by an enum constant that has no case above.
			throw new RuntimeException("Unknown query type " + type);
		}
	}
}
