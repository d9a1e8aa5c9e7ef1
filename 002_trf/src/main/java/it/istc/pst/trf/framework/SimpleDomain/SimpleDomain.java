/*
 * Coordinates a planning domain made of components, a decision network, a temporal reasoner and a
 * parameter manager, on top of DomainManager. Batch operations on decisions group assertions by
 * the id of their owning component and let each component apply its share tentatively. The
 * relations those components want posted or withdrawn are pooled and sent to the solvers through
 * addretractTemporalParameterConstraints. Then every touched component is committed, or
 * backtracked in reverse order. Network edges are changed before each solver call and restored if
 * it fails, so the_Network, MetaAssertions and the solvers stay in step.
 */
package it.istc.pst.trf.framework.SimpleDomain;

import it.istc.pst.trf.framework.Component.BasicComponent;
import it.istc.pst.trf.framework.Component.TRFComponentDecision;
import it.istc.pst.trf.framework.Parameter.CSPParameterManager;
import it.istc.pst.trf.framework.Parameter.ShallowEnumeration;
import it.istc.pst.trf.framework.Parameter.ShallowNumeric;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Time.StaticTimeInstant;
import it.istc.pst.trf.framework.Time.TimeInstant;
import it.istc.pst.trf.kernel.component.Behavior;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentDecision;
import it.istc.pst.trf.kernel.component.Timeline;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.AssertionQuery;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.ElementQuery;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.domain.DecisionNetwork;
import it.istc.pst.trf.kernel.domain.DecisionNetworkConsistencyQuery;
import it.istc.pst.trf.kernel.domain.DomainManagedRelation;
import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.domain.Evolution;
import it.istc.pst.trf.kernel.domain.EvolutionExtractionProcedure;
import it.istc.pst.trf.kernel.domain.MultiTimeline;
import it.istc.pst.trf.kernel.domain.MultiTimelineConsistencyQuery;
import it.istc.pst.trf.kernel.domain.ParameterRelation;
import it.istc.pst.trf.kernel.domain.Relation;
import it.istc.pst.trf.kernel.domain.TemporalRelation;
import it.istc.pst.trf.kernel.exception.DomainRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterConstraint;
import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.time.TemporalAssertion;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Adds only a shared random source and a verbosity flag to DomainManager; the inherited fields
 * Components, Elements, the_Network, MetaAssertions, Existing_MetaAssertions and protect_execution
 * carry the domain state that every method below reads and changes.
 */
public class SimpleDomain extends DomainManager implements Cloneable {
	
	
	
	/**
	 * Shared by all instances and seeded from the clock, so the randomized consistency answers of
	 * both askQuery methods change from run to run.
	 */
	private static Random r = new Random(System.currentTimeMillis());
	/**
	 * Gates the diagnostic messages wrapped in if(verbose); the entry traces of the batch add,
	 * retract and two-argument addRetract methods are printed whatever this holds.
	 */
	private boolean verbose;
	
	/**
	 * Fixes the multi-timeline, evolution, relation, compatibility and synchronization type
	 * enumerations and takes only the component types from the caller; clone passes
	 * compTypesEnumeration[0] back into this parameter.
	 */
	public SimpleDomain(TemporalModule tm,ParameterManager pm,Class<?> componentList) {
		super(tm, pm,
				new Class<?>[] {SimpleDomainMultiTimelineTypes.class,SimpleDomainEvolutionTypes.class}, 
				new Class<?>[] {RelationTypes.class}, 
				new Class<?>[] {componentList},
				new Class<?>[] {SimpleDomainCompatibilityTypes.class},
				new Class<?>[] {SimpleDomainSynchronizationTypes.class});
		verbose = false;

	}

	public void setVerbose(boolean v){
		this.verbose=v;
	}

	
	
	/**
	 * Builds a new domain on clones of the temporal reasoner and parameter manager, copies the
	 * name and the verbosity flag, then clones each component and registers it with the copy.
	 * Nothing else from this domain is copied by this method itself.
	 */
	public Object clone(){
 
		SimpleDomain cloned = new SimpleDomain((TemporalModule)temporalReasoner.clone(), (ParameterManager)parameterManager.clone(),compTypesEnumeration[0]);
		cloned.setName(label);		
		cloned.verbose=this.verbose;
		for(Component c : Components){
			Component c_cloned  = (Component)c.clone();
			// Re-pointed before registration so the copied component refers to the new domain
			// rather than to this one.
			c_cloned.setDomainManager(cloned);
			cloned.addComponent(c_cloned);
		}
		return cloned;
	}
	
	
	
	
	/* ------------------   TIMELINES ++ DECISIONS DOMAINS -------------------*/
	
	
	/* used to handle timelines relations */
	/**
	 * ordered timelines check performed by ordered components
	 * ordered timelines generated performed by ordered components, by means of creation key
	 **/
	public boolean extractTimeline(MultiTimeline ... mtls){
		// Validates every argument first, so a multi-timeline missing from Elements returns false
		// before any state changes. Each multi-timeline then loses its evolutions, and its
		// timelines are grouped by owning component (from getReasoner) without duplicates, so a
		// component shared by several multi-timelines gets one call covering all its timelines.
		// Components are asked in Hashtable key order; the first refusal makes every component in
		// the table dispose its group, including those not yet asked, and false is returned.
		Vector<Component> comps = new Vector<>();
		Hashtable<Component,Vector<Timeline>> htable = new Hashtable<>();
		//first checking the existence of all the elements.
		for(int i=0;i<mtls.length;i++)
			if(!Elements.contains(mtls[i]))
				return false;		
		
		
		for(int i=0;i<mtls.length;i++){
			if(mtls[i] instanceof MultiTimeline){
				// Existing evolutions hold behaviors of these timelines, so they are deleted
				// before the timelines are regenerated.
				if(mtls[i].getEvolutions().length>0)
					disposeEvolution(mtls[i]);
				for(int j=0;j<mtls[i].getTimelines().length;j++){
					Timeline tl = mtls[i].getTimelines()[j];
					Component c=(Component)(tl).getReasoner();
					Vector<Timeline> tl_vect;
					if(!htable.keySet().contains(c)){
						tl_vect=new Vector<>();
						htable.put(c, tl_vect);
					}else 
						tl_vect=htable.get(c);
					// A timeline listed twice, or reached from two multi-timelines, is sent to its
					// component only once.
					if(!tl_vect.contains(tl))
						tl_vect.add(tl);
				}
			}
		} 		
		
		//done preparation
		//now call the extract timeline on every component
		Iterator<Component> it = htable.keySet().iterator();
		while(it.hasNext()){
			Component c = it.next();
			if(!((Component)c).extractTimeline(htable.get(c).toArray(new Timeline[htable.get(c).size()]))){
				// The iterator is restarted over all keys so the rollback reaches components
				// already extracted as well as the failed and the remaining ones.
				it = htable.keySet().iterator();
				while(it.hasNext()){
					Component c2 = it.next();
					((Component)c2).disposeTimeline(htable.get(c2).toArray(new Timeline[htable.get(c2).size()]));	
				}		
				return false;				
			}
			comps.add(c);
		}		
		return true;
	}

	/* used to handle evolutions+timeliness relations */
	/**
	 * ordered timelines check performed BY THE DOMAIN
	 * ordered evolutions generated performed by the domain
	 * **/
	public boolean extractEvolution(MultiTimeline mtl,EvolutionExtractionProcedure type){
		//first checking existence
		if(!Elements.contains(mtl))
			return false;
		// Deletes old evolutions, then creates one evolution per combination of behaviors, so the
		// count is the product of the timelines' behavior counts. A timeline with no behaviors
		// makes the method return false, after the old evolutions are already gone. With no
		// timelines the product stays 1 and a single evolution with an empty behavior array is
		// created.
		if(mtl.getEvolutions().length>0)
			disposeEvolution(mtl);
		// evolutions extraction
		int total_beh=1;
		for(int i=0;i<mtl.getTimelines().length;i++){
			if(mtl.getTimelines()[i].getBehaviors().length==0)
				return false;
			// Behavior counts 2, 3 and 4 give 24 evolutions.
			total_beh*=(mtl.getTimelines()[i].getBehaviors().length);
		}
		/**
		 * 1° - create evolutions
		 * 2° - set the behavior in each evolution
		 * **/
		Element[] evls= createElement(SimpleDomainEvolutionTypes.COMPLETE_EVOLUTION, total_beh);
		// createElement returns plain Elements; each is cast to Evolution and gets one behavior
		// slot per timeline, filled below.
		Evolution[] evols = new Evolution[evls.length];
		for(int i=0;i<evls.length;i++){
			evols[i]=(Evolution)evls[i];
			evols[i].setBehaviors(new Behavior[mtl.getTimelines().length]);
		}
		// Evolutions are attached before their behaviors are set; the loop below writes into these
		// same objects.
		mtl.setEvolutions(evols);
		// Timeline i changes behavior every 'stride' evolutions. With behavior counts 2
		// and 3 over 6 evolutions, timeline 0 fills slots with indexes 0,1,0,1,0,1 and timeline 1
		// with 0,0,1,1,2,2, so the six evolutions get the pairs
		// (0,0),(1,0),(0,1),(1,1),(0,2),(1,2).
		int stride=1;
		for(int i=0;i<mtl.getTimelines().length;i++){
			// Evolution j takes behavior (j/stride) modulo this timeline's behavior count, where
			// stride is the product of the behavior counts of the earlier timelines.
			for(int j=0;j<evols.length;j++)
				evols[j].setBehavior(i, mtl.getTimelines()[i].getBehaviors()[(j/stride)%(mtl.getTimelines()[i].getBehaviors().length)]);
			stride*=mtl.getTimelines()[i].getBehaviors().length;
		}	
		return true;
	}


