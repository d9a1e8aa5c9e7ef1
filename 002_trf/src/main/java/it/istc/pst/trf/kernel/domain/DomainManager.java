package it.istc.pst.trf.kernel.domain;

import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.ComponentType;
import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.AssertionQuery;
import it.istc.pst.trf.kernel.core.AssertionQueryType;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.ElementQuery;
import it.istc.pst.trf.kernel.core.ElementQueryType;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.exception.ComponentRuntimeException;
import it.istc.pst.trf.kernel.exception.DomainRuntimeException;
import it.istc.pst.trf.kernel.exception.FrameworkRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * TRF: Temporal Reasoning Framework for Planning and Scheduling
 *  
 * This is the core class of the framework. All the elements of the framework
 * (i.e. timelines, component, etc.) have to be defined within a Domain specific
 * manager. It represents the TRF <code>Domain</code> abstraction which is internally 
 * structured as a collection of elements.
 */

public abstract class DomainManager extends Reasoner {
		
	/** Decision Network of the Domain */ 
	protected DecisionNetwork the_Network;

	/** list of <code>Component</code>s */
	protected Vector<Component> Components;
			
	/** Temporal Module */
	protected TemporalModule temporalReasoner;
	
	/** Parameter Manager */
	protected ParameterManager parameterManager = null;
	
	/** Domain Theory */
	protected DomainTheory domainTheory = null;
	
	/** Domain Decision Theory */
	protected DecisionDomainTheory decisionDomainTheory = null;
	
	/** Compatibility Id counter */
	protected int compatibility_id_counter = 0;
	
	/** Synchronization Id counter */
	protected int synchronization_id_counter = 0;

	/** Temporal relation enumeration */
	private String relationTypeEnumeration = null;
	
	/** Multi-timeline type enumeration */
	private String multiTimelineTypeEnumeration = null;
	
	/** Component type enumeration */
	private String componentTypeEnumeration = null;
	
	/** User defined compatibility type enumeration */
	private String compatibilityTypeEnumeration = null;
	
	/** User defined synchronization type enumeration */
	private String synchronizationTypeEnumeration = null;
	
	/** Component types */
	protected Class<?>[] compTypesEnumeration = null;
	
	/** User defined parameter types */
	protected Class<?>[] parameterTypesEnumeration = null;
	
	/** User defined compatibity types */
	protected Class<?>[] compatibilityTypesEnumeration = null;
	
	/** User defined synchronization types */
	protected Class<?>[] synchronizationTypesEnumeration = null;
	
	/** Multi-timeline query enumeration */
	private static String DefaultMultiTimelineQueryEnumeration = "it.istc.pst.trf.kernel.domain.MultiTimelineDefaultQueryTypes";
	
	/** Decision network query enumeration */
	private static String DefaultDecisionNetwotkQueryEnumeration = "it.istc.pst.trf.kernel.domain.DecisionNetworkDefaultQueryTypes";
	
	/**
	 * Constructor of the class. 
	 * 
	 */
	public DomainManager(TemporalModule tm,
			ParameterManager pm,
			Class<?>[] teTypes,
			Class<?>[] relTypes,
			Class<?>[] compTypes,
			Class<?>[] compatibilityTypes,
			Class<?>[] synchronizationTypes) {
		
		// The collections and both theories are created before the type enumerations are resolved,
		// so DomainTheory and DecisionDomainTheory receive this while those enumeration fields are
		// still unset.
		this.temporalReasoner = tm;
		this.parameterManager = pm;
		this.Components = new Vector<Component>();
		this.the_Network = new DecisionNetwork();
		this.domainTheory = new DomainTheory(this);
		this.decisionDomainTheory = new DecisionDomainTheory(this);

		
		/**
		 * User-Defined multi-timeline type enumeration
		 */
		if(teTypes!= null)	{
			// The caller's array is stored by reference, not copied, so later changes to it by the
			// caller are visible here.
			this.elementEnumeration= teTypes;
		}
		else if(this.multiTimelineTypeEnumeration!=null) {
			try 
			{
				this.elementEnumeration = new Class[1];
				this.elementEnumeration[0] = Class.forName(this.multiTimelineTypeEnumeration);
			}
			catch(ClassNotFoundException e) 
			{
				System.out.println("[DomainManager] Framework inizialization exception. Impossible to locate the class " + this.multiTimelineTypeEnumeration + ".");
			}
		}
	
		/**
		 * User-defined component type enumeration
		 */
		if(compTypes!=null) {
			this.compTypesEnumeration = compTypes;
		}
		else if(this.componentTypeEnumeration!=null) {
			try 
			{
				// The lookup is by class name. If it fails, compTypesEnumeration keeps this
				// length-one array with a null entry, and the failure is only printed, not thrown.
				this.compTypesEnumeration = new Class[1];
				this.compTypesEnumeration[0] = Class.forName(this.componentTypeEnumeration);
			}
			catch(ClassNotFoundException e) 
			{
				System.out.println("[DomainManager] Framework inizialization exception. Impossible to locate the class " + this.componentTypeEnumeration + ".");
			}
		}
		
		/**
		 * User-defined relation type enumeration
		 */
		if(relTypes!=null) {
			this.metaAssertionEnumeration = relTypes;
		}
		else if(this.relationTypeEnumeration!=null) {
			try 
			{
				this.metaAssertionEnumeration = new Class[1];
				this.metaAssertionEnumeration[0] = Class.forName(this.relationTypeEnumeration);
			}
			catch(ClassNotFoundException e) 
			{
				System.out.println("[DomainManager] Framework inizialization exception. Impossible to locate the class " + this.relationTypeEnumeration + ".");
			}
		}
		
		/**
		 * User-defined compatibility type enumeration
		 */
		if(compatibilityTypes!=null) {
			this.compatibilityTypesEnumeration = compatibilityTypes;
		}
		else if(this.compatibilityTypeEnumeration!=null) {
			try 
			{
				this.compatibilityTypesEnumeration = new Class[1];
				this.compatibilityTypesEnumeration[0] = Class.forName(this.compatibilityTypeEnumeration);
			}
			catch(ClassNotFoundException e) 
			{
				System.out.println("[DomainManager] Framework inizialization exception. Impossible to locate the class " + this.componentTypeEnumeration + ".");
			}
		}
		
		/**
		 * User-defined synchronization type enumeration
		 */
		if(synchronizationTypes!=null) {
			this.synchronizationTypesEnumeration = synchronizationTypes;
		}
		else if(this.synchronizationTypeEnumeration!=null) {
			try 
			{
				this.synchronizationTypesEnumeration = new Class[1];
				this.synchronizationTypesEnumeration[0] = Class.forName(this.synchronizationTypeEnumeration);
			}
			catch(ClassNotFoundException e) 
			{
				System.out.println("[DomainManager] Framework inizialization exception. Impossible to locate the class " + this.componentTypeEnumeration + ".");
			}
		}

		
	}
	
