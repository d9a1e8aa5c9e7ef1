/*
 * Keeps temporal elements (plain and static instants and intervals) and distance constraints, and
 * mirrors them into an STPSolver that does the actual propagation. The public add, retract and
 * addRetract methods check their arguments when protect_execution is on and then call private
 * overloads. Those overloads flatten temporal constraints and composite assertions into simple
 * distance constraints, send them to the solver in one call, and update the posted Assertions list
 * only when the solver returns true. The element factory hook gives new plain instants to the
 * solver, and cloneElement temporarily sets the solver to null so that cloned instants are not
 * given to it. askQuery works out answers for static elements from their fixed occurrences, sends
 * plain elements to the solver, and combines both for mixed cases.
 */
package it.istc.pst.trf.framework.Time;

import it.istc.pst.trf.framework.Time.enhanced.TemporalNetwork;
import it.istc.pst.trf.framework.Utility.Date;
import it.istc.pst.trf.kernel.core.AndCompositeAssertion;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.ElementQuery;
import it.istc.pst.trf.kernel.exception.TemporalRuntimeException;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.util.Vector;

/**
 * Module state lives in two places: the inherited Elements, Existing_Assertions and Assertions
 * collections, and the solver. Every mutating path below changes the collections only after the
 * matching solver call succeeds, so the two stay in step.
 */
public class STPTemporalModule extends TemporalModule implements Cloneable {
	
	/**
	 * Besides getH, the slack query uses this value as the right anchor when no right neighbour is
	 * given, and as the replacement for an open slack upper bound. changeHorizon sets it only
	 * after the solver accepts the new value, while setH changes it without telling the solver.
	 */
	private long H; //The planning horizon
	/**
	 * The slack query subtracts this value from static occurrences when no left neighbour is
	 * given, and uses it in the span H-O. setO does not inform the solver.
	 */
	private long O; //the time origin, zero for relative temporal problems
	/**
	 * Set to null for a moment inside cloneElement. finalizeElementFactory checks for null, so
	 * instants created during that window are not passed to addTimeInstant.
	 */
	private STPSolver solver; //the underlying solver for the temporal module
	
	/**
	 * Simple constructor
	 * @param O: The temporal origin
	 * @param H: The horizon
	 * @param numTp: The number of time points for the solver
	 * @param type: The solver type
	 */
	public STPTemporalModule(long O, long H, int numTp, TemporalModuleTypes type)
	{
		//call super constructor
		super(null, null, getTqTypes(type.getSolverClass()));
		// The query types passed to super come from getTqTypes, which returns null for any solver
		// class it does not list. O and H are stored before any element is created.
		this.O = O;
		this.H = H;
		//Create source and sink timeponts
		Element[] OH = createElement(TemporalElementType.INSTANT, 2);
		
		//initialize the solver
		solver = type.newInstance((long)O,(long)H,numTp);
		
		// The two instants are created while solver is still null, so finalizeElementFactory skips
		// addTimeInstant for them. They are bound directly to solver time points 0 and 1 instead,
		// and getSource and getSink later read them back through getElement(0) and getElement(1).
		if(OH != null)
		{
			((TimeInstant)(OH[0])).setTpId(0);
			((TimeInstant)(OH[1])).setTpId(1);
		}
		else
		{
			// If element creation returns null, the whole JVM stops with status 0 and no exception
			// is raised.
			System.out.println("[STPTemporalModule] Not able to inizialize the module. Exiting.");
			System.exit(0);
		}		
	}

	/**
	 * Cloning of the whole module is not supported; use cloneElement and cloneAssertion instead.
	 */
	@Override
	public Object clone()
	{
		// Callers get null here and must copy elements and assertions through the two clone
		// methods below.
		return null;
	}
	
	/**
	 * Builds new constraints through createAssertion and copies endpoints and bounds from each
	 * original through its getters and setters. The copies are returned in the same positions as
	 * the inputs. An input of any other type, including an AndCompositeAssertion, leaves a null
	 * slot. Example: for input [SDC a, TDC b, SDC c], csdc becomes [a', c'] and ctdc becomes [b'],
	 * and the result is [a', b', c'].
	 */
	@Override
	public Assertion[] cloneAssertion(Assertion[] a) 
	{
		// Splitting the input by type keeps the relative order within each type, so the k-th clone
		// of a type matches the k-th original of that type in the reassembly loop below.
		Vector<Assertion> sdc = new Vector<Assertion>();
		Vector<Assertion> tdc = new Vector<Assertion>();
		for(int i = 0; i< a.length; i++)
		{
			if(a[i] instanceof SimpleDistanceConstraint)
				sdc.add(((SimpleDistanceConstraint)(a[i])));
			else if(a[i] instanceof TemporalDistanceConstraint)
				tdc.add(((TemporalDistanceConstraint)(a[i])));
		}
		
		Assertion[] csdc = new SimpleDistanceConstraint[sdc.size()];
		Assertion[] ctdc = new TemporalDistanceConstraint[tdc.size()];
		csdc = createAssertion(TemporalAssertionType.SIMPLE_DISTANCE, sdc.size());
		// A single createAssertion call above made every simple clone at once. Each clone now
		// receives the original's from and to endpoints and its lower and upper bounds.
		for (int i = 0; i < sdc.size(); i++) {
			((SimpleDistanceConstraint) csdc[i]).setFrom(((SimpleDistanceConstraint) sdc.elementAt(i)).getFrom());
			((SimpleDistanceConstraint) csdc[i]).setTo(((SimpleDistanceConstraint) sdc.elementAt(i)).getTo());
			((SimpleDistanceConstraint) csdc[i]).setLowerBound(((SimpleDistanceConstraint) sdc.elementAt(i)).getLowerBound());
			((SimpleDistanceConstraint) csdc[i]).setUpperBound(((SimpleDistanceConstraint) sdc.elementAt(i)).getUpperBound());
		}
		
		// Temporal distance clones receive all three lower and upper bound pairs and the distance
		// type, so the clone's later translation into simple constraints depends only on copied
		// values.
		ctdc = createAssertion(TemporalAssertionType.TEMPORAL_DISTANCE, tdc.size());
		for(int i = 0; i< tdc.size(); i++)
		{
			((TemporalDistanceConstraint)(ctdc[i])).setFrom(((TemporalDistanceConstraint)(tdc.elementAt(i))).getFrom());
			((TemporalDistanceConstraint)(ctdc[i])).setTo(((TemporalDistanceConstraint)(tdc.elementAt(i))).getTo());
			((TemporalDistanceConstraint)(ctdc[i])).setFirstLowerBound(((TemporalDistanceConstraint)(tdc.elementAt(i))).getFirstLowerBound());
			((TemporalDistanceConstraint)(ctdc[i])).setFirstUpperBound(((TemporalDistanceConstraint)(tdc.elementAt(i))).getFirstUpperBound());
			((TemporalDistanceConstraint)(ctdc[i])).setSecondLowerBound(((TemporalDistanceConstraint)(tdc.elementAt(i))).getSecondLowerBound());
			((TemporalDistanceConstraint)(ctdc[i])).setSecondUpperBound(((TemporalDistanceConstraint)(tdc.elementAt(i))).getSecondUpperBound());
			((TemporalDistanceConstraint)(ctdc[i])).setThirdLowerBound(((TemporalDistanceConstraint)(tdc.elementAt(i))).getThirdLowerBound());
			((TemporalDistanceConstraint)(ctdc[i])).setThirdUpperBound(((TemporalDistanceConstraint)(tdc.elementAt(i))).getThirdUpperBound());
			((TemporalDistanceConstraint)(ctdc[i])).setDistanceType(((TemporalDistanceConstraint)(tdc.elementAt(i))).getDistanceType());
		}
		
		//Now we need to reorganize the assertions
		int counter_sdc = 0;
		int counter_tdc = 0;
		// counter_sdc and counter_tdc walk the clone arrays in step with the original order. For
		// example, the second SimpleDistanceConstraint in a always receives csdc[1].
		Assertion[] ret = new Assertion[a.length]; 
		for(int i = 0; i< a.length; i++)
		{
			if(a[i] instanceof SimpleDistanceConstraint)
			{
				ret[i] = csdc[counter_sdc];
				counter_sdc++;
			}
			else if(a[i] instanceof TemporalDistanceConstraint)
			{
				ret[i] = ctdc[counter_tdc];
				counter_tdc++;
			}
		}
		
		return ret;
	}

