package it.istc.pst.epsl.pdb.lang;

import it.istc.pst.epsl.pdb.lang.rel.EPSLRelationDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the descriptors of plans, timelines, tokens and relations. It is a singleton that
 * keeps the horizon it was first obtained with.
 */
public class EPSLLanguageFactory {

	/**
	 * Predicate of the undefined tokens filling the gaps of a timeline
	 */
	public static final String UNDEFINED_PREDICATE = "unallocated";
	
	private static EPSLLanguageFactory INSTANCE = null;
	
	private long horizon;
	/**
	 * One counter serves every timeline and plan built by the singleton, so token ids are unique
	 * across all of them until the int overflows.
	 */
	private int tokenCounter;
	
	/**
	 * 
	 * @param horizon
	 */
	protected EPSLLanguageFactory(long horizon) {
		this.horizon = horizon;
		this.tokenCounter = 0;
	}
	
	/**
	 * 
	 * @param horizon
	 * @return
	 */
	public static synchronized EPSLLanguageFactory getSingletonInstance(long horizon) {
		// Once created, the instance keeps its first horizon and later arguments are ignored. For
		// example, a call with 100 then a call with 500 still gives a horizon of 100.
		if (INSTANCE == null) {
			INSTANCE = new EPSLLanguageFactory(horizon);
		}
		
		return INSTANCE;
	}
	
	/**
	 * @return the horizon
	 */
	public long getHorizon() {
		return horizon;
	}
	
	/**
	 * 
	 * @param origin
	 * @param horizon
	 * @return
	 */
	public EPSLPlanDescriptor createPlanDescriptor(long origin, long horizon) {
		// The plan horizon is independent of the factory horizon.
		return new EPSLPlanDescriptor(origin, horizon);
	}
	
	/**
	 * 
	 * @param component
	 * @param name
	 * @param external
	 * @return
	 */
	public EPSLTimelineDescriptor createTimelineDescriptor(String component, String name, boolean external) {
		return new EPSLTimelineDescriptor(component, name, external);
	}
	
	/**
	 * Creates a token and adds it to the timeline. The i-th parameter has the i-th name, type, 
	 * bounds and values; the parameter arrays may be null, a token without names has no parameters.
	 * 
	 * @param tl
	 * @param predicate
	 * @param start
	 * @param end
	 * @param duration
	 * @param paramNames
	 * @param paramTypes
	 * @param paramBounds
	 * @param paramValues
	 * @return
	 */
	public synchronized EPSLTokenDescriptor createTokenDescriptor(EPSLTimelineDescriptor tl, String predicate, 
			long[] start, long[] end, long[] duration, 
			String[] paramNames, EPSLParameterTypes[] paramTypes, long[][] paramBounds, String[][] paramValues) {
		
		List<EPSLParameterDescriptor> parameters = new ArrayList<EPSLParameterDescriptor>();
		// A null paramNames gives no parameters. When names are given, paramTypes must be non-null
		// and at least as long. paramBounds and paramValues may be null as a whole; each parameter
		// then gets null.
		for (int index = 0; paramNames != null && index < paramNames.length; index++) {
			parameters.add(new EPSLParameterDescriptor(
					paramNames[index], 
					paramTypes[index], 
					paramBounds != null ? paramBounds[index] : null, 
					paramValues != null ? paramValues[index] : null));
		}
		
		// The method is synchronized, so concurrent callers never share an id. The id is read
		// before the increment, so the first token gets id 0.
		EPSLTokenDescriptor token = new EPSLTokenDescriptor(this.tokenCounter++, tl, predicate, start, end, duration, parameters);
		// The token is already on the timeline here; adding it again would list it twice.
		tl.addToken(token);
		return token;
	}
	
	/**
	 * Creates an undefined token, filling a gap of the timeline, and adds it to the timeline
	 * 
	 * @param tl
	 * @param start
	 * @param end
	 * @param duration
	 * @return
	 */
	public EPSLTokenDescriptor createUndefinedTokenDescriptor(EPSLTimelineDescriptor tl, long[] start, long[] end, long[] duration) {
		// Undefined tokens carry no parameters.
		return this.createTokenDescriptor(tl, UNDEFINED_PREDICATE, start, end, duration, null, null, null, null);
	}
	
	/**
	 * Creates a relation between two tokens, either may be null
	 * 
	 * @param type
	 * @param from
	 * @param to
	 * @return
	 */
	public EPSLRelationDescriptor createRelationDescriptor(String type, EPSLTokenDescriptor from, EPSLTokenDescriptor to) {
		return new EPSLRelationDescriptor(type, from, to);
	}
}
