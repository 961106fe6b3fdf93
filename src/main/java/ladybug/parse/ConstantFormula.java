package ladybug.parse;

import ladybug.engine.Scope;

/**
 * The formula true or false. Negating it flips its value. It has no terms, and only itself
 * as a fact.
 */
public final
class ConstantFormula extends AtomicFormula
{
    private boolean val;

    public ConstantFormula(boolean value, SourceLoc loc)
	{
	super(loc);
	val = value;
	}

    /** The truth value, negation included. */
    public boolean value()
	{ return val != isNegated(); }

    public int precedence() { return 0; }
    /** A constant constrains none of the schema's variables, so all of them stay free. */
    public VariableList vars(Schema s)
	{
	VariableList vl = new VariableList();
	VarEnumeration ve = s.vars();
	while (ve.hasMoreElements())
	    {
	    Variable v = ve.nextVar();
	    if (!v.isSilent())
		vl.addVar(v);
	    }
	return vl;
	}
    public TermList terms(Schema s) { return new TermList(); }
    public double probability(Scope scope) { return (value() ? 1.0 : 0.0); }

    public boolean isPrime() { return false; }
    public boolean isPrimable() { return false; }

    public Formula copy()
	{
	ConstantFormula cf = new ConstantFormula(val, getLocation());
	if (isNegated())
	    cf.negate();
	return cf;
	}

    public Formula rename(Renaming r) { return copy(); }
    public Formula prime() { return copy(); }

    public String toString()
	{
	if (_str == null)
	    _str = (value() ? "true" : "false");
	return _str;
	}

    /** Equivalent to any constant formula with the same value. */
    public boolean equiv(Tree other)
	{
	if (other.getClass() != getClass())
	    return false;
	return ((ConstantFormula)other).value() == value();
	}

    int equivHashCode(int hashSize)
	{ return (value() ? 1 : 0) % hashSize; }

    /** The value depends on negation, so the printed form is dropped with it. */
    protected void changed()
	{
	_str = null;
	super.changed();
	}
}
