package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.ConsistencyFeature;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;

import java.util.Iterator;
import java.util.Vector;

/**
 * 
 *
 * Abstract class used to manage constraints on a transition between a value in <code>from</code>
 * to a value in <code>to</code>.
 *  
 * <p/>
 * There are 2 specific knowledge:
 * <ol>
 * 	  <li><code>FromSolverSpecificKnowledge</code>: knowledge of the solver associated to the value in
 * 	  <code>from</code>;</li>
 *    <li><code>ToSolverSpecificKnowledge </code>: knowledge of the solver associated to the value in
 *    <code>to</code>.</li> 
 * </ol><p/>
 */
public abstract class TransitionConstraint extends ConsistencyFeature {
	//initial and final values of the transition constraints 
	protected SVValue from;
	/**
	 * Both from and to must be set before setComponent is called, or it throws
	 * NullPointerException.
	 */
	protected SVValue to;

	//solver specific knowledge corresponding to the from value. Knowledge is represented by a vector in order to associate knowledge
	//to many different solvers 
	protected Vector<Object> FromSolverSpecificKnowledge = null;

	//solver specific knowledge corresponding to the to value. Knowledge is represented by a vector in order to associate knowledge
	//to many different solvers 
	protected Vector<Object> ToSolverSpecificKnowledge = null;

	/**
	 * Constructor.
	 *
	 * @param component the component
	 */
	public TransitionConstraint(Component component) {
		super(component);
	}

	/**
	 * Returns the <code>from</code> state variable value of the transition constraint.
	 */
	public SVValue getFrom() {
		return from;
	}

	/**
	 * Sets the <code>from</code> state variable value of the transition constraint.
	 * 
	 * @param newVal <code>From</code> value of the transition constraint.
	 */
	public void setFrom(SVValue newVal) {
		this.from = newVal;
	}

	/**
	 * Returns the <code>to</code> state variable value of the transition constraint.
	 */
	public SVValue getTo() {
		return to;
	}

	/**
	 * Sets the <code>to</code> state variable value of the transition constraint.
	 * 
	 * @param newVal <code>To</code> value of the transition constraint.
	 */
	public void setTo(SVValue newVal) {
		this.to = newVal;
	}

	/**
	 * Sets the component of both the <code>from</code> and the <code>to</code> values.
	 */
	@Override
	public void setComponent(Component component) {
		from.setComponent(component);
		to.setComponent(component);
	}

	/**
	 * Returns the instance of the domain knowledge supporting a transition from <code>from</code> to <code>to</code>.
	 * 
	 * @param dec1 The first decision of the possible transition.
	 * @param dec2 The second decision of the possible transition.
	 * @param dec1_dur_flexible If <code>true</code> the temporal bound of the duration 
	 * of the first decision are considered flexible, otherwise they are considered fixed. 
	 * @param dec2_dur_flexible If <code>true</code> the temporal bound of the duration 
	 * of the second decision are considered flexible, otherwise they are considered fixed.
	 * 
	 * @return The instance of the domain knowledge supporting a transition from <code>from</code> to <code>to</code>.
	 */
	abstract public DecisionNetwork getInstance(ComponentDecision dec1, ComponentDecision dec2, boolean dec1_dur_flexible, boolean dec2_dur_flexible);

	/**
	 * Adds solver specific knowledge associated to the <code>from</code> state variable value. 
	 * 
	 * @param newVal Solver specific knowledge.
	 */
	public void setFromSolverSpecificKnowledge(Object newVal) {
		if(FromSolverSpecificKnowledge == null) 
			FromSolverSpecificKnowledge = new Vector<Object>();

		// Duplicates are kept, and values of the same class pile up; the lookup returns only the
		// earliest one.
		this.FromSolverSpecificKnowledge.add(newVal);
	}

	/**
	 * Clears the solver specific knowledge associated to the <code>from</code> state variable value. 
	 */
	public void cleanupFromSolverSpecificKnowledge() {
		if(this.FromSolverSpecificKnowledge != null)
			this.FromSolverSpecificKnowledge.clear();
	}

	/**
	 * Returns the first solver specific knowledge associated to the <code>from</code> state variable value 
	 * whose class is <code>clazz</code>, or <code>null</code> if there is none.
	 * 
	 * @param clazz Class of the requested knowledge.
	 */
	public Object getFromSolverSpecificKnowledge(Class<?> clazz) {
		if(this.FromSolverSpecificKnowledge == null) return null;

		for(Iterator iterator = FromSolverSpecificKnowledge.iterator(); iterator.hasNext(); ) {
			Object obj = iterator.next();
			// The class must match exactly, so a subclass instance does not match a request for
			// its parent class. A null element makes getClass throw.
			if(obj.getClass().equals(clazz)) return obj;
		}
		return null;
	}

	/**
	 * Adds solver specific knowledge associated to the <code>to</code> state variable value. 
	 * 
	 * @param newVal Solver specific knowledge.
	 */
	public void setToSolverSpecificKnowledge(Object newVal) {
		if(ToSolverSpecificKnowledge == null) 
			ToSolverSpecificKnowledge = new Vector<Object>();

		this.ToSolverSpecificKnowledge.add(newVal);
	}

	/**
	 * Clears the solver specific knowledge associated to the <code>to</code> state variable value. 
	 */
	public void cleanupToSolverSpecificKnowledge() {
		if(this.ToSolverSpecificKnowledge != null)
			this.ToSolverSpecificKnowledge.clear();
	}

	/**
	 * Returns the first solver specific knowledge associated to the <code>to</code> state variable value 
	 * whose class is <code>clazz</code>, or <code>null</code> if there is none.
	 * 
	 * @param clazz Class of the requested knowledge.
	 */
	public Object getToSolverSpecificKnowledge(Class<?> clazz) {
		if(this.ToSolverSpecificKnowledge == null) return null;

		for(Iterator iterator = ToSolverSpecificKnowledge.iterator(); iterator.hasNext(); ) {
			Object obj = iterator.next();
			// Same rule as the from side: exact class match, first one wins.
			if(obj.getClass().equals(clazz)) return obj;
		}
		return null;
	}
}