	/*
	 * the two domains are equal if they contain the same elements, meta-assertions,
	 * compatibilities and synchronizations (according to their own equality)
	 */
	@Override
	public boolean equates(Object obj) {
		// Two domains are equal when each collection is contained in the other under equates,
		// checked in both directions. Multiplicity is ignored, so elements [a, a] and [a] compare
		// equal. The cost is quadratic in the size of each collection.
		if(!(obj instanceof DomainManager))
			return false;
		
		DomainManager d = (DomainManager)obj;
		
		boolean found;
		//for all elements in the first domain
		for(Element e:Elements) {
			// The inner loop does not stop at the first match; found can only turn true, so it
			// ends up true if any element matches.
			found=false;
			//for all elements in the second domain
			for(Element e2:d.Elements) {
				//if we found an element in the second domain which is equal to e
				if(e.equates(e2))
					found=true;
			}
			//if we element e is not found
			if(!found)
				return false;
		}
		
		//for all elements in the second domain
		for(Element e:d.Elements) {
			found=false;
			//for all elements in the first domain
			for(Element e2:Elements) {
				//if we found an element in the first domain which is equal to e
				if(e.equates(e2))
					found=true;
			}
			//if we element e is not found
			if(!found)
				return false;
		}

		for(MetaAssertion a:MetaAssertions) {
			found=false;
			//for all meta-assertions in the second domain
			for(MetaAssertion a2:d.MetaAssertions) {
				//if we found a relation in the second domain which is equal to a
				if(a.equates(a2))
					found=true;
			}
			//if the meta-assertion a is not found
			if(!found)
				return false;
		}
		
		for(MetaAssertion a:d.MetaAssertions) {
			found=false;
			//for all meta-assertions in the first domain
			for(MetaAssertion a2:MetaAssertions) {
				//if we found a relation in the first domain which is equal to a
				if(a.equates(a2))
					found=true;
			}
			//if the meta-assertion a is not found
			if(!found)
				return false;
		}
		
		// A null domain theory matches only another null theory. Two non-null theories are
		// compared through their compatibilities, both ways.
		if(domainTheory!=null) {
			if(d.domainTheory==null) {
				return false;
			}
			else {				 		
				for(Compatibility comp: domainTheory.getCompatibilities()) {
					found=false;
					for (Compatibility comp2: d.domainTheory.getCompatibilities()) {
						if(comp.equates(comp2))
							found=true;
					}
					//if we compatibility comp is not found
					if(!found)
						return false;
				}
				
				for(Compatibility comp: d.domainTheory.getCompatibilities()) {
					found=false;
					for (Compatibility comp2: domainTheory.getCompatibilities()) {
						if(comp.equates(comp2))
							found=true;
					}
					//if we compatibility comp is not found
					if(!found)
						return false;
				}
				
			}					
		}
		else {
			if(d.domainTheory!=null) 
				return false;
		}
		
		//the part involving the decision theory
		if(decisionDomainTheory!=null){
			// Same rule as for the domain theory: a null decision theory matches only a null one,
			// otherwise synchronizations are compared both ways.
			if(d.decisionDomainTheory!=null) {
			
				for(Synchronization sync: decisionDomainTheory.getSynchronizations()) {
					found=false;
					for (Synchronization sync2: d.decisionDomainTheory.getSynchronizations()) {
						if(sync.equates(sync2))
							found=true;
					}
					//if the synchronization sync is not found
					if(!found)
						return false;
				}
				
				for(Synchronization sync: d.decisionDomainTheory.getSynchronizations()) {
					found=false;
					for (Synchronization sync2: decisionDomainTheory.getSynchronizations()) {
						if(sync.equates(sync2))
							found=true;
					}
					//if the synchronization sync is not found
					if(!found)
						return false;
				}
				
			}
			else
				return false;		
		}
		else{
			if(d.decisionDomainTheory !=null)
				return false;
		}
		
		return true;
	}

