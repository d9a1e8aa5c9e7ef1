/*
 * Defines an abstract reasoner that ties timelines, behaviors, decisions and consistency features
 * to one domain manager, whose temporal module and parameter manager it takes at construction.
 * Consistency features are built reflectively from a type's class, checked against an
 * allowed-types enumeration when protect_execution is set, and kept in a shared vector. The
 * meta-assertion API is shut off with final stubs. The two deletion hooks gather the elements
 * referred to by what is being deleted and group them by owning reasoner. Under protection they
 * ask each reasoner canBeDeleted before changing anything, then clear references and delete per
 * reasoner.
 */
package it.istc.pst.trf.kernel.component;

import it.istc.pst.trf.kernel.core.Assertion;
import it.istc.pst.trf.kernel.core.AssertionQuery;
import it.istc.pst.trf.kernel.core.AssertionQueryType;
import it.istc.pst.trf.kernel.core.Element;
import it.istc.pst.trf.kernel.core.ElementQueryType;
import it.istc.pst.trf.kernel.core.MetaAssertion;
import it.istc.pst.trf.kernel.core.MetaAssertionType;
import it.istc.pst.trf.kernel.core.Reasoner;
import it.istc.pst.trf.kernel.domain.DomainManager;
import it.istc.pst.trf.kernel.exception.ComponentRuntimeException;
import it.istc.pst.trf.kernel.exception.FrameworkRuntimeException;
import it.istc.pst.trf.kernel.parameters.ParameterManager;
import it.istc.pst.trf.kernel.time.TemporalModule;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The root class of the software components, the "solvers" of our model
 *
 */
public abstract class Component extends Reasoner implements Cloneable {
	/**
	 * Consistency features attached through addConsistencyFeature; compared in equates and read by
	 * getConsistencyFeatures.
	 */
	protected Vector<ConsistencyFeature> ConsistencyFeatures;
	protected TemporalModule temporalReasoner;
	protected ParameterManager parameterReasoner;
	protected DomainManager domainManager;
	protected ComponentType type;
	/**
	 * Plain holder for a domain class, set and read only through its accessor pair; no other shown
	 * code uses it.
	 */
	protected Class<?> TimelinesDomain;
	/**
	 * Enum class whose constants are the allowed ConsistencyFeatureTypes; null means no list, and
	 * then protected creation of features refuses every type.
	 */
	protected Class<?> cfEnumeration = null;


    /**
     * Fully qualified name of the enum whose constants are always the first entries returned by
     * getElementQueryTypes.
     */
    private static String DefaultTimelineQueryEnumeration="it.istc.pst.trf.kernel.component.TimelineDefaultQueryTypes";

    /**
     * Class names used by the constructor only when the matching argument array is null; each is
     * loaded with Class.forName.
     */
    private String timelineTypeEnumeration = null;
    private String decisionTypeEnumeration = null;
    private String timelineQueryEnumeration = null ;
    private String consistencyFeatureTypeEnumeration = null ;

