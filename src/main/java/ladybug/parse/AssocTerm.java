/*
 * Represents one associative operator applied to an ordered list of operands; the code handles
 * union, intersection, composition and plus, and nested uses of the same operator are flattened
 * into one list. The public constructor fills the list, then computeType infers the whole term's
 * type from the operands and pushes the inferred parts back down to them. setType, setDomain,
 * setRange and setElemType push later type information down by the same per-operator rules. copy,
 * rename and prime rebuild through the private partial constructor and copy the type across.
 * toString and equivHashCode cache their results in fields that removeOperand clears.
 */
package ladybug.parse;

import ladybug.engine.DerivedVars;

public final
class AssocTerm extends Term
{
    /**
     * Operators are compared by reference, both here when flattening and in equiv, so two
     * operators count as the same only if they are the same object.
     */
    public BinaryOperator op;
    
    /**
     * Order matters: composition reads the first and last operands, and equiv compares
     * non-commutative operands position by position.
     */
    private TermList _operands;

    public AssocTerm(Term l, Term r, BinaryOperator o)
    {
        // The term's location runs from the left operand's location merged with the right's, and
        // type errors are reported.
        this(l,
             r,
             o,
             l.getLocation().merge(r.getLocation()),
             true);
    }
    
    /**
     * Associative binary operators are n-ary in that they can
     * have any number of terms.  This two-term (binary) constructor is
     * a convenient way to combine terms using associative operators.
     * However, when associative operators are nested, they are combined into
     * a single n-ary operator.
     */
    public AssocTerm(Term l, Term r, BinaryOperator o, SourceLoc loc,
                     boolean reportErrors)
    {
        // Starts from an empty operand list with the operator set; the steps below append the
        // operands, as the partial constructor requires.
        this(o, loc);
        // flatten the expressions if possible
        if (l instanceof AssocTerm &&
            ((AssocTerm)l).op == o)
        {
            TermEnumeration e = ((AssocTerm)l).operands();
            while (e.hasMoreElements())
            {
                this._operands.append(e.nextTerm());
            }
        }
        else
        {
            this._operands.append(l);
        }
        if (r instanceof AssocTerm &&
            ((AssocTerm)r).op == o)
        {
            TermEnumeration e = ((AssocTerm)r).operands();
            while (e.hasMoreElements())
            {
                this._operands.append(e.nextTerm());
            }
        }
        else
        {
            this._operands.append(r);
        }
        // Type inference runs only once both sides are in the list, because computeType reads
        // every operand.
        computeType(reportErrors);
        debug_init();
    }    // AssocTerm(left, right, operator, location)
    
    // this is a partial constructor -- it must be followed
    // by calls to append terms
    private AssocTerm(BinaryOperator o, SourceLoc loc)
    {
        super(loc);
        
        this._operands = new TermList();
        
        this.op = o;
        
        // A non-associative operator is reported as an internal error at this term's location.
        if (! o.isAssociative())
            ErrorReporter.internalError(getLocation(),
                                        "Non-associative operator "
                                        + op.toString()
                                        + " used in AssocTerm");
    }    // constructor

    public int precedence()
    {
        // toString compares this value with each operand's precedence to decide on parentheses.
        return this.op.precedence();
    }
    
    public TermEnumeration operands()
    {
        return this._operands.elements();
    }
    
    public int numOperands()
    {
        return this._operands.size();
    }

    /**
     * Removes a term that is equivalent to a given term.
     *
     * @param oper  the given operand
     */
    public void removeOperand(Term oper)
    {
        // Only an operand equivalent to oper is removed. The cached string and hash are cleared
        // so toString() and equivHashCode() rebuild them from the shorter list.
        this._operands.removeEquiv(oper);
        this._str = null;
        this.eqHashCode = -1;
        debug_init();
    }
    
    public VariableList vars()
    {
        // Unions the variable lists of all operands; with no operands the result is an empty list.
        TermEnumeration e = operands();
        VariableList vl = new VariableList();

        while (e.hasMoreElements())
        {
            vl = vl.union(e.nextTerm().vars());
        }

        return vl;
    }
    
    public TermList terms()
    {
        TermEnumeration e = operands();
        // Starts from a list holding this term itself and then adds every operand's subterms, so
        // the result covers the whole term and all terms nested in it.
        TermList tl = new TermList(this);

        while (e.hasMoreElements())
        {
            tl = tl.union(e.nextTerm().terms());
        }

        return tl;
    }

