package it.istc.pst.epsl.util.log;

import java.util.logging.Level;

/**
 * Logging levels of the planner logger, in increasing detail. The number of a level, as given in
 * the planner configuration file, is its position: 0 is OFF and 4 is DEBUG.
 */
public enum EPSLLoggingLevel {

	/**
	 * Nothing is logged
	 */
	OFF(Level.OFF),
	
	/**
	 * Errors only
	 */
	ERROR(Level.SEVERE),
	
	/**
	 * Errors and warnings
	 */
	WARNING(Level.WARNING),
	
	/**
	 * Errors, warnings and information messages
	 */
	INFO(Level.INFO),
	
	/**
	 * Everything, debug messages included
	 */
	DEBUG(Level.FINE);
	
	private Level level;
	
	/**
	 * 
	 * @param level
	 */
	private EPSLLoggingLevel(Level level) {
		this.level = level;
	}
	
	/**
	 * 
	 * @return the java logging level
	 */
	public Level getLevel() {
		return level;
	}
	
	/**
	 * Returns the logging level of the given number, from 0 (OFF) to 4 (DEBUG)
	 * 
	 * @param level
	 * @return
	 */
	public static EPSLLoggingLevel getLogger(int level) {
		// The declaration order is the numbering used in the configuration file, so reordering or
		// inserting a constant changes what each number means.
		EPSLLoggingLevel[] levels = EPSLLoggingLevel.values();
		// Out-of-range numbers are rejected rather than clamped: 5 fails with "Unknown logging
		// level 5".
		if (level < 0 || level >= levels.length) {
			throw new IllegalArgumentException("Unknown logging level " + level + " (expected 0= OFF, 1= ERROR, 2= WARNING, 3= INFO, 4= DEBUG)");
		}
		
		return levels[level];
	}
}
