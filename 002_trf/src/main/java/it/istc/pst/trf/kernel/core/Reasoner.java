package it.istc.pst.trf.kernel.core;

import it.istc.pst.trf.kernel.exception.FrameworkRuntimeException;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * Abstract class describing a generic Reasoner
 */
public abstract class Reasoner 
{
	/**
	 * This counter is shared across all Reasoner instances and subclasses, giving each instance a
	 * distinct id unless setId overrides it.
	 */
	private static int id_counter = 0;
	
	/* RTI */
	protected int id;	
	protected String label;
	/**
	 * MetaAssertions holds the posted items and Existing_MetaAssertions holds every created,
	 * undeleted one. A posted item is expected to also exist.
	 */
	protected Vector<MetaAssertion> MetaAssertions;
	protected Vector<MetaAssertion> Existing_MetaAssertions;
	/**
	 * Assertions are the posted ones, a subset of Existing_Assertions, which holds everything
	 * created by the factory and not yet deleted.
	 */
	protected Vector<Assertion> Assertions;
	protected Vector<Assertion> Existing_Assertions;
	protected Vector<Element> Elements;
	
	/**
	 * The per-kind id counters only increase. Deleting an object never frees its id.
	 */
	protected int element_id_counter = 0;
	protected int assertion_id_counter = 0;
	protected int meta_assertion_id_counter = 0;
	
	/* Types enumerations */
	protected Class<?>[] elementEnumeration=null;
	/**
	 * Each entry must be an enum class whose constants implement the matching type interface. A
	 * null array means no types are declared.
	 */
	protected Class<?>[] assertionEnumeration=null;
	protected Class<?>[] metaAssertionEnumeration=null;
	protected Class<?>[] elementQueryEnumeration=null;
	protected Class<?>[] assertionQueryEnumeration=null;
	
	/* enables legality checks on factory and deletion operations */
	protected boolean protect_execution = false;

	protected boolean verbose = false;
	
	public Reasoner()
	{
		super();
		// Ids are taken from a static counter shared by all subclasses. The increment is not
		// synchronized, so concurrent construction may produce duplicate ids.
		this.id = id_counter;
		id_counter++;
		
		this.Elements = new Vector<Element>();
		this.Assertions = new Vector<Assertion>();
		this.Existing_Assertions = new Vector<Assertion>();
		this.MetaAssertions = new Vector<MetaAssertion>();
		this.Existing_MetaAssertions = new Vector<MetaAssertion>();
	}
	
	/**
	 * Two Reasoner objects are equal when they are of the same class
	 * and have the same id.
	 * 
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Equality requires the exact same runtime class, so subclass instances never equal a
		// parent instance. Because id is settable, two Reasoners can become equal after setId.
		if(obj==null || !this.getClass().equals(obj.getClass())) return false;
		if( this.id==((Reasoner)obj).id ) return true;
		return false;
	}
		
	/**
	 * kernel.equates()
	 * 
	 * <p>
	 * Matching relationship between two Reasoner objects
	 * </p>
	 *  
	 *  @return <b>true</b> if and only if:
	 *  		the collection of expressed Element objects of this Reasoner 
	 *  		matches the collection of expressed Element objects of the parameter 
	 *  		r AND collection of expressed Assertion objects of
	 *  		this Reasoner matches the collection of expressed Assertion 
	 *  		objects of the parameter r AND all MetaAssertion objects of the 
	 *  		this Reasoner matches the collection of MetaAssertion objects 
	 *  		of the parameter r.
	 **/
	public boolean equates(Object obj)
	{
		// Each collection is compared both ways by equates, so multiplicity is ignored. For
		// example, [x, x] matches [x]. The cost is quadratic in collection size.
		if(!(obj instanceof Reasoner)) return false;
		Reasoner r = (Reasoner) obj;
		// Only Elements, posted Assertions and posted MetaAssertions are compared. Existing but
		// unposted items do not affect the result.
		for(Element e:Elements)
		{
			boolean found = false;
			for(Element e2:r.Elements)
				if(e.equates(e2)) found = true;
			if(!found) return false;
		}
		for(Element e:r.Elements)
		{
			boolean found = false;
			for(Element e2:Elements)
				if(e.equates(e2)) found = true;
			if(!found) return false;
		}
		for(Assertion a:Assertions)
		{
			boolean found = false;
			for(Assertion a2:r.Assertions)
				if(a.equates(a2)) found = true;
			if(!found) return false;
		}
		for(Assertion a:r.Assertions)
		{
			boolean found = false;
			for(Assertion a2:Assertions)
				if(a.equates(a2)) found = true;
			if(!found) return false;
		}
		for(MetaAssertion ma:MetaAssertions)
		{
			boolean found = false;
			for(MetaAssertion ma2:r.MetaAssertions)
				if(ma.equates(ma2)) found = true;
			if(!found) return false;
		}
		for(MetaAssertion ma:r.MetaAssertions)
		{
			boolean found = false;
			for(MetaAssertion ma2:MetaAssertions)
				if(ma.equates(ma2)) found = true;
			if(!found) return false;
		}
		return true;	
	}	
	
	/**
	 * Intended to return a deep clone of this Reasoner; currently
	 * always returns null.
	 * 
	 * @param reasoners
	 */	
	public final Object duplicate(Reasoner[] reasoners)
	{
		return null;
	}
	