	/**
	 * Accessor method to the <code>TemporalModule</code>
	 * @return
	 */
	public TemporalModule getTemporalModule() {
		return this.temporalReasoner;
	}
	
	/**
	 * Mutator method to the <code>TemporalModule</code>
	 * @param tm
	 */
	public void setTemporalModule(TemporalModule tm) {
		this.temporalReasoner = tm;
	}
	
	/**
	 * Accessor method to the <code>ParameterManager</code>
	 * @return
	 */
	public ParameterManager getParameterManager() {
		return this.parameterManager;
	}

	/**
	 * Mutator method to the <code>ParameterManager</code>
	 * @param pm
	 */
	public void setParameterManager(ParameterManager pm) {
		this.parameterManager = pm;
	}

	/**
	 * Accessor method to the <code>DomainTheory</code>
	 * @return
	 */
	public DomainTheory getDomainTheory() {
		return this.domainTheory;
	}
	
	/**
	 * Mutator method to the <code>DomainTheory</code>
	 */
	public void setDomainTheory(DomainTheory dt) {
		this.domainTheory = dt;
	}
	
	/**
	 * Accessor method to the Domain Decision Theory
	 * @return
	 */
	public DecisionDomainTheory getDomainDecisionTheory() {
		return this.decisionDomainTheory;
	}
	
	/**
	 * Mutator method to the Domain Decision Theory
	 * @param ddt
	 */
	public void setDomainDecisionTheory(DecisionDomainTheory ddt) {
		this.decisionDomainTheory = ddt;
	}
		
	/**
	 * Accessor method of the <code>DecisionNetwork</code>
	 * @return
	 */
	public DecisionNetwork getDecisionNetwork() {
		return this.the_Network;
	}
	
	/**
	 * Mutator method of the <code>DecisionNetwork</code>
	 * @param decNet
	 */
	public void setDecisionNetwork(DecisionNetwork decNet) {
		this.the_Network = decNet;
	}
		
	/**
	 * Factory method for creating <code>Component</code>s. The following
	 * condition hold during the factory method invocation
	 * 
	 * <UL>
	 * 		<LI><code>name</code> has to be a non <code>null</code> string
	 * 		<LI><code>type</code> has to be a <code>ComponentType</code> 
	 * continue
	 * </UL>
	 * @param name
	 * @param type
	 * @return
	 */
	public Component createComponent(String name, ComponentType type) {
		
		/**
		 * iir) Type validity check
		 */
		if(protect_execution) {
			// This check runs only when protect_execution is set. The type list is rebuilt on
			// every call, and a null or invalid enumeration makes every creation return null.
			ComponentType[] types = this.getComponentTypes();
			boolean found = false;
			if(types == null)
				return null;
			else {
				for(ComponentType t : types) {
					if(t.equals(type))
						found = true;
				}
				if(!found)
					return null;
			}
		}		
		
		/**
		 * d) Creation of an object of type <code>Component</code>
		 */	
		Component comp = null;
		try {
			// The component class must have a public constructor taking exactly a DomainManager,
			// since getConstructor finds no other. Any failure here, including a null type, is
			// reported to the caller as a FrameworkRuntimeException.
			Constructor<?> c = type.getComponentClass().getConstructor(DomainManager.class);
			comp = (Component) c.newInstance(this);
			comp.setType(type);
			// Type and name are set after construction, so the component's constructor sees
			// neither of them.
			comp.setName(name);
		} catch (Exception e) {
			System.out.println("[Component] Run time factory method createComponent(...) error.");
			e.printStackTrace();
			throw new FrameworkRuntimeException("Run time factory method createComponent(...) error: " + e);
		}
		
		return comp;
	}
	
	/**
	 * This method add an instance of <code>Component</code> to the list of
	 * existing components. At the end of the execution of this method,
	 * 
	 * <OL>
	 * 
	 * 		<LI>the <code>c</code> component has been added to the list of 
	 * 		existing components
	 * 
	 * </OL>
	 * 
	 * <code>c</code>'s <code>Component</code> can have the following return values:<BR><BR>
	 * 
	 * <UL>
	 * 		<LI><code>true</code> in case of correct end of execution
	 * 		<LI><code>false</code> if <code>c</code> has been already added to
	 * 			the set of existing components
	 * </UL>
	 * 
	 * @param c
	 * @return <code>true</code> in case of correct end of execution,
	 * 		<code>false</code> otherwise
	 */
	public boolean addComponent(Component c) {				
		/**
		 * a) Check on <code>Component</code> already existing
		 */
		if(protect_execution && Components.contains(c))
			return false;
			
		/**
		 * b) Adding of <code>c</code> to the set of existing components
		 */	
		Components.add(c);

		/**
		 * c) <code>c</code>'s <code>Component</code> initialization 
		 */
		if(!c.init()) {
			// c was added to the list before init(), so init can already find it through
			// getComponents. If init fails, c stays in the list when the exception propagates.
			throw new ComponentRuntimeException("Failed to initialize the component " + c.getName());
		}
			
		return true;
	}
	