    public FormulaList constraints()
    {
        // Collects the union of every operand's constraint formulas; none of them come from the
        // operator itself.
        TermEnumeration e = operands();
        FormulaList fl = new FormulaList();
        
        while (e.hasMoreElements())
        {
            fl = fl.union(e.nextTerm().constraints());
        }

        return fl;
    }
    
    public
    boolean dependsOn(Variable v, DerivedVars dv)
    {
        // Stops at the first operand that depends on v, and returns false only when none does.
        TermEnumeration e = operands();

        while (e.hasMoreElements())
        {
            if (e.nextTerm().dependsOn(v, dv))
            {
                return true;
            }
        }

        return false;
    }    // dependsOn()
    
    public Term copy()
    {
        // Rebuilds through the partial constructor and addTerm, so neither the flattening nor the
        // computeType of the public constructor runs; the type is set directly afterward.
        AssocTerm at = new AssocTerm(this.op, getLocation());

        TermEnumeration e = operands();

        while (e.hasMoreElements())
        {
            at._operands.addTerm(e.nextTerm().copy());
        }
        
        // setType also pushes the type into the copied operands by this operator's rules; a
        // TypeConflict there is swallowed so the copy is still returned.
        try
        {
            at.setType(getType());
        }
        catch (TypeConflict conflict)
        {
            // type conflicts are ignored
        }

        at.debug_init();
        return at;
    }
    
    public String toString()
    {
        // The string is cached in _str; removeOperand clears it so the next call rebuilds it.
        if (this._str != null)
            return this._str;
        
        TermEnumeration e;
        Term t;
        String s = "";
        boolean first = true;
        String os;
        
        // useSpaces decides whether the separator between operands is " op " or plain "op".
        if (this.op.useSpaces())
            os = new StringBuffer(" ").append(this.op.toString()).append(" ").toString();
        else
            os = this.op.toString();
        
        e = operands();

        while (e.hasMoreElements())
        {
            t = e.nextTerm();
            if (first)
                first = false;
            else
                s = new StringBuffer(String.valueOf(s)).append(os).toString();
            // Only an operand with a higher precedence number than the operator is wrapped: with
            // operator precedence 2, an operand of precedence 3 prints as (x), while one of
            // precedence 2 prints bare.
            if (t.precedence() > this.op.precedence())
            {
                s = new StringBuffer(String.valueOf(s)).append("(").append(t.toString()).append(")").toString();
            }
            else
            {
                s = new StringBuffer(String.valueOf(s)).append(t.toString()).toString();
            }
        }

        this._str = s;
        return s;
    }

    public Term rename(Renaming r)
    {
        // Like copy, but each operand passes through rename(r); the result is not re-flattened
        // even if a renamed operand turns out to use the same operator.
        AssocTerm at = new AssocTerm(this.op, getLocation());

        TermEnumeration e = operands();

        while (e.hasMoreElements())
        {
            at._operands.addTerm(e.nextTerm().rename(r));
        }
        try
        {
            at.setType(getType());
        }
        catch (TypeConflict conflict)
        {
            // type conflicts are ignored
        }
        at.debug_init();
        return at;
    }
    
    public boolean isPrime()
    {
        // True as soon as any operand is primed; false only if none is.
        TermEnumeration e = operands();

        while (e.hasMoreElements())
        {
            if (e.nextTerm().isPrime())
            {
                return true;
            }
        }

        return false;
    }

    public boolean isPrimable()
    {
        // True as soon as any operand can be primed.
        TermEnumeration e = operands();

        while (e.hasMoreElements())
        {
            if (e.nextTerm().isPrimable())
            {
                return true;
            }
        }

        return false;
    }

    public Term prime()
    {
        // Builds a new term whose operands are the primed operands, keeping this term's type.
        AssocTerm at = new AssocTerm(this.op, getLocation());

        TermEnumeration e = operands();

        while (e.hasMoreElements())
        {
            at._operands.addTerm(e.nextTerm().prime());
        }
        try
        {
            at.setType(getType());
        }
        catch (TypeConflict conflict)
        {
            // type conflicts are ignored
        }
        at.debug_init();
        return at;
    }

