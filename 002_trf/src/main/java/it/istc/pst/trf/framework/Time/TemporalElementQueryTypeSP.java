package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.ElementQueryType;

/**
 * A type catching the ElementQuery supported by a STPM on the shortest path
 * 
 *
 */

public enum TemporalElementQueryTypeSP implements ElementQueryType{
	
	SHORTEST_PATH_TP_LIST("it.istc.pst.trf.framework.Time.ShortestPath");
	
	
	private String class_name = null;
	
	TemporalElementQueryTypeSP(String name) {
		this.class_name = name;
	}

	@Override
	public Class<?> getElementQueryClass() {
		try {
			return Class.forName(class_name);
		}
		catch(ClassNotFoundException e) {
			// This prefix is a fixed string rather than the enum's simple name, so renaming the
			// enum leaves it unchanged.
			System.out.println("[TemporalElementQueryTypeSPSP] " +
					"Framework inizialization exception. Impossible to locate the class " 
					+ class_name + ". Exiting!");
			// Exits with status 1, so the null is never returned.
			System.exit(1);
			return null;
		}
	}

	@Override
	public String toString(){
		return new String(name() + " --> " + class_name);
	}
}