	/**
	 * Factory method analogous to the prototypal Factory pattern. The
	 * method call <b>createXXX(...)</b> to generate a new Xxx activate the class through the
	 * <b>reflection</b> mechanism of JAVA. When one need to introduce a new construction decision
	 * it will be an important source of simplification to offer him the opportunity of making
	 * a decoration of the base method. The one who must encode will be able to add, in this
	 * cases, the function needed and to reutilize, for the rest, the standard process.
	 * 
	 * @param type
	 * @return
	 */
	public Element createElement(ElementType type)
	{
		// This yields null when protection rejects the type. Otherwise it returns the sole created
		// Element.
		Element[] e = createElement(type, 1);
		if(e!=null) return e[0];
		return null;
	}
	
	/**
	 * Creates and returns n Element instances defined by type.
	 * 
	 * @param type
	 * @param number
	 * @return
	 */
	public Element[] createElement(ElementType type, int number)
	{
		// With protection on, a type missing from the declared enumerations gives null rather than
		// an exception. Callers must handle null, and the single-instance wrapper passes that null
		// on.
		if(protect_execution) 
		{
			ElementType[] types = getElementTypes();
			boolean found = false;
			// When no enumeration is declared, protection rejects every type.
			if(types==null) return null;
			for(ElementType t:types) if(t.equals(type)) found = true;
			if(!found) return null;
		}
		// The array is sized before the constructor lookup. A negative number throws
		// NegativeArraySizeException here, outside the try. A number of 0 yields an empty array
		// and only runs the hook.
		Element[] els = new Element[number];
		try 
		{
			// Every concrete Element class must expose a public (Reasoner, int) constructor.
			// getConstructor only finds public ones, and a missing one raises an exception below.
			Constructor<?> c = type.getElementClass().getConstructor(new Class[] { Reasoner.class, int.class });
			for(int i=0;i<number;i++)
			{
				// Ids come from this Reasoner's own counter, so they are unique per Reasoner and
				// per kind, not globally. For example, three calls creating 2, 1 and 3 Elements
				// give ids 0-1, 2 and 3-5.
				els[i] = (Element) c.newInstance(new Object[] { this, element_id_counter });
				els[i].setType(type);
				// The counter advances only after a successful construction. If construction
				// fails, an exception is thrown, so no partial batch is ever returned.
				element_id_counter++;
			}
		} 
		catch (Exception e) 
		{
			System.out.println("[Reasoner] Run time factory method createElement(...) error.");
			e.printStackTrace();
			// Any reflective failure, including a constructor that throws, is reported to the
			// caller as a FrameworkRuntimeException.
			throw new FrameworkRuntimeException("Run time factory method createElement(...) error: " + e);
		}
		// The hook runs before the new Elements are registered. Subclasses see them fully typed
		// but not yet listed in Elements.
		finalizeElementFactory(els);
		for(int i=0;i<number;i++) Elements.add(els[i]);
		return els;
	}
	
	/**
	 * A single Assertion instance defined by type is returned.
	 * 
	 * @param type
	 * @return
	 */
	public Assertion createAssertion(AssertionType type)
	{
		// This yields null when protection rejects the type.
		Assertion[] a = createAssertion(type,1);
		if(a!=null) return a[0];
		return null;
	}
	
	/**
	 * Creates and returns n Assertion instances defined by type.
	 * 
	 * @param type
	 * @param number
	 * @return
	 */
	public Assertion[] createAssertion(AssertionType type, int number)
	{
		if(protect_execution) 
		{
			AssertionType[] types = getAssertionTypes();
			boolean found = false;
			if(types==null) return null;
			for(AssertionType t:types) if(t.equals(type)) found = true;
			if(!found) return null;
		}
		Assertion[] els = new Assertion[number];
		try 
		{
			Constructor<?> c = type.getAssertionClass().getConstructor(new Class[] { Reasoner.class, int.class });
			for(int i=0;i<number;i++)
			{
				els[i] = (Assertion) c.newInstance(new Object[] { this, assertion_id_counter });
				els[i].setType(type);
				assertion_id_counter++;
			}
		} 
		catch (Exception e) 
		{
			System.out.println("[Reasoner] Run time factory method createAssertion(...) error.");
			throw new FrameworkRuntimeException("Run time factory method createAssertion(...) error: " + e);
		}
		finalizeAssertionFactory(els);
		// New Assertions join Existing_Assertions only. They become posted through add(), which
		// subclasses implement.
		for(int i=0;i<number;i++) Existing_Assertions.add(els[i]);
		return els;
	}
	
	/**
	 * A single MetaAssertion instance defined by type is returned.
	 * 
	 * @param type
	 * @return
	 */
	public MetaAssertion createMetaAssertion(MetaAssertionType type)
	{
		// This yields null when protection rejects the type.
		MetaAssertion[] ma = createMetaAssertion(type,1);
		if(ma!=null) return ma[0];
		return null;
	}
	
