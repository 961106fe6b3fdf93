/*
 * Term that prints as "*ERROR*" and has no variables, constraints or dependencies. Its copy,
 * rename and prime each return a new error term at the same location, and its setType simply
 * defers to Term.
 */
package ladybug.parse;

import ladybug.engine.DerivedVars;

public final
class ErrorTerm extends Term
{
    public ErrorTerm(SourceLoc loc)
	{
	super(loc);
	}

    public Term copy()
	{
	return new ErrorTerm(location);
	}

    public void setType(Type newType)
	throws TypeConflict
	{
	super.setType(newType);
	}

    public int precedence() { return 0; }
    public VariableList vars() { return new VariableList(); }
    public TermList terms() { return new TermList(this); }
    public boolean dependsOn(Variable v, DerivedVars dv) { return false; }
    public FormulaList constraints() { return new FormulaList(); }

    public String toString()
	{
	if (_str == null)
	    _str = "*ERROR*";
	return _str;
	}

    public Term rename(Renaming r) { return copy(); }

    public boolean isPrime() { return false; }
    public boolean isPrimable() { return false; }
    public Term prime() { return copy(); }

    /**
     * Never equivalent, even to itself, so error terms are never merged by equiv checks.
     */
    public boolean equiv(Tree other)
	{ return false; }

    public TermIndex index()
	{
	// Every error term gets the same index, built from zero arguments rather than from the term
	// itself as EmptyTerm does.
	return new TermIndex(0,0);
	}

    int equivHashCode(int hashSize)
	{ return 0; }
}