	/**
	 * @return the<code>Class enumeration</code> of the <code>ComponentType</code>
	 * 		given in the creation of the <code>DomainManager</code>
	 */
	public ComponentType[] getComponentTypes() {
		/**
		 * i) Checking on the <code>typesEnumeration</code>
		 */
		if(compTypesEnumeration == null)
			return null;
		/**
		 * iir) Creation of an enumeration containing all the <code>ComponentType</code>s
		 */
		Vector<ComponentType> types = new Vector<ComponentType>();
		// Types are returned in array order, and each enum's constants in declaration order. One
		// non-enum class, or an enum whose constants are not ComponentType, discards the whole
		// list and returns null.
		for(int i=0;i<compTypesEnumeration.length;i++) {
			if(!compTypesEnumeration[i].isEnum()) {
				System.out.println("[DomainManager] Framework inizialization exception. Not valid component types list (must be an Enumeration).");
				return null;
			}
			else {
				try {
					// The cast succeeds when the enum implements ComponentType, because Java
					// arrays are covariant; otherwise ClassCastException is raised and handled
					// below.
					ComponentType[] t_types = (ComponentType[])compTypesEnumeration[i].getEnumConstants();
					for (int j=0;j<t_types.length;j++)
						types.add(t_types[j]);
				}
				catch(ClassCastException e1) {
					System.out.println("[DomainManager] Framework inizialization exception. Not valid component types list (must be a  ComponentType).");
					return null;
				}
			}
		}
		// A new array is built on every call, so callers may modify it freely.
		return types.toArray(new ComponentType[types.size()]);
	}
	
	/**
	 * @return an enumeration containing all the components in the
	 * 		<code>Domain</code>
	 */
	public Component[] getComponents() {	
		// Returns a snapshot array; components added later do not appear in it.
		return Components.toArray(new Component[Components.size()]);
	}
	
	/**
	 * @param id_f
	 * @return the <code>Component</code> having the specified <code>id_f</code>;
	 * 		the <code>return</code> value can be <code>null</code>
	 */
	public Component getComponent(int id_f) {
		for(Component c:Components) {
			// When ids repeat, the first component in insertion order is returned.
			if(c.getId()==id_f)
				return c;
		}
		return null;
	}
	
	/**
	 * @param name
	 * @return the <code>Component</code> having the specified <code>name</code>;
	 * 		the <code>return</code> value can be <code>null</code>
	 */
	public Component getComponent(String name) {
		for(Component c:Components) {
			// A null name argument never matches. A stored component with a null name throws
			// NullPointerException here.
			if(c.getName().equals(name))
				return c;
		}
		return null;
	}
	
	
	/**
	 * Factory method for creating <code>Compatibility</code> constraints. The following
	 * condition hold during the factory method invocation
	 * 
	 * <UL>
	 * 		<LI><code>type</code> has to be a <code>CompatibilityType</code> 
	 * continue
	 * </UL>
	 *  
	 * @param type the type of the compatibility 
	 * @return
	 */
	public Compatibility createCompatibility(CompatibilityType type) {
		/**
		 * iir) Type validity check
		 */
		if(protect_execution) {
			// As for components, this check applies only under protect_execution, and an invalid
			// type enumeration makes every creation return null.
			CompatibilityType[] types = this.getCompatibilityTypes();
			boolean found = false;
			if(types == null)
				return null;
			else {
				for(CompatibilityType t : types) {
					if(t.equals(type))
						found = true;
				}
				if(!found)
					return null;
			}
		}
		
		/**
		 * d) Creation of an object of type <code>Compatibility</code>
		 */	
		Compatibility comp = null;
		try {
			// The compatibility class must have a public constructor taking a single int. Any
			// failure is reported to the caller as a FrameworkRuntimeException.
			Constructor<?> c = type.getCompatibilityClass().getConstructor(int.class);
			// Ids come from a per-domain counter starting at 0: the first compatibility gets 0,
			// the next one 1. The counter advances only after construction and setType succeed.
			comp = (Compatibility) c.newInstance(compatibility_id_counter);
			comp.setType(type);
			compatibility_id_counter++;
		} catch (Exception e) {
			System.out.println("[DomainManager] Run time factory method createCompatibility(...) error.");
			e.printStackTrace();
			throw new FrameworkRuntimeException("Run time factory method createCompatibility(...) error: " + e);
		}
		
		// finalize the compatibility factory
		finalizeCompatibilityFactory(comp);
		
		return comp;
	}

	/**
	 * Finalize the factory of Compatibilities
	 * @param comp
	 */
	protected void finalizeCompatibilityFactory(Compatibility comp) {
		// The default hook does nothing. Subclasses override it to post-process each new
		// compatibility before createCompatibility returns it.
		return;
	}
	
