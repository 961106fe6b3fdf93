package ladybug.parse;

import ladybug.engine.Scope;

/**
 * A comparison of two terms: equality, membership (in), subset, strict subset and superset of
 * sets or relations, and the integer orderings. Construction checks the operand types against
 * each other and passes known types on to operands whose types are unknown.
 */
public class Comparison extends AtomicFormula
{
    public Term left;
    public Term right;
    public BinaryOperator op;

    /** Creates the comparison l op r and reports type errors. */
    public Comparison(Term l, Term r, BinaryOperator o)
	{
	this(l, r, o, true);
	}

    /**
     * Creates the comparison l op r. Type errors are reported only when reportErrors is set; the
     * rule engine builds comparisons from operands that are already checked.
     */
    public Comparison(Term l, Term r, BinaryOperator o, boolean reportErrors)
	{
	super(l.getLocation().merge(r.getLocation()));
	left = l;
	right = r;
	op = o;
	checkTypes(reportErrors);
	}

    /**
     * Checks that the operand types fit the operator, and fills in unknown types or parts of
     * types from the other operand.
     */
    private void checkTypes(boolean reportErrors)
	{
	Type lt = left.getType();
	Type rt = right.getType();
	String msg = null;
	try {
	    switch (op.symbol) {
	    case sym.IN:
		if (lt != null && !lt.isScalarType())
		    msg = "The left operand of in is not a scalar";
		else if (rt != null && !rt.isSet())
		    msg = "The right operand of in is not a set";
		else if (rt == null) {
		    if (lt != null)
			right.setType(new SetType((ScalarType)lt));
		} else {
		    ScalarType et = ((SetType)rt).elemType();
		    if (lt == null) {
			if (et != null)
			    left.setType(et);
		    } else if (et == null)
			right.setElemType((ScalarType)lt);
		    else if (((ScalarType)lt).common(et) == null)
			msg = "Type mismatch for in: " + lt + " is not an element of " + rt;
		}
		break;
	    case sym.LT: // integer <
	    case sym.LE: // integer <=
	    case sym.GE: // integer >=
		if ((lt != null && !lt.isIntType()) || (rt != null && !rt.isIntType()))
		    msg = "An operand of " + op + " is not a number";
		else if (!unify(lt, rt))
		    msg = "Type mismatch for " + op + ": " + lt + " and " + rt;
		break;
	    case sym.SUBSETEQ: // subset
	    case sym.SUBSET: // strict subset
	    case sym.SUPSETEQ: // superset
		if ((lt != null && !lt.isSet() && !lt.isRelation())
		    || (rt != null && !rt.isSet() && !rt.isRelation()))
		    msg = "An operand of " + op + " is not a set or a relation";
		else if (!unify(lt, rt))
		    msg = "Type mismatch for " + op + ": " + lt + " and " + rt;
		break;
	    default: // =
		if (!unify(lt, rt))
		    msg = "Type mismatch for " + op + ": " + lt + " and " + rt;
		break;
	    }
	} catch (TypeConflict tc) {
	    if (reportErrors)
		ErrorReporter.error(getLocation(), tc);
	    return;
	}
	if (msg != null && reportErrors)
	    ErrorReporter.error(getLocation(), msg);
	}