	/**
	 * Creates and returns n MetaAssertion instances defined by type.
	 * 
	 * @param type
	 * @param number
	 * @return
	 */
	public MetaAssertion[] createMetaAssertion(MetaAssertionType type, int number)
	{
		if(protect_execution) 
		{
			MetaAssertionType[] types = getMetaAssertionTypes();
			boolean found = false;
			if(types==null) return null;
			for(MetaAssertionType t:types) if(t.equals(type)) found = true;
			if(!found) return null;
		}
		MetaAssertion[] els = new MetaAssertion[number];
		try 
		{
			Constructor<?> c = type.getMetaAssertionClass().getConstructor(new Class[] { Reasoner.class, int.class });
			for(int i=0;i<number;i++)
			{
				els[i] = (MetaAssertion) c.newInstance(new Object[] { this, meta_assertion_id_counter });
				els[i].setType(type);
				meta_assertion_id_counter++;
			}
		} 
		catch (Exception e) 
		{
			System.out.println("[Reasoner] Run time factory method createMetaAssertion(...) error.");
			e.printStackTrace();
			throw new FrameworkRuntimeException("Run time factory method createMetaAssertion(...) error: " + e);
		}
		finalizeMetaAssertionFactory(els);
		// New MetaAssertions likewise join Existing_MetaAssertions and are posted separately.
		for(int i=0;i<number;i++) Existing_MetaAssertions.add(els[i]);
		return els;
	}
	
	/**
	 * An ElementQuery instance defined by type is returned.
	 * 
	 * @param type
	 * @return
	 */
	public ElementQuery createElementQuery(ElementQueryType type)
	{
		if(protect_execution) 
		{
			ElementQueryType[] types = getElementQueryTypes();
			boolean found = false;
			if(types==null) return null;
			for(ElementQueryType t:types) if(t.equals(type)) found = true;
			if(!found) return null;
		}
		ElementQuery elq = null;
		try 
		{
			// Query classes need a public no-argument constructor. They receive no Reasoner or id
			// and are not recorded in any collection.
			Constructor<?> c = type.getElementQueryClass().getConstructor(new Class[] {});
			elq = (ElementQuery) c.newInstance(new Object[] {});
			elq.setType(type);
		} 
		catch (Exception e) 
		{
			System.out.println("[Reasoner] Run time factory method createElementQuery(...) error.");
			throw new FrameworkRuntimeException("Run time factory method createElementQuery(...) error: " + e);
		}
		finalizeElementQueryFactory(elq);
		return elq;
	}
	
	/**
	 * An AssertionQuery instance defined by type is returned.
	 * 
	 * @param type
	 * @return
	 */
	public AssertionQuery createAssertionQuery(AssertionQueryType type)
	{
		if(protect_execution) 
		{
			AssertionQueryType[] types = getAssertionQueryTypes();
			boolean found = false;
			if(types==null) return null;
			for(AssertionQueryType t:types) if(t.equals(type)) found = true;
			if(!found) return null;
		}
		AssertionQuery asq = null;
		try 
		{
			Constructor<?> c = type.getAssertionQueryClass().getConstructor(new Class[] {});
			asq = (AssertionQuery) c.newInstance(new Object[] {});
			asq.setType(type);
		} 
		catch (Exception e) 
		{
			System.out.println("[Reasoner] Run time factory method createAssertionQuery(...) error.");
			throw new FrameworkRuntimeException("Run time factory method createAssertionQuery(...) error: " + e);
		}
		finalizeAssertionQueryFactory(asq);
		return asq;
	}
	
	public int getId()
	{
		return id;
	}

	public int getMaximumElementId()
	{
		// This gives -1 before anything is created. Since ids are never reused, the value is the
		// highest id ever issued, even if that object has since been deleted.
		return element_id_counter-1;
	}
	
	public int getMaximumAssertionId()
	{
		return assertion_id_counter-1;
	}
	
	public int getMaximumMetaAssertionId()
	{
		return meta_assertion_id_counter-1;
	}
	
	public void setId(int newVal)
	{
		this.id = newVal;
	}
	
	public String getName()
	{
		return label;
	}
	
	public void setName(String newVal)
	{
		this.label = newVal;
	}
	
	/**
	 * Returns the Element of this Reasoner with the given id, or null if none exists.
	 * 
	 * @param Id
	 * @return
	 */
	public Element getElement(int Id)
	{
		if(Elements==null) return null;
		for(Element t:Elements)
			if(t.getId()==Id) return t;
		return null;
	}
	
	/**
	 * Returns the <b>existing</b> Assertion of this Reasoner with the given id,
	 * or null if none exists.
	 * 
	 * @param Id
	 * @return
	 */
	public Assertion getAssertion(int Id)
	{
		if(Existing_Assertions==null) return null;
		for(Assertion a:Existing_Assertions)
			if(a.getId()==Id) return a;
		return null;
	}
	
	/**
	 * The Assertions <b>existing</b> in this Reasoner <b>which have e in its scope</b>
	 * are returned.
	 * 
	 * @param e
	 * @return
	 */
	public Assertion[] getExistingAssertionsWithScope(Element e)
	{
		if(Existing_Assertions==null) return null;
		Vector<Assertion> ass = new Vector<Assertion>();
		for(Assertion a:Existing_Assertions)
		{
			// An Assertion is added once per matching scope slot. If e appears twice in a scope,
			// the Assertion appears twice in the result.
			Element[] scope = a.getScope();
			for(int j=0;j<scope.length;j++)
				if(scope[j].equals(e)) ass.add(a);
		}
		// An empty result is returned as null, not as an empty array, so callers must check for
		// null.
		if(ass.size()>0) return ass.toArray(new Assertion[ass.size()]);
		return null;
	}
	
