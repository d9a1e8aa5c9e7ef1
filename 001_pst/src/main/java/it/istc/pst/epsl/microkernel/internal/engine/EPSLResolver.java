/*
 * Base class for flaw handlers. A factory injects the configuration, logger and plan database into
 * the annotated fields and then runs the init method. Subclasses implement detection of flaws on a
 * timeline and handling of a flaw, while the final wrappers add the wall-clock time of each call
 * to one running total. clean re-runs the subclass's init methods to reset it.
 */
package it.istc.pst.epsl.microkernel.internal.engine;

import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlanDatabaseDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerConfigurationDependency;
import it.istc.pst.epsl.microkernel.annotation.element.dependency.PlannerLoggerDependency;
import it.istc.pst.epsl.microkernel.annotation.element.lifecycle.PostConstructInitialization;
import it.istc.pst.epsl.microkernel.builder.EPSLPlannerConfiguration;
import it.istc.pst.epsl.microkernel.internal.engine.exception.EPSLSolverException;
import it.istc.pst.epsl.microkernel.internal.engine.exception.UnsolvableFlawException;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlaw;
import it.istc.pst.epsl.microkernel.internal.engine.flaw.EPSLFlawType;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLProblemStatus;
import it.istc.pst.epsl.microkernel.internal.search.space.base.EPSLSearchSpaceNode;
import it.istc.pst.epsl.pdb.EPSLPlanDatabaseAdapter;
import it.istc.pst.epsl.util.log.EPSLPlannerLogger;
import it.istc.pst.trf.kernel.component.Timeline;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolver that handle a particular kind of flaw.
 * 
 * @param <T>
 */
public abstract class EPSLResolver<T extends EPSLFlaw<?>> {

	// Resolver's dependency
	@PlannerConfigurationDependency
	protected EPSLPlannerConfiguration 	cfg;
	@PlannerLoggerDependency
	protected EPSLPlannerLogger 		logger;
	@PlanDatabaseDependency
	protected EPSLPlanDatabaseAdapter  			pdb;
	
	// Resolver's attributes
	protected String label;
	/**
	 * Milliseconds summed over all detect and handle calls since creation; clean does not reset it
	 * unless an init method does.
	 */
	private long   execution_time = 0;
	/**
	 * Cost given to operators built by createOperator() without an argument.
	 */
	protected double weight;
	protected EPSLFlawType[] handledFlawTypes;
	
	// Current flaw to be handled
	protected T flawToHandle;
	
	
	protected EPSLResolver() {

		// Placeholder label, kept until a subclass's init sets its own.
		this.label = "UNKNOWN";
	}
	

	@PostConstructInitialization
	protected abstract void init();
	
	
	/**
	 * 
	 * @return
	 */
	public long getExecutionTime() {
		
		return this.execution_time;
	}
	
	
	/**
	 * 
	 * @return
	 */
	protected EPSLOperator createOperator() {
		
		return new EPSLOperator(this.weight);
	}
	
	
	/**
	 * 
	 * @param customWeight
	 * @return
	 */
	protected EPSLOperator createOperator(double customWeight) {
		
		return new EPSLOperator(customWeight);
	}
	
	
	/**
	 * 
	 * @return
	 */
	public EPSLFlawType[] getHandledFlawTypes() {
		
		return this.handledFlawTypes;
	}
	
	
	/**
	 * Re-runs the initialization methods declared by the concrete resolver class
	 */
	public void clean() {
		
		// Only methods declared directly on the runtime class are scanned, so an annotated init
		// inherited from a superclass is not re-run; getDeclaredMethods returns them in no fixed
		// order.
		try {
			
			// init resolver
			for (Method m : this.getClass().getDeclaredMethods()) {
				
				if (m.isAnnotationPresent(PostConstructInitialization.class)) {
					
					// init resolver
					m.setAccessible(true);
					m.invoke(this);
				}
			}
		}
		catch (IllegalAccessException | IllegalArgumentException | SecurityException | InvocationTargetException ex) {

			// Any reflection failure becomes an unchecked RuntimeException that carries only the
			// message.
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	
	/**
	 * 
	 * @param node
	 * @param tl
	 * @return
	 * @throws UnsolvableFlawException 
	 */
	public final List<T> detectFlawsOnTimeline(EPSLSearchSpaceNode node, Timeline tl) throws UnsolvableFlawException {
		
		long start = System.currentTimeMillis();
		List<T> flaws = new ArrayList<>();
		
		try {
			
			flaws = this.doDetectFlawsOnTimeline(node, tl);
		}
		finally {

			// This runs in finally, so time spent in a call that throws is counted too.
			this.execution_time += (System.currentTimeMillis() - start);
		}
		
		// When doDetectFlawsOnTimeline throws, the exception propagates and nothing is returned.
		return flaws;
	}

	
	/**
	 * 
	 * @param node
	 * @param tl
	 * @return
	 * @throws UnsolvableFlawException 
	 */
	protected abstract List<T> doDetectFlawsOnTimeline(EPSLSearchSpaceNode node, Timeline tl) throws UnsolvableFlawException;
	
	
	/**
	 * 
	 * @param flaw
	 * @return
	 */
	public abstract boolean canHandleFlaw(EPSLFlaw<?> flaw);
	
	
	/**
	 * 
	 * @return
	 * @throws EPSLSolverException
	 */
	public final List<EPSLProblemStatus> handleFlaw() throws EPSLSolverException {
		
		long start = System.currentTimeMillis();
		List<EPSLProblemStatus> list = new ArrayList<>();
		
		try {
			
			list = this.doHandleFlaw();
		}
		finally {

			// As in detectFlawsOnTimeline, calls that fail are timed as well.
			this.execution_time += (System.currentTimeMillis() - start);
		}
		
		return list;
	}
	
	
	/**
	 * 
	 * @return
	 * @throws EPSLSolverException
	 */
	protected abstract List<EPSLProblemStatus> doHandleFlaw() throws EPSLSolverException;
	 

	@Override
	public String toString() {
		return this.label;
	}
}