    /**
     * Returns whether the two operand types can be compared: both scalar with a common type, or
     * both sets, or both relations, with related parts. An unknown type or part is taken from the
     * other operand.
     */
    private boolean unify(Type lt, Type rt) throws TypeConflict
	{
	if (lt == null) {
	    if (rt != null)
		left.setType(rt);
	    return true;
	}
	if (rt == null) {
	    right.setType(lt);
	    return true;
	}
	if (lt.isScalarType() && rt.isScalarType())
	    return ((ScalarType)lt).common((ScalarType)rt) != null;
	if (lt.isSet() && rt.isSet()) {
	    ScalarType le = ((SetType)lt).elemType();
	    ScalarType re = ((SetType)rt).elemType();
	    if (le == null) {
		if (re != null)
		    left.setElemType(re);
		return true;
	    }
	    if (re == null) {
		right.setElemType(le);
		return true;
	    }
	    return le.common(re) != null;
	}
	if (lt.isRelation() && rt.isRelation()) {
	    RelationType lrt = (RelationType)lt;
	    RelationType rrt = (RelationType)rt;
	    boolean ok = true;
	    if (lrt.domain() == null) {
		if (rrt.domain() != null)
		    left.setDomain(rrt.domain());
	    } else if (rrt.domain() == null)
		right.setDomain(lrt.domain());
	    else
		ok = lrt.domain().common(rrt.domain()) != null;
	    if (lrt.range() == null) {
		if (rrt.range() != null)
		    left.setRange(rrt.range());
	    } else if (rrt.range() == null)
		right.setRange(lrt.range());
	    else
		ok = ok && lrt.range().common(rrt.range()) != null;
	    return ok;
	}
	return false;
	}

    public int precedence() { return op.precedence(); }

    public VariableList vars(Schema s)
	{ return left.vars().union(right.vars()); }

    public TermList terms(Schema s)
	{ return left.terms().union(right.terms()); }

    /**
     * Equality of scalars holds with probability 1/n for n values; negation gives the
     * complement, and every other comparison counts as 0.5.
     */
    public double probability(Scope scope)
	{
	double p = 0.5;
	Type lt = left.getType();
	if (op == BinaryOperator.equalsOp() && lt != null && lt.isScalarType()) {
	    long n = lt.numValues(scope);
	    if (n > 0)
		p = 1.0 / n;
	}
	return (isNegated() ? 1.0 - p : p);
	}

    public boolean isPrime()
	{ return left.isPrime() || right.isPrime(); }

    public boolean isPrimable()
	{ return left.isPrimable() || right.isPrimable(); }

    /** Rebuilds the comparison from the given operands, keeping location and negation. */
    private Comparison rebuild(Term l, Term r)
	{
	Comparison c = new Comparison(l, r, op, false);
	if (isNegated())
	    c.negate();
	c.location = location;
	return c;
	}

    public Formula copy()
	{ return rebuild(left.copy(), right.copy()); }

    public Formula rename(Renaming r)
	{ return rebuild(left.rename(r), right.rename(r)); }

    public Formula prime()
	{ return rebuild(left.prime(), right.prime()); }

    /** The index the rule engine files this comparison under, as ComparisonPattern builds it. */
    public FormulaIndex index()
	{
	Type lt = left.getType();
	return new FormulaIndex(isNegated(), op.symbol, (lt == null ? 0 : lt.getTypeClass()),
				left.index(), right.index());
	}

    /** Prints "l op r", preceded by "not " when negated. */
    public String toString()
	{
	if (_str == null)
	    _str = new StringBuffer(isNegated() ? "not " : "").append(left.toString())
		.append(" ").append(op.toString()).append(" ").append(right.toString())
		.toString();
	return _str;
	}

    /**
     * Same negation, the same operator and equivalent operands, which a commutative operator
     * also accepts swapped.
     */
    public boolean equiv(Tree other)
	{
	if (other.getClass() != getClass())
	    return false;
	Comparison c = (Comparison)other;
	if (c.isNegated() != isNegated() || c.op != op)
	    return false;
	if (left.equiv(c.left) && right.equiv(c.right))
	    return true;
	return op.isCommutative() && left.equiv(c.right) && right.equiv(c.left);
	}

    /** The operand codes are added, so swapped operands give the same code. */
    int equivHashCode(int hashSize)
	{
	if (eqHashCode < 0) {
	    long h = (long)left.equivHashCode(hashSize) + right.equivHashCode(hashSize)
		+ op.symbol + (isNegated() ? 1 : 0);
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