	/**
	 * The Assertions <b>posted</b> in this Reasoner <b>which have e in its scope</b>
	 * are returned.
	 * 
	 * @param e
	 * @return
	 */
	public Assertion[] getAssertionsWithScope(Element e)
	{
		if(Assertions==null) return null;
		Vector<Assertion> ass = new Vector<Assertion>();
		for(Assertion a:Assertions)
		{
			Element[] scope = a.getScope();
			for(int j=0;j<scope.length;j++)
				if(scope[j].equals(e)) ass.add(a);
		}
		if(ass.size()>0) return ass.toArray(new Assertion[ass.size()]);
		return null;
	}
	
	/**
	 * Returns the MetaAssertion <b>existing</b> in this Reasoner with the
	 * given id, or null if none exists.
	 * 
	 * @param Id
	 * @return MetaAssertion
	 */	
	public MetaAssertion getMetaAssertion(int Id)
	{
		if(Existing_MetaAssertions==null) return null;
		for(MetaAssertion a:Existing_MetaAssertions)
			if(a.getId()==Id) return a;
		return null;
	}
	
	/**
	 * All MetaAssertions <b>existing</b> in this Reasoner <b>with a</b> in its scope
	 * are returned.
	 * 
	 * @param a
	 * @return
	 */
	public MetaAssertion[] getMetaAssertionsWithScope(Assertion a)
	{
		if(Existing_MetaAssertions==null) return null;
		Vector<MetaAssertion> mass = new Vector<MetaAssertion>();
		for(MetaAssertion ma:Existing_MetaAssertions)
		{
			Assertion[] scope = ma.getScope();
			for(int j=0;j<scope.length;j++)
				if(scope[j].equals(a)) mass.add(ma);
		}
		// This works like getExistingAssertionsWithScope but one level up: it returns null when
		// empty and repeats a MetaAssertion if a appears more than once in its scope.
		if(mass.size()>0) return (MetaAssertion[]) mass.toArray(new MetaAssertion[mass.size()]);
		return null;
	}
	
	/**
	 * Exposed interface to the Elements object collection.
	 * 
	 * @return
	 */
	public Element[] getElements() 
	{
		if(Elements==null) return null;
		return Elements.toArray(new Element[Elements.size()]);
	}
	
	/**
	 * Exposed interface to the Assertions <b>posted</b> in the underlying
	 * reasoning machinery.
	 * 
	 * @return
	 */
	public Assertion[] getAssertions()
	{
		if(Assertions==null) return null;
		return Assertions.toArray(new Assertion[Assertions.size()]);
	}
	
	/**
	 * Exposed interface to the Assertions <b>existing</b> in the underlying
	 * reasoning machinery.
	 * 
	 * 
	 * @return Collection of Assertion
	 */		
	public Assertion[] getExisting_Assertions()
	{
		if(Existing_Assertions==null) return null;
		return Existing_Assertions.toArray(new Assertion[Existing_Assertions.size()]);
	}
	
	/**
	 * Exposed interface to the MetaAssertions <b>posted</b> in the underlying
	 * reasoning machinery.
	 *
	 * @return Collection of MetaAssertion
	 */	
	public MetaAssertion[] getMetaAssertions()
	{
		if(MetaAssertions==null) return null;
		return MetaAssertions.toArray(new MetaAssertion[MetaAssertions.size()]);
	}
	
	/**
	 * Exposed interface to the MetaAssertions <b>existing</b> in the underlying REAL 
	 * reasoning machinery.
	 *	
	 * @return Collection of MetaAssertion
	 */
	public MetaAssertion[] getExisting_MetaAssertions()
	{
		if(Existing_MetaAssertions==null) return null;
		return Existing_MetaAssertions.toArray(new MetaAssertion[Existing_MetaAssertions.size()]);
	}
	