	/**
	 * Adds new <code>Compatibility</code>s to the model 
	 * @param comp
	 */
	public void addCompatibility(Compatibility comp) {
		// Delegates to the current domainTheory, which must be non-null; after
		// setDomainTheory(null) this call throws NullPointerException.
		this.domainTheory.addCompatibility(comp);
	}
	
	
	/**
	 * @return the list of the <code>CompatibilityType</code> given in the creation of the
	 * 		<code>DomainManager</code>
	 */
	public CompatibilityType[] getCompatibilityTypes() {
		/**
		 * i) Check on the <code>compatibilityTypesEnumeration</code>
		 */
		if(compatibilityTypesEnumeration== null)
			return null;
		/**
		 * iir) Creation of an enumeration containing all the
		 * 		<code>CompatibilityType</code>s
		 */
		Vector<CompatibilityType> types = new Vector<CompatibilityType>();
		// Same rules as getComponentTypes: array order is preserved, and a single invalid entry
		// makes the whole method return null.
		for(int i=0;i<compatibilityTypesEnumeration.length;i++) {
			if(!compatibilityTypesEnumeration[i].isEnum()) {
				System.out.println("[DomainManager] Framework inizialization exception. Not valid compatibility types list (must be an Enumeration).");
				return null;
			}
			else {
				try {
					CompatibilityType[] t_types = (CompatibilityType[])compatibilityTypesEnumeration[i].getEnumConstants();
					for (int j=0;j<t_types.length;j++)
						types.add(t_types[j]);
				}
				catch(ClassCastException e1) {
					System.out.println("[DomainManager] Framework inizialization exception. Not valid compatibility types list (must be a  CompatibilityType).");
					return null;
				}
			}
		}
		return types.toArray(new CompatibilityType[types.size()]);
	}
	
	/**
	 * Factory method for creating <code>Synchronization</code> constraints. The following
	 * condition hold during the factory method invocation
	 * 
	 * <UL>
	 * 		<LI><code>type</code> has to be a <code>SynchronizationType</code> 
	 * continue
	 * </UL>
	 * @param type the type of the synchronization
	 * @return
	 */
	public Synchronization createSynchronization(SynchronizationType type) {
		/**
		 * iir) Type validity check
		 */
		if(protect_execution) {
			SynchronizationType[] types = this.getSynchronizationTypes();
			boolean found = false;
			if(types == null)
				return null;
			else {
				for(SynchronizationType t : types) {
					if(t.equals(type))
						found = true;
				}
				if(!found)
					return null;
			}
		}

		/**
		 * d) Creation of an object of type <code>Synchronization</code>
		 */	
		Synchronization sync = null;
		try {
			// The synchronization class must have a public constructor taking a single int. Any
			// failure is reported to the caller as a FrameworkRuntimeException.
			Constructor<?> c = type.getSynchronizationClass().getConstructor(int.class);
			// Synchronization ids use their own counter starting at 0, independent of
			// compatibility ids. The counter advances only after a successful construction.
			sync = (Synchronization) c.newInstance(synchronization_id_counter);
			sync.setType(type);
			synchronization_id_counter++;
		} catch (Exception e) {
			System.out.println("[DomainManager] Run time factory method createSynchronization(...) error.");
			e.printStackTrace();
			throw new FrameworkRuntimeException("Run time factory method createSynchronization(...) error: " + e);
		}
		// finalize the synchronization factory
		finalizeSynchronizationFactory(sync);
		
		return sync;
	}
	
	/**
	 * Finalize the factory of synchronizations
	 * @param sync
	 */
	protected void finalizeSynchronizationFactory(Synchronization sync) {
		// The default hook does nothing. Subclasses override it to post-process each new
		// synchronization before createSynchronization returns it.
		return;
	}
	
	/**
	 * Adds new Synchronizations to the theory of the model
	 * @param sync
	 */
	public void addSynchronization(Synchronization sync) {
		// Requires decisionDomainTheory to be non-null; after setDomainDecisionTheory(null) this
		// call throws NullPointerException.
		this.decisionDomainTheory.addSynchronization(sync);
	}
	
	
	/**
	 * @return the list of the <code>SynchronizationType</code> given in the creation of the
	 * 		<code>DomainManager</code>
	 */
	public SynchronizationType[] getSynchronizationTypes() {
		/**
		 * i) Check on the <code>synchronizationTypesEnumeration</code>
		 */
		if(synchronizationTypesEnumeration == null)
			return null;
		/**
		 * iir) Creation of an enumeration containing all the
		 * 		<code>SynchronizationType</code>s
		 */
		Vector<SynchronizationType> types = new Vector<SynchronizationType>();
		// Same rules as getComponentTypes: array order is preserved, and a single invalid entry
		// makes the whole method return null.
		for(int i=0;i<synchronizationTypesEnumeration.length;i++) {
			if(!synchronizationTypesEnumeration[i].isEnum()) {
				System.out.println("[DomainManager] Framework inizialization exception. Not valid synchronization types list (must be an Enumeration).");
				return null;
			}
			else {
				try {
					SynchronizationType[] t_types = (SynchronizationType[])synchronizationTypesEnumeration[i].getEnumConstants();
					for (int j=0;j<t_types.length;j++)
						types.add(t_types[j]);
				}
				catch(ClassCastException e1) {
					System.out.println("[DomainManager] Framework inizialization exception. Not valid synchronization types list (must be a  CompatibilityType).");
					return null;
				}
			}
		}
		return types.toArray(new SynchronizationType[types.size()]);
	}
	