    /**
     * Each non-null array argument replaces the inherited enumeration directly, so the caller's
     * array is shared, not copied. A null argument leaves the inherited field untouched unless the
     * matching name field is set. A class that fails to load is only reported on standard output,
     * and a one-slot array with a null entry may be left behind. The manager must be non-null,
     * since its modules are read at once.
     */
    public Component(DomainManager manager, Class<?> [] teTypes,Class<?> [] taTypes,Class<?>[] tqTypes, Class<?> cfTypes) {
    	this.temporalReasoner = manager.getTemporalModule();
        this.parameterReasoner = manager.getParameterManager();
        this.domainManager = manager;
        // The label defaults to the runtime class name, so two instances of one subclass share a
        // label unless it is changed later.
        this.label = getClass().getName();
        this.ConsistencyFeatures = new Vector<ConsistencyFeature>();

        if(teTypes != null) this.elementEnumeration = teTypes;
        else {
        	if(this.timelineTypeEnumeration != null){
	            try {
	                this.elementEnumeration = new Class[1];
	                this.elementEnumeration[0] = Class.forName(timelineTypeEnumeration);
	            } catch (ClassNotFoundException ex) {
	                System.out.println("[Component] Framework inizialization exception. Impossible to locate the class "+ timelineTypeEnumeration+".");
	            }
        	}
        }
        if(taTypes != null) this.assertionEnumeration = taTypes;
        else{
        	if(this.decisionTypeEnumeration != null){
	            try {
	                this.assertionEnumeration = new Class[1];
	                this.assertionEnumeration[0] = Class.forName(decisionTypeEnumeration);
	            } catch (ClassNotFoundException ex) {
	                System.out.println("[Component] Framework inizialization exception. Impossible to locate the class "+ decisionTypeEnumeration+".");
	            }
        	}
        }
        if(tqTypes != null) this.elementQueryEnumeration = tqTypes;
        else{
        	if(this.timelineQueryEnumeration != null){
	            try {
	                this.elementQueryEnumeration = new Class[1];
	                this.elementQueryEnumeration[0] = Class.forName(timelineQueryEnumeration);
	            } catch (ClassNotFoundException ex) {
	                System.out.println("[Component] Framework inizialization exception. Impossible to locate the class "+ timelineQueryEnumeration+".");
	            }
        	}
        }
        if(cfTypes != null) this.cfEnumeration = cfTypes;
        else{
        	if(this.consistencyFeatureTypeEnumeration != null){
	            try {
	                this.cfEnumeration = Class.forName(consistencyFeatureTypeEnumeration);
	            } catch (ClassNotFoundException ex) {
	                System.out.println("[Component] Framework inizialization exception. Impossible to locate the class "+ consistencyFeatureTypeEnumeration+".");
	            }
        	}
        }

    }
    
