package ladybug.parse;

import java.util.Hashtable;

import ladybug.engine.BadPeerClass;
import ladybug.engine.DerivedVars;
import ladybug.engine.TermPeer;

/**
 * Abstract parse tree class for all value expressions (sets, relations and scalars) in user's
 * formulas. The constructors compute a term's type bottom-up; setType, setDomain, setRange and
 * setElemType push types top-down and throw TypeConflict when they cannot be met.
 *
 * @see Formula
 */
public abstract class Term extends Tree
{
    /**
     * The type of the term, or null while it is unknown. Subclasses may assign it directly.
     */
    protected Type type;

    /**
     * Creates an untyped term.
     */
    public Term(SourceLoc loc)
	{
	super(loc);
	}

    /**
     * Creates a term of the given type, which is stored without checks.
     */
    public Term(SourceLoc loc, Type t)
	{
	super(loc);
	type = t;
	}

    /**
     * Returns the type of the term, or null while it is unknown.
     */
    public Type getType()
	{
	return type;
	}

    /**
     * Gives the term a new type; a null type is ignored. Subclasses check the type and push it
     * into their operands.
     */
    public void setType(Type newType)
	throws TypeConflict
	{
	if (newType == null)
	    return;
	type = newType;
	_str = null;
	}

    /**
     * Makes the domain of this relation-valued term equivalent to newType. An unknown domain is
     * filled in; a domain that includes or is included in newType is replaced in a copy of the
     * type, so a type shared with a variable is not changed. An untyped term becomes a relation
     * with an unknown range.
     */
    public void setDomain(ScalarType newType)
	throws TypeConflict
	{
	if (type == null)
	    {
	    type = new RelationType(newType, null);
	    return;
	    }
	if (newType == null)
	    return;
	if (type.isRelation() == false)
	    throw new TypeConflict(type, newType,
		new StringBuffer("giving ").append(toString())
		    .append(" of type %1 the domain %2").toString());
	RelationType rt = (RelationType)type;
	if (rt.domain() == null)
	    rt.setDomain(newType);
	else if (rt.domain().equiv(newType) == false)
	    {
	    if (rt.domain().includes(newType) == false && newType.includes(rt.domain()) == false)
		throw new TypeConflict(rt.domain(), newType,
		    new StringBuffer("resetting the domain of ").append(toString())
			.append(" from %1 to %2").toString());
	    rt = rt.copy();
	    rt.setDomain(newType);
	    type = rt;
	    }
	}

    /**
     * Makes the range of this relation-valued term equivalent to newType, by the rules of
     * setDomain.
     */
    public void setRange(ScalarType newType)
	throws TypeConflict
	{
	if (type == null)
	    {
	    type = new RelationType(null, newType);
	    return;
	    }
	if (newType == null)
	    return;
	if (type.isRelation() == false)
	    throw new TypeConflict(type, newType,
		new StringBuffer("giving ").append(toString())
		    .append(" of type %1 the range %2").toString());
	RelationType rt = (RelationType)type;
	if (rt.range() == null)
	    rt.setRange(newType);
	else if (rt.range().equiv(newType) == false)
	    {
	    if (rt.range().includes(newType) == false && newType.includes(rt.range()) == false)
		throw new TypeConflict(rt.range(), newType,
		    new StringBuffer("resetting the range of ").append(toString())
			.append(" from %1 to %2").toString());
	    rt = rt.copy();
	    rt.setRange(newType);
	    type = rt;
	    }
	}

    /**
     * Gives this set-valued term the element type newType when its element type is unknown. An
     * element type that includes or is included in newType is kept; any other is a conflict. An
     * untyped term becomes a set.
     */
    public void setElemType(ScalarType newType)
	throws TypeConflict
	{
	if (type == null)
	    {
	    type = new SetType(newType);
	    return;
	    }
	if (newType == null)
	    return;
	if (type.isSet() == false)
	    throw new TypeConflict(type, newType,
		new StringBuffer("giving ").append(toString())
		    .append(" of type %1 the element type %2").toString());
	SetType st = (SetType)type;
	if (st.elemType() == null)
	    st.setElemType(newType);
	else if (st.elemType().includes(newType) == false && newType.includes(st.elemType()) == false)
	    throw new TypeConflict(st.elemType(), newType,
		new StringBuffer("resetting the element type of ").append(toString())
		    .append(" from %1 to %2").toString());
	}

    /**
     * The peer class is looked up by this term's exact runtime class. A missing entry, or a
     * failure in newInstance, raises BadPeerClass.
     */
    public TermPeer createPeer(Hashtable peerTypes)
	throws BadPeerClass
	{
	Class c = getClass();
	if (peerTypes.containsKey(c) == false)
	    throw new BadPeerClass(c,"missing class");
	Class cl = (Class)(peerTypes.get(c));
	// newInstance takes no arguments, so the source term and the peer table are placed in these
	// static fields before the call.
	TermPeer.peerSource = this;
	TermPeer.peerTypes = peerTypes;
	try { return (TermPeer)(cl.newInstance()); }
	catch (java.lang.InstantiationException ie)
	    {
	    throw new BadPeerClass(c,
		new StringBuffer("newInstance failed - ").append(ie.toString()).toString());
	    }
	catch (java.lang.IllegalAccessException iae)
	    {
	    throw new BadPeerClass(c,
		new StringBuffer("newInstance failed - ").append(iae.toString()).toString());
	    }
	}

    /** Returns the variables that occur in the term. */
    public abstract VariableList vars();

    /** Returns this term and all of its subterms. */
    public abstract TermList terms();

    /** Returns whether the term's value depends on v, following derived variables. */
    public abstract boolean dependsOn(Variable v, DerivedVars dv);

    /** Returns the formulas that the term's subterms must satisfy. */
    public abstract FormulaList constraints();

    public abstract Term copy();
    public abstract Term rename(Renaming r);
    public abstract Term prime();

    /** Returns the index under which simplification rules for this term are filed. */
    public abstract TermIndex index();

    public abstract String toString();
}