	/**
	 * Clones the four element kinds and returns them in input order. Plain instants keep the
	 * original's solver time point id, and static ones keep their occurrence. The static tests
	 * come before the plain ones, so a static element is never placed in a plain list. An element
	 * of any other type leaves a null slot in the result.
	 */
	@Override
	public Element[] cloneElement(Element[] e) 
	{
		Vector<Element> tis = new Vector<Element>();
		Vector<Element> stis = new Vector<Element>();
		Vector<Element> tes = new Vector<Element>();
		Vector<Element> stes = new Vector<Element>();
		
		for(int i = 0; i< e.length; i++)
		{
			if(e[i] instanceof StaticTimeInstant)
				stis.add(((StaticTimeInstant)(e[i])));
			else if(e[i] instanceof TimeInstant)
				tis.add(((TimeInstant)(e[i])));
			else if(e[i] instanceof StaticTimeInterval)
				stes.add(((StaticTimeInterval)(e[i])));
			else if(e[i] instanceof TimeInterval)
				tes.add(((TimeInterval)(e[i])));
		}
		
		Element[] ctis = new TimeInstant[tis.size()];
		Element[] ctes = new TimeInterval[tes.size()];
		Element[] cstis = new StaticTimeInstant[stis.size()];
		Element[] cstes = new StaticTimeInterval[stes.size()];
		
		//detach the solver so that the cloned time instants are not added to it
		STPSolver sol = solver;
		
		// While solver is null, finalizeElementFactory does not call addTimeInstant. This covers
		// both the cloned instants and the endpoint instants it creates for cloned intervals. The
		// clones share the originals' time point ids instead of getting new solver points. solver
		// is restored right after the four creation loops.
		solver = null;
		
		// Copying the tp id makes the clone refer to the same solver time point as the original.
		// Queries on either object therefore read the same bounds.
		ctis = createElement(TemporalElementType.INSTANT, tis.size());
		for(int i = 0; i< tis.size(); i++)
			((TimeInstant)(ctis[i])).setTpId(((TimeInstant)(tis.elementAt(i))).getTpId());
		
		// Static instants have no solver point; their fixed occurrence is the only state that
		// needs copying.
		cstis = createElement(TemporalElementType.STATIC_INSTANT, stis.size());
		for(int i = 0; i< stis.size(); i++)
			((StaticTimeInstant)(cstis[i])).setOccurrence(((StaticTimeInstant)(stis.elementAt(i))).getOccurrence());
		
		// Cloned plain intervals already received fresh endpoint instants from
		// finalizeElementFactory. Only those endpoints' tp ids are overwritten with the ids of the
		// original interval's endpoints.
		ctes = createElement(TemporalElementType.INTERVAL, tes.size());
		for(int i = 0; i< tes.size(); i++)
		{
			((TimeInterval)(ctes[i])).getFrom().setTpId(((TimeInterval)(tes.elementAt(i))).getFrom().getTpId());
			((TimeInterval)(ctes[i])).getTo().setTpId(((TimeInterval)(tes.elementAt(i))).getTo().getTpId());
		}
		
		// Cloned static intervals already have their own start and end static instants, created by
		// finalizeElementFactory. The loop copies the occurrences into them.
		cstes = createElement(TemporalElementType.STATIC_INTERVAL, stes.size());
		for(int i = 0; i< stes.size(); i++)
		{
			((StaticTimeInterval)(cstes[i])).getStart().setOccurrence(((StaticTimeInterval)(stes.elementAt(i))).getStart().getOccurrence());
			((StaticTimeInterval)(cstes[i])).getEnd().setOccurrence(((StaticTimeInterval)(stes.elementAt(i))).getEnd().getOccurrence());
		}
		
		//restore the solver
		solver = sol;
		
		
		// Reassembly uses one counter per kind, as in cloneAssertion. Example: for input
		// [interval, static instant, interval], the result is [ctes[0], cstis[0], ctes[1]].
		int counter_ti = 0;
		int counter_te = 0;
		int counter_sti = 0;
		int counter_ste = 0;
		Element[] ret = new Element[e.length];
		for(int i = 0; i< e.length; i++)
		{
			if(e[i] instanceof StaticTimeInstant)
			{
				ret[i] = cstis[counter_sti];
				counter_sti++;
			}
			else if(e[i] instanceof TimeInstant)
			{
				ret[i] = ctis[counter_ti];
				counter_ti++;
			}
			else if(e[i] instanceof StaticTimeInterval)
			{
				ret[i] = cstes[counter_ste];
				counter_ste++;
			}
			else if(e[i] instanceof TimeInterval)
			{
				ret[i] = ctes[counter_te];
				counter_te++;
			}
		}
		
		return ret;
	}
	
	@Override
	protected boolean finalizeElementDeletion(Element[] elements) 
	{
		// When checking is enabled, any element that fails both the TimeInstant test and the
		// TimeInterval test stops the deletion with an exception before anything changes.
		if(protect_execution)
		{
			for(int j = 0; j< elements.length; j++)
			{
				if(!(elements[j] instanceof TimeInstant) && !(elements[j] instanceof TimeInterval))
					throw new TemporalRuntimeException("Attempting to delete an unknown type of assertion");
			}
		}
		
		//get the related time instants
		int numti = 0;
		// The first pass counts two endpoints per interval to size the array, and the second pass
		// fills it. Example: [interval A, instant x, interval B] gives ti = [A.from, A.to, B.from,
		// B.to].
		for (int i = 0; i < elements.length; i++) 
		{
			if(elements[i] instanceof TimeInterval)
					numti+=2;
		}
		TimeInstant[] ti = new TimeInstant[numti];
		numti = 0;
		for (int i = 0; i < elements.length; i++) 
		{
			if(elements[i] instanceof TimeInterval)
			{
				ti[numti] = ((TimeInterval)elements[i]).getFrom();
				ti[numti+1] = ((TimeInterval)elements[i]).getTo();
				numti +=2;
			}
		}
		
		// Interval endpoints are deleted through deleteElement first. If that returns false, the
		// method returns false before any instant is taken out of the solver.
		if(ti.length > 0)
			if (!deleteElement(ti))
				return false;
		
		//remove the time instants if necessary. A time instant is removed from the network only if no other equating time instant is still in the module
		Vector<TimeInstant> tiv = new Vector<TimeInstant>();
		// Static instants are left out because finalizeElementFactory never passed them to
		// addTimeInstant, so the solver holds nothing for them.
		for(int h = 0; h< elements.length; h++)
			if(elements[h] instanceof TimeInstant)
				if(!(elements[h] instanceof StaticTimeInstant))
					tiv.add((TimeInstant) elements[h]);
			
		//get the time instants that should be actually removed
		Vector<TimeInstant> toRemovefromNw = new Vector<TimeInstant>();
		// An instant stays in the network if a different object that is still in Elements equates
		// to it. The equals test excludes the instant itself when it is still listed, so it cannot
		// keep itself alive.
		for(int j = 0; j< tiv.size(); j++)
		{
			boolean found = false;
			for(int i = 0; i< Elements.size(); i++)
				if(Elements.elementAt(i) instanceof TimeInstant)
					if(!(Elements.elementAt(i) instanceof StaticTimeInstant))
						if(((TimeInstant)(Elements.elementAt(i))).equates(tiv.elementAt(j)))
							if(!((TimeInstant)(Elements.elementAt(i))).equals(tiv.elementAt(j)))
								found = true;
			if(!found)
				toRemovefromNw.add(tiv.elementAt(j));
		}
		
		// removeTimeInstant is called even when no instant qualifies, in which case it receives an
		// empty array.
		solver.removeTimeInstant(toRemovefromNw.toArray(new TimeInstant[toRemovefromNw.size()]));
		
		return true;
	}
	
	/**
	 * Cascades an assertion deletion to the simple constraints that the solver actually holds. A
	 * simple constraint adds its translation only when that translation is a different object from
	 * the constraint itself. A temporal constraint adds every member of its SDC translation.
	 * Returns whatever deleteAssertion returns for that batch, or true when there is nothing to
	 * cascade.
	 */
	@Override
	protected boolean finalizeAssertionDeletion(Assertion[] assertions) 
	{
		Vector<SimpleDistanceConstraint> constrs = new Vector<SimpleDistanceConstraint>();
		for(int i = 0; i< assertions.length; i++)
		{
			if(assertions[i] instanceof SimpleDistanceConstraint)
				if(!((SimpleDistanceConstraint)assertions[i]).getTranslation().equals(assertions[i]))
					constrs.add(((SimpleDistanceConstraint)assertions[i]).getTranslation());
			
			if(assertions[i] instanceof TemporalDistanceConstraint)
			{
				Assertion[] ass = ((TemporalDistanceConstraint)assertions[i]).getSDCTranslation().toArray();
				for(int j = 0; j< ass.length; j++)
					constrs.add((SimpleDistanceConstraint)(ass[j]));
			}
		}
		
		if(constrs.size()>0)
			return deleteAssertion(constrs.toArray(new SimpleDistanceConstraint[constrs.size()]));
		
		return true;
	}
	
	/**
	 * Posts one assertion. With checking on, a constraint (or each member of a composite) must be
	 * in Existing_Assertions, meaning it was created by this module, and must not already be in
	 * Assertions. Returns the assertion on success and null when the solver refuses it or the type
	 * is unknown.
	 */
	@Override
	public Assertion add(Assertion a) 
	{
		if (protect_execution)
		{
			if (!(a instanceof SimpleDistanceConstraint) && !(a instanceof TemporalDistanceConstraint) && 
					!(a instanceof AndCompositeAssertion))
				throw new TemporalRuntimeException("Attempting to add an unknown type of assertion!");

			if (a instanceof SimpleDistanceConstraint || a instanceof TemporalDistanceConstraint)
			{
				if (!Existing_Assertions.contains(a))
					throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
				else if (Assertions.contains(a))
					throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
			}
			// Composite members are checked one by one; here a member must be a simple or temporal
			// constraint, so a nested composite is rejected.
			if (a instanceof AndCompositeAssertion)
			{
				Assertion[] ass = ((AndCompositeAssertion) a).toArray();
				for(int i = 0; i< ass.length; i++)
				{
					if (!(ass[i] instanceof SimpleDistanceConstraint) && !(ass[i] instanceof TemporalDistanceConstraint))
						throw new TemporalRuntimeException("Attempting to add an unknown type of assertion!");
					else if (!Existing_Assertions.contains(ass[i]))
						throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
					else if (Assertions.contains(ass[i]))
						throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
				}
			}
		}

		if (verbose)
			System.out.println("[STPTemporalModule] Adding " + a + ".");

		if (a instanceof SimpleDistanceConstraint)
		{
			return add(a, true);
		}
		else if(a instanceof TemporalDistanceConstraint)
		{
			return add(a, true);
		}
		else if(a instanceof AndCompositeAssertion)
		{
			// The members go to the solver in one batch with update false, so they are not added
			// to Assertions one by one. Only the composite itself is recorded, and
			// retract(Assertion) removes it the same way.
			if(((Assertion[])add(((AndCompositeAssertion)(a)).toArray(), false)) != null)
			{
				Assertions.add(a);
				return a;
			}
			return null;
		}
		return null;
	}