	/**
	 * Immutable collection of ElementType objects describing the kind of Element
	 * expressible by this Reasoner (<b>Declarative Interface</b>)
	 * 
	 * @return Collection of ElementType
	 */	
	public ElementType[] getElementTypes()
	{
		if(elementEnumeration==null) return null;
		Vector<ElementType> types = new Vector<ElementType>();
		for(int i=0; i<elementEnumeration.length; i++)
		{
			// One non-enum entry discards the whole list, so with protection on every creation of
			// this kind then returns null.
			if(!elementEnumeration[i].isEnum()) 
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid element types list (must be an Enumeration).");			
				return null;
			}
			try
			{
				// getEnumConstants returns an array whose runtime type is the enum's own array
				// type. The cast succeeds only if that enum implements ElementType, and otherwise
				// raises the ClassCastException caught below.
				ElementType[] t_types = (ElementType[]) elementEnumeration[i].getEnumConstants();
				for(int j=0; j<t_types.length; j++)  types.add(t_types[j]);
			}
			catch(ClassCastException e)
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid element types list (must be an ElementType).");
				return null;
			}
		}
		// A fresh array is built on each call, so callers cannot alter the declared types through
		// the result. Constants from several enums are concatenated in declaration order.
		return types.toArray(new ElementType[types.size()]);
	}	
	
	/**
	 * Immutable collection of AssertionType objects describing the kind of Assertion
	 * expressible by this Reasoner (<b>Declarative Interface</b>)
	 * 
	 * @return Collection of AssertionType
	 */	
	public AssertionType[] getAssertionTypes()
	{
		if(assertionEnumeration==null) return null;
		Vector<AssertionType> types = new Vector<AssertionType>();
		for(int i=0; i<assertionEnumeration.length; i++)
		{
			if(!assertionEnumeration[i].isEnum()) 
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid assertion types list.");			
				return null;
			}
			try
			{
				AssertionType[] t_types = (AssertionType[]) assertionEnumeration[i].getEnumConstants();
				for(int j=0; j<t_types.length; j++)  types.add(t_types[j]);
			}
			catch(ClassCastException e)
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid assertion types list.");				
				return null;
			}
		}
		return types.toArray(new AssertionType[types.size()]);
	}
	
	/**
	 * Immutable collection of MetaAssertion objects describing the kind of MetaAssertion
	 * expressible by this Reasoner (<b>Declarative Interface</b>)
	 * 
	 * @return Collection of MetaAssertionType
	 */	
	public MetaAssertionType[] getMetaAssertionTypes()
	{
		if(metaAssertionEnumeration==null) return null;
		Vector<MetaAssertionType> types = new Vector<MetaAssertionType>();
		for(int i=0; i<metaAssertionEnumeration.length; i++)
		{
			if(!metaAssertionEnumeration[i].isEnum()) 
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid meta assertion types list.");				
				return null;
			}
			try
			{
				MetaAssertionType[] t_types = (MetaAssertionType[]) metaAssertionEnumeration[i].getEnumConstants();
				for(int j=0; j<t_types.length; j++)  types.add(t_types[j]);
			}
			catch(ClassCastException e)
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid meta assertion types list.");				
				return null;
			}
		}
		return types.toArray(new MetaAssertionType[types.size()]);
	}	
	
	/**
	 * Immutable collection of ElementQuery objects describing the kind of ElementQuery
	 * expressible by this Reasoner (<b>Declarative Interface</b>)
	 * 
	 * @return Collection of ElementQueryType
	 */	
	public ElementQueryType[] getElementQueryTypes()
	{
		if(elementQueryEnumeration==null) return null;
		Vector<ElementQueryType> types = new Vector<ElementQueryType>();
		for(int i=0; i<elementQueryEnumeration.length; i++)
		{
			if(!elementQueryEnumeration[i].isEnum()) 
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid element query types list.");			
				return null;
			}
			try
			{
				ElementQueryType[] t_types = (ElementQueryType[]) elementQueryEnumeration[i].getEnumConstants();
				for(int j=0; j<t_types.length; j++)  types.add(t_types[j]);
			}
			catch(ClassCastException e)
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid element query types list.");				
				return null;
			}
		}
		return types.toArray(new ElementQueryType[types.size()]);
	}			
	
	/**
	 * Immutable collection of AssertionQuery objects describing the kind of AssertionQuery
	 * expressible by this Reasoner (<b>Declarative Interface</b>)
	 * 
	 * @return Collection of AssertionQueryType
	 */	
	public AssertionQueryType[] getAssertionQueryTypes()
	{
		if(assertionQueryEnumeration==null) return null;
		Vector<AssertionQueryType> types = new Vector<AssertionQueryType>();
		for(int i=0; i<assertionQueryEnumeration.length; i++)
		{
			if(!assertionQueryEnumeration[i].isEnum()) 
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid assertion query types list.");				
				return null;
			}
			try
			{
				AssertionQueryType[] t_types = (AssertionQueryType[]) assertionQueryEnumeration[i].getEnumConstants();
				for(int j=0; j<t_types.length; j++)  types.add(t_types[j]);
			}
			catch(ClassCastException e)
			{
				System.out.println("[Reasoner] Framework inizialization exception. Not valid assertion query types list.");				
				return null;
			}
		}
		return types.toArray(new AssertionQueryType[types.size()]);
	}
	
	/**
	 * The flag <b>protect_execution</b> enables execution protection of the Reasoner.
	 * With the flag activated, factory methods return null for types not declared by
	 * this Reasoner and deletion methods throw a FrameworkRuntimeException on
	 * meaningless operations (as deleting not existing assertions, for example).
	 *  
	 * @return the protect_execution flag.
	 */	
	public boolean isProtectExecution() 
	{
		return protect_execution;
	}
	
	/**
	 * Sets the <b>protect_execution</b> flag.
	 * 
	 * @param protect_execution the protect execution flag to set.
	 */	
	public void setProtectExecution(boolean protect_execution) 
	{
		this.protect_execution = protect_execution;
	}
	
	/**
	 * Set whatever value of the verbose property inside this Reasoner
	 * 
	 * @param  verbose The value to be inserted at the verbose property
	 */	
	public void setVerbose(boolean verbose)
	{
		this.verbose = verbose;
	}
	
	/**
	 * Return the actual value of the verbose property.
	 * NOTE: some Reasoner may not use the verbose property
	 * 
	 * @return the verbose
	 */
	public boolean isVerbose() 
	{
		return this.verbose;
	}
	
	/**
	  * Adds a single Assertion to the collection of the assertions
	  * posted in the Reasoner.
	  * 
	  * @param assertion
	  * @return
	  */	
	public abstract Assertion add(Assertion assertion);
	
	/**
	 * Adds more assertions at the same time to the collection of 
	 * the assertions posted in the Reasoner.
	 * 
	 * @param assertions
	 * @return
	 */		 
	public abstract Assertion[] add(Assertion[] assertions);
	
	/**
	 * Adds a single MetaAssertion to the collection of 
	 * the metaassertions posted in the Reasoner.
	 *  
	 * @param metaAssertion
	 * @return the <i>Metaassertion</i> added.
	 */	
	public abstract MetaAssertion add(MetaAssertion metaAssertion);
	
	/**
	 * Adds more metaassertions at the same time to the collection of 
	 * the metaassertions posted in the Reasoner.
	 * 
	 * @param metaAssertions
	 * @return the <i>Metaassertions</i> added.
	 */
	public abstract MetaAssertion[] add(MetaAssertion[] metaAssertions);
	
	/**
	 * Retract a single Assertion from the collection of the assertions Assertions 
	 * possessed by the Reasoner (posted Assertions)
	 * 
	 * @param assertion
	 * @return true if the <i>Assertion</i> was retracted.
	 */
	public abstract boolean retract(Assertion assertion);
	
	/**
	 * Retract more Assertion from the collection of the assertions Assertions
	 * possessed by the Reasoner (posted Assertions)
	 * 
	 * @param assertions
	 * @return true if all the <i>Assertions</i> were retracted.
	 */
	public abstract boolean retract(Assertion[] assertions);
	
	/**
	 * Retract a MetaAssertion from the collection of the metaassertions possessed
	 * by the Reasoner (posted MetaAssertions)
	 * 
	 * @param metaAssertion
	 * @return true if the <i>Metaassertion</i> was retracted.
	 */
	public abstract boolean retract(MetaAssertion metaAssertion);
	
	/**
	 * Retract metaassertions from the collection of the metaassertions 
	 * possessed by the Reasoner
	 * 
	 * @param metaAssertions
	 * 
	 * @return true if all the <i>Metaassertions</i> were retracted.
	 */
	public abstract boolean retract(MetaAssertion[] metaAssertions);

	/** 
	 * Simultaneous add and retract of undetermined number of 
	 * Assertion. Return true if all operations have succeeded, 
	 * otherwise false.
	 * 
	 * @param assertionsToAdd
	 * @param assertionsToRetract
	 * @return
	 */
	public abstract boolean addRetract(Assertion[] assertionsToAdd, Assertion[] assertionsToRetract);
	
	/**
	 * Simultaneous add and retract of undetermined number of 
	 * MetaAssertions. Return true if all operations have succeeded, 
	 * otherwise false.
	 * 
	 * @param metaAssertionsToAdd
	 * @param metaAssertionsToRetract
	 * @return
	 */
	public abstract boolean addRetract(MetaAssertion[] metaAssertionsToAdd, MetaAssertion[] metaAssertionsToRetract);
	
	/**
	 * Simultaneous add and retract of undetermined number of 
	 * Assertion and MetaAssertion. Return true if all operations have succeeded, 
	 * otherwise false.
	 * 
	 * @param assertionsToAdd
	 * @param assertionsToRetract
	 * @param metaAssertionsToAdd
	 * @param metaAssertionsToRetract
	 * @return
	 */
	public abstract boolean addRetract(Assertion[] assertionsToAdd, Assertion[] assertionsToRetract, MetaAssertion[] metaAssertionsToAdd, MetaAssertion[] metaAssertionsToRetract);
	
	/**
	 * Queries the Reasoner for the occurrence of specified Element structures.
	 * 
	 * @param query
	 * @return
	 */
	public abstract Element askQuery(ElementQuery query);
	
	/**
	 * Queries the Reasoner for the occurrence of specified Assertion structures.
	 * 
	 * @param query
	 * @return
	 */
	public abstract Assertion askQuery(AssertionQuery query);
	
	/**
	 * Deletes an Element from the reasoner.
	 * 
	 * <p>
	 * <b>DEAL: </b>The method executes <i>finalizeElementDeletion</i>, and
	 * if the result answer is true then the Element e is deleted.
	 * If protect_execution is true the method also check the legality of this action.
	 * </p>
	 * 
	 * @param e
	 * @return
	 */
	public boolean deleteElement(Element e)
	{
		if(protect_execution)
		{
			if(!Elements.contains(e)) throw new FrameworkRuntimeException("Attempting to delete a not existing Element");
			// This collects the distinct non-null Elements referenced by any existing Assertion. A
			// null slot in a scope is skipped here but is not skipped in canBeDeleted(Element[]).
			Vector<Element> scope = new Vector<Element>();
			for(int i=0;i<Existing_Assertions.size();i++)
			{
				Element[] els = Existing_Assertions.elementAt(i).getScope();
				for(int j=0;j<els.length;j++)
					if((els[j]!=null)&&(!scope.contains(els[j]))) scope.add(els[j]);
			}
			// Deletion is refused while any existing Assertion, posted or not, refers to e.
			// Assertions must be deleted first, then their Elements.
			if(scope.contains(e)) throw new FrameworkRuntimeException("Attempting to delete an Element with existing Assertions referring to it" + this.Existing_Assertions);
		}
		// The hook gets a one-element array so that subclasses implement a single batch-shaped
		// callback for both single and batch deletion.
		if(finalizeElementDeletion(new Element[] { e }))
		{
			// Elements.remove relies on equals of Element and drops only the first match.
			Elements.remove(e);
			return true;
		}
		return false;
	}
	
	/**
	 * Deletes a set of Elements from the reasoner.
	 * 
	 * <p>
	 * <b>DEAL: </b>The method executes <i>finalizeElementDeletion</i>, and
	 * if the result answer is true then the Elements is e are deleted.
	 * If protect_execution is true the method also check the legality of this action.
	 * </p>
	 * 
	 * @param e
	 * @return
	 */
	public boolean deleteElement(Element[] e)
	{
		if(protect_execution)
		{
			// Every Element is checked before any is removed. With protection on, an exception
			// therefore leaves Elements unchanged.
			for(int i=0;i<e.length;i++) 
				if(!Elements.contains(e[i])) throw new FrameworkRuntimeException("Attempting to delete a not existing Element");
			Vector<Element> scope = new Vector<Element>();
			for(int i=0;i<Existing_Assertions.size();i++)
			{
				Element[] els = Existing_Assertions.elementAt(i).getScope();
				for(int j=0;j<els.length;j++)
					if((els[j]!=null)&&(!scope.contains(els[j]))) scope.add(els[j]);
			}
			for(int i=0;i<e.length;i++) 
				if(scope.contains(e[i])) throw new FrameworkRuntimeException("Attempting to delete an Element with existing Assertions referring to it");
		}
		if(finalizeElementDeletion(e))
		{
			for(int i=0;i<e.length;i++) Elements.remove((Element)e[i]);
			return true;
		}
		return false;
	}
	
	/**
	 * Checks whether the Elements in e could be deleted, without deleting them:
	 * they must all exist and no existing Assertion may refer to them.
	 * 
	 * @param e
	 * @return
	 */
	public boolean canBeDeleted(Element[] e)
	{
		// These are the same rules as deleteElement under protect_execution, but the result is
		// reported as false instead of an exception, and nothing is removed.
		for(int i=0;i<e.length;i++) 
			if(!Elements.contains(e[i])) return false;
		Vector<Element> scope = new Vector<Element>();
		for(int i=0;i<Existing_Assertions.size();i++)
		{
			Element[] els = (Element[])Existing_Assertions.elementAt(i).getScope();
			for(int j=0;j<els.length;j++)
				if(!scope.contains(els[j])) scope.add(els[j]);
		}
		for(int i=0;i<e.length;i++) if(scope.contains(e[i])) return false;
		return true;
	}
	
	/**
	 * Deletes the Assertion a from the reasoner.
	 * 
	 * <p>
	 * <b>DEAL: </b>The method executes <i>finalizeAssertionDeletion</i>, and
	 * if the result answer is true then the Assertion a is deleted.
	 * If protect_execution is true the method also check the legality of this action.
	 * </p>
	 * 
	 * @param a
	 * @return
	 */
	public boolean deleteAssertion(Assertion a)
	{
		if(protect_execution)
		{
			if(!Existing_Assertions.contains(a)) throw new FrameworkRuntimeException("Attempting to delete a not existing Assertion");
			// A posted Assertion must be retracted before it can be deleted. Being in Assertions
			// (posted) blocks deletion even when it is also in Existing_Assertions.
			if(Assertions.contains(a)) throw new FrameworkRuntimeException("Attempting to delete a posted Assertion");
			// This gathers every Assertion named in the scope of any existing MetaAssertion. An
			// Assertion found here cannot be deleted while that MetaAssertion exists.
			Vector<Assertion> scope = new Vector<Assertion>();
			for(int i=0;i<Existing_MetaAssertions.size();i++)
			{
				Assertion[] ass = Existing_MetaAssertions.elementAt(i).getScope();
				for(int j=0;j<ass.length;j++)
					if(!scope.contains(ass[j])) scope.add(ass[j]);
			}
			if(scope.contains(a)) throw new FrameworkRuntimeException("Attempting to delete an Assertion with existing MetaAssertions referring to it");
		}
		// The subclass hook can veto the deletion. If it returns false, neither the collection nor
		// the scope is touched.
		if(finalizeAssertionDeletion(new Assertion[] { a }))
		{
			Existing_Assertions.remove(a);
			// The scope is cleared only after the Assertion leaves Existing_Assertions. The scope
			// is cleared in this branch only, so a vetoed deletion keeps the Assertion fully
			// intact.
			a.clearScope();
			return true;
		}
		return false;
	}
	
	/**
	 * Deletes a set of Assertions from the reasoner.
	 * 
	 * <p>
	 * <b>DEAL: </b>The method executes <i>finalizeAssertionDeletion</i>, and
	 * if the result answer is true then Assertions in a are deleted.
	 * If protect_execution is true the method also check the legality of this action.
	 * </p>
	 * 
	 * @param a
	 * @return
	 */
	public boolean deleteAssertion(Assertion[] a)
	{
		if(protect_execution)
		{
			for(int i=0;i<a.length;i++)
			{
				if(!Existing_Assertions.contains(a[i])) throw new FrameworkRuntimeException("Attempting to delete a not existing Assertion");
				if(Assertions.contains(a[i])) throw new FrameworkRuntimeException("Attempting to delete a posted Assertion");
			}
			Vector<Assertion> scope = new Vector<Assertion>();
			for(int i=0;i<Existing_MetaAssertions.size();i++)
			{
				Assertion[] ass = Existing_MetaAssertions.elementAt(i).getScope();
				for(int j=0;j<ass.length;j++)
					if(!scope.contains(ass[j])) scope.add(ass[j]);
			}
			for(int i=0;i<a.length;i++) if(scope.contains(a[i])) throw new FrameworkRuntimeException("Attempting to delete an Assertion with existing MetaAssertions referring to it");
		}
		// The hook sees the whole array at once. One false answer keeps every Assertion in a, so
		// the batch is all or nothing after the legality checks.
		if(finalizeAssertionDeletion(a))
		{
			for(int i=0;i<a.length;i++) 
			{
				Existing_Assertions.remove(a[i]);
				a[i].clearScope();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Checks whether the Assertions in a could be deleted, without deleting them:
	 * they must all exist, not be posted, and no existing MetaAssertion may refer to them.
	 * 
	 * @param a
	 * @return
	 */
	public boolean canBeDeleted(Assertion[] a)
	{
		// This mirrors deleteAssertion's protected checks and returns false where that method
		// would throw.
		for(int i=0;i<a.length;i++)
		{
			if(!Existing_Assertions.contains(a[i])) return false;
			if(Assertions.contains(a[i])) return false;
		}
		Vector<Assertion> scope = new Vector<Assertion>();
		for(int i=0;i<Existing_MetaAssertions.size();i++)
		{
			Assertion[] ass = (Assertion[])Existing_MetaAssertions.elementAt(i).getScope();
			for(int j=0;j<ass.length;j++)
				if(!scope.contains(ass[j])) scope.add(ass[j]);
		}
		for(int i=0;i<a.length;i++) if(scope.contains(a[i])) return false;
		return true;
	}
	
	/**
	 * Deletes a single instance of MetaAssertion previously added to the Reasoner's 
	 * collection of MetaAssertion "existing" items.
	 * 
	 * @param ma
	 * @return
	 */	
	public boolean deleteMetaAssertion(MetaAssertion ma)
	{
		if(protect_execution)
		{
			if(!Existing_MetaAssertions.contains(ma)) throw new FrameworkRuntimeException("Attempting to delete a not existing MetaAssertion");
			// As with Assertions, a posted MetaAssertion must be retracted before it can be
			// deleted.
			if(MetaAssertions.contains(ma)) throw new FrameworkRuntimeException("Attempting to delete a posted MetaAssertion");
		}
		if(finalizeMetaAssertionDeletion(new MetaAssertion[] { ma }))
		{
			Existing_MetaAssertions.remove(ma);
			ma.clearScope();
			return true;
		}
		return false;
	}
	
	/**
	 * Deletes a set of MetaAssertions previously added to the Reasoner's 
	 * collection of MetaAssertion "existing" items. 
	 * 
	 * @param ma
	 * @return true if the process of deleting was successful, otherwise false.
	 */	
	public boolean deleteMetaAssertion(MetaAssertion[] ma)
	{
		if(protect_execution)
		{
			for(int i=0;i<ma.length;i++)
			{
				if(!Existing_MetaAssertions.contains(ma[i])) throw new FrameworkRuntimeException("Attempting to delete a not existing MetaAssertion");
				if(MetaAssertions.contains(ma[i])) throw new FrameworkRuntimeException("Attempting to delete a posted MetaAssertion: " + ma[i]);
			}
		}
		// The hook decides for the whole array. A false result leaves all MetaAssertions and their
		// scopes untouched.
		if(finalizeMetaAssertionDeletion(ma))
		{
			for(int i=0;i<ma.length;i++) 
			{
				Existing_MetaAssertions.remove(ma[i]);
				ma[i].clearScope();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false if at least one MetaAssertion in ma is not "existing" and/or 
	 * it appears at least one time in the collection of MetaAssertions "posted" 
	 * in the Reasoner.
	 * 
	 * @param ma
	 * @return true if the MetaAssertions in ma are "existing" but not contained
	 * in the collection of MetaAssertions "posted" in the Reasoner.
	 */	
	public boolean canBeDeleted(MetaAssertion[] ma)
	{
		// MetaAssertions are not checked for references from other scopes. Only existence and
		// posting matter, matching deleteMetaAssertion.
		for(int i=0;i<ma.length;i++)
		{
			if(!Existing_MetaAssertions.contains(ma[i])) return false;
			if(MetaAssertions.contains(ma[i])) return false;
		}
		return true;
	}
	
	/**
	 * Returns a clone of the Elements in _elements.
	 * 
	 * @param _elements
	 * @return
	 */	
	public abstract Element[] cloneElement(Element[] _elements);
	
	/**
	 * Returns a clone of the Assertions in _assertions.
	 * 
	 * @param _assertions
	 * @return
	 */	
	public abstract Assertion[] cloneAssertion(Assertion[] _assertions);
	
	/**
	 * Returns a clone of the MetaAssertions in _metaassertions.
	 * 
	 * @param _metaassertions
	 * @return
	 */	
	public abstract MetaAssertion[] cloneMetaAssertion(MetaAssertion[] _metaassertions);
	
	/**
	 * These hooks do nothing by default, and the deletion hooks approve everything. Subclasses
	 * override them to mirror creation and deletion in the underlying reasoning engine.
	 */
	protected void finalizeElementFactory(Element[] elements) { }
	protected boolean finalizeElementDeletion(Element[] elements) { return true; }
	
	protected void finalizeAssertionFactory(Assertion[] assertions) { }
	/**
	 * Returning false from a deletion hook makes the public delete method return false and keep
	 * the objects.
	 */
	protected boolean finalizeAssertionDeletion(Assertion[] assertions) { return true; }
	
	protected void finalizeMetaAssertionFactory(MetaAssertion[] metaAssertions) { }
	protected boolean finalizeMetaAssertionDeletion(MetaAssertion[] metaAssertions) { return true; }
	
	protected void finalizeElementQueryFactory(ElementQuery elementQuery) { }
	protected void finalizeAssertionQueryFactory(AssertionQuery assertionQuery) { }
	
	/**
	 * Static method that returns the reasoner's version.
	 * 
	 * @return the Reasoner's version String.
	 */	
	public static String getVersion()
	{
		return new String("Reasoner v2.0 09/08/2010");
	}
}