    public void setType(Type newType)
        throws TypeConflict
    {
        RelationType nrt = null;
        SetType nst = null;
        
        // A null type is ignored; otherwise the superclass records the type before the operator
        // decides which parts pass down.
        if (newType == null)
            return;
        
        super.setType(newType);
        // At most one of nrt and nst is set, depending on whether the new type is a relation or a
        // set.
        if (newType.isRelation())
            nrt = (RelationType) newType;
        else if (newType.isSet())
            nst = (SetType) newType;
        
        switch (this.op.symbol)
        {
        case sym.INTER:
        case sym.UNION:
            // For intersection and union, a relation type passes its domain and range to every
            // operand, and a set type passes its element type. Any other type passes nothing down.
            if (nrt != null)
            {
                TermEnumeration e = operands();
                Term t;
                
                while (e.hasMoreElements())
                {
                    t = e.nextTerm();
                    t.setDomain(nrt.domain());
                    t.setRange(nrt.range());
                }    // while (e.hasMoreElements())
            }
            else if (nst != null)
            {
                TermEnumeration e = operands();
                Term t;
                
                while (e.hasMoreElements())
                {
                    t = e.nextTerm();
                    t.setElemType(nst.elemType());
                }    // while (e.hasMoreElements())
            }
            break;
        
        case sym.PLUS:
            // For a sum the whole type is given to each operand, matching the integer typing
            // in computeType.
            TermEnumeration e = operands();
            Term t;
            
            while (e.hasMoreElements())
            {
                t = e.nextTerm();
                t.setType(newType);
            }    // while
            break;
            
        case sym.COMPOSE:
            // For a composition, only the first operand gets the domain and only the last gets the
            // range. Middle operands are left alone.
            this._operands.first().setDomain(nrt.domain());
            this._operands.last().setRange(nrt.range());
            break;

        default:
            // Any operator other than the four handled here is an internal error.
            ErrorReporter.internalError(this.getLocation(),
                                        "Bad op in AssocTerm.setType()");
        }    // switch
    }    // setType()
    
    public void setDomain(ScalarType newType)
        throws TypeConflict
    {
        if (newType == null)
            return;
        
        // The superclass records the domain first; then union and intersection give every operand
        // the same domain.
        super.setDomain(newType);
        
        switch (this.op.symbol)
        {
        case sym.INTER:
        case sym.UNION:
            TermEnumeration e = operands();
            Term t;

            while (e.hasMoreElements())
            {
                t = e.nextTerm();
                t.setDomain(newType);
            }
            break;
        
        case sym.COMPOSE:
            // For a composition, only the first operand's domain is the domain of the whole chain.
            this._operands.first().setDomain(newType);
            break;
            
        default:
            // Plus has no case here, so a domain given to a sum lands in this internal error.
            ErrorReporter.internalError(this.getLocation(),
                                        "Bad op in BinaryTerm.setDomain()");
        }
    }
    
    public void setRange(ScalarType newType)
        throws TypeConflict
    {
        if (newType == null)
            return;
        
        // The superclass records the range first; then union and intersection give every operand
        // the same range.
        super.setRange(newType);
        
        switch (this.op.symbol)
        {
        case sym.INTER:
        case sym.UNION:
            TermEnumeration e = operands();
            Term t;
            
            while (e.hasMoreElements())
            {
                t = e.nextTerm();
                t.setRange(newType);
            }
            break;
        
        case sym.COMPOSE:
            // For a composition, only the last operand's range is the range of the whole chain.
            this._operands.last().setRange(newType);
            break;
            
        default:
            // As with setDomain, plus has no range and falls through to this error.
            ErrorReporter.internalError(this.getLocation(),
                                        "Bad op in BinaryTerm.setRange");
        }
    }
    
    public void setElemType(ScalarType newType)
        throws TypeConflict
    {
        if (newType == null)
            return;
        
        // The superclass records the element type before it is passed to every operand of a union
        // or intersection.
        super.setElemType(newType);

        switch (this.op.symbol)
        {
        case sym.INTER:
        case sym.UNION:
            TermEnumeration e = operands();
            Term t;

            while (e.hasMoreElements())
            {
                t = e.nextTerm();
                t.setElemType(newType);
            }
            break;
            
        // Only intersection and union take element types, so any other operator reaches the
        // internal error.
        default:
            ErrorReporter.internalError(this.getLocation(),
                                        "Bad op in BinaryTerm.setDomain()");
        }
    }
    