	/**
	 * Checks every entry as add(Assertion) does, then posts the whole array in one solver call.
	 * Each top-level entry, composites included, is recorded in Assertions only if that call
	 * succeeds. Returns the input array on success and null otherwise.
	 */
	@Override
	public Assertion[] add(Assertion[] a) 
	{
		if(protect_execution)
		{
			for(int i = 0; i< a.length; i++)
			{
				if (!(a[i] instanceof SimpleDistanceConstraint) && !(a[i] instanceof TemporalDistanceConstraint) && 
						!(a[i] instanceof AndCompositeAssertion))
					throw new TemporalRuntimeException("Attempting to add an unknown type of assertion!");

				if (a[i] instanceof SimpleDistanceConstraint || a[i] instanceof TemporalDistanceConstraint)
				{
					if (!Existing_Assertions.contains(a[i]))
						throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
					else if (Assertions.contains(a[i]))
						throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
				}
				if (a[i] instanceof AndCompositeAssertion)
				{
					Assertion[] ass = ((AndCompositeAssertion) a[i]).toArray();
					for(int j = 0; j< ass.length; j++)
					{
						if (!(ass[j] instanceof SimpleDistanceConstraint) && !(ass[j] instanceof TemporalDistanceConstraint) &&
								!(ass[j] instanceof AndCompositeAssertion))
							throw new TemporalRuntimeException("Attempting to add an unknown type of assertion!");
						else if (!Existing_Assertions.contains(ass[j]))
							throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
						else if (Assertions.contains(ass[j]))
							throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
					}
				}
			}
		}
		
		if (verbose) 
		{
			System.out.print("[STPTemporalModule] Adding: \n");
			for (int k = 0; k < a.length; k++)
				System.out.print("\t" + a[k] + "\n");
		}
		
		// update is true, so on success each top-level entry is recorded in Assertions, while
		// members of a composite entry are not.
		return add(a, true);
	}