	/* used to handle timelines relations */
	/**
	 * ordered timelines check performed by ordered components
	 * ordered timelines generated performed by ordered components, by means of creation key
	 **/
	public void disposeTimeline(MultiTimeline ... mtls){
		// Mirrors the validation and grouping of extractTimeline: an argument missing from
		// Elements makes it return with no effect, evolutions are deleted first, and each
		// component gets one disposeTimeline call with its distinct timelines. There is no result
		// and no rollback.
		Hashtable<Component,Vector<Timeline>> htable = new Hashtable<>();
		//first checking the existence of all the elements.
		for(int i=0;i<mtls.length;i++)
			if(!Elements.contains(mtls[i]))
				return;
		
		
		for(int i=0;i<mtls.length;i++){
			if(mtls[i] instanceof MultiTimeline){
				if(mtls[i].getEvolutions().length>0)
					disposeEvolution(mtls[i]);
				for(int j=0;j<mtls[i].getTimelines().length;j++){
					Timeline tl = mtls[i].getTimelines()[j];
					Component c=(Component)(tl).getReasoner();
					Vector<Timeline> tl_vect;
					if(!htable.keySet().contains(c)){
						tl_vect=new Vector<>();
						htable.put(c, tl_vect);
					}else 
						tl_vect=htable.get(c);
					if(!tl_vect.contains(tl))
						tl_vect.add(tl);
				}
			}
		} 		
		
		
		//done preparation
		Iterator<Component> it = htable.keySet().iterator();
		while(it.hasNext()){
			Component c = it.next();
			c.disposeTimeline(htable.get(c).toArray(new Timeline[htable.get(c).size()]));	
		}		
	}
	
	
	/* used to handle evolutions+timeliness relations */
	/**
	 * ordered timelines check performed BY THE DOMAIN
	 * ordered evolutions generated performed by the domain
	 * **/
	public void disposeEvolution(MultiTimeline mtl){
		//first checking existence
		if(!Elements.contains(mtl))
			return;		
		// Nothing happens for an unknown multi-timeline or one with no evolutions.
		if(mtl.getEvolutions().length==0)
			return;
		// All evolution elements go to deleteElement in a single call.
		deleteElement(mtl.getEvolutions());
	}
	
	
	/* -------------------------- DECISIONS DOMAIN --------------------------*/

	
	/**
	 * Each assertion needs to have its reasoner set.. if not, we get an exception
	 * ordered assertions check performed by ordered components. It is signaled if
	 * the component fails the addition. If any of the elements are not associated to 
	 * a component that is locally known or if any of the elements are to be added again, 
	 * then the system throws a domain runtime exception. **/
	public Assertion add(Assertion a){
		// Single-decision form of the batch add: returns the same decision on success and null
		// when the batch fails; the batch's protection checks may still throw.
		if(add(new Assertion[]{a})!=null)
			return a;	
		return null;
	}
	
	/**
	 * Wraps the decision in a one-element array so it takes the batch path with its checks,
	 * grouping and rollback.
	 */
	@Override
	public boolean retract(Assertion a) {
		return retract(new Assertion[]{a});
	}


	/**
	* Each assertion needs to have its reasoner set.. if not, we get an exception
	* ordered assertions check performed by ordered components. It is signaled if
	* the component fails the addition. If any of the elements are not associated to 
	* a component that is locally known or if any of the elements are to be added again, 
	* then the system throws a domain runtime exception. **/
	public Assertion[] add(Assertion[] a){
		// Two-phase add. Each owning component applies its decisions tentatively and reports
		// relations to post or withdraw; the decisions become network nodes and the pooled
		// relations go through addRetract(MetaAssertion[],MetaAssertion[]). Only if that succeeds
		// are components committed, newest first. On failure the stacked components are
		// backtracked, new nodes are removed, and null is returned. An empty array touches no
		// component and is returned as is.
		System.out.print("ENTERING private Assertion[] add(Assertion[] a)"+a.length);
		if(a.length>0){
			System.out.print("+[");
			for(int i=0;i<a.length-1;i++)
				System.out.print("("+a[i].getId()+","+a[i].getReasoner().getId()+"),");
			System.out.println("("+a[a.length-1].getId()+","+a[a.length-1].getReasoner().getId()+")]");		
		}
		//Protected Execution Check///////////////////////////////////////////////////////
		if(protect_execution){
			// With protect_execution set, the whole batch is validated before anything changes;
			// two copies of one decision in the same array are each checked only against the
			// network, not against each other.
			for(int j=0;j<a.length;j++){
				if(!(a[j] instanceof ComponentDecision))
					throw new DomainRuntimeException("Attempting to add an unknown type of assertion!");
				if(!Components.contains(a[j].getReasoner()))
					throw new DomainRuntimeException("Attempting to add a decision to an unknown component!");
				if(the_Network.getVectorNodes().contains((ComponentDecision)a[j]))
					throw new DomainRuntimeException("Attempting to re-add a decision!");
			}
		}
		////////////////////////////////////////////////////////////////////////////////////
		Hashtable<Integer,Vector<Assertion>> sortedAssertions =  new Hashtable<>();
		// Buckets decisions by component id; Hashtable keys come out in no fixed order, so
		// components are visited in an order unrelated to the input array.
		for(int j=0;j<a.length;j++){
			Vector<Assertion> vecAss = sortedAssertions.get(((ComponentDecision)a[j]).getReasoner().getId());
			if(vecAss==null){
				vecAss=new Vector<Assertion>();
				sortedAssertions.put(((ComponentDecision)a[j]).getReasoner().getId(),vecAss);
			}
			vecAss.add(a[j]);
		}
		Vector<MetaAssertion> maToAdd = new Vector<>();
		@SuppressWarnings("rawtypes")
		Vector maToRet = new Vector();
		Vector<Assertion> aToAdd = new Vector<>();
		
		Enumeration<Integer> comps = sortedAssertions.keys();
		Vector<Integer> comps_stack = new Vector<>();
		while(comps.hasMoreElements()){
			Integer cId = comps.nextElement();
			Component c = getComponent(cId);
			Vector<Assertion> decs = sortedAssertions.get(cId);
			Assertion[] cAssertions = decs.toArray(new Assertion[decs.size()]);
			// A null result means this component rejected its share; only components that already
			// succeeded, those on comps_stack, are backtracked here, newest first.
			if(c.add(cAssertions)==null){
				//cleaning behind
				for(int r=comps_stack.size()-1;r>=0;r--)
					((BasicComponent)getComponent(comps_stack.elementAt(r))).backtrack();	
				return null;
			}
			comps_stack.add(cId);						
			aToAdd.addAll(decs);
			
			// The relations implied by the tentative change are only collected here and are posted
			// together once every component has accepted.
			MetaAssertion[] toadd = ((BasicComponent)c).getRelationsToBeAddedToCommit();
			MetaAssertion[] toret = ((BasicComponent)c).getRelationsToBeRetractedToCommit();
			
			if(toadd!=null)
				for(MetaAssertion ma : toadd)
					maToAdd.add(ma);
			if(toret!=null)
				for(MetaAssertion ma : toret)
					maToRet.add(ma);		
		}
		
		// Nodes go in before the relations are posted because the protection check of
		// addRetract(MetaAssertion[],MetaAssertion[]) rejects a relation whose scope holds a
		// decision missing from the network.
		this.the_Network.addNodes(aToAdd.toArray(new Assertion[aToAdd.size()]));
		if (this.addRetract(maToAdd.toArray(new MetaAssertion[maToAdd.size()]),(MetaAssertion[])maToRet.toArray(new MetaAssertion[maToRet.size()])) == false){
			//cleaning behind
			for (int r = comps_stack.size()-1; r >= 0; r--)
				((BasicComponent) getComponent(comps_stack.elementAt(r))).backtrack();
			this.the_Network.removeNodes(aToAdd.toArray(new Assertion[aToAdd.size()]));
			return null;
		}
			//committing the components
			for(int r=comps_stack.size()-1;r>=0;r--){
				Component c = getComponent(comps_stack.elementAt(r));
				((BasicComponent)c).commit();
			}
		return a;		
	}