	/**
	 * Overwrites the default implementation of the method which returns the list of types
	 * of queries on timelines which can be posted to the domain. The possible types of
	 * queries are defined as an <code>Enumeration</code> of type <code>ElementQueryType</code>
	 * and include user-defined query types and some default types defined by the framework,
	 * implemented in the <code>MultiTimelineDefaultQueryTypes</code>. 
	 * 
	 * @return the list of the <code>ElementQueryType</code> given in the creation of the
	 * 		<code>DomainManager</code>
	 */
	@Override
	public ElementQueryType[] getElementQueryTypes() {
		/**
		 * i) Creation of the default queries
		 */
		ElementQueryType[] DefaultQueries = null;
		Class<?> defaultQueries;
		try {
			// The default queries are loaded by name on every call. If the class is missing,
			// DefaultQueries stays null and only a message is printed.
			defaultQueries = Class.forName(DomainManager.DefaultMultiTimelineQueryEnumeration);
			DefaultQueries = (ElementQueryType[])defaultQueries.getEnumConstants();
		}
		catch(ClassNotFoundException e)
		{
			System.out.println("[DomainManager] Framework inizialization exception. Impossible to locate the class " + DomainManager.DefaultMultiTimelineQueryEnumeration + ".");
		}

		/**
		 * iir) Creation of the user-defined queries
		 */
		if(elementQueryEnumeration == null)
			return DefaultQueries;
		/**
		 * iir) Creation of an enumeration containing all the
		 * 		<code>ElementQueryType</code>s
		 */
		Vector<ElementQueryType> types = new Vector<ElementQueryType>();
		// adds the default queries
		for(int j=0;j<DefaultQueries.length;j++)
			types.add(DefaultQueries[j]);
		// adds the user-defined queries
		for(int i=0;i<elementQueryEnumeration.length;i++) {
			// Defaults come first, then user types in array order. An invalid user enumeration
			// drops all user types, including those already collected, and returns only the
			// defaults.
			if(!elementQueryEnumeration[i].isEnum()) {
				System.out.println("[DomainManager] Framework inizialization exception. Not valid user-defined element query types list.");
				return DefaultQueries;
			}
			else {
				try {
					ElementQueryType[] userDef = (ElementQueryType[])elementQueryEnumeration[i].getEnumConstants();
					for (int j=0;j<userDef.length;j++)
						types.add(userDef[j]);
				}
				catch(ClassCastException e1) {
					System.out.println("[DomainManager] Framework inizialization exception. Not valid user-defined element query types list.");
					return DefaultQueries;
				}
			}
		}
		/**
		 * iv) Returns the resulting array
		 */
		return types.toArray(new ElementQueryType[types.size()]);
	}
	
	/**
	 * Overwrites the default implementation of the method which returns the list of types
	 * of queries on the decision network. The possible types of queries are defined as 
	 * an <code>Enumeration</code> of type <code>AssertionQueryType</code>. The types of 
	 * queries include user-defined query types and some default types defined by the framework,
	 * implemented in the <code>DecisionNetworkDefaultQueryTypes</code>. 
	 * 
	 * @return the list of the <code>AssertionQueryType</code> given in the creation of the
	 * 		<code>DomainManager</code>
	 */
	@Override
	public AssertionQueryType[] getAssertionQueryTypes() {
		/**
		 * i) Creation of the default queries
		 */
		AssertionQueryType[] DefaultQueries = null;
		Class<?> defaultQueries;
		try {
			// The default queries are loaded by name on every call. If the class is missing,
			// DefaultQueries stays null and only a message is printed.
			defaultQueries = Class.forName(DomainManager.DefaultDecisionNetwotkQueryEnumeration);
			DefaultQueries = (AssertionQueryType[])defaultQueries.getEnumConstants();
		}
		catch(ClassNotFoundException e)
		{
			System.out.println("[DomainManager] Framework inizialization exception. Impossible to locate the class " + DomainManager.DefaultDecisionNetwotkQueryEnumeration + ".");
		}

		/**
		 * iir) Creation of the user-defined queries
		 */
		if(assertionQueryEnumeration == null)
			return DefaultQueries;
		/**
		 * iir) Creation of an enumeration containing all the
		 * 		<code>AssertionQueryType</code>s
		 */
		Vector<AssertionQueryType> types = new Vector<AssertionQueryType>();
		// adds the default queries
		for(int j=0;j<DefaultQueries.length;j++)
			types.add(DefaultQueries[j]);
		// adds the user-defined queries
		for(int i=0;i<assertionQueryEnumeration.length;i++) {
			// Defaults come first, then user types in array order. An invalid user enumeration
			// drops all user types collected so far and returns only the defaults.
			if(!assertionQueryEnumeration[i].isEnum()) {
				System.out.println("[DomainManager] Framework inizialization exception. Not valid user-defined assertion query types list.");
				return DefaultQueries;
			}
			else {
				try {
					AssertionQueryType[] userDef = (AssertionQueryType[])assertionQueryEnumeration[i].getEnumConstants();
					for (int j=0;j<userDef.length;j++)
						types.add(userDef[j]);
				}
				catch(ClassCastException e1) {
					System.out.println("[DomainManager] Framework inizialization exception. Not valid user-defined assertion query types list.");
					return DefaultQueries;
				}
			}
		}
		/**
		 * iv) Returns the resulting array
		 */
		return types.toArray(new AssertionQueryType[types.size()]);
	}