    /**
     * Two components match when each element, assertion and consistency feature on one side
     * equates some item on the other, checked in both directions. Multiplicity is ignored: {a, a}
     * matches {a}. Managers, type and label are not compared. The cost is quadratic in each
     * collection's size.
     */
    @Override
    public boolean equates(Object obj) {
    	if (!(obj instanceof Component)) return false;
    	
    	boolean f;
        Component c = (Component) obj;
        //Elements
        for (Element e : Elements) {
            // Reset for every outer item; it stays false unless some item on the other side
            // equates this one.
            f = false;
            for (Element e2 : c.Elements) {
                if (e.equates(e2)) {
                    f = true;
                }
            }
            if (!f) {
                return false;
            }
        }
        // The reverse pass catches items present only in the other component; the first pass alone
        // would accept a strict subset.
        for (Element e : c.Elements) {
            f = false;
            for (Element e2 : Elements) {
                if (e.equates(e2)) {
                    f = true;
                }
            }
            if (!f) {
                return false;
            }
        }
        //Assertions
        for (Assertion a : Assertions) {
            f = false;
            for (Assertion a2 : c.Assertions) {
                if (a.equates(a2)) {
                    f = true;
                }
            }
            if (!f) {
                return false;
            }
        }
        for (Assertion a : c.Assertions) {
            f = false;
            for (Assertion a2 : Assertions) {
                if (a.equates(a2)) {
                    f = true;
                }
            }
            if (!f) {
                return false;
            }
        }
        //ConsistencyFeatures
        for (ConsistencyFeature cf : ConsistencyFeatures) {
            f = false;
            for (ConsistencyFeature c2 : c.ConsistencyFeatures) {
                if (cf.equates(c2)) {
                    f = true;
                }
            }
            if (!f) {
                return false;
            }
        }
        for (ConsistencyFeature cf : c.ConsistencyFeatures) {
            f = false;
            for (ConsistencyFeature c2 : ConsistencyFeatures) {
                if (cf.equates(c2)) {
                    f = true;
                }
            }
            if (!f) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public abstract Object clone();

    // Getters and setters
    public TemporalModule getTemporalModule() {
        return temporalReasoner;
    }
    
    public void setTemporalModule(TemporalModule newVal) {
        this.temporalReasoner = newVal;
    }
    
    public ParameterManager getParameterManager() {
        return parameterReasoner;
    }

    public void setParameterManager(ParameterManager newVal) {
        this.parameterReasoner = newVal;
    }
    
    public DomainManager getDomainManager() {
        return domainManager;
    }
    
    public void setDomainManager(DomainManager newVal) {
        this.domainManager = newVal;
    }
    
    public ComponentType getType() {
        return type;
    }
    
    public void setType(ComponentType newVal) {
        this.type = newVal;
    }
    
    public Class<?> getTimelinesDomain() {
        return TimelinesDomain;
    }
    
    public void setTimelinesDomain(Class<?> timelinesDomain) {
        this.TimelinesDomain = timelinesDomain;
    }


    /**
     * Create a new ConsistencyFeature component of the specified type and 
     * add it to the list of ConsistencyFeatures belonging to the solver
     * 
     * @param type of ConsistencyFeature
     * @return the new ConsistencyFeature component
     */
    public ConsistencyFeature createConsistencyFeature(ConsistencyFeatureType type) {
    	// if instructed to do so by protect_execution attribute, ensure
        // consistency of the type specified with the Component current definition
        if (this.protect_execution) {
            // Under protection the requested type must be one of the enum constants, compared with
            // equals; a missing list or an unknown type yields null instead of an exception.
            ConsistencyFeatureType[] types = getConsistencyFeatureTypes();
            boolean found = false;

            if (types == null) {
                return null;
            }
            for (ConsistencyFeatureType t : types) {
                if (t.equals(type)) {
                    found = true;
                }
            }
            if (!found) {
                return null;
            }
        }

        ConsistencyFeature cf = null;
        try{
            // The feature class must expose a public constructor taking a Component. Any
            // reflection failure, including an exception thrown by that constructor, is printed
            // and rethrown as FrameworkRuntimeException.
            Constructor<?> c = type.getConsistencyFeatureClass().getConstructor(Component.class);
            cf = (ConsistencyFeature) c.newInstance(this);
            // Type is set after construction, so the feature's constructor cannot rely on its type
            // yet.
            cf.setType(type);
        }
        catch(Exception e){
            System.out.println("[Component] Run time factory method createConsistencyFeature(...) error.");
            e.printStackTrace();
            throw new FrameworkRuntimeException("Run time factory method createConsistencyFeature(...) error: " + e);
        }
        // Allows for custom initialization of the generated ConsistencyFeature instance
        this.finalizeConsistencyFeatureFactory(cf);
        // The new feature is not placed in ConsistencyFeatures here; callers attach it with
        // addConsistencyFeature.
        return cf;
    }

    /**
     * Adds a ConsistencyFeature component to the solver
     * 
     * @param cf 
     */
    public void addConsistencyFeature(ConsistencyFeature cf) {
        // Complete the ConsistencyFeature definition setting the associated Component
        cf.setComponent(this);
        // Add the ConsistencyFeature to the list of the Component ConsistencyFeatures
        this.ConsistencyFeatures.add(cf);
    }

    /**
     * Removes from the solver the ConsistencyFeature specified
     * 
     * @param cf
     * @return true if the action was successful - see protect_execution attribute for additional info
     */
    public boolean retractConsistencyFeature(ConsistencyFeature cf) {
        // Without protection the call reports true even when cf was never attached. Vector.remove
        // drops only the first entry equal to cf, so a feature added twice needs two calls.
        if (this.protect_execution) {
            if (!this.ConsistencyFeatures.contains(cf)) {
            	return false;
            }
        }
        this.ConsistencyFeatures.remove(cf);
        return true;
    }

    /**
     * Returns the ConsistencyFeatures actually belonging to the solver 
     * 
     * @return
     */
    public ConsistencyFeature[] getConsistencyFeatures() {
        // Returns a fresh array snapshot; changing the array does not change the component's list.
        return this.ConsistencyFeatures.toArray(new ConsistencyFeature[this.ConsistencyFeatures.size()]);
    }

    /**
     * Returns the list of the ConsistencyFeatureTypes allowed by the component
     */
    public ConsistencyFeatureType[] getConsistencyFeatureTypes(){
        // if the enumeration referred is null, that is not set by the developer, return null!
        if (this.cfEnumeration == null) {
            // Null here is what makes protected createConsistencyFeature return null for every
            // type.
            return null;
        }

        // if the referred class is an enumeration, its constants are the allowed types
        if (this.cfEnumeration.isEnum()) {
            try {
                // getEnumConstants returns an array of the enum's own type; the cast succeeds only
                // if that enum implements ConsistencyFeatureType, otherwise ClassCastException is
                // caught and null returned.
                return (ConsistencyFeatureType[]) this.cfEnumeration.getEnumConstants();
            }
            catch (ClassCastException e) {
                System.out.println("[Component] Framework inizialization exception. Not valid consistency feature types list.");
                return null;
            }
        }
        else {
            // A non-enum class is reported and treated the same as no list.
            System.out.println("[Component] Framework inizialization exception. Not valid consistency feature types list.");
            return null;
        }
    }

    /**
     * Subclass hooks for extracting and disposing timelines and their behaviors; disposeBehavior
     * is called by finalizeElementDeletion for each timeline that still has behaviors.
     */
    public abstract boolean extractTimeline(Timeline... l);


    /**
     * Dispose the given timelines.
     * 
     * @param l
     *      the timelines to be disposed
     */
    public abstract void disposeTimeline(Timeline... l);

    public abstract boolean extractBehavior(Timeline tl, BehaviorExtractionProcedure beep);

    public abstract void disposeBehavior(Timeline l);

    /**
     * Initialize the component
     * 
     * @return true if no errors occur during initialization
     */
    public abstract boolean init();

    /**
     * not allow user-defined implementation of the add method
     */
    @Override
    public final MetaAssertion add(MetaAssertion ma){
    	// Final stub: a component never accepts meta assertions, so both add overloads return null
    	// and subclasses cannot override them.
    	return null;
    }

    /**
     * not allow user-defined implementation of the add method
     */
    @Override
    public final MetaAssertion[] add(MetaAssertion[] ma){
    	return null;
    }


    @Override
    public boolean addRetract(Assertion[] addA, Assertion[] retractA, MetaAssertion[] addM, MetaAssertion[] retractM) {
    	// Not final, so a subclass may supply a combined add and retract of assertions; by default
    	// nothing is done and false is returned.
    	return false;
    }


    /**
     * not allow user-defined implementation of the MetaAssertion related methods
     */
    @Override
    public final MetaAssertion createMetaAssertion(MetaAssertionType type) {
    	// This and the following final stubs block meta-assertion creation, lookup, retraction,
    	// type listing and deletion with null or false results.
    	return null;
    }

    @Override
    public final MetaAssertion[] createMetaAssertion(MetaAssertionType type, int number) {
    	return null;
    }

    @Override
    public final MetaAssertion getMetaAssertion(int Id){
    	return null;
    }

    @Override
    public final boolean retract(MetaAssertion ma){
    	return false;
    }

    @Override
    public final boolean retract(MetaAssertion[] ma){
    	return false;
    }

    @Override
    public boolean addRetract(MetaAssertion[] maAdd, MetaAssertion[] maRet){
    	// Unlike the single-kind retract methods, this overload is not final and may be
    	// overridden.
    	return false;
    }

    @Override
    public final MetaAssertionType[] getMetaAssertionTypes(){
    	return null;
    }

    @Override
    public final boolean deleteMetaAssertion(MetaAssertion ma){
    	return false;
    }

    @Override
    public final boolean deleteMetaAssertion(MetaAssertion[] ma){
    	return false;
    }

    /**
     * not allow user-defined implementation of the AssertionQuery related methods
     */
    @Override
    public AssertionQuery createAssertionQuery(AssertionQueryType type) {
		// Query support defaults to null but is not final, so a subclass may provide assertion
		// queries.
		return null;
    }

    @Override
    public Assertion askQuery(AssertionQuery q){
    	return null;
    }

    @Override
    public  AssertionQueryType[] getAssertionQueryTypes(){
    	return null;
    }

    /**
     * not allow user-defined implementation of the getMetaAssertions method
     */
    @Override
    public MetaAssertion[] getMetaAssertions() {
    	// Overridable default: no meta assertions are reported, and cloning them yields null.
    	return null;
    }

    @Override
    public MetaAssertion[] cloneMetaAssertion(MetaAssertion a[]){
    	return null;
    }
    
    
    /**
     * Return the ElementQueryTypes of the Component
     * 
     * @return get all the ElementQueryType of the Component
    */
    @Override
    public ElementQueryType[] getElementQueryTypes(){
    	// Loads the default query enum by name each call; if it cannot be found the default list
    	// stays null.
    	ElementQueryType[] DefaultQueries = null;
    	Class<?> defaultQueries;
    	try {
    		defaultQueries=Class.forName(DefaultTimelineQueryEnumeration);
    		DefaultQueries = (ElementQueryType[])defaultQueries.getEnumConstants();
    	} catch (ClassNotFoundException ex) {
            System.out.println("[Component] Framework inizialization exception. Impossible to locate the class "+ DefaultTimelineQueryEnumeration+".");
        }

    	if(this.elementQueryEnumeration==null){
    		// With no user-defined query classes the default constants are returned as is.
    		return DefaultQueries;
    	}
    	else{
    		// Merged result: all defaults first, then each user enum's constants in array order.
    		// For example, three defaults plus one user enum with two constants give five entries.
    		// Duplicates are kept.
    		Vector<ElementQueryType> types = new Vector<ElementQueryType>();
    		for(int j=0;j<DefaultQueries.length;j++){
    			types.add(DefaultQueries[j]);
    		}
	    	for(int i=0;i<this.elementQueryEnumeration.length;i++){
	    		if(this.elementQueryEnumeration[i].isEnum()){
				    try{
				    	ElementQueryType[] userDef = (ElementQueryType[])this.elementQueryEnumeration[i].getEnumConstants();
				    	for(int j=0;j<userDef.length;j++){
				    		types.add(userDef[j]);
				    	}
				    } catch (ClassCastException ex) {
				        System.out.println("[Component] Framework inizialization exception. Not valid user-defined element query types list.");
				        // A single invalid user class discards the whole merge and only the
				        // defaults are returned.
				        return DefaultQueries;
				    }
				} else {
				    System.out.println("[Component] Framework inizialization exception. Not valid user-defined element query types list.");
				    return DefaultQueries;
				}
	    	}
	    	return types.toArray(new ElementQueryType[types.size()]);
    	}
    }    

    /**
     * Allows to execute additional processing on the ConsistencyFeature instance
     * generated by the createConsistencyFeature(...) factory method.
     * 
     * By default no extra processing is applied but this method can be redefined by the 
     * developer instancing a specific ConsistencyFeatures allowed by the component
     * 
     * @param cf
     */
    protected void finalizeConsistencyFeatureFactory(ConsistencyFeature cf) {
    	
    }

    /**
     * Executes additional processing on the Elements when they are being deleted 
     * from the solver, deleting also the elements they refer to.
     * 
     * @param elements  the Elements being deleted
     *
     * @return true     if the Elements could actually be deleted from the solver
     */
    @Override
    protected boolean finalizeElementDeletion(Element[] elements) {
        // If instructed by protect_execution attribute, ensure that elements being deleted 
        // are of a known type and not extracted
        if (this.protect_execution) {
            // Runs only under protection. Every element must be a Timeline or Behavior, and no
            // timeline may be extracted. These checks throw before any state changes.
            for (int j=0; j<elements.length; j++) {
                if (!(elements[j] instanceof Timeline) && !(elements[j] instanceof Behavior)) {
                    throw new ComponentRuntimeException("Attempting to delete an unknown type of element");
                }
            }
            for (int j=0; j<elements.length; j++) {
                if (elements[j] instanceof Timeline) {
                    if (((Timeline)elements[j]).isExtracted()) {
                        throw new ComponentRuntimeException("Attempting to delete an extracted timeline");
                    }
                }
            }
        }

        // Collects, without repeats, every element the deleted timelines and behaviors refer to.
        // For example, timeline T refers to e1 and e2, and behavior B refers to e2 and e3, so etbd
        // becomes [e1, e2, e3].
        Vector<Element> etbd = new Vector<Element>();
        for (int k=0; k<elements.length; k++) {
            if (elements[k] instanceof Timeline) {
                Element[] tbd = ((Timeline)elements[k]).getElementsToBeDeleted();
                if(tbd != null) {
                    for (int i=0; i<tbd.length; i++) {
                        if (!etbd.contains(tbd[i]) ) {
                            etbd.add(tbd[i]);
                        }
                    }
                }
            }
            if (elements[k] instanceof Behavior) {
                Element[] tbd = ((Behavior)elements[k]).getElementsToBeDeleted();
                if (tbd != null) {
                    for (int i=0; i<tbd.length; i++) {
                        if (!etbd.contains(tbd[i]) ) {
                            etbd.add(tbd[i]);
                        }
                    }
                }
            }
        }

        // Groups those elements by owning reasoner so each reasoner gets one batch; with e1 and e3
        // in R1 and e2 in R2, ttd holds R1 -> [e1, e3] and R2 -> [e2]. Hashtable rejects null
        // keys, so every referred element needs a non-null reasoner.
        Hashtable<Reasoner, Vector<Element>> ttd = new Hashtable<Reasoner, Vector<Element>>();
        Reasoner r;
        for (int i=0; i<etbd.size(); i++) {
            r = etbd.elementAt(i).getReasoner();
            if (ttd.containsKey(r))
                ttd.get(r).add(etbd.elementAt(i));
            else {
                Vector<Element> vec = new Vector<Element>();
                vec.add(etbd.elementAt(i));
                ttd.put(r,vec);
            }
        }

        Enumeration<Reasoner> e;
        Vector<Element> v;
        // Every reasoner is asked before anything is cleared or deleted, so a refusal returns
        // false with nothing changed.
        if (this.protect_execution) {
            e = ttd.keys();
            while (e.hasMoreElements()) {
                r = e.nextElement();
                v = ttd.get(r);
                if (!r.canBeDeleted(v.toArray(new Element[v.size()])))
                    return false;
            }
        }
        // Behaviors are disposed and references cleared only once all checks pass. This must
        // finish before the referred elements are deleted below.
        for (int k=0; k<elements.length; k++) {
            if (elements[k] instanceof Timeline) {
                if (((Timeline)elements[k]).hasBehaviors())
                    disposeBehavior((Timeline)elements[k]);
                ((Timeline)elements[k]).clearElementReferences();
            }
            if (elements[k] instanceof Behavior) {
                ((Behavior)elements[k]).clearElementReferences();
            }
        }
        // Hashtable key order is unspecified, so the order in which reasoners delete their batches
        // is not fixed.
        e = ttd.keys();
        while (e.hasMoreElements()) {
            r = e.nextElement();
            v = ttd.get(r);
            r.deleteElement(v.toArray(new Element[v.size()]));
        }
        return true;
    }

    /**
     * Executes additional processing on the ComponentDecisions when they are being deleted 
     * from the solver, deleting also the elements they refer to.
     * 
     * @param assertions   the ComponentDecisions being deleted
     * @return true if the ComponentDecisions could actually be deleted from the solver
     */
    @Override
    protected boolean finalizeAssertionDeletion(Assertion[] assertions) {
        // If instructed by protect_execution attribute, ensure that assertions being deleted are
        // ComponentDecisions not referred by any MetaAssertion of the domain
        if (this.protect_execution) {
            // Under protection every assertion must be a ComponentDecision. Without protection the
            // casts further down throw ClassCastException for any other kind.
            for (int j=0; j<assertions.length; j++) {
                if (!(assertions[j] instanceof ComponentDecision)) {
                    throw new ComponentRuntimeException("Attempting to delete an unknown type of assertion");
                }
            }

            MetaAssertion[] domma;
            Vector<Assertion> scope = new Vector<Assertion>();
            // Builds the distinct set of assertions referred to by any existing meta assertion in
            // the domain. A decision in that set cannot be deleted, and the refusal throws rather
            // than returning false.
            domma = this.domainManager.getExisting_MetaAssertions();
            if (domma != null){
                for (int i=0; i<domma.length; i++) {
                    Assertion[] ass = domma[i].getScope();
                    for (int j=0; j<ass.length; j++) {
                        if (!scope.contains(ass[j]) ) {
                            scope.add(ass[j]);
                        }
                    }
                }
            }
            for (int i=0; i< assertions.length; i++) {
                if ( scope.contains(assertions[i]) ) {
                    throw new FrameworkRuntimeException("Attempting to delete a ComponentDecisions with existing MetaAssertions in the domain referring to it");
                }

            }
        }

        /**
         * Collect all the referred elements and their reasoner
         */
        Vector<Element> etbd = new Vector<Element>();
        // For each decision, its temporal element is added without a repeat check, while elements
        // referred to by its value are added only once. A temporal element shared by two decisions
        // is therefore listed twice.
        for (int k=0; k<assertions.length; k++) {
            ComponentDecision dec = (ComponentDecision)assertions[k];
            if (dec.getTemporalElement() != null) {
                etbd.add(dec.getTemporalElement());
            }
            if (dec.getValue() != null){
                Element[] tbd = dec.getValue().getElementsToBeDeleted();
                if(tbd != null){
                    for (int j=0; j<tbd.length; j++) {
                        if (!etbd.contains(tbd[j]) ) {
                            etbd.add(tbd[j]);
                        }
                    }
                }
            }
        }
        // Same per-reasoner grouping as in element deletion; each batch goes to its reasoner in
        // one call.
        Hashtable<Reasoner, Vector<Element>> ttd = new Hashtable<Reasoner, Vector<Element>>();
        Reasoner r;
        for (int i=0; i<etbd.size(); i++) {
            r = etbd.elementAt(i).getReasoner();
            if (ttd.containsKey(r))
                ttd.get(r).add(etbd.elementAt(i));
            else {
                Vector<Element> vec = new Vector<Element>();
                vec.add(etbd.elementAt(i));
                ttd.put(r,vec);
            }
        }
        Enumeration<Reasoner> e;
        Vector<Element> v;
        // All reasoners are checked before any reference is cleared, so a false result leaves the
        // decisions untouched.
        if (this.protect_execution) {
            e = ttd.keys();
            while (e.hasMoreElements()) {
                r = e.nextElement();
                v = ttd.get(r);
                if (!r.canBeDeleted(v.toArray(new Element[v.size()])))
                    return false;
            }
        }
        // References are cleared before the grouped elements are deleted, the same order used for
        // timelines and behaviors.
        for (int k=0; k<assertions.length; k++) {
            ComponentDecision dec = (ComponentDecision)assertions[k];
            dec.clearElementReferences();
        }
        e = ttd.keys();
        while (e.hasMoreElements()) {
            r = e.nextElement();
            v = ttd.get(r);
            r.deleteElement(v.toArray(new Element[v.size()]));
        }
        return true;
    }

    /**
     * Subclasses supply the Swing view that displays the component.
     */
    public abstract JComponent getComponentJComponent();
    
    public static String getVersion() {
		// Returns a fixed version text, built anew on each call.
		return (new String("Component v2.0 09/08/2010"));
	}
    
    /**
     * Gets the timeline.
     * 
     * @param timelineName the timeline name
     * 
     * @return the timeline
     */
    public Timeline getTimeline(String timelineName) {
		// Scans every element and keeps the last Timeline whose label equals the name, so with
		// duplicate labels the later one wins. A timeline with a null label throws
		// NullPointerException during the scan.
		Timeline tl = null;
		for (Element el : getElements()) {
			if (el instanceof Timeline) {
				Timeline tel = (Timeline) el;
				if (tel.getLabel().equals(timelineName)) {
					tl = tel;
				}
			}
		}
		
		// An unknown name is an error, not a null result; callers must catch RuntimeException to
		// probe for a timeline.
		if (tl == null) {
			throw new RuntimeException("Unknown timeline [name= " + timelineName + "]");
		}
		return tl;
	}

}