	/**
	 * ordered assertions check performed by the DOMAIN itself (return check)
	* ordered assertions check performed by ordered components. It is signaled if
	* the component fails the addition. If any of the elements are not associated to 
	* a component that is locally known or if any of the elements are to be added again, 
	* then the system throws a domain runtime exception. **/
	@SuppressWarnings({"rawtypes", "unchecked"})
	public boolean retract(@SuppressWarnings("rawtypes") Assertion[] a){
		// Same two-phase scheme as add(Assertion[]) in reverse: components retract tentatively,
		// their pooled relation changes are posted, and only then are the decisions removed from
		// the network and the components committed. On failure the stacked components are
		// backtracked and false is returned with the network nodes untouched.
		System.out.print("ENTERING private Assertion[] retract(Assertion[] a)"+a.length);
		if(a.length>0){
			System.out.print("-[");
			for(int i=0;i<a.length-1;i++)
				System.out.print("("+a[i].getId()+","+a[i].getReasoner().getId()+"),");
			System.out.println("("+a[a.length-1].getId()+","+a[a.length-1].getReasoner().getId()+")]");		
		}
		/// Protected Execution Check //////////////////////////////////////////////////////
		if(protect_execution){
			for(int j=0;j<a.length;j++){
				if(!(a[j] instanceof ComponentDecision))
					throw new DomainRuntimeException("Attempting to retract an unknown type of assertion!");
				if(!Components.contains(((Assertion)a[j]).getReasoner()))
					throw new DomainRuntimeException("Attempting to retract a decision from an unknown component!");
				if(!the_Network.getVectorNodes().contains((ComponentDecision)a[j]))
					throw new DomainRuntimeException("Attempting to retract a not added decision!");
				// A decision may be retracted only if no edge touches it, except that a
				// TRFComponentDecision may still hold the edges listed in its own getRelations();
				// any other edge throws. When getRelations() returns null, the edge check is
				// skipped for that decision.
				if(a[j] instanceof TRFComponentDecision){
					if(((TRFComponentDecision)a[j]).getRelations()!=null){
						Vector<MetaAssertion> relsOk = ((TRFComponentDecision)a[j]).getRelations();
						if(relsOk==null)
							relsOk = new Vector<>();
						Relation[] rels = the_Network.getEdges((ComponentDecision)a[j]);
						if(rels!=null)
							for(int k=0;k<rels.length;k++){
								if(!relsOk.contains(rels[k]))
									throw new DomainRuntimeException("Attempting to retract a decision involved in existing relations!");
							}				
					}
				}else
					if(the_Network.getEdges((ComponentDecision)a[j])!=null)
						throw new DomainRuntimeException("Attempting to retract a decision involved in existing relations!"); 					
			}
		}
		//////////////////////////////////////////////////////////////////////////////////////
		Hashtable<Integer,Vector<Assertion>> sortedAssertions =  new Hashtable<>();
		for(int j=0;j<a.length;j++){
			Vector<Assertion> vecAss = sortedAssertions.get(((Assertion)a[j]).getReasoner().getId());
			if(vecAss==null){
				vecAss=new Vector<Assertion>();
				sortedAssertions.put(((Assertion)a[j]).getReasoner().getId(),vecAss);
			}
			vecAss.add(a[j]);
		}


		Vector<MetaAssertion> maToAdd = new Vector<>();
		@SuppressWarnings("rawtypes")
		Vector maToRet = new Vector();
		Vector<Assertion> aToRet = new Vector<>();
		
		Enumeration<Integer> comps = sortedAssertions.keys();
		Vector<Integer> comps_stack = new Vector<>();
		while(comps.hasMoreElements()){
			Integer cId = comps.nextElement();
			Component c = getComponent(cId);
			Vector<Assertion> decs = sortedAssertions.get(cId);
			Assertion[] cAssertions = decs.toArray(new Assertion[decs.size()]);
			// A false result stops the batch; only components already on comps_stack are
			// backtracked.
			if(c.retract(cAssertions)==false){
				//cleaning behind
				for(int r=comps_stack.size()-1;r>=0;r--)
					((BasicComponent)getComponent(comps_stack.elementAt(r))).backtrack();	
				return false;
			}
			comps_stack.add(cId);						
			aToRet.addAll(decs);
			
			MetaAssertion[] toadd = ((BasicComponent)c).getRelationsToBeAddedToCommit();
			MetaAssertion[] toret = ((BasicComponent)c).getRelationsToBeRetractedToCommit();
			
			if(toadd!=null)
				for(MetaAssertion ma : toadd)
					maToAdd.add(ma);
			if(toret!=null)
				for(MetaAssertion ma : toret)
					maToRet.add(ma);		
		}
		if (this.addRetract(maToAdd.toArray(new MetaAssertion[maToAdd.size()]),(MetaAssertion[]) maToRet.toArray(new MetaAssertion[maToRet.size()])) == false){
			//cleaning behind
			for(int r=comps_stack.size()-1;r>=0;r--)
				((BasicComponent)getComponent(comps_stack.elementAt(r))).backtrack();	
			return false;
		}
		// Nodes are removed only after the relation change succeeded, so a failure above leaves
		// them in place.
		this.the_Network.removeNodes(aToRet.toArray(new Assertion[aToRet.size()]));
		//committing the components
		for(int r=comps_stack.size()-1;r>=0;r--){
			Component c = getComponent(comps_stack.elementAt(r));
			((BasicComponent)c).commit();
		}
		return true;		
	}
	
	/**
	* ordered assertions check performed by ordered components. It is signaled if
	* the component fails the addition. If any of the elements are not associated to 
	* a component that is locally known or if any of the elements are/is to be added again/ is not added yet, 
	* then the system throws a domain runtime exception. **/
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean addRetract(Assertion[] add, Assertion[] ret){
		// Combines an add batch and a retract batch. A component with additions gets one
		// addRetract call carrying its additions and any of its own retractions; components with
		// only retractions get a separate retract call afterwards. Pooled relations are posted as
		// one change; success commits add-side then retract-side components, failure backtracks
		// retract-side then add-side and removes the new nodes. Both arrays must be non-null,
		// since their lengths are read for the trace before any check.
		System.out.print("ENTERING private Assertion[] addRetract(Assertion[] add, Assertion[] ret)"+add.length+" - "+ret.length);
		if(add.length>0){
			System.out.print("+[");
			for(int i=0;i<add.length-1;i++)
				System.out.print("("+add[i].getId()+","+add[i].getReasoner().getId()+"),");
			System.out.println("("+add[add.length-1].getId()+","+add[add.length-1].getReasoner().getId()+")]");		
		}
		if(ret.length>0){
			System.out.print("-[");
			for(int i=0;i<ret.length-1;i++)
				System.out.print("("+ret[i].getId()+","+ret[i].getReasoner().getId()+"),");
			System.out.println("("+ret[ret.length-1].getId()+","+ret[ret.length-1].getReasoner().getId()+")]\n");		
		}
		/// Protected Execution Check //////////////////////////////////////////////////////
		if(protect_execution){
			if(add!=null){
				for(int j=0;j<add.length;j++){
					if(!(add[j] instanceof ComponentDecision))
						throw new DomainRuntimeException("Attempting to add an unknown type of assertion!");
					if(!Components.contains(((Assertion)add[j]).getReasoner()))
						throw new DomainRuntimeException("Attempting to add a decision to an unknown component!");
					if(the_Network.getVectorNodes().contains((ComponentDecision)add[j]))
						throw new DomainRuntimeException("Attempting to re-add a decision!");
				}
			}
			if(ret!=null){
				for(int j=0;j<ret.length;j++){
					if(!(ret[j] instanceof ComponentDecision))
						throw new DomainRuntimeException("Attempting to retract an unknown type of assertion!");
					if(!Components.contains(((Assertion)ret[j]).getReasoner()))
						throw new DomainRuntimeException("Attempting to retract a decision from an unknown component!");
					if(!the_Network.getVectorNodes().contains((ComponentDecision)ret[j]))
						throw new DomainRuntimeException("Attempting to retract a not added decision!");
					if(ret[j] instanceof TRFComponentDecision){
						if(((TRFComponentDecision)ret[j]).getRelations()!=null){
							Vector<MetaAssertion> relsOk = ((TRFComponentDecision)ret[j]).getRelations();
							if(relsOk==null)
								relsOk = new Vector<>();
							Relation[] rels = the_Network.getEdges((ComponentDecision)ret[j]);
							if(rels!=null)
								for(int k=0;k<rels.length;k++){
									if(!relsOk.contains(rels[k]))
										throw new DomainRuntimeException("Attempting to retract a decision involved in existing relations!");
								}				
						}
					}else
						if(the_Network.getEdges((ComponentDecision)ret[j])!=null)
							throw new DomainRuntimeException("Attempting to retract a decision involved in existing relations!"); 					
				}
			}		
		}
		/////////////////////////////////////////////////////////////////////////////////////////////////////	
		
		Hashtable<Integer,Vector<Assertion>> sortedAssertionsAdd =  new Hashtable<>();
		Hashtable<Integer,Vector<Assertion>> sortedAssertionsRet =  new Hashtable<>();
		
		if(add!=null)
			for(int j=0;j<add.length;j++){
				int id_comp=add[j].getReasoner().getId();
				Vector<Assertion> vec=sortedAssertionsAdd.get(id_comp);
				if(vec!=null)
					vec.add(add[j]);
				else{
					vec=new Vector<>();
					vec.add(add[j]);
					sortedAssertionsAdd.put(id_comp, vec);
				}		
			}

		if(ret!=null)
			for(int j=0;j<ret.length;j++){
				int id_comp=ret[j].getReasoner().getId();
				Vector<Assertion> vec=sortedAssertionsRet.get(id_comp);
				if(vec!=null)
					vec.add(ret[j]);
				else{
					vec=new Vector<>();
					vec.add(ret[j]);
					sortedAssertionsRet.put(id_comp, vec);			
				}
			}
		
		Vector<MetaAssertion> maToAdd =  new Vector<>();
		@SuppressWarnings("rawtypes")
		Vector maToRet = new Vector<>();
		Vector<Assertion> aToAdd = new Vector<>();
		Vector<Assertion> aToRet = new Vector<>();
		
		Enumeration<Integer> comps = sortedAssertionsAdd.keys();
		Vector<Integer> comps_stack_add = new Vector<>();
		while(comps.hasMoreElements()){
			Integer cId = comps.nextElement();
			Component c = getComponent(cId);			
			Vector<Assertion> decs = sortedAssertionsAdd.get(cId);
			Vector<Assertion> decsRet = sortedAssertionsRet.get(cId);
			Assertion[] cAssertions = decs.toArray(new Assertion[decs.size()]);
			Assertion[] cAssertionsRet = null;
			// A component with additions but no retractions gets null, not an empty array, as its
			// retract part.
			if(decsRet!=null&&decsRet.size()>0)
				cAssertionsRet=decsRet.toArray(new Assertion[decsRet.size()]);
			// Additions and retractions for one component travel together, so the component
			// handles them as one tentative change.
			if(c.addRetract(cAssertions,cAssertionsRet)==false){
				//cleaning behind
				for(int r=comps_stack_add.size()-1;r>=0;r--)
					((BasicComponent)getComponent(comps_stack_add.elementAt(r))).backtrack();
				return false;
			}
			comps_stack_add.add(cId);						
			aToAdd.addAll(decs);
			if(decsRet!=null)
				aToRet.addAll(decsRet);
			MetaAssertion[] toadd = ((BasicComponent)c).getRelationsToBeAddedToCommit();
			MetaAssertion[] toret = ((BasicComponent)c).getRelationsToBeRetractedToCommit();
			
			if(toadd!=null)
				for(MetaAssertion ma : toadd)
					maToAdd.add(ma);
			if(toret!=null)
				for(MetaAssertion ma : toret)
					maToRet.add(ma);			
			// Dropping the component here keeps the second loop from retracting the same decisions
			// again; afterwards the table holds only components that have retractions alone.
			if(decsRet!=null)
				sortedAssertionsRet.remove(cId);
		}
		comps = sortedAssertionsRet.keys();
		//hp: components do not overlap
		Vector<Integer> comps_stack_ret = new Vector<>();
		while(comps.hasMoreElements()){
			Integer cId = comps.nextElement();
			Component c = getComponent(cId);			
			Vector<Assertion> decs = sortedAssertionsRet.get(cId);
			Assertion[] cAssertions = decs.toArray(new Assertion[decs.size()]);
			// A rejection here unwinds both stacks, retract side first, because the add-side
			// components were already changed tentatively.
			if(c.retract(cAssertions)==false){
				//cleaning behind
				for(int r=comps_stack_ret.size()-1;r>=0;r--)
					((BasicComponent)getComponent(comps_stack_ret.elementAt(r))).backtrack();
				for(int r=comps_stack_add.size()-1;r>=0;r--)
					((BasicComponent)getComponent(comps_stack_add.elementAt(r))).backtrack();
				return false;
			}
			comps_stack_ret.add(cId);						
			aToRet.addAll(decs);			
			MetaAssertion[] toadd = ((BasicComponent)c).getRelationsToBeAddedToCommit();
			MetaAssertion[] toret = ((BasicComponent)c).getRelationsToBeRetractedToCommit();
			
			if(toadd!=null)
				for(MetaAssertion ma : toadd)
					maToAdd.add(ma);
			if(toret!=null)
				for(MetaAssertion ma : toret)
					maToRet.add(ma);					
		}
		
		// New nodes must be in the network before the pooled relations pass the scope check of the
		// relation addRetract.
		this.the_Network.addNodes(aToAdd.toArray(new Assertion[aToAdd.size()]));
		// Failure undoes the components in reverse order of processing and takes the new nodes
		// back out of the network.
		if (this.addRetract(maToAdd.toArray(new MetaAssertion[maToAdd.size()]),(MetaAssertion[]) maToRet.toArray(new MetaAssertion[maToRet.size()])) == false){
			//cleaning behind
			for(int r=comps_stack_ret.size()-1;r>=0;r--)
				((BasicComponent)getComponent(comps_stack_ret.elementAt(r))).backtrack();
			for(int r=comps_stack_add.size()-1;r>=0;r--)
				((BasicComponent)getComponent(comps_stack_add.elementAt(r))).backtrack();
			this.the_Network.removeNodes(aToAdd.toArray(new Assertion[aToAdd.size()]));
			return false;
		}
		//committing the components
		for(int r=comps_stack_add.size()-1;r>=0;r--)
			((BasicComponent)getComponent(comps_stack_add.elementAt(r))).commit();
		for(int r=comps_stack_ret.size()-1;r>=0;r--)
			((BasicComponent)getComponent(comps_stack_ret.elementAt(r))).commit();	
		// Retracted decisions are removed only after all components committed; new ones were
		// added before the relations were posted.
		this.the_Network.removeNodes(aToRet.toArray(new Assertion[aToRet.size()]));
		return true;		
	}
	
