package ladybug.parse;

import ladybug.engine.Scope;

/**
 * A unary predicate on a term: fun, inj, tot, suj and seq (chain) on a relation, and one on a
 * set.
 */
public class Predicate extends AtomicFormula
{
    public Term child;
    public UnaryOperator op;

    /**
     * Creates the predicate "o c" at loc, the location of its keyword. A child whose type is
     * known and of the wrong kind (a set for one, a relation otherwise) is reported.
     */
    public Predicate(UnaryOperator o, Term c, SourceLoc loc)
	{
	this(o, c, loc, true);
	}

    /** As above, checking the child's type only when check is set. */
    private Predicate(UnaryOperator o, Term c, SourceLoc loc, boolean check)
	{
	super(loc);
	op = o;
	child = c;
	Type t = child.getType();
	if (!check || t == null)
	    return;
	if (op.symbol == sym.ONE) {
	    if (!t.isSet())
		ErrorReporter.error(getLocation(), "The operand of " + op + " is not a set");
	} else if (!t.isRelation())
	    ErrorReporter.error(getLocation(), "The operand of " + op + " is not a relation");
	}

    public int precedence() { return op.precedence(); }

    public VariableList vars(Schema s) { return child.vars(); }
    public TermList terms(Schema s) { return child.terms(); }

    /** Counts as an even chance, negated or not. */
    public double probability(Scope scope) { return 0.5; }

    public boolean isPrime() { return child.isPrime(); }
    public boolean isPrimable() { return child.isPrimable(); }

    /** Rebuilds the predicate on the given child, keeping location and negation. */
    private Predicate rebuild(Term c)
	{
	Predicate p = new Predicate(op, c, location, false);
	if (isNegated())
	    p.negate();
	return p;
	}

    public Formula copy() { return rebuild(child.copy()); }
    public Formula rename(Renaming r) { return rebuild(child.rename(r)); }
    public Formula prime() { return rebuild(child.prime()); }

    /** The index the rule engine files this predicate under, as PredicatePattern builds it. */
    public FormulaIndex index()
	{
	Type t = child.getType();
	return new FormulaIndex(isNegated(), op.symbol, (t == null ? 0 : t.getTypeClass()),
				child.index());
	}

    /** Prints "op child", preceded by "not " when negated. */
    public String toString()
	{
	if (_str == null)
	    _str = new StringBuffer(isNegated() ? "not " : "").append(op.toString())
		.append(" ").append(child.toString()).toString();
	return _str;
	}

    /** Same negation, the same operator and an equivalent child. */
    public boolean equiv(Tree other)
	{
	if (other.getClass() != getClass())
	    return false;
	Predicate p = (Predicate)other;
	return p.isNegated() == isNegated() && p.op == op && child.equiv(p.child);
	}

    int equivHashCode(int hashSize)
	{
	if (eqHashCode < 0) {
	    long h = (long)child.equivHashCode(hashSize) + op.symbol + (isNegated() ? 1 : 0);
	    eqHashCode = (int)(h % hashSize);
	}
	return eqHashCode;
	}

    /** The printed form and the code depend on negation, so both are dropped with it. */
    protected void changed()
	{
	_str = null;
	eqHashCode = -1;
	super.changed();
	}
}
