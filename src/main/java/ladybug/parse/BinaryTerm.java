package ladybug.parse;

import ladybug.engine.DerivedVars;

/**
 * A term made of a non-associative binary operator and its two operands. For the restrictions
 * and subtractions (<: <; :> ;>) the left operand is the relation and the right one the set;
 * "<:" and "<;" print their operands swapped, as written. For "." the left operand is the
 * relation and the right one its argument: a set gives the relational image, a scalar the
 * function application.
 *
 * @see AssocTerm
 */
public final
class BinaryTerm extends Term
{
    /** The first operand (the relation, for the restrictions, subtractions and "."). */
    public Term left;
    /** The second operand. */
    public Term right;
    /** The operator; operators are compared by identity. */
    public BinaryOperator op;

    /**
     * Creates the term and computes its type from the operands, pushing the agreed types back
     * into them. Type errors are reported, not thrown.
     */
    public BinaryTerm(Term l, Term r, BinaryOperator o)
    {
        super(l.getLocation().merge(r.getLocation()));
        left = l;
        right = r;
        op = o;
        computeType();
        debug_init();
    }

    /**
     * Creates the term with the given type instead of computing it; a conflict is ignored.
     */
    private BinaryTerm(Term l, Term r, BinaryOperator o, SourceLoc loc, Type t)
    {
        super(loc);
        left = l;
        right = r;
        op = o;
        try { setType(t); } catch (TypeConflict conflict) { }
        debug_init();
    }

    public int precedence()
    {
        return op.precedence();
    }

    public VariableList vars()
    {
        return left.vars().union(right.vars());
    }

    public TermList terms()
    {
        // This term itself, then the subterms of both operands.
        return new TermList(this).union(left.terms()).union(right.terms());
    }

    public boolean dependsOn(Variable v, DerivedVars dv)
    {
        return left.dependsOn(v, dv) || right.dependsOn(v, dv);
    }

    public FormulaList constraints()
    {
        return left.constraints().union(right.constraints());
    }

    /**
     * The copy keeps the current type rather than recomputing it.
     */
    public Term copy()
    {
        return new BinaryTerm(left.copy(), right.copy(), op, location, getType());
    }

    public Term rename(Renaming r)
    {
        return new BinaryTerm(left.rename(r), right.rename(r), op, location, getType());
    }

    public boolean isPrime()
    {
        return left.isPrime() || right.isPrime();
    }

    public boolean isPrimable()
    {
        return left.isPrimable() || right.isPrimable();
    }

    public Term prime()
    {
        if (!isPrimable())
            return copy();
        return new BinaryTerm(left.prime(), right.prime(), op, location, getType());
    }

    /**
     * Prints "left op right", or "right op left" when the operator displays its arguments
     * swapped. The first printed operand is bracketed when it binds more loosely than the
     * operator, the second also when it binds equally, since the operators group to the left.
     */
    public String toString()
    {
        if (_str != null)
            return _str;
        Term first = left, second = right;
        if (op.displayArgsSwapped())
        {
            first = right;
            second = left;
        }
        StringBuffer sb = new StringBuffer();
        if (first.precedence() > op.precedence())
            sb.append("(").append(first.toString()).append(")");
        else
            sb.append(first.toString());
        if (op.useSpaces())
            sb.append(" ").append(op.toString()).append(" ");
        else
            sb.append(op.toString());
        if (second.precedence() >= op.precedence())
            sb.append("(").append(second.toString()).append(")");
        else
            sb.append(second.toString());
        _str = sb.toString();
        return _str;
    }

    /**
     * Same class, the identical operator and equivalent operands, in either order when the
     * operator is commutative.
     */
    public boolean equiv(Tree other)
    {
        if (other.getClass() != getClass())
            return false;
        BinaryTerm bt = (BinaryTerm)other;
        if (bt.op != op)
            return false;
        if (left.equiv(bt.left) && right.equiv(bt.right))
            return true;
        return op.isCommutative() && left.equiv(bt.right) && right.equiv(bt.left);
    }

