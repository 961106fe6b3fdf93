/*
 * Base of the formula parse tree. Subclasses provide copying, renaming, priming, normalization,
 * negation and schema instantiation, report the variables, terms and facts a formula involves
 * under a schema, and give its probability in a scope. createPeer pairs a concrete formula with an
 * engine peer through a class-to-class table.
 */
package ladybug.parse;

import java.util.Hashtable;

import ladybug.engine.BadPeerClass;
import ladybug.engine.FormulaPeer;
import ladybug.engine.Scope;

/**
 * Abstract parse tree class for all logical expressions in user's formulas.
 *
 * @see Term
 */

abstract public
class Formula extends Tree
{
    public Formula(SourceLoc loc)
	{
	super(loc);
	}

    public Formula()
	{
	super(SourceLoc.noLoc);
	}

    /**
     * Looks up the exact runtime class, so each subclass needs its own entry; a missing entry or a
     * failed reflective construction raises BadPeerClass.
     */
    public FormulaPeer createPeer(Hashtable peerTypes)
	throws BadPeerClass
	{
	Class c = this.getClass();
	if (peerTypes.containsKey(c) == false)
	    throw new BadPeerClass(c,"missing class");
	Class cl = (Class)(peerTypes.get(c));
	// The peer class is built with its no-argument constructor, so the source formula and the
	// table are handed over through static FormulaPeer fields. These must be set before
	// newInstance runs.
	FormulaPeer.peerSource = this;
	FormulaPeer.peerTypes = peerTypes;
	try { return (FormulaPeer)(cl.newInstance()); }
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

    public abstract Formula copy();
    public abstract Formula rename(Renaming r);

    public abstract Formula prime();

    public abstract NormalizedFormula normalize(boolean negate);

    public Formula formula() { return this; }

    public abstract Formula negated();

    public abstract Formula instantiate(Schema s);

    public abstract VariableList vars(Schema s);
    public abstract TermList terms(Schema s);
    public abstract FormulaList facts(Schema s);

    public abstract double probability(Scope s);

    /**
     * Default index with root 0 and no children.
     */
    public FormulaIndex index()
	{ return new FormulaIndex(); }
}