    /**
     * Returns whether this tree is equivalent to an object.
     */
    public boolean equiv(Tree other)
    {
        AssocTerm otherAT;
        TermEnumeration e, e2; 
        
        // Requires the exact same runtime class and the very same operator object before any
        // operand is compared.
        if (other.getClass() != this.getClass())
        {
            return false;
        }
        
        otherAT = (AssocTerm) other;
        
        if (otherAT.op != this.op)
        {
            return false;
        }
        
        // Operand order is ignored for commutative operators: containment is checked both ways
        // with containsEquiv. Counts are not compared, so operands (a, a, b) and (a, b) are
        // treated as equivalent.
        if (this.op.isCommutative())
        {
            e = operands();                                // all of our operands
            while (e.hasMoreElements())                        // must be in other operands
            {
                if (! otherAT._operands.containsEquiv(e.nextTerm()))
                {
                    return false;
                }
            }
            
            e = otherAT.operands();                        // each of other's operands
            while (e.hasMoreElements())                        // must be in our operands
            {
                if (! this._operands.containsEquiv(e.nextTerm()))
                {
                    return false;
                }
            }
            
            // if we get here, it means that each of our operands
            // is in the other operands, and vice versa, and so
            // we have the same operands in some order
            return true;
        }
        else                                                // not commutative
        {
            // Compares operands pairwise in order; lists of different lengths fail, either inside
            // the loop or at the check after it.
            e = operands();
            e2 = otherAT.operands();
            
            while (e.hasMoreElements())                        // same number of operands
            {
                if (! e2.hasMoreElements())
                {
                    return false;
                }
                
                if (! e.nextTerm().equiv(e2.nextTerm()))        // corresponding operands
                {
                    return false;
                }    // if operands != operands
            }    // while e.hasMoreElements()
            
            if (e2.hasMoreElements())                        // same number of operands
            {
                return false;
            }
            
            // if we get here, then they are identical
            return true;
        }    // not commutative
    }    // equiv(other)
    
    public TermIndex index()
    {
        // The index key combines the operator symbol with the type class of this term's type,
        // which must already be set.
        return new TermIndex(this.op.symbol,
                             getType().getTypeClass());
    }
    
    int equivHashCode(int hashSize)
    {
        TermEnumeration e;
        
        // Sums operand hashes modulo hashSize, so operand order does not change the result, which
        // fits the order-free equiv for commutative operators. With operand hashes 5 and 7 and
        // hashSize 10: (0+5)%10 = 5, then (5+7)%10 = 2. A negative cache value means not yet
        // computed; once stored, the value is returned whatever hashSize a later call passes.
        if (this.eqHashCode < 0)
        {
            this.eqHashCode = 0;
            e = operands();
            while (e.hasMoreElements())
            {
                this.eqHashCode = (this.eqHashCode + e.nextTerm().equivHashCode(hashSize)) % hashSize;
            }
        }
        
        return this.eqHashCode;
    }    // equivHashCode(hashSize)
    