    /**
     * Keyed like BinaryTermPattern: the type class of the right operand for ".", of the left one
     * otherwise.
     */
    public TermIndex index()
    {
        Term t = (op.symbol == sym.DOT ? right : left);
        return new TermIndex(op.symbol, t.getType() == null ? 0 : t.getType().getTypeClass());
    }

    int equivHashCode(int hashSize)
    {
        // The operand sum does not depend on order, which agrees with commutative equiv().
        if (eqHashCode < 0)
            eqHashCode = (left.equivHashCode(hashSize) + right.equivHashCode(hashSize) + op.symbol)
                % hashSize;
        return eqHashCode;
    }

    /**
     * Pushes the new type into the operands. The type must be of the kind the operator yields.
     */
    public void setType(Type newType)
        throws TypeConflict
    {
        if (newType == null)
            return;
        boolean fits;
        switch (op.symbol)
        {
        case sym.DIFF: fits = newType.isRelation() || newType.isSet(); break;
        case sym.DOT: fits = newType.isSet() || newType.isScalarType(); break;
        case sym.PLUS:
        case sym.MINUS: fits = newType.isIntType(); break;
        default: fits = newType.isRelation();
        }
        if (!fits)
            throw new TypeConflict(getType(), newType,
                "resetting the type of " + toString() + " from %1 to %2");
        super.setType(newType);

        switch (op.symbol)
        {
        case sym.DIFF:
            if (newType.isSet())
            {
                left.setElemType(((SetType)newType).elemType());
                right.setElemType(((SetType)newType).elemType());
                break;
            }
            // a relation difference is typed like an override
        case sym.OVERRIDE:
            left.setDomain(((RelationType)newType).domain());
            left.setRange(((RelationType)newType).range());
            right.setDomain(((RelationType)newType).domain());
            right.setRange(((RelationType)newType).range());
            break;
        case sym.COMPOSE:
            left.setDomain(((RelationType)newType).domain());
            right.setRange(((RelationType)newType).range());
            break;
        case sym.DOMRES:
        case sym.DOMSUB:
            left.setDomain(((RelationType)newType).domain());
            left.setRange(((RelationType)newType).range());
            right.setElemType(((RelationType)newType).domain());
            break;
        case sym.RANRES:
        case sym.RANSUB:
            left.setDomain(((RelationType)newType).domain());
            left.setRange(((RelationType)newType).range());
            right.setElemType(((RelationType)newType).range());
            break;
        case sym.DOT:
            if (newType.isSet())
                left.setRange(((SetType)newType).elemType());
            else
                left.setRange((ScalarType)newType);
            break;
        case sym.PLUS:
        case sym.MINUS:
            left.setType(newType);
            right.setType(newType);
            break;
        default:
            ErrorReporter.internalError(getLocation(), "Bad op in BinaryTerm.setType()");
        }
    }

    public void setDomain(ScalarType newType)
        throws TypeConflict
    {
        if (newType == null)
            return;
        if (!yieldsRelation())
            throw new TypeConflict(getType(), newType,
                "giving " + toString() + " of type %1 the domain %2");
        super.setDomain(newType);
        switch (op.symbol)
        {
        case sym.DIFF:
        case sym.OVERRIDE:
            left.setDomain(newType);
            right.setDomain(newType);
            break;
        case sym.DOMRES:
        case sym.DOMSUB:
            left.setDomain(newType);
            right.setElemType(newType);
            break;
        default:
            // COMPOSE, RANRES and RANSUB: the domain is the left operand's
            left.setDomain(newType);
        }
    }