	/*************
	* TRF Engine *
	*************/
	/*************
	* EXTRACTION *
	*************/
	public abstract boolean extractTimeline(MultiTimeline... mt);
	public abstract void disposeTimeline(MultiTimeline... mt);
	public abstract boolean extractEvolution(MultiTimeline origin, EvolutionExtractionProcedure eep);
	public abstract void disposeEvolution(MultiTimeline mt);
	
	
	/***********************
	* Decision Making Mode *
	***********************/
	/**
	 * Not supported at the domain level: always returns <code>null</code>
	 */
	@Override
	public Assertion askQuery(AssertionQuery q) {
		return null;
	}
	
	/**
	 * Not supported at the domain level: always returns <code>null</code>
	 */
	@Override
	public Element askQuery(ElementQuery q) {
		return null;
	}
	
	/**
	 * Not supported at the domain level: always returns <code>null</code>
	 */
	@Override
	public Assertion[] cloneAssertion(Assertion[] a) {
		return null;
	}
	
	/**
	 * Not supported at the domain level: always returns <code>false</code>
	 */
	@Override
	public boolean deleteAssertion(Assertion a) {
		return false;
	}
	
	/**
	 * Not supported at the domain level: always returns <code>false</code>
	 */
	@Override
	public boolean deleteAssertion(Assertion[] a) {
		return false;
	}

	/**
	 * @return a <code>String</code> containing the description of the <code>Domain</code>
	 */
	public String getReport() {
		String s = new String();
		s += "Domain : " + label + "\n";
		return s;
	}
	
	
	/**
	 * @return the version of the domain manager
	 */
	public static String getVersion() {
		return new String("DomainManager v2.0 09/08/2010");
	}
	
	/**
	 * This method implements the final operations needed to finalize the deletion of an element
	 * This implementation of the method returns true, or throws if an element can not be deleted
	 * 
	 */
	@Override
	protected boolean finalizeElementDeletion(Element[] elements) {
		/**
		 * i) Check on elements to delete validity: elements have to be of type <code>MultiTimeline</code> or
		 * of type <code>Evolution</code>
		 */
		if(protect_execution) {
			// Every element is type-checked before any extraction check, and both checks finish
			// before any element is modified, so a throw leaves the whole batch untouched.
			for(int j=0; j<elements.length; j++) {
				if(!(elements[j] instanceof MultiTimeline) && !(elements[j] instanceof Evolution)) {
					throw new DomainRuntimeException("Attempting to delete an unknown type of element");
				}
			}
			
			/**
			 * *) If some of the elements to delete are multi-timelines, check if they are still extracted: the can not be any
			 * extracted multi-timeline among the elements which have been asked to delete
			 */
			for(int j=0; j<elements.length; j++) {
				if(elements[j] instanceof MultiTimeline) {
					if(((MultiTimeline)elements[j]).isExtracted())
						throw new DomainRuntimeException("Attempting to delete an extracted multi-timeline");
				}
			}
		}
		/**
		 * iv) Releases the object for the current elements before removing it
		 */
		for(int k=0; k<elements.length; k++) {
			// Timelines and behaviours are released only here. Without protect_execution, elements
			// of other types pass through unchanged and the method still returns true.
			if(elements[k] instanceof MultiTimeline) {
				((MultiTimeline)elements[k]).setTimelines(null);
			}
			if(elements[k] instanceof Evolution) {
				((Evolution)elements[k]).setBehaviors(null);
			}
		}
		/**
		 * vi) Returns the end of the execution of the method
		 */
		return true;
	}

