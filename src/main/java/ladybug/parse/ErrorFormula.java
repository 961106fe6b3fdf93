/*
 * Formula that prints as "*ERROR*", has probability 0.0, involves no variables or terms and lists
 * only itself as a fact. Its negation, renaming and priming each return a new error formula at the
 * same location.
 */
package ladybug.parse;

import ladybug.engine.Scope;

public final
class ErrorFormula extends AtomicFormula
{
    public ErrorFormula(SourceLoc loc)
	{
	super(loc);
	}
    
    public int precedence() { return 0; }
    public VariableList vars(Schema s) { return new VariableList(); }
    public TermList terms(Schema s) { return new TermList(); }
    public FormulaList facts(Schema s) { return new FormulaList(this); }
    public double probability(Scope scope) { return 0.0; }

    public String toString()
	{
	if (_str == null)
	    _str = "*ERROR*";
	return _str;
	}

    public Formula negated() { return copy(); }
    public Formula rename(Renaming r) { return copy(); }

    public boolean isPrime() { return false; }
    public boolean isPrimable() { return false; }
    public Formula prime() { return copy(); }

    public Formula copy()
	{
	return new ErrorFormula(getLocation());
	}

    /**
     * Never equivalent to anything, not even itself, so equiv-based lists and sets never merge two
     * error formulas.
     */
    public boolean equiv(Tree other)
	{ return false; }

    int equivHashCode(int hashSize)
	{ return 0; }
}