    public void setRange(ScalarType newType)
        throws TypeConflict
    {
        if (newType == null)
            return;
        if (!yieldsRelation())
            throw new TypeConflict(getType(), newType,
                "giving " + toString() + " of type %1 the range %2");
        super.setRange(newType);
        switch (op.symbol)
        {
        case sym.DIFF:
        case sym.OVERRIDE:
            left.setRange(newType);
            right.setRange(newType);
            break;
        case sym.COMPOSE:
            right.setRange(newType);
            break;
        case sym.RANRES:
        case sym.RANSUB:
            left.setRange(newType);
            right.setElemType(newType);
            break;
        default:
            // DOMRES and DOMSUB: the range is the left operand's
            left.setRange(newType);
        }
    }

    public void setElemType(ScalarType newType)
        throws TypeConflict
    {
        if (newType == null)
            return;
        if (op.symbol != sym.DIFF && op.symbol != sym.DOT)
            throw new TypeConflict(getType(), newType,
                "giving " + toString() + " of type %1 the element type %2");
        super.setElemType(newType);
        if (op.symbol == sym.DIFF)
        {
            left.setElemType(newType);
            right.setElemType(newType);
        }
        else
            left.setRange(newType);
    }

    /**
     * Whether the operator can yield a relation.
     */
    private boolean yieldsRelation()
    {
        switch (op.symbol)
        {
        case sym.DIFF: case sym.OVERRIDE: case sym.COMPOSE:
        case sym.DOMRES: case sym.DOMSUB: case sym.RANRES: case sym.RANSUB:
            return true;
        default:
            return false;
        }
    }

    /**
     * Derives this term's type from its operands and pushes the agreed types back into them.
     * Errors are reported rather than thrown.
     */
    private void computeType()
    {
        RelationType lrt, rrt, rT;
        SetType st;
        ScalarType side;
        try
        {
            switch (op.symbol)
            {
            case sym.DIFF:
                // A set difference or a relation difference, by the first typed operand.
                Type kind = (left.getType() != null ? left.getType() : right.getType());
                if (kind != null && kind.isSet())
                {
                    SetType lst = setOperand(left);
                    SetType rst = setOperand(right);
                    if (lst == null || rst == null)
                        return;
                    side = widen(lst.elemType(), rst.elemType());
                    left.setElemType(side);
                    right.setElemType(side);
                    type = new SetType(side);
                    return;
                }
                if (kind == null)
                    return;
                // a relation difference is a subset of the left operand
                lrt = relOperand(left);
                rrt = relOperand(right);
                if (lrt == null || rrt == null)
                    return;
                rT = new RelationType(widen(lrt.domain(), rrt.domain()),
                                      widen(lrt.range(), rrt.range()));
                rT.setFunction(lrt.isFunction());
                rT.setInjection(lrt.isInjection());
                pushSides(rT);
                type = rT;
                return;

            case sym.OVERRIDE:
                lrt = relOperand(left);
                rrt = relOperand(right);
                if (lrt == null || rrt == null)
                    return;
                rT = new RelationType(widen(lrt.domain(), rrt.domain()),
                                      widen(lrt.range(), rrt.range()));
                rT.setFunction(lrt.isFunction() && rrt.isFunction());
                rT.setTotal(lrt.isTotal() || rrt.isTotal());
                pushSides(rT);
                type = rT;
                return;

            case sym.COMPOSE:
                lrt = relOperand(left);
                rrt = relOperand(right);
                if (lrt == null || rrt == null)
                    return;
                side = widen(lrt.range(), rrt.domain());
                left.setRange(side);
                right.setDomain(side);
                rT = new RelationType(lrt.domain(), rrt.range());
                rT.setFunction(lrt.isFunction() && rrt.isFunction());
                rT.setInjection(lrt.isInjection() && rrt.isInjection());
                rT.setTotal(lrt.isTotal() && rrt.isTotal());
                rT.setOnto(lrt.isOnto() && rrt.isOnto());
                type = rT;
                return;

            case sym.DOMRES: // domain restriction and subtraction
            case sym.DOMSUB:
            case sym.RANRES: // range restriction and subtraction
            case sym.RANSUB:
                lrt = relOperand(left);
                st = setOperand(right);
                if (lrt == null || st == null)
                    return;
                boolean onDomain = (op.symbol == sym.DOMRES || op.symbol == sym.DOMSUB);
                side = widen(onDomain ? lrt.domain() : lrt.range(), st.elemType());
                if (onDomain)
                    left.setDomain(side);
                else
                    left.setRange(side);
                right.setElemType(side);
                rT = (onDomain ? new RelationType(side, lrt.range())
                               : new RelationType(lrt.domain(), side));
                rT.setFunction(lrt.isFunction());
                rT.setInjection(lrt.isInjection());
                type = rT;
                return;

            case sym.DOT: // image or application
                lrt = relOperand(left);
                if (lrt == null)
                    return;
                Type at = right.getType();
                if (at != null && at.isSet())
                {
                    side = widen(lrt.domain(), ((SetType)at).elemType());
                    left.setDomain(side);
                    right.setElemType(side);
                    type = new SetType(lrt.range());
                }
                else if (at == null || at.isScalarType())
                {
                    if (at == null)
                        right.setType(lrt.domain());
                    else
                        left.setDomain(widen(lrt.domain(), (ScalarType)at));
                    type = lrt.range();
                }
                else
                    ErrorReporter.error(right.getLocation(),
                        "The argument of " + op.toString() + " is not a set or a scalar");
                return;

            case sym.PLUS:
            case sym.MINUS:
                IntType iT = new IntType();
                intOperand(left, iT);
                intOperand(right, iT);
                type = iT;
                return;

            default:
                ErrorReporter.internalError(getLocation(),
                    "Unexpected op in BinaryTerm.computeType");
            }
        }
        catch (TypeConflict conflict)
        {
            ErrorReporter.error(getLocation(), conflict);
        }
    }