	/* -------------------------- METADOMAIN --------------------------*/
	
	
	/**
	 * ordered meta assertions checked by the DOMAIN itself (return check)
	 * scope integrity check - > a runtime exception is raised if there was a problem on the decision network
	 * MetaRelations checked by the domain only. except for the failed addition from the temporal/parameter manager
	 * **/
	public MetaAssertion add(MetaAssertion ma){
		// Returns the first element of the batch result, which is the same relation on success, or
		// null when the solvers reject it.
		MetaAssertion[] ret = add(new MetaAssertion[]{ma});
		if(ret==null)
			return null;
		return ret[0];
	}
	
	/**
	 * Routes a single relation through the batch retract so it gets the same checks and rollback.
	 */
	@Override
	public boolean retract(MetaAssertion ma) {
		return retract(new MetaAssertion[]{ma});
	}
	
	/**
	 * ordered meta assertions checked by the DOMAIN itself (return check)
	 * scope integrity check 
	 * a runtime exception is raised if there was a problem on the decision network
	 * MetaRelations checked by the domain only. except for the failed addition from the temporal/parameter manager
	 * **/
	public MetaAssertion[] add(MetaAssertion[] ma){
		// Adds relations between decisions already in the network; with protect_execution set, a
		// non-Relation, a relation already present as an edge, or one whose scope holds a decision
		// missing from the network throws. On success each relation is recorded in MetaAssertions;
		// on null the network is as before.
		System.out.print("ENTERING private MetaAssertion[] add(MetaAssertion[] a)"+ma.length);
		if(ma.length>0){
			System.out.print("+[");
			for(int i=0;i<ma.length-1;i++)
				System.out.print(ma[i].getId()+",");
			System.out.println(ma[ma.length-1].getId()+"]");		
		}
		//Protected Execution Check///////////////////////////////////////////////////////
		if(protect_execution){
			Vector<Relation> rels = the_Network.getVectorEdges();
			Vector<ComponentDecision> decs = the_Network.getVectorNodes();
			for(int j=0;j<ma.length;j++){
				if(!(ma[j] instanceof Relation))
					throw new DomainRuntimeException("Attempting to add an unknown type of meta assertion to the domain!");
				Relation rel = (Relation)ma[j];
				if(rels.contains(rel))
					throw new DomainRuntimeException("Attempting to re-add a relation to the domain!");
				Assertion[] scope = rel.getScope();
				for(Assertion a : scope)
					if(!decs.contains(a))
						throw new DomainRuntimeException("Attempting to add a relation to the domain between not added decisions!");
			}
		}
		the_Network.addEdges(ma);
		// Edges are already in the network when the solvers are called, and are removed again on
		// failure so that network and solvers agree.
		if(!addretractTemporalParameterConstraints(ma,null)){
			if(verbose) System.out.println("\t[Domain Manager] Temporal and or parameter constraints add failed! Failing addition.");
			the_Network.removeEdges(ma);
			return null;
		}else{
			for(int i=0;i<ma.length;i++)
				MetaAssertions.add(ma[i]);
			return ma;
		}
	}
		
	/**
	 * Retracts meta assertions, ordered meta assertions checked by the DOMAIN itself (return check)
	 * a runtime exception is raised if there was a problem on the decision network
	 * MetaRelations checked by the domain only. except for the failed retraction from the temporal/parameter manager
	 */
	public boolean retract(MetaAssertion[] ma){
		// Inverse of add(MetaAssertion[]): edges are removed first, the underlying constraints
		// withdrawn, and on failure the edges are put back and false returned; success removes the
		// relations from MetaAssertions. Protected meta-assertions are rejected only by the
		// four-argument addRetract, not here.
		System.out.print("ENTERING private MetaAssertion[] retract(MetaAssertion[] a)"+ma.length);
		if(ma.length>0){
			System.out.print("-[");
			for(int i=0;i<ma.length-1;i++)
				System.out.print(ma[i].getId()+",");
			System.out.println(ma[ma.length-1].getId()+"]");		
		}
		/// Protected Execution Check //////////////////////////////////////////////////////
		if(protect_execution){
			Vector<Relation> rels = the_Network.getVectorEdges();
			for(int j=0;j<ma.length;j++){
				if(!(ma[j] instanceof Relation))
					throw new DomainRuntimeException("Attempting to retract an unknown type of meta assertion to the domain!");
				Relation rel = (Relation)ma[j];
				if(!rels.contains(rel))
					throw new DomainRuntimeException("Attempting to retract a relation not added to the domain!");
			}		
		}
		////////////////////////////////////////////////////////////////////////////////////
		the_Network.removeEdges(ma);
		
		if(!addretractTemporalParameterConstraints(null,ma)){
			if(verbose) System.out.println("\t[Domain Manager] Temporal and or parameter constraints retract failed! Failing addition.");
			the_Network.addEdges(ma);
			return false;
		}else{
			for(int i=0;i<ma.length;i++)
				MetaAssertions.remove(ma[i]);
			return true;
		}
	}

	
	/**
	* Adds and retracts meta assertions, ordered meta assertions checked by the DOMAIN itself
	**/
	public boolean addRetract(MetaAssertion[] add,MetaAssertion[] ret){
		// Posts additions and withdrawals of relations as one solver change; the batch decision
		// methods use it for the relations their components pooled. The network is edited first,
		// additions then removals, and reversed on failure, and MetaAssertions is updated only
		// after the solvers accept. Both arrays must be non-null because their lengths are read
		// before any check.
		System.out.print("ENTERING private MetaAssertion[] addRetract(MetaAssertion[] add, MetaAssertion[] ret)"+add.length+" - "+ret.length);
		if(add.length>0){
			System.out.print("+[");
			for(int i=0;i<add.length-1;i++)
				System.out.print(add[i].getId()+",");
			System.out.println(add[add.length-1].getId()+"]");		
		}
		if(ret.length>0){
			System.out.print("-[");
			for(int i=0;i<ret.length-1;i++)
				System.out.print(ret[i].getId()+",");
			System.out.println(ret[ret.length-1].getId()+"]\n");		
		}
		/// Protected Execution Check //////////////////////////////////////////////////////
		if(protect_execution){
			// rels and decs are read once, before any edge changes, so the scope of each added
			// relation must already be among the network nodes.
			Vector<Relation> rels = the_Network.getVectorEdges();
			Vector<ComponentDecision> decs = the_Network.getVectorNodes();
			for(int j=0;j<add.length;j++){
				if(!(add[j] instanceof Relation))
					throw new DomainRuntimeException("Attempting to add an unknown type of meta assertion to the domain!");
				Relation rel = (Relation)add[j];
				if(rels.contains(rel))
					throw new DomainRuntimeException("Attempting to re-add a relation to the domain!");
				Assertion[] scope = rel.getScope();
				for(Assertion a : scope)
					if(!decs.contains(a))
						throw new DomainRuntimeException("Attempting to add a relation to the domain between not added decisions!");
			}
			for(int j=0;j<ret.length;j++){
				if(!(ret[j] instanceof Relation))
					throw new DomainRuntimeException("Attempting to retract an unknown type of meta assertion to the domain!");
				Relation rel = (Relation)ret[j];
				if(!rels.contains(rel))
					throw new DomainRuntimeException("Attempting to retract a relation not added to the domain!");
			}
		}
		////////////////////////////////////////////////////////////////////////////////////
		the_Network.addEdges(add);
		the_Network.removeEdges(ret);
		
		if(!addretractTemporalParameterConstraints(add,ret)){
			if(verbose)System.out.println("\t[Domain Manager] Temporal and or parameter constraints add failed! Failing addition/retraction.");
			the_Network.removeEdges(add);
			the_Network.addEdges(ret);
			return false;
		}		
		for(int i=0;i<add.length;i++)
			MetaAssertions.add(add[i]);
		for(int i=0;i<ret.length;i++)
			MetaAssertions.remove(ret[i]);
		return true;
	}
 