    /**
     * Infers this term's type from its operands and may push parts of it back into them; a
     * TypeConflict thrown anywhere inside is reported at this term's location.
     */
    private void computeType(boolean reportErrors)
    {
        Term t1, 
             term;
        ScalarType ranT, 
                   domT, 
                   lt,
                   rt;
        RelationType rT;
        RelationType rt1;
        SetType st1,
                sT;
        IntType iT;
        boolean isRel,
                isSet;
        boolean childrenChanged = false;
        TermEnumeration e;

        try
        {
            switch(this.op.symbol)
            {
            case sym.UNION:
            case sym.INTER:
            {
                // domT is the running common element type for sets or the domain for relations,
                // and ranT is the running range; isSet and isRel record which kind of operand has
                // been seen, so that mixing the two is reported.
                domT = null;
                ranT = null;
                isSet = false;
                isRel = false;
                
                e = operands();
                while (e.hasMoreElements())
                {
                    term = e.nextTerm();
                    // An operand with no type yet adds nothing to the running types or flags.
                    if (term.getType() == null)
                    {
                        // *** todo: print error message?
                    }
                    else if (term.getType().isSet())
                    {
                        if (isRel)
                        {
                            ErrorReporter.error(
                                term.getLocation(), 
                                new StringBuffer("Found a set operand in a relation ")
                                    .append(this.op.toString())
                                    .toString());
                        }
                        else
                        {
                            st1 = (SetType) term.getType();
                            // Widening rule: the first element type is taken as is. A later type
                            // that domT already includes leaves it alone. One that includes domT
                            // replaces it; otherwise their common type is used, and only when
                            // there is none is an error reported. For example, with domT A and a
                            // next type B that includes A, domT becomes B.
                            if (domT == null)
                            {                                	// previous operands common type
                                domT = st1.elemType();
                            }
                            else if (st1.elemType() != null
                                       && !domT.includes(st1.elemType()))
                            {
                                if (st1.elemType().includes(domT))
                                {
                                    domT = st1.elemType();
                                }
                                else if (st1.elemType().common(domT) != null)
                                {
                                    domT = st1.elemType().common(domT);
                                }
                                else
                                {
                                    ErrorReporter.error(
                                        term.getLocation(), 
                                        new StringBuffer("Inconsistent element types in ")
                                            .append(this.op.toString())
                                            .toString());
                                }
                            }    // if domT == null ... else ...
                            isSet = true;
                        }    // if isRel ... else ...
                    }    // if term.getType().isSet()
                    else if (term.getType().isRelation())
                    {
                        if (isSet)
                        {
                            ErrorReporter.error(
                                term.getLocation(), 
                                new StringBuffer("Found a relation operand in a set ")
                                    .append(this.op.toString())
                                    .toString());
                        }
                        else
                        {
                            rt1 = (RelationType) term.getType();
                            // The same widening rule as for sets is applied to the domain here and
                            // to the range below.
                            if (domT == null)
                            {                                	// previous operands common type
                                domT = rt1.domain();
                            }
                            else if (rt1.domain() != null
                                    && !domT.includes(rt1.domain()))
                            {
                                if (rt1.domain().includes(domT))
                                {
                                    domT = rt1.domain();
                                }
                                else if (rt1.domain().common(domT) != null)
                                {
                                    domT = rt1.domain().common(domT);
                                }
                                else
                                {
                                    ErrorReporter.error(
                                        term.getLocation(), 
                                        new StringBuffer("Expected ")
                                            .append(domT.toString())
                                            .append(" as the range of ")
                                            .append(this.op.toString())
                                            .toString());
                                }
                            }
                            if (ranT == null)
                            {
                                ranT = rt1.range();
                            }
                            else if (rt1.range() != null
                                    && !ranT.includes(rt1.range()))
                            {
                                if (rt1.range().includes(ranT))
                                {
                                    ranT = rt1.range();
                                }
                                else if (rt1.range().common(ranT) != null)
                                {
                                    ranT = rt1.range().common(ranT);
                                }
                                else
                                {
                                    ErrorReporter.error(
                                        term.getLocation(), 
                                        new StringBuffer("Expected ")
                                            .append(ranT.toString())
                                            .append(" as the range of ")
                                            .append(this.op.toString())
                                            .toString());
                                }
                            }    // if ranT == null ... else ...
                            isRel = true;
                        }    // if isSet ... else ...
                    }    // if term.getType().isRelation()
                    else
                    {
                        // An operand that is typed but is neither a set nor a relation is
                        // reported, and the loop goes on with the rest.
                        ErrorReporter.error(
                            term.getLocation(), 
                            new StringBuffer("Operand of ")
                                .append(this.op.toString())
                                .append(" is not a set or a relation")
                                .toString());
                    }
                }    // for each operand
                
                // The common type is pushed back to every operand, untyped ones included, so that
                // all operands share one element type or one domain and range. If no operand had a
                // set or relation type, neither flag is set and this.type keeps its earlier value.
                if (isSet)
                {
                    sT = new SetType(domT);
                    
                    e = operands();
                    while (e.hasMoreElements())
                    {
                        term = e.nextTerm();
                        term.setElemType(domT);
                    }
                    
                    this.type = sT;
                    
                }    // if isSet
                else if (isRel)
                {
                    rT = new RelationType(domT, ranT);
                    
                    e = operands();
                    while (e.hasMoreElements())
                    {
                        term = e.nextTerm();
                        term.setDomain(domT);
                        term.setRange(ranT);
                        
                        rt1 = (RelationType) term.getType();
                        // An intersection becomes a function or injection if any operand is one. A
                        // union becomes total or onto if any operand is.
                        if (this.op.symbol == sym.INTER)
                        {
                            if (rt1.isFunction())
                                rT.setFunction(true);
                            if (rt1.isInjection())
                                rT.setInjection(true);
                        }
                        else if (this.op.symbol == sym.UNION)
                        {
                            if (rt1.isTotal())
                                rT.setTotal(true);
                            if (rt1.isOnto())
                                rT.setOnto(true);
                        }
                    }    // while
                    
                    this.type = rT;
                    
                }
                
                break;
            }
            
            case sym.COMPOSE:
                // For a composition, the chain takes its domain from the first operand and its
                // range from the last, when those are relations.
                lt = this._operands.first().getType() != null && this._operands.first().getType().isRelation() ? ((RelationType) this._operands.first().getType()).domain() : null;

                rt = this._operands.last().getType() != null && this._operands.last().getType().isRelation() ? ((RelationType) this._operands.last().getType()).range() : null;

                // All four properties start true, and each is cleared by any relation-typed
                // operand that lacks it, so the chain keeps a property only if all of those
                // operands have it; untyped operands clear nothing. rT's domain and range come
                // from the first and last operands as typed on entry, and the walk below changes
                // only the flags.
                rT = new RelationType(lt, rt);

                rT.setFunction(true);
                rT.setInjection(true);
                rT.setTotal(true);
                rT.setOnto(true);            
                               
                e = operands();
                
                // Walks the operands in pairs: t1 is the current operand and term the next one,
                // while lt carries the previous operand's range forward as the next operand's
                // domain. For r then s, s's domain is set to r's range.
                t1 = e.nextTerm();
                while (e.hasMoreElements())
                {
                    term = e.nextTerm();
                    // When both the current and the next operand are untyped, the current one gets
                    // a relation type with domain lt and no range, and the carried range is
                    // dropped.
                    if (t1.getType() == null)
                    {                                	// the types will be resolved later
                        if (term.getType() == null)
                        {                                	// make sure at least the first operand is a relational term
                            t1.setType(new RelationType(lt, null));
                            rt = null;
                        }
                    }
                    else if (t1.getType().isRelation())
                    {
                        rt1 = (RelationType) t1.getType();
                        if (lt != null)
                        {
                            t1.setDomain(lt);
                        }
                        rt = rt1.range();
                        if (!rt1.isFunction())
                            rT.setFunction(false);
                        if (!rt1.isInjection())
                            rT.setInjection(false);
                        if (!rt1.isTotal())
                            rT.setTotal(false);
                        if (!rt1.isOnto())
                            rT.setOnto(false);
                    }
                    else
                    {
                        // A typed operand that is not a relation is reported, and the carried
                        // range is cleared so the next operand gets no domain from it.
                        ErrorReporter.error(
                            t1.getLocation(), 
                            new StringBuffer("Operand ")
                                .append(t1.toString())
                                .append(" is not a relation")
                                .toString());
                        rt = null;
                    }
                    t1 = term;
                    lt = rt;
                }    // while
                                
                // The last operand gets the same treatment after the loop, except that when it is
                // untyped it always gets a relation type with domain lt.
                if (t1.getType() == null)
                {
                    t1.setType(new RelationType(lt, null));
                }
                else if (!t1.getType().isRelation())
                {
                    ErrorReporter.error(
                        t1.getLocation(), 
                        new StringBuffer("Operand ")
                            .append(t1.toString())
                            .append(" is not a relation")
                            .toString());
                }
                else
                {
                    rt1 = (RelationType) t1.getType();
                    if (lt != null)
                    {
                        t1.setDomain(lt);
                    }
                    rt = rt1.range();
                    if (!rt1.isFunction())
                        rT.setFunction(false);
                    if (!rt1.isInjection())
                        rT.setInjection(false);
                    if (!rt1.isTotal())
                        rT.setTotal(false);
                    if (!rt1.isOnto())
                        rT.setOnto(false);
                }
                this.type = rT;
    
                break;
    
            case sym.PLUS:
                // Untyped operands are given the same IntType instance iT, and the type of each
                // integer operand is unified into iT, which becomes the sum's type.
                iT = new IntType();

                e = operands();
                while (e.hasMoreElements())
                {
                    term = e.nextTerm();
                    if (term.getType() == null)
                    {
                        term.setType(iT);
                    }
                    else if (!term.getType().isIntType())
                    {
                        ErrorReporter.error(
                            term.getLocation(), 
                            new StringBuffer("An operand of ")
                                .append(this.op.toString())
                                .append(" is not a number")
                                .toString());
                    }
                    else
                    {
                        iT.unify((IntType) term.getType());
                    }
                }
                this.type = iT;
                break;
            
            default:
                ErrorReporter.internalError(
                    getLocation(), 
                    "Unexpected op in BinaryTerm.computeType");
            }    // switch op.symbol
            
            if (childrenChanged)
                computeType(false);
        }
        catch (TypeConflict conflict)
        {
            // A TypeConflict from any setter above ends inference at that point and is reported
            // once at this term's location; this.type keeps whatever value it had before.
            ErrorReporter.error(getLocation(), conflict);
        }
    }

}    // class AssocTerm