    /**
     * Gives both operands the domain and range of t.
     */
    private void pushSides(RelationType t)
        throws TypeConflict
    {
        left.setDomain(t.domain());
        left.setRange(t.range());
        right.setDomain(t.domain());
        right.setRange(t.range());
    }

    /**
     * Returns the relation type of an operand, making an untyped operand a relation of unknown
     * sides; reports an error and returns null for any other type.
     */
    private RelationType relOperand(Term t)
        throws TypeConflict
    {
        if (t.getType() == null)
            t.setType(new RelationType(null, null));
        if (t.getType().isRelation())
            return (RelationType)t.getType();
        ErrorReporter.error(t.getLocation(),
            "Operand " + t.toString() + " of " + op.toString() + " is not a relation");
        return null;
    }

    /**
     * Returns the set type of an operand, making an untyped operand a set of unknown elements;
     * reports an error and returns null for any other type.
     */
    private SetType setOperand(Term t)
        throws TypeConflict
    {
        if (t.getType() == null)
            t.setType(new SetType(null));
        if (t.getType().isSet())
            return (SetType)t.getType();
        ErrorReporter.error(t.getLocation(),
            "Operand " + t.toString() + " of " + op.toString() + " is not a set");
        return null;
    }

    /**
     * Types an untyped integer operand with iT and unifies a typed one with it.
     */
    private void intOperand(Term t, IntType iT)
        throws TypeConflict
    {
        if (t.getType() == null)
            t.setType(iT);
        else if (!t.getType().isIntType())
            ErrorReporter.error(t.getLocation(),
                "An operand of " + op.toString() + " is not a number");
        else
            iT.unify((IntType)t.getType());
    }

    /**
     * Returns the narrowest type that includes both a and b (either may be unknown), or throws
     * TypeConflict when they are unrelated.
     */
    private ScalarType widen(ScalarType a, ScalarType b)
        throws TypeConflict
    {
        if (a == null || (b != null && b.includes(a)))
            return b;
        if (b == null || a.includes(b))
            return a;
        ScalarType c = a.common(b);
        if (c == null)
            throw new TypeConflict(a, b, "Inconsistent types %1 and %2 for " + op.toString());
        return c;
    }
}