	/**
	 * Retracts all the network - or better, all non-derived meta assertions
	 * **/
	public boolean retractCurrentNetwork(){		
		// Retracts every decision in the network together with every non-derived edge in one
		// four-argument addRetract call; derived edges are not listed. Nothing is deleted, so the
		// retracted decisions and relations still exist afterwards.
		MetaAssertion[] edges = the_Network.getEdges();
		ArrayList<MetaAssertion> toRetract = new ArrayList<MetaAssertion>();
		for(MetaAssertion r : edges)
			if(!r.isDerived()){
				toRetract.add(r);
			}
		return addRetract(null,the_Network.getNodes(),null,toRetract.toArray(new MetaAssertion[toRetract.size()]));
	}
	
	
	/**
	 * Deletes the all the network - or better, all non-derived meta assertions
	 * **/
	public boolean retractAndDeleteCurrentNetwork(DecisionNetwork save_net_in){
		// Retracts the whole network as retractCurrentNetwork does, then deletes what was
		// retracted unless the given network lists it: save_net_in acts as a keep-list of
		// decisions and relations, and null keeps nothing. Nodes and edges are captured before the
		// retraction, which empties the network of them. On a failed retraction the relations are
		// printed and false is returned with nothing deleted.
		DecisionNetwork save_net = null;
		if(save_net_in==null)
			save_net = new DecisionNetwork();
		else
			save_net=save_net_in;
		Vector<ComponentDecision> save_dec = save_net.getVectorNodes();
		Vector<Relation> save_rel = save_net.getVectorEdges();
		MetaAssertion[] edges = the_Network.getEdges();
		Assertion[] nodes = the_Network.getNodes();
		ArrayList<MetaAssertion> toRetract = new ArrayList<MetaAssertion>();
		for(MetaAssertion r : edges)
			if(!r.isDerived()){
				toRetract.add(r);
			}		
		MetaAssertion toRetractAr[] = toRetract.toArray(new MetaAssertion[toRetract.size()]);
		// The four-argument addRetract lets the edges listed for retraction accompany the
		// decisions they touch in the same call.
		if(!addRetract(null,the_Network.getNodes(),null,toRetractAr)){
			System.out.println("NOT RETRACTED"+toRetract);
			return false;		
		}	
		// Only retracted relations absent from the keep-list are deleted.
		ArrayList<MetaAssertion> toDestroy = new ArrayList<MetaAssertion>();
		for(MetaAssertion ma: toRetract)
			if(!save_rel.contains(ma)) toDestroy.add(ma);
		this.deleteMetaAssertion(toDestroy.toArray(new MetaAssertion[toDestroy.size()]));
		// Decisions to delete are grouped by component id so each component gets one
		// deleteAssertion call.
		Hashtable<Integer,ArrayList<Assertion>> sortedAssertions =  new Hashtable<>();
		for(Assertion dec : nodes){
			if(!save_dec.contains(dec)){
				int id_comp = dec.getReasoner().getId();
				ArrayList<Assertion> vec = sortedAssertions.get(id_comp);
				if(vec!=null)
					vec.add(dec);
				else{
					vec=new ArrayList<Assertion>();
					vec.add(dec);
					sortedAssertions.put(id_comp, vec);
				}				
			}
		}
		Enumeration<Integer> comps = sortedAssertions.keys();
		while(comps.hasMoreElements()){
			Integer c_id = comps.nextElement();
			Component c = getComponent(c_id);
			ArrayList<Assertion> al = sortedAssertions.get(c_id);
			c.deleteAssertion(al.toArray(new Assertion[al.size()]));
		}
		// Second sweep over every existing relation, posted or not: any that is not from the
		// domain theory, not kept and not derived is collected and then deleted in one call after
		// the loop.
		ArrayList<MetaAssertion> toRetractAfter = new ArrayList<MetaAssertion>();
		for(MetaAssertion r : this.Existing_MetaAssertions)
			if(!r.getGenerator().equals("<DOMAIN_THEORY>")&&!save_rel.contains(r)&&!r.isDerived()){
				toRetractAfter.add(r);
			}
		MetaAssertion toRetractArAfter[] = toRetractAfter.toArray(new MetaAssertion[toRetractAfter.size()]);
		deleteMetaAssertion(toRetractArAfter);
		// Final sweep, limited to components that had a decision deleted above: any remaining
		// existing decision not generated by the domain theory and not kept is deleted, including
		// ones that were never in the network.
		comps = sortedAssertions.keys();
		while(comps.hasMoreElements()){
			Integer c_id = comps.nextElement();
			Component c = getComponent(c_id);
			Assertion[] ass = c.getExisting_Assertions();
			ArrayList<Assertion> al = new ArrayList<Assertion>();
			for(Assertion a : ass) if(!a.getGenerator().equals("<DOMAIN_THEORY>")&&!save_dec.contains(a)) al.add(a);
			c.deleteAssertion(al.toArray(new Assertion[al.size()]));
		}		
		return true;
	}
	
	
	/**
	 * ordered MetaAssertions check performed by the domain ONLY
	 * add*retract*: retract and deletion history check performed by the domain only, but for
	 *               the retract check performed in the retract and add/retract functions
	 * Temporal and parameter manager fail EXACT addition
	 */
	public boolean addRetract(Assertion[] addA, Assertion[] retractA, MetaAssertion[] addM, MetaAssertion[] retractM){
		
		// General form combining decision and relation changes. Unlike the two-argument decision
		// version, relations in addM and retractM go into the same solver change as those the
		// components pooled, and network nodes change only after every component has committed. A
		// relation in addM may link decisions arriving in addA, and a decision may be retracted
		// when the edges blocking it are listed in retractM. Failure reverses the edge changes and
		// backtracks both component stacks.
		if(verbose){
			System.out.print("ENTERING private Assertion[] addRetract(Assertion[] addA, Assertion[] retA,MetaAssertion[] addM, MetaAssertion[] retM)");
			if(addA!=null)
				System.out.print(addA.length);
			else System.out.print("0");
			System.out.print(" - ");
			if(retractA!=null)
				System.out.print(retractA.length);
			else System.out.print("0");
			System.out.print(" - ");
			if(addM!=null)
				System.out.print(addM.length);
			else System.out.print("0");
			System.out.print(" - ");
			if(retractM!=null)
				System.out.print(retractM.length);
			else System.out.print("0");
			System.out.print(" ");
	
			if(addA!=null&&addA.length>0){
				System.out.print("+[");
				for(int i=0;i<addA.length-1;i++)
					System.out.print("("+addA[i].getId()+","+addA[i].getReasoner().getId()+"),");
				System.out.print("("+addA[addA.length-1].getId()+","+addA[addA.length-1].getReasoner().getId()+")]");		
			}
			if(retractA!=null&&retractA.length>0){
				System.out.print("-[");
				for(int i=0;i<retractA.length-1;i++)
					System.out.print("("+retractA[i].getId()+","+retractA[i].getReasoner().getId()+"),");
				System.out.print("("+retractA[retractA.length-1].getId()+","+retractA[retractA.length-1].getReasoner().getId()+")]");		
			}
			if(addM!=null&&addM.length>0){
				System.out.print("+[");
				for(int i=0;i<addM.length-1;i++)
					System.out.print(addM[i].getId()+",");
				System.out.print(addM[addM.length-1].getId()+"]");		
			}
			if(retractM!=null&&retractM.length>0){
				System.out.print("-[");
				for(int i=0;i<retractM.length-1;i++)
					System.out.print(retractM[i].getId()+",");
				System.out.print(retractM[retractM.length-1].getId()+"]");		
			}
			System.out.print("\n");
		}				
		
		/// Protected Execution Check //////////////////////////////////////////////////////
		if(protect_execution){
			if(addA!=null){
			for(int j=0;j<addA.length;j++){
				if(!(addA[j] instanceof ComponentDecision))
					throw new DomainRuntimeException("Attempting to add an unknown type of assertion!");
				if(!Components.contains(((Assertion)addA[j]).getReasoner()))
					throw new DomainRuntimeException("Attempting to add a decision to an unknown component!");
				if(the_Network.getVectorNodes().contains((ComponentDecision)addA[j]))
					throw new DomainRuntimeException("Attempting to re-add a decision!"+addA[j]);
			}}
			if(retractA!=null){
			for(int j=0;j<retractA.length;j++){
				if(!(retractA[j] instanceof ComponentDecision))
					throw new DomainRuntimeException("Attempting to retract an unknown type of assertion!");
				if(!Components.contains(((Assertion)retractA[j]).getReasoner()))
					throw new DomainRuntimeException("Attempting to retract a decision from an unknown component!");
				if(!the_Network.getVectorNodes().contains((ComponentDecision)retractA[j]))
					throw new DomainRuntimeException("Attempting to retract a not added decision!");
				if(retractA[j] instanceof TRFComponentDecision){
					if(((TRFComponentDecision)retractA[j]).getRelations()!=null){
						Vector<MetaAssertion> relsOk = ((TRFComponentDecision)retractA[j]).getRelations();
						if(relsOk==null)
							relsOk = new Vector<>();
						Relation[] rels = the_Network.getEdges((ComponentDecision)retractA[j]);
						if(rels!=null)
							for(int k=0;k<rels.length;k++){
								// An edge on the decision outside its own relation list is
								// tolerated when the same call retracts it through retractM.
								if(!relsOk.contains(rels[k])){
									boolean notfound = true;
									for(MetaAssertion maret: retractM)
										if(rels[k].equals(maret))
											notfound=false;
									if(notfound)
										throw new DomainRuntimeException("Attempting to retract a decision involved in existing relations!"+retractA[j]+the_Network);
								}
							}				
					}
				}else
					if(the_Network.getEdges((ComponentDecision)retractA[j])!=null){
						MetaAssertion[] mas = the_Network.getEdges((ComponentDecision)retractA[j]);
						boolean notfound = true;
						for(MetaAssertion ma: mas){
							for(MetaAssertion maret: retractM)
								if(ma.equals(maret))
									notfound=false;
							if(notfound)
								throw new DomainRuntimeException("Attempting to retract a decision involved in existing relations!");
						}
					}
			}}
			Vector<Relation> rels = the_Network.getVectorEdges();
			Vector<ComponentDecision> decsDN = the_Network.getVectorNodes();
			if(addM!=null){
			for(int j=0;j<addM.length;j++){
				if(!(addM[j] instanceof Relation))
					throw new DomainRuntimeException("Attempting to add an unknown type of meta assertion to the domain!");
				Relation rel = (Relation)addM[j];
				if(rels.contains(rel))
					throw new DomainRuntimeException("Attempting to re-add a relation to the domain: "+rel);
				Assertion[] scope = rel.getScope();
				for(Assertion a : scope)
					if(!decsDN.contains(a)){
						// A scope decision missing from the network is accepted when it is among
						// the decisions added by this call, so a new relation can join new
						// decisions; a null scope entry prints the relation and its scope before
						// the comparison.
						boolean found = false;
						if(a==null){	
							System.out.println("It's null. Rel: "+rel.getId()+" -- "+rel.getGenerator()+" -- "+rel.getLabel());
							for(Assertion a2: scope)
								System.out.println(a2);
						}
						if(addA!=null)
							for(Assertion as : addA)
								if(a.equals(as))
									found=true;
						if(!found)
							throw new DomainRuntimeException("Attempting to add a relation to the domain between not added decisions: "+addM[j]+" (not found "+a+")");
					}
			}}
			if(retractM!=null){
			for(int j=0;j<retractM.length;j++){
				// With protection on, a protected meta-assertion in retractM throws before any
				// change is made.
				if(retractM[j].isProtect())
					throw new DomainRuntimeException("Attempting to retract a protected meta assertion: "+retractM[j].getId());				
				if(!(retractM[j] instanceof Relation))
					throw new DomainRuntimeException("Attempting to retract an unknown type of meta assertion to the domain!");
				Relation rel = (Relation)retractM[j];
				if(!rels.contains(rel))
					throw new DomainRuntimeException("Attempting to retract a relation not added to the domain!"+rel+"\n"+the_Network);
			}}		
		}
		////////////////////////////////////////////////////////////////////////////////////

		Hashtable<Integer,Vector<Assertion>> sortedAssertionsAdd =  new Hashtable<>();
		Hashtable<Integer,Vector<Assertion>> sortedAssertionsRet =  new Hashtable<>();
		
		if(addA!=null){
			for(int j=0;j<addA.length;j++){
				int id_comp=addA[j].getReasoner().getId();
				Vector<Assertion> vec=sortedAssertionsAdd.get(id_comp);
				if(vec!=null)
					vec.add(addA[j]);
				else{
					vec=new Vector<>();
					vec.add(addA[j]);
					sortedAssertionsAdd.put(id_comp, vec);
				}		
			}}
		if(retractA!=null){
			for(int j=0;j<retractA.length;j++){
				int id_comp=retractA[j].getReasoner().getId();
				Vector<Assertion> vec=sortedAssertionsRet.get(id_comp);
				if(vec!=null)
					vec.add(retractA[j]);
				else{
					vec=new Vector<>();
					vec.add(retractA[j]);
					sortedAssertionsRet.put(id_comp, vec);			
				}
			}
		}
		
		Vector<MetaAssertion> maToAdd =  new Vector<>();
		Vector<MetaAssertion> maToRet = new Vector<>();
		Vector<Assertion> aToAdd = new Vector<>();
		Vector<Assertion> aToRet = new Vector<>();
		
		Enumeration<Integer> comps = sortedAssertionsAdd.keys();
		Vector<Integer> comps_stack_add = new Vector<>();
		while(comps.hasMoreElements()){
			Integer cId = comps.nextElement();
			Component c = getComponent(cId);			
			Vector<Assertion> decs = sortedAssertionsAdd.get(cId);
			Vector<Assertion> decsRet = sortedAssertionsRet.get(cId);
			Assertion[] cAssertions = decs.toArray(new Assertion[decs.size()]);
			Assertion[] cAssertionsRet = null;
			if(decsRet!=null&&decsRet.size()>0)
				cAssertionsRet=decsRet.toArray(new Assertion[decsRet.size()]);
			// As in the two-argument version, a component's additions and its own retractions go
			// in one call, and a null retract part means it has none.
			if(c.addRetract(cAssertions,cAssertionsRet)==false){
				//cleaning behind
				for(int r=comps_stack_add.size()-1;r>=0;r--)
					((BasicComponent)getComponent(comps_stack_add.elementAt(r))).backtrack();
				return false;
			}
			comps_stack_add.add(cId);						
			aToAdd.addAll(decs);
			if(decsRet!=null)
				aToRet.addAll(decsRet);
			MetaAssertion[] toadd = ((BasicComponent)c).getRelationsToBeAddedToCommit();
			MetaAssertion[] toret = ((BasicComponent)c).getRelationsToBeRetractedToCommit();
			if(toadd!=null)
				for(MetaAssertion ma : toadd)
					maToAdd.add(ma);
			if(toret!=null)
				for(MetaAssertion ma : toret)
					maToRet.add(ma);			
			if(decsRet!=null)
				sortedAssertionsRet.remove(cId);
		}
		comps = sortedAssertionsRet.keys();
		//hp: components do not overlap
		Vector<Integer> comps_stack_ret = new Vector<>();
		while(comps.hasMoreElements()){
			Integer cId = comps.nextElement();
			Component c = getComponent(cId);			
			Vector<Assertion> decs = sortedAssertionsRet.get(cId);
			Assertion[] cAssertions = decs.toArray(new Assertion[decs.size()]);
			if(c.retract(cAssertions)==false){
				//cleaning behind
				for(int r=comps_stack_ret.size()-1;r>=0;r--)
					((BasicComponent)getComponent(comps_stack_ret.elementAt(r))).backtrack();
				for(int r=comps_stack_add.size()-1;r>=0;r--)
					((BasicComponent)getComponent(comps_stack_add.elementAt(r))).backtrack();
				return false;
			}
			comps_stack_ret.add(cId);						
			aToRet.addAll(decs);			
			MetaAssertion[] toadd = ((BasicComponent)c).getRelationsToBeAddedToCommit();
			MetaAssertion[] toret = ((BasicComponent)c).getRelationsToBeRetractedToCommit();			
			if(toadd!=null)
				for(MetaAssertion ma : toadd)
					maToAdd.add(ma);
			if(toret!=null)
				for(MetaAssertion ma : toret)
					maToRet.add(ma);					
		}
		// The caller's relations are appended after those reported by the components, so all of
		// them reach the solvers in one call.
		if(addM!=null)
			for(MetaAssertion ma_add : addM){
				maToAdd.add(ma_add);
			}
		if(retractM!=null)
			for(MetaAssertion ma_ret : retractM)
				maToRet.add(ma_ret);	
	
		
		MetaAssertion[] maToAddArray = maToAdd.toArray(new MetaAssertion[maToAdd.size()]);
		MetaAssertion[] maToRetArray = maToRet.toArray(new MetaAssertion[maToRet.size()]);
		// Only edges change before the solver call; nodes are added and removed after the commits.
		the_Network.addEdges(maToAddArray);
		the_Network.removeEdges(maToRetArray);
		// A rejection restores the edges, then backtracks the retract-side and add-side components
		// in reverse order; the nodes were not touched yet.
		if(!addretractTemporalParameterConstraints(maToAddArray,maToRetArray)){
			if(verbose) System.out.println("\t[Domain Manager] Temporal and or parameter constraints add failed! Failing addition/retraction.");
			the_Network.removeEdges(maToAddArray);
			the_Network.addEdges(maToRetArray);
			//cleaning behind
			for(int r=comps_stack_ret.size()-1;r>=0;r--)
				((BasicComponent)getComponent(comps_stack_ret.elementAt(r))).backtrack();
			for(int r=comps_stack_add.size()-1;r>=0;r--)
				((BasicComponent)getComponent(comps_stack_add.elementAt(r))).backtrack();
			return false;
		}
		//committing the components
		for(int r=comps_stack_add.size()-1;r>=0;r--)
			((BasicComponent)getComponent(comps_stack_add.elementAt(r))).commit();
		for(int r=comps_stack_ret.size()-1;r>=0;r--)
			((BasicComponent)getComponent(comps_stack_ret.elementAt(r))).commit();	
		// Nodes are updated only on success, retractions before additions, so a failed call leaves
		// the network's nodes unchanged.
		this.the_Network.removeNodes(aToRet.toArray(new Assertion[aToRet.size()]));
		this.the_Network.addNodes(aToAdd.toArray(new Assertion[aToAdd.size()]));
		for(int i=0;i<maToAddArray.length;i++)
			MetaAssertions.add(maToAddArray[i]);
		for(int i=0;i<maToRetArray.length;i++)
			MetaAssertions.remove(maToRetArray[i]);		
		return true;		
	}
	

	
	