	/**
	 * This method implements the final operations needed to finalize the deletion of a meta-assertion
	 * This implementation of the method returns false if some involved assertions can not be deleted,
	 * true otherwise
	 * 
	 */
	@Override
	protected boolean finalizeMetaAssertionDeletion(MetaAssertion[] massToDelete) {
		/**
		 * i) Check on meta-assertions to delete validity: meta-assertion have to be of type <code>Relation</code>
		 */
		if(protect_execution) {
			// The type check covers the whole batch before anything is collected or deleted, so a
			// throw here changes nothing.
			for(int j=0; j<massToDelete.length; j++) {
				if(!(massToDelete[j] instanceof Relation)) {
					throw new DomainRuntimeException("Attempting to delete an unknown type of meta-assertion");
				}
			}
		}
		/**
		 * iir) Creation of two vectors in which to register from the relations the elements involved
		 * and the assertions involved
		 */
		Vector<Element> elementsToDelete = new Vector<Element>();
		Vector<Assertion> assertionsToDelete = new Vector<Assertion>();
		// Elements and assertions shared by several relations are collected once, because the
		// contains test uses equals. Without protect_execution, a meta-assertion that is not a
		// Relation throws ClassCastException at this cast.
		for(int k=0;k<massToDelete.length;k++) {
			Relation rel = (Relation)massToDelete[k];
			Element[] relElements = rel.getElementsToBeDeleted();
			Assertion[] relAssertions = rel.getAssertionsToBeDeleted();
			// A relation that returns null for either list simply contributes nothing to that
			// list.
			if(relElements!=null) {
				for(int j=0;j<relElements.length;j++) {
					if(!elementsToDelete.contains(relElements[j]))
						elementsToDelete.add(relElements[j]);
				}
			}
			if(relAssertions!=null) {
				for(int j=0;j<relAssertions.length;j++) {
					if(!assertionsToDelete.contains(relAssertions[j]))
						assertionsToDelete.add(relAssertions[j]);
				}
			}
		}
		/**
		 * iv) Creation of two hashtables in which to register from the elements and from the
		 * assertions their own reasoner
		 */
		Hashtable<Reasoner,Vector<Element>> elementsByReasoner = new Hashtable<Reasoner,Vector<Element>>();
		Hashtable<Reasoner,Vector<Assertion>> assertionsByReasoner = new Hashtable<Reasoner,Vector<Assertion>>();
		// elements reasoner
		for(int i=0; i<elementsToDelete.size();i++) {
			// Hashtable rejects null keys, so an element whose getReasoner() returns null throws
			// NullPointerException here.
			Reasoner r = elementsToDelete.elementAt(i).getReasoner();
			if(elementsByReasoner.containsKey(r))
				elementsByReasoner.get(r).add(elementsToDelete.elementAt(i));
			else {
				Vector<Element> vec = new Vector<Element>(); 
				vec.add(elementsToDelete.elementAt(i));
				elementsByReasoner.put(r, vec);
			}
		}
		// assertions reasoner
		for(int i=0; i<assertionsToDelete.size();i++) {
			// Same grouping as for elements; a null reasoner throws NullPointerException for the
			// same reason.
			Reasoner r = assertionsToDelete.elementAt(i).getReasoner();
			if(assertionsByReasoner.containsKey(r))
				assertionsByReasoner.get(r).add(assertionsToDelete.elementAt(i));
			else {
				Vector<Assertion> vec = new Vector<Assertion>(); 
				vec.add(assertionsToDelete.elementAt(i));
				assertionsByReasoner.put(r, vec);
			}
		}
		/**
		 * v) Check for each reasoner of the assertions to delete if it can be deleted
		 */	
		if(protect_execution) {
			// All assertion reasoners are asked before any assertion is deleted, so a false return
			// here leaves every assertion, element and relation as it was.
			Enumeration<Reasoner> e = assertionsByReasoner.keys();
			Reasoner r;
			Vector<Assertion> v;
			while(e.hasMoreElements()) {
				r = e.nextElement();
				v = assertionsByReasoner.get(r);
				if(!r.canBeDeleted(v.toArray(new Assertion[v.size()])))
					return false;
			}
		}
		/**
		 * vi) Delete for each reasoner the assertions contained in the vector
		 */	
		Enumeration<Reasoner> e = assertionsByReasoner.keys();
		Reasoner r;
		Vector<Assertion> v;
		while(e.hasMoreElements()) {
			r = e.nextElement();
			v = assertionsByReasoner.get(r);
			r.deleteAssertion(v.toArray(new Assertion[v.size()]));
		}
		/**
		 * vii) Check for each reasoner of the elements to delete if it can be deleted
		 */	
		if(protect_execution) {
			// This check runs after the assertions have already been deleted. If the exception
			// below is thrown, those deletions stay in place while the elements and relation
			// references remain unchanged.
			Enumeration<Reasoner> e1 = elementsByReasoner.keys();
			Reasoner r1;
			Vector<Element> v1;
			while(e1.hasMoreElements()) {
				r1 = e1.nextElement();
				v1 = elementsByReasoner.get(r1);
				if(!r1.canBeDeleted(v1.toArray(new Element[v1.size()])))
					throw new DomainRuntimeException("Circular Reference!");
			}
		}
		/**
		 * viii) Releases the object for the current meta-assertions before removing the meta-assertions
		 */
		for(int k=0;k<massToDelete.length;k++) {
			// References are cleared only after both checks have passed. The elements to delete
			// were already copied into elementsByReasoner above, so clearing the relations here
			// does not change what is deleted next.
			Relation rel = (Relation)massToDelete[k];
			rel.clearElementReferences();
			rel.clearAssertionsReferences();
		}
		/**
		 * iix) Delete for each reasoner the elements contained in the vector
		 */	
		Enumeration<Reasoner> e1 = elementsByReasoner.keys();
		Reasoner r1;
		Vector<Element> v1;
		while(e1.hasMoreElements()) {
			r1 = e1.nextElement();
			v1 = elementsByReasoner.get(r1);
			r1.deleteElement(v1.toArray(new Element[v1.size()]));
		}
		/**
		 * x) End of the method's execution
		 */
		return true;
	}

}
