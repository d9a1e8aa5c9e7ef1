package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.kernel.core.ElementQueryType;

/**
 * A type catching all possible types of enhanced ElementQuery supported by a STPM
 * 
 *
 */
public enum TemporalElementQueryTypeEnhanced implements ElementQueryType {

	TIME_POINT_DISTANCE("it.istc.pst.trf.framework.Time.TPDistance"),				// TYPE of TPDistance
	TIME_POINTS_OVERLAP("it.istc.pst.trf.framework.Time.TPIntervalOverlap"),		// TYPE of TPIntervalOverlap
	INTERVAL_SLACK("it.istc.pst.trf.framework.Time.TPIntervalSlack");		// TYPE of Slack of an interval
	
	private String class_name = null;

	TemporalElementQueryTypeEnhanced(String name) {
		this.class_name = name;
	}
	
	@Override
	public Class<?> getElementQueryClass() {
		try {
			// Every call resolves the class by name. Each string must match the fully qualified
			// name of a class in this package.
			return Class.forName(class_name);
		}
		catch(ClassNotFoundException e) {
			System.out.println("[" + TemporalElementQueryTypeEnhanced.class.getSimpleName() + "] " +
					"Framework inizialization exception. Impossible to locate the class " 
					+ class_name + ". Exiting!");
			// The JVM exits with status 1 before the null below can be returned.
			System.exit(1);
			return null;
		}
	}

	@Override
	public String toString(){
		return new String(name() + " --> " + class_name);
	}
}