	/* -------------------------- TEST --------------------------*/
	
	
	

	@Override
	public Element[] cloneElement(Element[] e){
		// Returns the given array itself; no element is copied.
		return e;
	}
	
	
	/**
	 * Rebuilds each relation as a new meta-assertion of the same type through createMetaAssertion,
	 * passing the original scope to setScope, cloning the inner temporal or parameter assertion
	 * and copying the attributes. A test relation becomes a fresh TEST relation, and any other
	 * type leaves a null slot in the result.
	 */
	@Override
	public MetaAssertion[] cloneMetaAssertion(MetaAssertion[] a){
		MetaAssertion[] ret = new MetaAssertion[a.length];
 		for(int i=0;i<a.length;i++){
 			if(a[i] instanceof TemporalRelation){ 
 				TemporalRelation cloned = (TemporalRelation)this.createMetaAssertion(a[i].getType());
				cloned.setScope(((Relation)a[i]).getScope());
 				cloned.setAssertion((TemporalAssertion) ((TemporalRelation)a[i]).getAssertion().clone());
 				cloned.setAttributes((TemporalRelation)a[i]);
 				ret[i]=cloned;
 			}
 			if(a[i] instanceof ParameterRelation){
 				ParameterRelation cloned = (ParameterRelation)this.createMetaAssertion(a[i].getType());
 				cloned.setScope(((Relation)a[i]).getScope());
 				cloned.setAssertion((ParameterConstraint) ((ParameterRelation)a[i]).getAssertion().clone());
 				cloned.setAttributes((ParameterRelation)a[i]);
 				ret[i]=cloned;
 			}
 			if(a[i] instanceof SimpleDomainTestRelation)
 				ret[i] = this.createMetaAssertion(RelationTypes.TEST);
 		}
 		return ret;
	}
	 