	/**
	 * Mirror of add(Assertion). With checking on, the constraint must be known and currently
	 * posted; for a composite, the posted check is made on the composite object. A composite's
	 * members are removed from the solver in one batch with takeOut false, and then only the
	 * composite is taken out of Assertions.
	 */
	@Override
	public boolean retract(Assertion a) 
	{
		if(protect_execution)
		{
			if (!(a instanceof SimpleDistanceConstraint) && !(a instanceof TemporalDistanceConstraint) &&
					!(a instanceof AndCompositeAssertion))
				throw new TemporalRuntimeException("Attempting to retract an unknown type of assertion!");

			if (a instanceof SimpleDistanceConstraint || a instanceof TemporalDistanceConstraint)
			{
				if (!Existing_Assertions.contains(a))
					throw new TemporalRuntimeException("Attempting to retract an unknown temporal assertion!");
				else if (!Assertions.contains(a))
					throw new TemporalRuntimeException("Attempting to retract a not added temporal assertion!");
			}
			if (a instanceof AndCompositeAssertion)
			{
				Assertion[] ass = ((AndCompositeAssertion) a).toArray();
				for(int j = 0; j< ass.length; j++)
				{
					if (!(ass[j] instanceof SimpleDistanceConstraint) && !(ass[j] instanceof TemporalDistanceConstraint) &&
							!(ass[j] instanceof AndCompositeAssertion))
						throw new TemporalRuntimeException("Attempting to retract an unknown type of assertion!");
					else if (!Existing_Assertions.contains(ass[j]))
						throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
					else if (!Assertions.contains(a))
					throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
				}
			}
		}

		if (verbose)
			System.out.println("[STPTemporalModule] Retracting " + a + ".");

		if (a instanceof SimpleDistanceConstraint)
		{
			// Through retract(Assertion, boolean), a simple constraint reports true whatever the
			// solver's removeConstraint returns.
			return retract(a, true);
		}
		else if(a instanceof TemporalDistanceConstraint)
		{
			return retract(a, true);
		}
		else if(a instanceof AndCompositeAssertion)
		{
			if(retract(((AndCompositeAssertion)(a)).toArray(), false))
			{
				Assertions.remove(a);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Checks every entry, then removes all their simple constraints from the solver in one call.
	 * Each top-level entry leaves Assertions only if the solver reports success.
	 */
	@Override
	public boolean retract(Assertion[] a) 
	{
		if(protect_execution)
		{
			for(int i = 0; i< a.length; i++)
			{
				if (!(a[i] instanceof SimpleDistanceConstraint) && !(a[i] instanceof TemporalDistanceConstraint) &&
						!(a[i] instanceof AndCompositeAssertion))
					throw new TemporalRuntimeException("Attempting to retract an unknown type of assertion!");

				if (a[i] instanceof SimpleDistanceConstraint || a[i] instanceof TemporalDistanceConstraint)
				{
					if (!Existing_Assertions.contains(a[i]))
						throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
					else if (!Assertions.contains(a[i]))
						throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
				}
				if (a[i] instanceof AndCompositeAssertion)
				{
					Assertion[] ass = ((AndCompositeAssertion) a[i]).toArray();
					for(int j = 0; j< ass.length; j++)
					{
						if (!(ass[j] instanceof SimpleDistanceConstraint) && !(ass[j] instanceof TemporalDistanceConstraint) &&
								!(ass[j] instanceof AndCompositeAssertion))
							throw new TemporalRuntimeException("Attempting to retract an unknown type of assertion!");
						else if (!Existing_Assertions.contains(ass[j]))
							throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
						else if (!Assertions.contains(a[i]))
							throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
					}
				}
			}
		}
		
		if (verbose) 
		{
			System.out.print("[STPTemporalModule] Retracting: \n");
			for (int k = 0; k < a.length; k++)
				System.out.print("\t" + a[k] + "\n");
		}
		
		return retract(a, true);
	}
	
	/**
	 * Checks the additions as add does and the retractions as retract does, logs both lists, and
	 * then applies them together through the private addRetract. That method picks a pure add, a
	 * pure remove or a combined solver call depending on which list is empty.
	 */
	@Override
	public boolean addRetract(Assertion[] add, Assertion[] ret) 
	{
		if (protect_execution)
		{
			for(int i = 0; i< add.length; i++)
			{
				if (!(add[i] instanceof SimpleDistanceConstraint) && !(add[i] instanceof TemporalDistanceConstraint) && !(add[i] instanceof AndCompositeAssertion))
					throw new TemporalRuntimeException("Attempting to add an unknown type of assertion!");
				if (add[i] instanceof SimpleDistanceConstraint || add[i] instanceof TemporalDistanceConstraint)
				{
					if (!Existing_Assertions.contains(add[i]))
						throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
					else if (Assertions.contains(add[i]))
						throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
				}
				if (add[i] instanceof AndCompositeAssertion)
				{
					Assertion[] ass = ((AndCompositeAssertion) add[i]).toArray();
					for(int j = 0; j< ass.length; j++)
					{
						if (!(ass[j] instanceof SimpleDistanceConstraint) && !(ass[j] instanceof TemporalDistanceConstraint) &&
								!(ass[j] instanceof AndCompositeAssertion))
							throw new TemporalRuntimeException("Attempting to add an unknown type of assertion!");
						else if (!Existing_Assertions.contains(ass[j]))
							throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
						else if (Assertions.contains(ass[j]))
							throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
					}
				}
			}
			for(int i = 0; i< ret.length; i++)
			{
				if (ret[i] instanceof SimpleDistanceConstraint || ret[i] instanceof TemporalDistanceConstraint )
				{
					if (!(ret[i] instanceof SimpleDistanceConstraint) && !(ret[i] instanceof TemporalDistanceConstraint) &&
							!(ret[i] instanceof AndCompositeAssertion))
						throw new TemporalRuntimeException("Attempting to retract an unknown type of assertion!");
					else if (!Existing_Assertions.contains(ret[i]))
						throw new TemporalRuntimeException("Attempting to retract an unknown temporal assertion!");
					else if (!Assertions.contains(ret[i]))
						throw new TemporalRuntimeException("Attempting to retract a not added temporal assertion!");
				}
				if (ret[i] instanceof AndCompositeAssertion)
				{
					Assertion[] ass = ((AndCompositeAssertion) ret[i]).toArray();
					for(int j = 0; j< ass.length; j++)
					{
						if (!(ass[j] instanceof SimpleDistanceConstraint) && !(ass[j] instanceof TemporalDistanceConstraint) &&
								!(ass[j] instanceof AndCompositeAssertion))
							throw new TemporalRuntimeException("Attempting to retract an unknown type of assertion!");
						else if (!Existing_Assertions.contains(ass[j]))
							throw new TemporalRuntimeException("Attempting to retract an unknown temporal assertion!");
						else if (!Assertions.contains(ret[i]))
							throw new TemporalRuntimeException("Attempting to retract a not added a temporal assertion!");
					}
				}
			}
		}
		
		if (verbose)
		{
			System.out.print("[STPTemporalModule] Adding/Retracting: \n");
			for (int k = 0; k < add.length; k++)
				System.out.print("\t(+)" + add[k] + "\n");
			for (int k = 0; k < ret.length; k++)
				System.out.print("\t(-)" + ret[k] + "\n");
		}
		
		return addRetract(add, ret, true);
	}

	/**
	 * Answers a query by writing the results into the query object and always returns null. Static
	 * elements are answered from their fixed occurrences, and plain elements go to the solver.
	 * Mixed cases ask this method itself for the plain instant's bounds and subtract them from the
	 * static occurrence. Several branches call askQuery recursively, so the TPBound branch must
	 * stay able to handle both static and plain instants.
	 */
	@Override
	public Element askQuery(ElementQuery q) 
	{
		// A TPDistance holds the range of Tj minus Ti as [min, max]. The solver is asked only when
		// neither endpoint is static.
		if (q instanceof TPDistance)
		{
			if(!(((TPDistance)(q)).getTi() instanceof StaticTimeInstant) && !(((TPDistance)(q)).getTj() instanceof StaticTimeInstant))
				solver.askQuery((TPDistance)(q));
			
			// When both endpoints are static, min equals max, which is occ(Tj) minus occ(Ti). For
			// example, occurrences 10 and 25 give [15, 15].
			if((((TPDistance)(q)).getTi() instanceof StaticTimeInstant) && (((TPDistance)(q)).getTj() instanceof StaticTimeInstant))
			{
				((TPDistance)(q)).setMin(((StaticTimeInstant)((TPDistance)(q)).getTj()).getOccurrence()-((StaticTimeInstant)((TPDistance)(q)).getTi()).getOccurrence());
				((TPDistance)(q)).setMax(((StaticTimeInstant)((TPDistance)(q)).getTj()).getOccurrence()-((StaticTimeInstant)((TPDistance)(q)).getTi()).getOccurrence());
			}
			
			// With a plain Ti and a static Tj, Ti's bounds [lb, ub] come from a nested TPBound
			// query. The distance is [occ(Tj)-ub, occ(Tj)-lb]. Example: Ti in [5, 8] and occ(Tj) =
			// 20 give [12, 15].
			if((((TPDistance)(q)).getTi() instanceof TimeInstant) && (((TPDistance)(q)).getTj() instanceof StaticTimeInstant))
			{
				TPBound tbb = (TPBound)createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				tbb.setT(((TPDistance)(q)).getTi());
				askQuery(tbb);
				((TPDistance)(q)).setMin( ((StaticTimeInstant)((TPDistance)(q)).getTj()).getOccurrence() - tbb.getUb());
				((TPDistance)(q)).setMax( ((StaticTimeInstant)((TPDistance)(q)).getTj()).getOccurrence() - tbb.getLb());
			}
			
			// With a static Ti and a plain Tj, the distance is [lb(Tj)-occ(Ti), ub(Tj)-occ(Ti)].
			// Example: occ(Ti) = 4 and Tj in [10, 12] give [6, 8].
			if((((TPDistance)(q)).getTi() instanceof StaticTimeInstant) && (((TPDistance)(q)).getTj() instanceof TimeInstant))
			{
				TPBound tbb = (TPBound)createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				tbb.setT(((TPDistance)(q)).getTj());
				askQuery(tbb);
				((TPDistance)(q)).setMin( tbb.getLb() - ((StaticTimeInstant)((TPDistance)(q)).getTi()).getOccurrence());
				((TPDistance)(q)).setMax( tbb.getUb() - ((StaticTimeInstant)((TPDistance)(q)).getTi()).getOccurrence());
			}
		}
		// For a static instant, both bounds are set to its occurrence, so it behaves as a point
		// fixed in time. Plain instants get their bounds from the solver.
		if (q instanceof TPBound)
		{
			if(!(((TPBound)(q)).getT() instanceof StaticTimeInstant))
				solver.askQuery((TPBound)(q));

			if((((TPBound)(q)).getT() instanceof StaticTimeInstant))
			{
				((TPBound)(q)).setLb(((StaticTimeInstant)(((TPBound)(q)).getT())).getOccurrence());
				((TPBound)(q)).setUb(((StaticTimeInstant)(((TPBound)(q)).getT())).getOccurrence());
			}
		}
		
		// When either instant is static, the solver has no point for it, so the posted assertions
		// are searched by element id instead. This branch only ever sets exists to true; if no
		// assertion's scope contains both ids, the query keeps whatever value it started with.
		if (q instanceof TCExists)
		{
			//with a static time instant, look for a posted assertion whose scope contains both instants
			if (((TCExists)(q)).getTi() instanceof StaticTimeInstant || ((TCExists)(q)).getTj() instanceof StaticTimeInstant)
			{
				int i_id = ((TCExists)(q)).getTi().getId();
				int j_id = ((TCExists)(q)).getTj().getId();

				for (Assertion a : getAssertions())
				{
					Element[] els = a.getScope();
					boolean i_found = false;
					boolean j_found = false;
					for (Element e : els)
					{
						if (e.getId() == i_id)
							i_found = true;
						if (e.getId() == j_id)
							j_found = true;
					}
					
					if (i_found && j_found)
					{
						((TCExists)(q)).setExists(true);
						// Returning here on the first match also skips every later query branch
						// for this call.
						return null;
					}
				}
			}
			else
				solver.askQuery((TCExists)(q));
		}
		
		// Overlap queries are answered only by the solver, which has no points for static
		// intervals, so those are refused with an exception.
		if(q instanceof TPIntervalOverlap)
		{
			//overlap queries on static intervals are not supported
			if(((TPIntervalOverlap)(q)).getTi() instanceof StaticTimeInterval || ((TPIntervalOverlap)(q)).getTj() instanceof StaticTimeInterval)
			{
				throw new TemporalRuntimeException("Overlap queries on static intervals are not supported!");
			}
			
			solver.askQuery((TPIntervalOverlap)(q));
		}
		
		// Only a TNxCriticalPath solver answers ShortestPath; with any other solver this cast
		// throws ClassCastException. getTqTypes enables the SP query types only for that solver
		// class.
		if(q instanceof ShortestPath)
		{
				((TNxCriticalPath)solver).askQuery((ShortestPath)(q));
		}
		// Finds the largest lower bound over every instant and every interval end in Elements. The
		// search starts at -1, so an empty module reports -1. Example: instants with lower bounds
		// 3 and 7 and an interval whose end has lower bound 12 give 12.
		if (q instanceof GlobalMaximumLB) 
		{
			long ret = -1;
			for (int i = 0; i < Elements.size(); i++)
			{
				Element te = Elements.elementAt(i);
				TPBound tpbq = (TPBound)createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
				if (te instanceof TimeInstant)
				{
					tpbq.setT((TimeInstant)te);
					askQuery(tpbq);
					if (tpbq.getLb() > ret)
						ret = tpbq.getLb();
				}
				else if (te instanceof TimeInterval)
				{
					TimeInstant tend = ((TimeInterval)te).getTo();
					tpbq.setT(tend);
					askQuery(tpbq);
					if (tpbq.getLb() > ret)
						ret = tpbq.getLb();
				}
			}
			
			((GlobalMaximumLB)(q)).setMaximumLb(ret);
		}


		// Tests whether insert fits between the left neighbour sx and the right neighbour dx,
		// either of which may be null. The left gap must lie within left_slack and the right gap
		// within right_slack. Each case below fills four ranges: q_sx from the left anchor to
		// insert's start, q_dx from insert's end to the right anchor, q_duration for insert's
		// length, and q_slack for the whole span between the anchors. The result is 0 when insert
		// always fits, 2 when it might fit, and 1 when it cannot.
		if(q instanceof TPIntervalSlack)
		{
				TimeInterval sx = ((TPIntervalSlack)q).getIntervalLeft();
				TimeInterval dx = ((TPIntervalSlack)q).getIntervalRight();
				TimeInterval insert = ((TPIntervalSlack)q).getIntervalInsert();
				Interval left_slack = new Interval(((TPIntervalSlack)q).getLbLeft(),((TPIntervalSlack)q).getUbLeft());
				Interval right_slack = new Interval(((TPIntervalSlack)q).getLbRight(),((TPIntervalSlack)q).getUbRight());

				// An upper bound of Long.MAX_VALUE - 1 is treated as open and replaced with H, so
				// the sum test at the end works with finite values.
				if(left_slack.stop == (Long.MAX_VALUE - 1))
					left_slack.stop = getH();

				if(right_slack.stop == (Long.MAX_VALUE - 1))
					right_slack.stop = getH();

				Interval q_sx = new Interval();//interval between sx and insert
				Interval q_dx = new Interval(); //interval between insert and dx
				Interval q_duration = new Interval(); //interval of insert
				Interval q_slack = new Interval(); //interval between sx and dx

						//neither left nor right bound
						if(sx == null && dx == null)
						{
								// With no neighbours, the anchors are the source and the sink, or
								// O and H for static arithmetic. Static example with O=0, H=100
								// and insert [30, 50]: q_sx=[30, 30], q_dx=[50, 50],
								// q_duration=[20, 20] and q_slack=[100, 100].
								if(!(insert instanceof StaticTimeInterval))
								{
										TPDistance query_sx = new TPDistance();
										TPDistance query_dx = new TPDistance();
										TPDistance query_duration = new TPDistance();

										//Query the solver
										query_sx.setTi(getSource());
										query_sx.setTj(insert.getFrom());
										query_dx.setTi(insert.getTo());
										query_dx.setTj(getSink());
										query_duration.setTi(insert.getFrom());
										query_duration.setTj(insert.getTo());
										solver.askQuery(query_duration);
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);

										q_sx.start = query_sx.getMin();
										q_sx.stop = query_sx.getMax();
										q_dx.start = query_dx.getMin();
										q_dx.stop = query_dx.getMax();
										q_duration.start = query_duration.getMin();
										q_duration.stop = query_duration.getMax();
										// In this case the span is fixed at H-O rather than asked
										// of the solver as a source-to-sink distance.
										q_slack.start = getH() - getO();
										q_slack.stop = q_slack.start;
								}
								else
								{
										long start = ((StaticTimeInstant)(((StaticTimeInterval)insert).getFrom())).getOccurrence();
										long end = ((StaticTimeInstant)(((StaticTimeInterval)insert).getTo())).getOccurrence();

										q_sx.start = start - getO();
										q_sx.stop = q_sx.start;
										q_dx.start = getH() - end;
										q_dx.stop = q_dx.start;
										q_duration.start = end-start;
										q_duration.stop = end-start;
										q_slack.start = getH() - getO();
										q_slack.stop = q_slack.start;
								}
						}

						//only insert and right bound
						if(sx == null && dx != null)
						{
								// With only a right neighbour, the left anchor is the source (or
								// O) and the right anchor is the start of dx. Each static or plain
								// pairing of insert and dx has its own branch below, and exactly
								// one of them runs.
								if(!(insert instanceof StaticTimeInterval) && !(dx instanceof StaticTimeInterval))
								{
										TPDistance query_sx = new TPDistance();
										TPDistance query_dx = new TPDistance();
										TPDistance query_duration = new TPDistance();
										TPDistance query_slack = new TPDistance();

										//Query the solver
										query_sx.setTi(getSource());
										query_sx.setTj(insert.getFrom());
										query_dx.setTi(insert.getTo());
										query_dx.setTj(dx.getFrom());
										query_duration.setTi(insert.getFrom());
										query_duration.setTj(insert.getTo());
										query_slack.setTi(getSource());
										query_slack.setTj(dx.getFrom());
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);
										solver.askQuery(query_duration);
										solver.askQuery(query_slack);

										q_sx.start = query_sx.getMin();
										q_sx.stop = query_sx.getMax();
										q_dx.start = query_dx.getMin();
										q_dx.stop = query_dx.getMax();
										q_duration.start = query_duration.getMin();
										q_duration.stop = query_duration.getMax();
										q_slack.start = query_slack.getMin();
										q_slack.stop = query_slack.getMax();
								}

								// With a static dx, the right gap is [start_dx - ub(insert end),
								// start_dx - lb(insert end)], and the span is fixed at start_dx -
								// O.
								if(dx instanceof StaticTimeInterval && !(insert instanceof StaticTimeInterval))
								{
										long start_dx = ((StaticTimeInstant)(((StaticTimeInterval)dx).getFrom())).getOccurrence();

										TPDistance query_sx = new TPDistance();
										TPBound query_dx = new TPBound();
										TPDistance query_duration = new TPDistance();

										//Query the solver
										query_sx.setTi(getSource());
										query_sx.setTj(insert.getFrom());
										query_dx.setT(insert.getTo());
										query_duration.setTi(insert.getFrom());
										query_duration.setTj(insert.getTo());
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);
										solver.askQuery(query_duration);

										q_sx.start = query_sx.getMin();
										q_sx.stop = query_sx.getMax();
										q_dx.start = start_dx - query_dx.getUb();
										q_dx.stop = start_dx - query_dx.getLb();
										q_duration.start = query_duration.getMin();
										q_duration.stop = query_duration.getMax();
										q_slack.start = start_dx - getO();
										q_slack.stop = q_slack.start;
								}

								// With a static insert and a plain dx, the left gap is fixed at
								// start_ins - O, and the right gap uses dx's start bounds minus
								// end_ins.
								if(!(dx instanceof StaticTimeInterval) && insert instanceof StaticTimeInterval)
								{
										long start_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getFrom())).getOccurrence();
										long end_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getTo())).getOccurrence();
										TPBound query_dx = new TPBound();
										TPDistance query_slack = new TPDistance();

