package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.framework.Time.enhanced.TemporalNetwork;

import java.lang.reflect.Constructor;

/**
 * the enumeration with package's modules cataloged by type
 * 
 *
 */
public enum TemporalModuleTypes {
	ENHANCHED(TemporalNetwork.class),
	APSP_NETWORK(APSPNetwork.class);
	
	private Class<? extends STPSolver> solverClass;
	
	@SuppressWarnings("unchecked")
	private TemporalModuleTypes(Class<? extends STPSolver> clazz) {
		this.solverClass = (Class<? extends STPSolver>) clazz;
	}
	
	/**
	 * @return the solverClass
	 */
	public Class<? extends STPSolver> getSolverClass() {
		return solverClass;
	}
	
	/**
	 * Creates a solver of this type through its no-arg constructor and initializes it
	 */
	public STPSolver newInstance(long origin, long horizon, int initialCapacity) {
		STPSolver solver = null;
		try {
			// The solver class must declare a no-argument constructor. setAccessible lets a
			// non-public one be used.
			Constructor<STPSolver> c = (Constructor<STPSolver>) solverClass.getDeclaredConstructor();
			c.setAccessible(true);
			solver = (STPSolver) c.newInstance();

			// init runs before the solver is handed out, so callers always get an initialized
			// instance.
			solver.init(origin, horizon, initialCapacity);
			return solver;
		} catch (Exception ex) {
			// Any failure, including one thrown by init, is rethrown carrying only the message.
			// The original cause is dropped.
			throw new RuntimeException(ex.getMessage());
		}
	}
}