	/**
	 * ASK QUERY
	 */
	public final Element askQuery(ElementQuery q){
		// Answers only multi-timeline consistency queries; any other query gets null and is left
		// untouched. With no compatibilities the query is marked consistent and its scope is
		// returned. Otherwise each SimpleDomainTestCompatibility flips a coin from r and one
		// losing flip marks the query inconsistent; other compatibility types do not affect the
		// answer, and null is returned either way.
		if(q instanceof MultiTimelineConsistencyQuery){
			if(domainTheory.getCompatibilities().length==0){
				((MultiTimelineConsistencyQuery) q).setConsistent(true);
				return ((MultiTimelineConsistencyQuery) q).getScope();
			}
			boolean comp_test = true;
			for(int i=0;i<(domainTheory.getCompatibilities()).length;i++){
				if(domainTheory.getCompatibilities()[i] instanceof SimpleDomainTestCompatibility){
					// Each test compatibility draws independently, so with two of them the query
					// is consistent with probability 1/4.
					if(r.nextBoolean()){
						comp_test = false;
					}
				}
			}
			if(comp_test){
				((MultiTimelineConsistencyQuery) q).setConsistent(true);
				return null;
			}
			((MultiTimelineConsistencyQuery) q).setConsistent(false);
			return null;
		}
		return null;
	}
	/**
	 * ASK QUERY
	 */
	public final Assertion askQuery(AssertionQuery q){
		// Same coin-flip rule for decision network consistency, over the synchronizations of
		// decisionDomainTheory, with none meaning consistent. Every branch returns null, so the
		// answer lives only in the query's consistency flag.
		if(q instanceof DecisionNetworkConsistencyQuery){
			if((decisionDomainTheory.getSynchronizations()).length==0){
				((DecisionNetworkConsistencyQuery) q).setConsistent(true);
				return null;
		}
			boolean sync_test = true;
			for(int i=0;i<(decisionDomainTheory.getSynchronizations()).length;i++){
				if(decisionDomainTheory.getSynchronizations()[i] instanceof SimpleDomainTestSynchronization){
					if(r.nextBoolean()){
						sync_test = false;
					}
				}
			}
			if(sync_test){
				((DecisionNetworkConsistencyQuery) q).setConsistent(true);
				return null;
			}
			((DecisionNetworkConsistencyQuery) q).setConsistent(false);
			return null;
		}
		return null;
	}
	

	/** TESTING FUNCTIONS **/
	
	
	public String toString(){
		// Builds a full text dump: the statistics from getReport, every element and component,
		// both domain theories, the decision network, one line per existing relation with markers,
		// the ids currently posted and a deleted count.
		String s = new String();
		s+=getReport();
		if(!Elements.isEmpty()){ 
			s+="\n";
			s+="MultiTimelines : \n";}
			else 
				s+="\n\nNo MultiTimelines Defined";
		for(int i=0;i<Elements.size();i++)
			s+=Elements.elementAt(i);
		if(!Components.isEmpty()){
			s+="\nComponents : ";}
			else s+="\nNo Component Defined";
		for(int i = 0 ; i <Components.size(); i ++)
		{
			s+="\nComponent # "+(i+1)+":\n";
			s+=((Component)Components.elementAt(i));
		}
		s+="\n\nDomainTheory: \n"+domainTheory;
		s+="\n\nDecisionDomainTheory: \n"+decisionDomainTheory;
		s+="\n\nDecision Network: \n"+the_Network;
		s+="\n #Existing Relations: "+this.Existing_MetaAssertions.size()+"\n";
		for(int i =0 ; i<this.Existing_MetaAssertions.size();i++){
			MetaAssertion ma = (MetaAssertion)this.Existing_MetaAssertions.elementAt(i);
			s+="\t";
			if(ma.isDerived()) s+="(D) "; else s+="    ";

			if(this.MetaAssertions.contains(ma))
				s+="* ";// the relation is currently posted
			else if(ma.getGenerator().equals("<DOMAIN_THEORY>"))
				s+="DT ";
			else if(ma.getGenerator().equals("<PROBLEM>"))
				s+="P ";
			else if(ma.getGenerator().equals(getName()))
				s+="I ";
			else s+="  ";
			s+=ma;
			s+="\n";
			
		}
		s+=" #Currently Active Relations: "+this.MetaAssertions.size();
		if(this.MetaAssertions.size()>0) s+="\n Ids of Currently Posted Relations: (";
		for(int i=0;i<this.MetaAssertions.size();i++)
			{
			s+=this.MetaAssertions.elementAt(i).getId();
			if(i!=this.MetaAssertions.size()-1) s+=",";
			}
		if(this.MetaAssertions.size()>0) s+=")";
		s+="\n";
		// Deleted relations come from the id counter: with meta_assertion_id_counter at 10 and 7
		// relations still existing, 3 are reported deleted.
		s+=" #Deleted Relations: "+(this.meta_assertion_id_counter-this.Existing_MetaAssertions.size())+"\n";
		return s;
	}
	
	
	