										query_dx.setT(dx.getFrom());
										query_slack.setTi(getSource());
										query_slack.setTj(dx.getFrom());
										solver.askQuery(query_dx);
										solver.askQuery(query_slack);
										q_sx.start = start_ins - getO();
										q_sx.stop = q_sx.start;
										q_dx.start = query_dx.getLb() - end_ins;
										q_dx.stop = query_dx.getUb() - end_ins;
										q_duration.start = end_ins - start_ins;
										q_duration.stop = q_duration.start;
										q_slack.start = query_slack.getMin();
										q_slack.stop = query_slack.getMax();
								}

								// Everything is fixed here. Example with O=0, insert [10, 20] and
								// dx starting at 35: q_sx=[10, 10], q_dx=[15, 15], q_duration=[10,
								// 10] and q_slack=[35, 35].
								if(dx instanceof StaticTimeInterval && insert instanceof StaticTimeInterval)
								{
										long start_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getFrom())).getOccurrence();
										long end_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getTo())).getOccurrence();
										long start_dx = ((StaticTimeInstant)(((StaticTimeInterval)dx).getFrom())).getOccurrence();

										q_sx.start = start_ins - getO();
										q_sx.stop = q_sx.start;
										q_dx.start = start_dx - end_ins;
										q_dx.stop = q_dx.start;
										q_duration.start = end_ins - start_ins;
										q_duration.stop = q_duration.start;
										q_slack.start = start_dx - getO();
										q_slack.stop = q_slack.start;
								}
						}

						//only left bound and insert
						if(sx != null && dx == null)
						{
								// With only a left neighbour, the left anchor is the end of sx and
								// the right anchor is the sink (or H). As above, exactly one of
								// the four following branches matches.
								if(!(insert instanceof StaticTimeInterval) && !(sx instanceof StaticTimeInterval))
								{
										TPDistance query_sx = new TPDistance();
										TPDistance query_dx = new TPDistance();
										TPDistance query_duration = new TPDistance();
										TPDistance query_slack = new TPDistance();

										//Query the solver
										query_sx.setTi(sx.getTo());
										query_sx.setTj(insert.getFrom());
										query_dx.setTi(insert.getTo());
										query_dx.setTj(getSink());
										query_duration.setTi(insert.getFrom());
										query_duration.setTj(insert.getTo());
										query_slack.setTi(sx.getTo());
										query_slack.setTj(getSink());
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);
										solver.askQuery(query_duration);
										solver.askQuery(query_slack);

										q_sx.start = query_sx.getMin();
										q_sx.stop = query_sx.getMax();
										q_dx.start = query_dx.getMin();
										q_dx.stop = query_dx.getMax();
										q_duration.start = query_duration.getMin();
										q_duration.stop = query_duration.getMax();
										q_slack.start = query_slack.getMin();
										q_slack.stop = query_slack.getMax();
								}

								// With a static sx, the left gap is insert's start bounds minus
								// end_sx, and the span is fixed at H - end_sx.
								if(sx instanceof StaticTimeInterval && !(insert instanceof StaticTimeInterval))
								{
										long end_sx = ((StaticTimeInstant)(((StaticTimeInterval)sx).getTo())).getOccurrence();
										TPBound query_sx = new TPBound();
										TPDistance query_dx = new TPDistance();
										TPDistance query_duration = new TPDistance();

										//Query the solver
										query_sx.setT(insert.getFrom());
										query_dx.setTi(insert.getTo());
										query_dx.setTj(getSink());
										query_duration.setTi(insert.getFrom());
										query_duration.setTj(insert.getTo());
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);
										solver.askQuery(query_duration);

										q_sx.start = query_sx.getLb() - end_sx;
										q_sx.stop = query_sx.getUb() - end_sx;
										q_dx.start = query_dx.getMin();
										q_dx.stop = query_dx.getMax();
										q_duration.start = query_duration.getMin();
										q_duration.stop = query_duration.getMax();
										// The span runs from the fixed end of sx to H, so it has a
										// single value.
										q_slack.start = getH() - end_sx;
										q_slack.stop = q_slack.start;
								}

								// With a static insert and a plain sx, the left gap is [start_ins
								// - ub(sx end), start_ins - lb(sx end)], and the right gap is
								// fixed at H - end_ins.
								if(!(sx instanceof StaticTimeInterval) && insert instanceof StaticTimeInterval)
								{
										long start_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getFrom())).getOccurrence();
										long end_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getTo())).getOccurrence();
										TPBound query_sx = new TPBound();
										TPDistance query_slack = new TPDistance();

										query_sx.setT(sx.getTo());
										query_slack.setTi(sx.getTo());
										query_slack.setTj(getSink());
										solver.askQuery(query_sx);
										solver.askQuery(query_slack);

										q_sx.start = start_ins - query_sx.getUb();
										q_sx.stop = start_ins - query_sx.getLb();
										q_dx.start = getH() - end_ins;
										q_dx.stop = q_dx.start;
										q_duration.start = end_ins - start_ins;
										q_duration.stop = q_duration.start;
										q_slack.start = query_slack.getMin();
										q_slack.stop = query_slack.getMax();
								}

								// All fixed. Example with H=100, sx ending at 10 and insert [15,
								// 40]: q_sx=[5, 5], q_dx=[60, 60], q_duration=[25, 25] and
								// q_slack=[90, 90].
								if(sx instanceof StaticTimeInterval && insert instanceof StaticTimeInterval)
								{
										long start_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getFrom())).getOccurrence();
										long end_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getTo())).getOccurrence();
										long end_sx = ((StaticTimeInstant)(((StaticTimeInterval)sx).getTo())).getOccurrence();

										q_sx.start = start_ins - end_sx;
										q_sx.stop = q_sx.start;
										q_dx.start = getH() - end_ins;
										q_dx.stop = q_dx.start;
										q_duration.start = end_ins - start_ins;
										q_duration.stop = q_duration.start;
										q_slack.start = getH() - end_sx;
										q_slack.stop = q_slack.start;
								}
						}

						//left and right bound specified
						if(sx != null && dx != null)
						{
								// With both neighbours, each of the eight static or plain
								// combinations of sx, insert and dx has its own branch, so exactly
								// one fills the four ranges. This one sends four distance queries
								// to the solver.
								if(!(sx instanceof StaticTimeInterval) && !(insert instanceof StaticTimeInterval) && !(dx instanceof StaticTimeInterval))
								{
										TPDistance query_sx = new TPDistance();
										TPDistance query_dx = new TPDistance();
										TPDistance query_duration = new TPDistance();
										TPDistance query_slack = new TPDistance();

										//Query the solver
										query_sx.setTi(sx.getTo());
										query_sx.setTj(insert.getFrom());
										query_dx.setTi(insert.getTo());
										query_dx.setTj(dx.getFrom());
										query_duration.setTi(insert.getFrom());
										query_duration.setTj(insert.getTo());
										query_slack.setTi(sx.getTo());
										query_slack.setTj(dx.getFrom());
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);
										solver.askQuery(query_duration);
										solver.askQuery(query_slack);

										q_sx.start = query_sx.getMin();
										q_sx.stop = query_sx.getMax();
										q_dx.start = query_dx.getMin();
										q_dx.stop = query_dx.getMax();
										q_duration.start = query_duration.getMin();
										q_duration.stop = query_duration.getMax();
										q_slack.start = query_slack.getMin();
										q_slack.stop = query_slack.getMax();
								}



								// All three are static, so every range is a single value computed
								// from occurrences and the solver is not consulted.
								if(sx instanceof StaticTimeInterval && insert instanceof StaticTimeInterval && dx instanceof StaticTimeInterval)
								{
										long start_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getFrom())).getOccurrence();
										long end_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getTo())).getOccurrence();
										long end_sx = ((StaticTimeInstant)(((StaticTimeInterval)sx).getTo())).getOccurrence();
										long start_dx = ((StaticTimeInstant)(((StaticTimeInterval)dx).getFrom())).getOccurrence();

										q_sx.start = start_ins - end_sx;
										q_sx.stop = q_sx.start;
										q_dx.start = start_dx - end_ins;
										q_dx.stop = q_dx.start;
										q_duration.start = end_ins - start_ins;
										q_duration.stop = q_duration.start;
										q_slack.start = start_dx - end_sx;
										q_slack.stop = q_slack.start;
								}

								// Only sx is static. The left gap and the span are bounds of plain
								// instants, insert's start and dx's start, shifted by end_sx.
								if(sx instanceof StaticTimeInterval && !(insert instanceof StaticTimeInterval) && !(dx instanceof StaticTimeInterval))
								{
										long end_sx = ((StaticTimeInstant)(((StaticTimeInterval)sx).getTo())).getOccurrence();
										TPBound query_sx = new TPBound();
										TPDistance query_dx = new TPDistance();
										TPDistance query_duration = new TPDistance();
										TPBound query_slack = new TPBound(); //bounds of the start of dx

										//Query the solver
										query_sx.setT(insert.getFrom());
										query_dx.setTi(insert.getTo());
										query_dx.setTj(dx.getFrom());
										query_duration.setTi(insert.getFrom());
										query_duration.setTj(insert.getTo());
										query_slack.setT(dx.getFrom());
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);
										solver.askQuery(query_duration);
										solver.askQuery(query_slack);

										q_sx.start = query_sx.getLb() - end_sx;
										q_sx.stop = query_sx.getUb() - end_sx;
										q_dx.start = query_dx.getMin();
										q_dx.stop = query_dx.getMax();
										q_duration.start = query_duration.getMin();
										q_duration.stop = query_duration.getMax();
										q_slack.start = query_slack.getLb() - end_sx;
										q_slack.stop = query_slack.getUb() - end_sx;
								}

								// Only dx is static. The right gap and the span subtract the
								// bounds of insert's end and sx's end from start_dx; the upper
								// bound gives the lower end of each range.
								if(!(sx instanceof StaticTimeInterval) && !(insert instanceof StaticTimeInterval) && dx instanceof StaticTimeInterval)
								{
										long start_dx = ((StaticTimeInstant)(((StaticTimeInterval)dx).getFrom())).getOccurrence();
										TPDistance query_sx = new TPDistance();
										TPBound query_dx = new TPBound();
										TPDistance query_duration = new TPDistance();
										TPBound query_slack = new TPBound(); //bounds of the end of sx

										//Query the solver
										query_sx.setTi(sx.getTo());
										query_sx.setTj(insert.getFrom());
										query_dx.setT(insert.getTo());
										query_duration.setTi(insert.getFrom());
										query_duration.setTj(insert.getTo());
										query_slack.setT(sx.getTo());
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);
										solver.askQuery(query_duration);
										solver.askQuery(query_slack);

										q_sx.start = query_sx.getMin();
										q_sx.stop = query_sx.getMax();
										q_dx.start = start_dx - query_dx.getUb();
										q_dx.stop = start_dx - query_dx.getLb();
										q_duration.start = query_duration.getMin();
										q_duration.stop = query_duration.getMax();
										q_slack.start = start_dx - query_slack.getUb();
										q_slack.stop = start_dx - query_slack.getLb();
								}

								// Only insert is static. The gaps come from the bounds of sx's end
								// and dx's start measured against the insert's fixed endpoints,
								// and the span is a solver distance.
								if(!(sx instanceof StaticTimeInterval) && insert instanceof StaticTimeInterval && !(dx instanceof StaticTimeInterval))
								{
										long start_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getFrom())).getOccurrence();
										long end_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getTo())).getOccurrence();
										TPBound query_sx = new TPBound();
										TPBound query_dx = new TPBound();
										TPDistance query_slack = new TPDistance();

										query_sx.setT(sx.getTo());
										query_dx.setT(dx.getFrom());
										query_slack.setTi(sx.getTo());
										query_slack.setTj(dx.getFrom());
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);
										solver.askQuery(query_slack);

										q_sx.start = start_ins - query_sx.getUb();
										q_sx.stop = start_ins - query_sx.getLb();

										q_dx.start = query_dx.getLb() - end_ins;
										q_dx.stop = query_dx.getUb() - end_ins;
										q_duration.start = end_ins - start_ins;
										q_duration.stop = q_duration.start;
										q_slack.start = query_slack.getMin();
										q_slack.stop = query_slack.getMax();
								}

								// One bound query on dx's start serves both the right gap (minus
								// end_ins) and the span (minus end_sx).
								if(sx instanceof StaticTimeInterval && insert instanceof StaticTimeInterval && !(dx instanceof StaticTimeInterval))
								{
										long start_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getFrom())).getOccurrence();
										long end_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getTo())).getOccurrence();
										long end_sx = ((StaticTimeInstant)(((StaticTimeInterval)sx).getTo())).getOccurrence();
										TPBound query_dx = new TPBound();
										query_dx.setT(dx.getFrom());;

										solver.askQuery(query_dx);

										q_sx.start = start_ins - end_sx;
										q_sx.stop = q_sx.start;

										q_dx.start = query_dx.getLb() - end_ins;
										q_dx.stop = query_dx.getUb() - end_ins;

										q_duration.start = end_ins - start_ins;
										q_duration.stop = q_duration.start;
										q_slack.start = query_dx.getLb() - end_sx;
										q_slack.stop = query_dx.getUb() - end_sx;
								}

								// With both neighbours static, the span start_dx - end_sx is a
								// single value, while the gaps and duration still come from the
								// solver.
								if(sx instanceof StaticTimeInterval && !(insert instanceof StaticTimeInterval) && dx instanceof StaticTimeInterval)
								{
										long end_sx = ((StaticTimeInstant)(((StaticTimeInterval)sx).getTo())).getOccurrence();
										long start_dx = ((StaticTimeInstant)(((StaticTimeInterval)dx).getFrom())).getOccurrence();
										TPBound query_sx = new TPBound();
										TPBound query_dx = new TPBound();
										TPDistance query_duration = new TPDistance();

										//Query the solver
										query_sx.setT(insert.getFrom());
										query_dx.setT(insert.getTo());
										query_duration.setTi(insert.getFrom());
										query_duration.setTj(insert.getTo());
										solver.askQuery(query_sx);
										solver.askQuery(query_dx);
										solver.askQuery(query_duration);

										q_sx.start = query_sx.getLb() - end_sx;
										q_sx.stop = query_sx.getUb() - end_sx;

										q_dx.start = start_dx - query_dx.getUb();
										q_dx.stop = start_dx - query_dx.getLb();

										q_duration.start = query_duration.getMin();
										q_duration.stop = query_duration.getMax();

										q_slack.start = start_dx - end_sx;
										q_slack.stop = q_slack.start;

								}

								// One bound query on sx's end serves both the left gap and the
								// span, each measured from a fixed occurrence.
								if(!(sx instanceof StaticTimeInterval) && insert instanceof StaticTimeInterval && dx instanceof StaticTimeInterval)
								{
										long start_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getFrom())).getOccurrence();
										long end_ins = ((StaticTimeInstant)(((StaticTimeInterval)insert).getTo())).getOccurrence();

										long start_dx = ((StaticTimeInstant)(((StaticTimeInterval)dx).getFrom())).getOccurrence();
										TPBound query_sx = new TPBound(); //bounds of the end of sx
										query_sx.setT(sx.getTo());
										solver.askQuery(query_sx);

										q_sx.start = start_ins - query_sx.getUb();
										q_sx.stop = start_ins - query_sx.getLb();

										q_dx.start = start_dx - end_ins;
										q_dx.stop = q_dx.start;

										q_duration.start = end_ins - start_ins;
										q_duration.stop = q_duration.start;

										q_slack.start = start_dx - query_sx.getUb();
										q_slack.stop = start_dx - query_sx.getLb();
								}
						}

						//check if the queries are always matching
						if(q_sx.start >= left_slack.start && q_sx.stop <= left_slack.stop && q_dx.start >= right_slack.start && q_dx.stop <= right_slack.stop)
						{
								((TPIntervalSlack)(q)).setResult(0);
								// Result 0 is given when each gap range lies wholly inside its
								// allowed slack. For example, q_sx=[5, 8] inside left_slack=[0,
								// 10] and q_dx=[2, 3] inside right_slack=[0, 5].
								return null;
						}
						//check if the queries are potentially matching
						else if(q_sx.start <= left_slack.stop &&
										q_sx.stop >= left_slack.start &&
										q_dx.start <= right_slack.stop &&
										q_dx.stop >= right_slack.start &&
										(left_slack.start + q_duration.start + right_slack.start) <= q_slack.stop &&
										(left_slack.stop + q_duration.stop + right_slack.stop) >= q_slack.start)
						{
								((TPIntervalSlack)(q)).setResult(2);
								// Result 2 is given when each gap range overlaps its slack, the
								// smallest total (left start + duration start + right start) is at
								// most the span's max, and the largest total reaches the span's
								// min. Example: slacks [0, 10], duration [5, 5] and span [12, 40]
								// give 5 <= 40 and 25 >= 12.
								return null;
						}
						else
						{
								((TPIntervalSlack)(q)).setResult(1);
								// Result 1 is given when the gap ranges or the totals rule out
								// every placement.
								return null;
						}
		}

		return null;
	}
	
	public long getH()
	{
		return H;
	}
	
	public void setH(long newVal)
	{
		H = newVal;
	}
	
	public long getO()
	{
		return O;
	}
	
	public void setO(long newVal)
	{
		O = newVal;
	}
	
	/**
	 * The cast is unchecked; this relies on getElement(0) returning the first instant made in the
	 * constructor. The slack query uses it as the left anchor when sx is null.
	 */
	public TimeInstant getSource()
	{
		return (TimeInstant)(getElement(0));
	}
	
	/**
	 * This is the right anchor of the slack query when dx is null.
	 */
	public TimeInstant getSink()
	{
		return (TimeInstant)(getElement(1));
	}
	
	/**
	 * Returns a new Vector of the same element objects, so changing the list leaves Elements
	 * untouched while the elements themselves are shared.
	 */
	public Vector<Element> getTemporalElements()
	{
		Vector<Element> vec = new Vector<Element>();
		
		for(int i = 0; i< Elements.size(); i++)
			vec.add(Elements.elementAt(i));
		
		return vec;
	}
	
	/**
	 * As with getTemporalElements, only the list is new; the assertions are the posted ones.
	 */
	public Vector<Assertion> getTemporalAssertions()
	{
		Vector<Assertion> vec = new Vector<Assertion>();
		
		for(int i = 0; i< Assertions.size(); i++)
			vec.add(Assertions.elementAt(i));
		
		return vec;
	}
	
	/**
	 * Changes made directly through the returned solver are not reflected in this module's
	 * Elements or Assertions.
	 */
	public STPSolver getUnderlyingSolver()
	{
		return solver;
	}
	
	/**
	 * Routine that cleans up elements if it is necessary. 
	 * For instance, when creating time intervals, you make sure that time intervals also have their endpoints.
	 */
	@Override
	protected void finalizeElementFactory(Element[] elements)
	{
		// The kind of the whole batch is decided by elements[0], and every element is then cast to
		// that kind, so a batch must hold a single type.
		if(elements==null)
			return;
		
		if(elements.length==0)
			return;
		
		// Static instants get no solver point; queries answer them from their occurrence.
		if(elements[0] instanceof StaticTimeInstant)
		{
			return;
		}
		else if(elements[0] instanceof StaticTimeInterval)
		{
			// Each static interval takes two new static instants: interval i gets els[2i] as its
			// start and els[2i+1] as its end. For example, three intervals create six instants.
			Element[] els = createElement(TemporalElementType.STATIC_INSTANT, 2*elements.length);
			for(int i = 0; i< elements.length; i++)
			{
				((StaticTimeInterval)elements[i]).setStart(((StaticTimeInstant)els[i*2]));
				((StaticTimeInterval)elements[i]).setEnd(((StaticTimeInstant)els[i*2+1]));
			}
			return;
		}
		else if(elements[0] instanceof TimeInstant)
		{
			//add the generated time instants to the solver
			TimeInstant[] tis = new TimeInstant[elements.length];
			// These instants get solver points only when solver is non-null. It is null during the
			// constructor and during cloneElement's creation loops.
			for(int i = 0; i<elements.length; i++)
				tis[i] = (TimeInstant)elements[i];
			
			if(solver!=null)
				solver.addTimeInstant(tis);
			
			return;
		}
		else if(elements[0] instanceof TimeInterval)
		{
			// The endpoints are created through createElement and so pass through the TimeInstant
			// branch above, which registers them with the solver when there is one. Interval i
			// then gets taux[2i] as from and taux[2i+1] as to.
			TimeInstant[] taux = new TimeInstant[2*elements.length];
			//Create the endpoints of the time interval variable
			Element[] tauxe = createElement(TemporalElementType.INSTANT, 2*elements.length);
			for(int i = 0; i< 2*elements.length; i++)
				taux[i] = ((TimeInstant)tauxe[i]);
			
			for(int i = 0; i< elements.length; i++)
			{
				((TimeInterval)(elements[i])).setFrom(taux[i*2]);
				((TimeInterval)(elements[i])).setTo(taux[i*2+1]);
			}
			
			return;
		}
	}
	
	/**
	 * Routine that takes as an input the new horizon
	 * @param val the new horizon
	 */
	public boolean changeHorizon(long val)
	{
		// H changes only when the solver accepts the new horizon; on refusal both keep their old
		// values and the method returns false.
		if(solver.changeHorizon(val))
		{
			H = val;
			return true;
		}
		else return false;
	}
	
	@Override
	public String toString()
	{
		// O and H are shown as dates through Date.toStandardString2.
		String s = new String("STPTemporalModule - Id = " + id);
		
		s += "\n Horizon: [" + (new Date(O,null)).toStandardString2() + "," + (new Date(H,null)).toStandardString2() + "]\n";
		
		
		s += " #Temporal Elements: " + Elements.size() + "\n";
		
		for(int i = 0; i < Elements.size(); i++)
			s+= "\t" + Elements.elementAt(i) + "\n";
				
		s += " #Existing Assertions: " + Existing_Assertions.size() + "\n";
		
		for(int i = 0; i < Existing_Assertions.size(); i++)
			s+= "\t" + Existing_Assertions.elementAt(i) + "\n";
					
		s += " #Currently Posted Assertions: " + Assertions.size();
		if(Assertions.size() > 0)
			s += "\n Ids of Currently Posted Assertions: (";
		for(int i = 0; i < Assertions.size(); i++)
		{
			s += Assertions.elementAt(i).getId();
			if(i != Assertions.size() -1 )
				s += ",";
		}
		if(Assertions.size() > 0)
			s += ")";
		s += "\n";
		
		// Counts ids handed out that are no longer in Existing_Assertions. For example, 10 ids
		// issued and 7 still existing show 3.
		s += " #Deleted Assertions: " + (assertion_id_counter - Existing_Assertions.size()) + "\n";
		s += "Underlying solver: \n" + solver;

		return s;
	}
	
	//we return the type of queries we can answer
	private static Class<?>[] getTqTypes(Class<?> sol)
	{
		// Matching uses equals on the class, so a subclass of a listed solver is not recognised
		// and gets null. Only TNxCriticalPath adds the SP query types that the ShortestPath branch
		// in askQuery relies on.
		if (sol.equals(APSPNetwork.class))
			return new Class<?>[] {TemporalElementQueryType.class, TemporalElementQueryTypeEnhanced.class};
		else if (sol.equals(TNxCriticalPath.class))
			return new Class<?>[] {TemporalElementQueryType.class,TemporalElementQueryTypeEnhanced.class,TemporalElementQueryTypeSP.class};
		else if (sol.equals(SPSPNetwork.class))
			return new Class<?>[] {TemporalElementQueryType.class};
		else if (sol.equals(TemporalNetwork.class))
			return new Class<?>[] {TemporalElementQueryType.class,TemporalElementQueryTypeEnhanced.class};
		else
			return null;
	}
	
	/**
	 * A temporal constraint is posted as the batch of simple constraints from
	 * toSimpleDistanceConstraints. update decides whether the original assertion is also recorded
	 * in Assertions.
	 */
	private Assertion add(Assertion a, boolean update)
	{
		if(a instanceof SimpleDistanceConstraint)
		{
			if(solver.addConstraint(((SimpleDistanceConstraint)a)))
			{				
				if(update)
					Assertions.addElement(a);
				return a;
			}
			return null;						
		}
		else if(a instanceof TemporalDistanceConstraint)
		{
			AndCompositeAssertion and = ((TemporalDistanceConstraint)a).toSimpleDistanceConstraints();
			
			if(solver.addConstraint(and.toArray()))
			{
				if(update)
					Assertions.addElement(a);
				return a;
			}
			
			return null;
		}
		return null;
	}
	
	/**
	 * Flattens the input one level into simple constraints. Composite members are expanded only if
	 * they are simple or temporal constraints, so a composite nested inside a composite
	 * contributes nothing. The whole list goes to the solver in one call, and Assertions changes
	 * only after it returns true.
	 */
	private Assertion[] add(Assertion[] a, boolean update)
	{
		Vector<Assertion> constraints = new Vector<Assertion>();
		for(int i = 0; i< a.length; i++)
		{
			if(a[i] instanceof SimpleDistanceConstraint)
				constraints.add(((SimpleDistanceConstraint)a[i]));
			if(a[i] instanceof TemporalDistanceConstraint)
			{
				Assertion[] ass = ((TemporalDistanceConstraint)a[i]).toSimpleDistanceConstraints().toArray();
				for(int j = 0; j< ass.length; j++)
					constraints.add(ass[j]);
			}
			if(a[i] instanceof AndCompositeAssertion)
			{
				Assertion[] ass = a[i].toArray();
				for(int j = 0; j< ass.length; j++)
				{
					if(ass[j] instanceof SimpleDistanceConstraint)
						constraints.add((SimpleDistanceConstraint)ass[j]);
					if(ass[j] instanceof TemporalDistanceConstraint)
					{
						Assertion[] ass2 = ((TemporalDistanceConstraint)ass[j]).toSimpleDistanceConstraints().toArray();
						for(int k = 0; k< ass2.length; k++)
							constraints.add(ass2[k]);
					}
				}
			}
		}
		if(solver.addConstraint(constraints.toArray(new Assertion[constraints.size()])))
		{
			if(update)
				for(Assertion as : a)
					Assertions.add(as);
			
			return a;
		}
		return null;
	}
	
	/**
	 * The simple case returns true and, with takeOut, drops the assertion from Assertions whatever
	 * removeConstraint reports. The temporal case depends on the solver's answer.
	 */
	private boolean retract(Assertion a, boolean takeOut)
	{
		if(a instanceof SimpleDistanceConstraint)
		{
			solver.removeConstraint(((SimpleDistanceConstraint)a));
			if(takeOut)
				Assertions.removeElement(((SimpleDistanceConstraint)a));
			return true;
		}
		else if(a instanceof TemporalDistanceConstraint)
		{
			AndCompositeAssertion and = ((TemporalDistanceConstraint)a).toSimpleDistanceConstraints();
			if(solver.removeConstraint(and.toArray()))
			{
				if(takeOut)
					Assertions.removeElement(a);
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Flattens the input just as the batch add does, so retracting an array removes exactly the
	 * simple constraints that adding it posted.
	 */
	private boolean retract(Assertion[] a, boolean takeOut)
	{
		Vector<Assertion> constraints = new Vector<Assertion>();
		for(int i = 0; i< a.length; i++)
		{
			if(a[i] instanceof SimpleDistanceConstraint)
				constraints.add(((SimpleDistanceConstraint)a[i]));
			
			if(a[i] instanceof TemporalDistanceConstraint)
			{
				Assertion[] ass = ((TemporalDistanceConstraint)a[i]).toSimpleDistanceConstraints().toArray();
				for(int j = 0; j< ass.length; j++)
					constraints.add(ass[j]);
			}
			
			if(a[i] instanceof AndCompositeAssertion)
			{
				Assertion[] ass = a[i].toArray();
				for(int j = 0; j< ass.length; j++)
				{
					if(ass[j] instanceof SimpleDistanceConstraint)
						constraints.add((SimpleDistanceConstraint)ass[j]);
					
					if(ass[j] instanceof TemporalDistanceConstraint)
					{
						Assertion[] ass2 = ((TemporalDistanceConstraint)ass[j]).toSimpleDistanceConstraints().toArray();
						for(int k = 0; k< ass2.length; k++)
							constraints.add(ass2[k]);
					}
				}
			}
		}
		
		if(solver.removeConstraint(constraints.toArray(new Assertion[constraints.size()])))
		{
			if(takeOut)
				for(Assertion as : a)
					Assertions.removeElement(as);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Flattens both arrays, then picks one solver call. An empty add list means a pure removal, an
	 * empty removal list means a pure addition, and otherwise one addRemoveConstraint call is
	 * made. When both lists are empty, removeConstraint receives an empty array.
	 */
	private boolean addRetract(Assertion[] add, Assertion[] ret, boolean update)
	{
		Vector<Assertion> constraints = new Vector<Assertion>();
		Vector<Assertion> constraintsRet = new Vector<Assertion>();
		
		for(int i = 0; i< add.length; i++)
		{
			if(add[i] instanceof SimpleDistanceConstraint)
				constraints.add(((SimpleDistanceConstraint)add[i]));
			
			if(add[i] instanceof TemporalDistanceConstraint)
			{
				Assertion[] ass = ((TemporalDistanceConstraint)add[i]).toSimpleDistanceConstraints().toArray();
				for(int j = 0; j< ass.length; j++)
					constraints.add(ass[j]);
			}
			
			if(add[i] instanceof AndCompositeAssertion)
			{
				Assertion[] ass = add[i].toArray();
				for(int j = 0; j< ass.length; j++)
				{
					if(ass[j] instanceof SimpleDistanceConstraint)
						constraints.add((SimpleDistanceConstraint)ass[j]);
					
					if(ass[j] instanceof TemporalDistanceConstraint)
					{
						Assertion[] ass2 = ((TemporalDistanceConstraint)ass[j]).toSimpleDistanceConstraints().toArray();
						for(int k = 0; k< ass2.length; k++)
							constraints.add(ass2[k]);
					}
				}
			}
		}
		
		for(int i = 0; i< ret.length; i++)
		{
			if(ret[i] instanceof SimpleDistanceConstraint)
				constraintsRet.add(((SimpleDistanceConstraint)ret[i]));
			
			if(ret[i] instanceof TemporalDistanceConstraint)
			{
				Assertion[] ass = ((TemporalDistanceConstraint)ret[i]).toSimpleDistanceConstraints().toArray();
				for(int j = 0; j< ass.length; j++)
					constraintsRet.add(ass[j]);
			}
			
			if(ret[i] instanceof AndCompositeAssertion)
			{
				Assertion[] ass = ret[i].toArray();
				for(int j = 0; j< ass.length; j++)
				{
					if(ass[j] instanceof SimpleDistanceConstraint)
						constraintsRet.add((SimpleDistanceConstraint)ass[j]);
					
					if(ass[j] instanceof TemporalDistanceConstraint)
					{
						Assertion[] ass2 = ((TemporalDistanceConstraint)ass[j]).toSimpleDistanceConstraints().toArray();
						for(int k = 0; k< ass2.length; k++)
							constraintsRet.add(ass2[k]);
					}
				}
			}
		}
		
		if(constraints.size() == 0 )
		{
			if(solver.removeConstraint(constraintsRet.toArray(new Assertion[constraintsRet.size()])))
			{
				if(update)
					for(Assertion as : ret)
						Assertions.removeElement(as);
				return true;
			}
			return false;
		}
		else if(constraintsRet.size() == 0)
		{
			if(solver.addConstraint(constraints.toArray(new Assertion[constraints.size()])))
			{
				if(update)
					for(Assertion as : add)
					Assertions.add(as);
				return true;
			}
			return false;
		}
		
		// Assertions is updated for both lists only if the combined solver call succeeds, so a
		// refusal leaves the posted list as it was.
		if(solver.addRemoveConstraint(constraints.toArray(new Assertion[constraints.size()]), constraintsRet.toArray(new Assertion[constraintsRet.size()])))
		{
			if(update)
			{
				for(Assertion as : add)
					Assertions.add(as);
				for(Assertion as : ret)
					Assertions.removeElement(as);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void backToLevel(int level) 
	{
		// Only the solver is asked to go back. This method changes neither Assertions nor
		// Elements.
		solver.backjump(level);
	}

	@Override
	public int currentLevel() 
	{
		return solver.currentLevel();
	}

	@Override
	public void closeLevel() 
	{
		solver.closeLevel();
	}

}
