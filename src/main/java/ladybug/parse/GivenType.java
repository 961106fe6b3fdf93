/*
 * User-named scalar type with optional element names, a flag allowing scopes larger than that
 * list, and direct supertypes forming an inheritance graph that addSuperType keeps acyclic. Scope
 * limits come from the element names (minScope, and maxScope up to largestBound), while value
 * ranges come from the Scope's maxBound. hasSuper walks supertypes recursively, and common,
 * includes and usesType build on it to relate two given types.
 */
package ladybug.parse;

import java.util.Enumeration;
import java.util.Vector;

import ladybug.engine.Scope;

public final
class GivenType extends ScalarType {

    public static final int  largestBound = 32;

    private String       name;
    private String       prefix;
    private Vector       elements;
    private Vector       supers;
    private boolean     allowMore;

    public GivenType(String typeName) {
	name = typeName;
	allowMore = true;
	elements = new Vector();
	supers = new Vector();
    }
    
    public GivenType(String typeName,String[] names,boolean more)
	{
	this(typeName);
	setNames(names,more);
	}

    public GivenType(String typeName,Vector names,boolean more)
	{
	this(typeName);
	setNames(names,more);
	}

    public void setNames(String[] names, boolean more) {
	// Each name is inserted at its position, shifting existing entries back rather than replacing
	// them.
	int num = names.length;
	allowMore = more;
	for (int i=0; i<num; i++) {
	    elements.insertElementAt(names[i], i);
	}
    }

    public void setNames(Vector names, boolean more) {
	allowMore = more;
	// Replaces the list with a clone, so later changes to the caller's vector do not reach this
	// type.
	elements = (Vector)names.clone();
    }

    public void allowMore(boolean allowIt) {
	allowMore = allowIt;
    }
    
    public boolean usesType(Type ty)
	{
	// True for an equivalent type, or for two given types where either one inherits from the
	// other.
	if (this.equiv(ty)) return true;
	if ( ty instanceof GivenType ) {
	    GivenType gty = (GivenType)ty;
	    if ( this.hasSuper(gty) ) return true;
	    if ( gty.hasSuper(this) ) return true;
	}
	return false;
    }

    public boolean isGivenType()
	{ return true; }

    public int getTypeClass() { return GivenTypeClass; }

    public int minValue(Scope s) { return 0; }

    /**
     * Values run from 0 to maxBound-1; a bound of 4 gives 0 to 3.
     */
    public int maxValue(Scope s) { return (s.maxBound(this) - 1); }

    public void unify(ScalarType st)
	{}

    public long numValues(Scope s)
	{ return s.maxBound(this); }

    /**
     * Rejects this type itself, a parent that already inherits from this type, and a parent that
     * is already listed.
     */
    public void addSuperType(GivenType parent)
	throws TypeConflict
	{
	// Example: if B already extends A, then A.addSuperType(B) fails here.
	if (parent == this || parent.hasSuper(this))
	    throw new TypeConflict(this,parent,"Cyclical inheritance of %2 by %1");
	if (supers.contains(parent))
	    throw new TypeConflict(this,parent,"Duplicate supertype %2 for %1");
	supers.addElement(parent);
	}

    public Enumeration directSupers()
	{ return supers.elements(); }

    public boolean hasSuper(GivenType parent)
	{
	GivenType p;
	Enumeration e = this.directSupers();
	while (e.hasMoreElements())
	    {
	    p = (GivenType)e.nextElement();
	    // Depth-first; a type only counts as its own super if the graph loops back to it.
	    if (p == parent) return true;
	    if (p.hasSuper(parent)) return true;
	    }
	return false;
	}

    /**
     * Tries in order: the same object, one type inheriting from the other, a direct super of this
     * that other inherits, then a direct super of other that this inherits. If none applies, it
     * returns null.
     */
    public ScalarType common(ScalarType other)
	{
	if (other == this)
	    return this;
	if (other instanceof GivenType == false)
	    return null;
	GivenType gother = (GivenType)other;

	if (this.hasSuper(gother))
	    return gother;

	if (gother.hasSuper(this))
	    return this;

	Enumeration e;
	GivenType p;

	e = this.directSupers();
	while (e.hasMoreElements())
	    {
	    p = (GivenType)(e.nextElement());
	    if (gother.hasSuper(p))
		return p;
	    }

	GivenType commonSuper;
	e = gother.directSupers();
	while (e.hasMoreElements())
	    {
	    commonSuper = (GivenType)(e.nextElement());
	    if (this.hasSuper(commonSuper))
		return commonSuper;
	    }
	return null;
	}

    public String getPrefix()
	{ return prefix; }
    
    public void setPrefix(String p)
	{ prefix = p; }

    public int minScope()
	{
	// At least 1, even when no elements are named.
	return (elements.size() == 0 ? 1 : elements.size());
	}

    /**
     * With allowMore set, the limit is 32 however many names exist.
     */
    public int maxScope()
	{ return (allowMore ? largestBound : elements.size()); }

    public boolean allowsLargerScope() { return allowMore; }

    public boolean isElementNamed(int i) {
	if ( (i < 0) || (i >= elements.size()) ) return false;
	if ( elements.elementAt(i) == null ) return false;
	return true;
    }
    
    public String getElementName(int i) {
	if ( i < 0 ) return null;
	// Past the named list, a generated name exists only if more elements are allowed. Prefix "e"
	// with i 5 gives "e5"; a null prefix gives "null5" through String.valueOf.
	if ( i >= elements.size() )
	    if (allowMore == false)
		return null;
	    else
		return new StringBuffer(String.valueOf(prefix)).append(String.valueOf(i)).toString();
	
	if ( elements.elementAt(i) == null )
	    return new StringBuffer(String.valueOf(prefix)).append(String.valueOf(i)).toString();
	else
	    return (String)elements.elementAt(i);
    }

    public String setElementName(int i, String name) {
	if ( i < 0 ) return null;
	if ( i >= elements.size() ) {
	    // Pads with nulls up to i, so getElementName gives the gaps generated names.
	    for (int j=elements.size(); j<=i; j++)
		elements.insertElementAt(null,j);
	}
	elements.setElementAt(name, i);
	return name;
    }

    public String getName() { return name; }
    public String toString() { return name; }

    public boolean equiv(Type other)
	{
	if (other == this)
	    return true;
	if (other == null)
	    return false;
	if (other instanceof GivenType == false)
	    return false;
	GivenType gother = (GivenType)other;
	// Equality is structural: same name, supertypes pairwise equivalent in order, the same
	// allowMore flag, and element names equal position by position, with null matching null.
	if (gother.getName().equals(this.getName()) == false)
	    return false;
	if (supers.size() != gother.supers.size())
	    return false;
        Enumeration e = supers.elements();
        Enumeration eother = gother.supers.elements();
        while (e.hasMoreElements())
	    if (((Type)(e.nextElement())).equiv(((Type)(eother.nextElement()))) == false)
		return false;
	if (allowsLargerScope() != gother.allowsLargerScope())
	    return false;
	if (elements.size() != gother.elements.size())
	    return false;
	e = elements.elements();
	eother = gother.elements.elements();
	while (e.hasMoreElements())
	    if (java.util.Objects.equals(e.nextElement(), eother.nextElement()) == false)
		return false;
	return true;
	}

    public boolean includes(Type other)
	{
	if (other == null)
	    return false;
	if (this.equiv(other))
	    return true;
	if (other instanceof GivenType == false)
	    return false;
	GivenType gother = (GivenType)other;
	// Other is included when it is equivalent to this type or inherits from it.
	return gother.hasSuper(this);
	}
}