	/**
	 * Counts decisions, relations, temporal elements and parameters across the components, the
	 * temporal reasoner and the parameter manager, one statistic per line. The casts to
	 * STPTemporalModule and CSPParameterManager make this throw ClassCastException when the domain
	 * was built with other implementations.
	 */
	public String getReport(){
		String s = new String();
		s+="Domain : "+label+"\n";
		int tot_dec_ex_comps = 0;
		int tot_dec_act_comps = 0;
		int tot_dec_del_comps = 0;
		int tot_dec_DT = 0;
		int tot_dec_PB = 0;
		int tot_rel_DT = 0;
		int tot_rel_PB = 0;
		for(Component c : this.Components){
			tot_dec_act_comps += c.getAssertions().length;
			tot_dec_ex_comps += c.getExisting_Assertions().length;
			for(Assertion a : c.getExisting_Assertions()){
				if(a.getGenerator().equals("<DOMAIN_THEORY>"))
					tot_dec_DT++;
				if(a.getGenerator().equals("<PROBLEM>"))
					tot_dec_PB++;
			}
		// Deleted counts assume ids start at zero: a maximum assertion id of 9 with 7 existing
		// assertions gives 9-7+1 = 3 deleted.
		tot_dec_del_comps += (c.getMaximumAssertionId()-c.getExisting_Assertions().length+1);
		}
		for(MetaAssertion ma : this.Existing_MetaAssertions){
			if(ma.getGenerator().equals("<DOMAIN_THEORY>"))
				tot_rel_DT++;
			if(ma.getGenerator().equals("<PROBLEM>"))
				tot_rel_PB++;	
		}
		int tot_real_te = 0;
		// Real time points are time instants other than StaticTimeInstant; real parameters below
		// exclude the shallow numeric and enumeration kinds.
		for(Element e : this.temporalReasoner.getElements())
			if(e instanceof TimeInstant&&!(e instanceof StaticTimeInstant)) tot_real_te++;
		int tot_real_pars = 0;
		for(Element e : this.parameterManager.getElements())
			if(!(e instanceof ShallowNumeric)&&!(e instanceof ShallowEnumeration))
				tot_real_pars++;
		
		
		s+="\nStatistics:\n";
		
		s+="\t#Components: "+Components.size();
		s+="\n\t#Decisions Existing on Components: "+tot_dec_ex_comps;
		s+="\n\t#Decisions Active on Components: "+tot_dec_act_comps;
		s+="\n\t#Decisions Deleted on Components: "+tot_dec_del_comps;
		// The figure printed here is the number of synchronizations in decisionDomainTheory.
		s+="\n\t#Domain Theory Compatibilities: "+this.decisionDomainTheory.getSynchronizations().length;
		s+="\n\t#Total Domain Theory Decisions: "+tot_dec_DT;
		s+="\n\t#Total Domain Theory Relations: "+tot_rel_DT;
		s+="\n\t#Total Problem Decisions: "+tot_dec_PB;
		s+="\n\t#Total Problem Relations: "+tot_rel_PB;
		s+="\n\t#Relations Existing: "+this.Existing_MetaAssertions.size();
		s+="\n\t#Relations Posted: "+this.MetaAssertions.size();
		
		s+="\n\t#Relations Deleted: "+(this.meta_assertion_id_counter-this.Existing_MetaAssertions.size());
		
		s+="\n\t#Decision Network Nodes: "+this.the_Network.getNodes().length;
		s+="\n\t#Decision Network Edges: "+this.the_Network.getEdges().length;
		
		s+="\n\t#Existing Temporal Elements: "+this.temporalReasoner.getElements().length;
		s+="\n\t#Existing Real Time Points: "+tot_real_te;
		s+="\n\t#Deleted Temporal Elements: "+((this.temporalReasoner.getMaximumElementId()-this.temporalReasoner.getElements().length+1));
		s+="\n\t#Existing Temporal Assertions: "+(this.temporalReasoner.getExisting_Assertions().length);
		s+="\n\t#Active Temporal Assertions: "+(this.temporalReasoner.getAssertions().length);
		s+="\n\t#Deleted Temporal Assertions: "+(this.temporalReasoner.getMaximumAssertionId()-this.temporalReasoner.getExisting_Assertions().length+1);
		s+="\n\t#Temporal Network. Existing Time Points: "+((STPTemporalModule)this.temporalReasoner).getUnderlyingSolver().getNumberOfTimePoints();
		s+="\n\t#Temporal Network. Existing Edges: "+((STPTemporalModule)this.temporalReasoner).getUnderlyingSolver().getNumberOfTemporalNetworkEdges();
		
		s+="\n\t#Existing Parameters: "+this.parameterManager.getElements().length;
		s+="\n\t#Existing Real Parameters: "+tot_real_pars;
		s+="\n\t#Deleted Parameters: "+((this.parameterManager.getMaximumElementId()-this.parameterManager.getElements().length+1));
		s+="\n\t#Existing Parameter Assertions: "+(this.parameterManager.getExisting_Assertions().length);
		s+="\n\t#Active Parameter Assertions: "+(this.parameterManager.getAssertions().length);
		s+="\n\t#Deleted Parameter Assertions: "+(this.parameterManager.getMaximumAssertionId()-this.parameterManager.getExisting_Assertions().length+1);
		s+="\n\t#Choco Engine. Existing Parameters: "+((CSPParameterManager)this.parameterManager).getUnderlyingSolver().getNumberOfParameters();
		s+="\n\t#Choco Engine. Existing Constraints: "+((CSPParameterManager)this.parameterManager).getUnderlyingSolver().getNumberOfConstraints();

		return s;
	}


	/**
	 * Turns relations into the raw constraints of the two solvers and applies them, temporal
	 * first. Either array may be null; with nothing in both it returns true at once. A
	 * non-Relation yields false, and a relation that is not temporal, parameter or domain-managed
	 * throws DomainManagerException; domain-managed ones pass but send nothing to either solver.
	 * If the temporal change succeeds and the parameter change fails, the temporal change is
	 * undone and false is returned.
	 */
	private boolean addretractTemporalParameterConstraints(MetaAssertion[] maAdd,MetaAssertion[] maRet){
		if(maAdd==null&&maRet==null) return true;
		if(maAdd==null&&maRet.length==0) return true;
		if(maRet==null&&maAdd.length==0) return true;
		if(maAdd!=null&&maRet!=null&&maAdd.length==0&&maRet.length==0) return true;
		if(maAdd==null){
			maAdd = new MetaAssertion[0];
		}
		if(maRet==null){
			maRet = new MetaAssertion[0];
		}
		// The first pass sizes the arrays by counting and the second fills them with each
		// relation's inner assertion; two temporal additions and one parameter retraction give
		// temporalReasoner.addRetract([t1,t2],[]) followed by
		// parameterManager.addRetract([],[p1]).
		int tcAddCounter = 0;
		int pcAddCounter = 0;
		int tcRetCounter = 0;
		int pcRetCounter = 0;
		for(int i=0;i<maAdd.length;i++){
			if(!(maAdd[i] instanceof Relation))
				return false;
			if(!(maAdd[i] instanceof TemporalRelation)&&!(maAdd[i] instanceof ParameterRelation)&&!(maAdd[i] instanceof DomainManagedRelation))
				throw new DomainManagerException("Unadled Parameter Type "+maAdd[i]);
			if(maAdd[i] instanceof TemporalRelation)
				tcAddCounter++;
			if(maAdd[i] instanceof ParameterRelation)
				pcAddCounter++;
		}
		for(int i=0;i<maRet.length;i++){
			if(!(maRet[i] instanceof Relation))
				return false;
			if(!(maRet[i] instanceof TemporalRelation)&&!(maRet[i] instanceof ParameterRelation)&&!(maRet[i] instanceof DomainManagedRelation))
				throw new DomainManagerException("Unadled Parameter Type "+maRet[i]);
			if(maRet[i] instanceof TemporalRelation)
				tcRetCounter++;
			if(maRet[i] instanceof ParameterRelation)
				pcRetCounter++;
		}
		Assertion[] tdcsAdd = new Assertion[tcAddCounter];
		Assertion[] pcsAdd = new Assertion[pcAddCounter];
		Assertion[] tdcsRet = new Assertion[tcRetCounter];
		Assertion[] pcsRet = new Assertion[pcRetCounter];
		tcAddCounter=0;
		pcAddCounter=0;
		tcRetCounter=0;
		pcRetCounter=0;
		for(int i=0;i<maAdd.length;i++){
			if(maAdd[i] instanceof TemporalRelation){
				tdcsAdd[tcAddCounter] = ((TemporalRelation)maAdd[i]).getAssertion();		
				tcAddCounter++;
			}
			if(maAdd[i] instanceof ParameterRelation){
				pcsAdd[pcAddCounter] = ((ParameterRelation)maAdd[i]).getAssertion();		
				pcAddCounter++;
			}
		}
		for(int i=0;i<maRet.length;i++){
			if(maRet[i] instanceof TemporalRelation){
				tdcsRet[tcRetCounter] = ((TemporalRelation)maRet[i]).getAssertion();		
				tcRetCounter++;
			}
			if(maRet[i] instanceof ParameterRelation){
				pcsRet[pcRetCounter] =  ((ParameterRelation)maRet[i]).getAssertion();		
				pcRetCounter++;
			}
		}

		if(verbose&&(tdcsRet.length>0||tdcsAdd.length>0))System.out.println("\t[Domain Manager] Adding/Retracting temporal constraints (+"+tdcsAdd.length+",-"+tdcsRet.length+")...");
		if(tdcsRet.length>0||tdcsAdd.length>0){
			if(temporalReasoner.addRetract(tdcsAdd,tdcsRet)){
				if(verbose&&(pcsAdd.length>0||pcsRet.length>0))System.out.println("\t[Domain Manager] Adding/Retracting parameter constraints (+"+pcsAdd.length+",-"+pcsRet.length+")...");
				if(pcsRet.length>0||pcsAdd.length>0){
					if(parameterManager.addRetract(pcsAdd,pcsRet)){
						if(verbose)System.out.println("\t[Domain Manager] Temporal and Parameter Constraints Added/Retracted! Success!");
					}else{
						if(verbose)System.out.println("\t[Domain Manager] Addition/Retraction of parameter constraints failed!! Retracting temporal constraints and failing.");
					
						// Swapping the arguments retracts what was just added and re-adds what was
						// just retracted; its result is not checked.
						temporalReasoner.addRetract(tdcsRet, tdcsAdd);
						return false;
					}
				}else{
					if(verbose)System.out.println("\t[Domain Manager] Temporal Constraints Added! Success!");
				}
			}
			else{
				if(verbose)System.out.println("\t[Domain Manager] Addition/Retraction of temporal constraints failed!! Failing.");				
				return false;
			}
		}else{
			// With no temporal constraints, parameter constraints are applied alone, so a failure
			// has nothing to undo.
			if(verbose&&(pcsAdd.length>0||pcsRet.length>0))System.out.println("\t[Domain Manager] Adding/Retracting parameter constraints (+"+pcsAdd.length+",-"+pcsRet.length+")...");
			if(pcsAdd.length>0||pcsRet.length>0){
				if(parameterManager.addRetract(pcsAdd,pcsRet)){
					if(verbose)System.out.println("\t[Domain Manager] Parameter constraints Added/Retracted! Success!");
				}else{
					if(verbose)System.out.println("\t[Domain Manager] Addition/Retraction of parameter constraints failed!! Failing.");
					return false;
				}
			}else{
				if(verbose)System.out.println("[Domain Manager] Nothing to add/retract?!?");
			}		
		}
		return true;
	}	
	
	
	
	
	
	/**
	 * Level handling goes to the temporal reasoner only; the parameter manager and the decision
	 * network are not asked to change level here.
	 */
	public void backToLevel(int level){temporalReasoner.backToLevel(level);}

	public int currentLevel(){return temporalReasoner.currentLevel();}
	
    public void closeLevel(){temporalReasoner.closeLevel();}
	

	
	
}
