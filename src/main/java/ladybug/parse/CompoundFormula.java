package ladybug.parse;

import ladybug.engine.Scope;

/**
 * A conjunction or disjunction of formulas. Nested compounds with the same operator are
 * flattened into one list of operands.
 */
public class CompoundFormula extends Formula
{
    private BinaryOperator op;
    private FormulaList operands;

    /** Creates "a and b" when conj is set, otherwise "a or b". */
    public CompoundFormula(Formula a, Formula b, boolean conj)
	{
	this(conj ? BinaryOperator.andOp() : BinaryOperator.orOp(),
	     a.getLocation().merge(b.getLocation()));
	addOperand(a);
	addOperand(b);
	}

    private CompoundFormula(BinaryOperator o, SourceLoc loc)
	{
	super(loc);
	op = o;
	operands = new FormulaList();
	}

    /** Appends f, or the operands of f when f is a compound with the same operator. */
    private void addOperand(Formula f)
	{
	if (f instanceof CompoundFormula && ((CompoundFormula)f).op == op) {
	    FormulaEnumeration e = ((CompoundFormula)f).operands();
	    while (e.hasMoreElements())
		operands.append(e.nextFormula());
	} else
	    operands.append(f);
	}

    /** The operator: BinaryOperator.andOp() or orOp(). */
    public BinaryOperator operator() { return op; }

    /** The operands, in source order. */
    public FormulaEnumeration operands() { return operands.elements(); }

    private boolean isConjunction() { return op == BinaryOperator.andOp(); }

    public int precedence() { return op.precedence(); }

    public Formula copy()
	{
	CompoundFormula cf = new CompoundFormula(op, location);
	FormulaEnumeration e = operands();
	while (e.hasMoreElements())
	    cf.addOperand(e.nextFormula().copy());
	return cf;
	}

    public Formula rename(Renaming r)
	{
	CompoundFormula cf = new CompoundFormula(op, location);
	FormulaEnumeration e = operands();
	while (e.hasMoreElements())
	    cf.addOperand(e.nextFormula().rename(r));
	return cf;
	}

    public Formula prime()
	{
	CompoundFormula cf = new CompoundFormula(op, location);
	FormulaEnumeration e = operands();
	while (e.hasMoreElements())
	    cf.addOperand(e.nextFormula().prime());
	return cf;
	}

    public Formula instantiate(Schema s)
	{
	CompoundFormula cf = new CompoundFormula(op, location);
	FormulaEnumeration e = operands();
	while (e.hasMoreElements())
	    cf.addOperand(e.nextFormula().instantiate(s));
	return cf;
	}

    /** De Morgan: each operand negated, and and/or exchanged. */
    public Formula negated()
	{
	CompoundFormula cf = new CompoundFormula(
	    isConjunction() ? BinaryOperator.orOp() : BinaryOperator.andOp(), location);
	FormulaEnumeration e = operands();
	while (e.hasMoreElements())
	    cf.addOperand(e.nextFormula().negated());
	return cf;
	}

    /**
     * Normalizes the operands (negated when neg is set) and combines them: by product for a
     * conjunction, by sum for a disjunction. Negation exchanges and/or first (De Morgan).
     */
    public NormalizedFormula normalize(boolean neg)
	{
	boolean conj = (isConjunction() != neg);
	NormalizedFormula nf = null;
	FormulaEnumeration e = operands();
	while (e.hasMoreElements()) {
	    NormalizedFormula onf = e.nextFormula().normalize(neg);
	    if (nf == null)
		nf = onf;
	    else if (conj)
		nf = nf.product(onf);
	    else
		nf = nf.sum(onf);
	}
	return nf;
	}

    public VariableList vars(Schema s)
	{
	VariableList vl = new VariableList();
	FormulaEnumeration e = operands();
	while (e.hasMoreElements())
	    vl = vl.union(e.nextFormula().vars(s));
	return vl;
	}

    public TermList terms(Schema s)
	{
	TermList tl = new TermList();
	FormulaEnumeration e = operands();
	while (e.hasMoreElements())
	    tl = tl.union(e.nextFormula().terms(s));
	return tl;
	}

    /**
     * A conjunction has the facts of all its operands; a disjunction only those common to every
     * operand.
     */
    public FormulaList facts(Schema s)
	{
	FormulaList fl = null;
	FormulaEnumeration e = operands();
	while (e.hasMoreElements()) {
	    FormulaList ofl = e.nextFormula().facts(s);
	    if (fl == null)
		fl = ofl;
	    else if (isConjunction())
		fl = fl.union(ofl);
	    else
		fl = fl.intersect(ofl);
	}
	return fl;
	}

    /**
     * Operands are treated as independent: the product of the probabilities for a conjunction,
     * 1 - product of (1 - p) for a disjunction.
     */
    public double probability(Scope scope)
	{
	double p = 1.0;
	FormulaEnumeration e = operands();
	while (e.hasMoreElements()) {
	    double op_p = e.nextFormula().probability(scope);
	    p *= (isConjunction() ? op_p : 1.0 - op_p);
	}
	return (isConjunction() ? p : 1.0 - p);
	}

    public boolean isPrime()
	{
	FormulaEnumeration e = operands();
	while (e.hasMoreElements())
	    if (e.nextFormula().isPrime())
		return true;
	return false;
	}

    public boolean isPrimable()
	{
	FormulaEnumeration e = operands();
	while (e.hasMoreElements())
	    if (e.nextFormula().isPrimable())
		return true;
	return false;
	}

    /**
     * Operands joined by " and " or " or "; an operand that binds more weakly than the operator
     * is put in parentheses.
     */
    public String toString()
	{
	if (_str == null) {
	    StringBuffer sb = new StringBuffer();
	    FormulaEnumeration e = operands();
	    boolean first = true;
	    while (e.hasMoreElements()) {
		Formula f = e.nextFormula();
		if (!first)
		    sb.append(" ").append(op.toString()).append(" ");
		first = false;
		if (f.precedence() > op.precedence())
		    sb.append("(").append(f.toString()).append(")");
		else
		    sb.append(f.toString());
	    }
	    _str = sb.toString();
	}
	return _str;
	}

    /**
     * The same operator and the same operands in any order: each operand is paired with a
     * distinct equivalent operand of the other formula.
     */
    public boolean equiv(Tree other)
	{
	if (other.getClass() != getClass())
	    return false;
	CompoundFormula cf = (CompoundFormula)other;
	if (cf.op != op || cf.operands.size() != operands.size())
	    return false;
	boolean[] used = new boolean[operands.size()];
	FormulaEnumeration e = operands();
	while (e.hasMoreElements()) {
	    Formula f = e.nextFormula();
	    boolean found = false;
	    FormulaEnumeration oe = cf.operands();
	    for (int i = 0; oe.hasMoreElements(); i++) {
		Formula g = oe.nextFormula();
		if (!used[i] && f.equiv(g)) {
		    used[i] = true;
		    found = true;
		    break;
		}
	    }
	    if (!found)
		return false;
	}
	return true;
	}

    /** The operand codes are added, so the order of the operands does not matter. */
    int equivHashCode(int hashSize)
	{
	if (eqHashCode < 0) {
	    long h = op.symbol;
	    FormulaEnumeration e = operands();
	    while (e.hasMoreElements())
		h += e.nextFormula().equivHashCode(hashSize);
	    eqHashCode = (int)(h % hashSize);
	}
	return eqHashCode;
	}
}
