package ladybug.parse;

import ladybug.engine.DerivedVars;

/**
 * A set of terms.
 */
public final class SetDisplay extends Term {

/**
 * The members of the set.
 */
    private TermList elems;

/**
 * Empty display.
 */
    public SetDisplay() {
        // Empty display with no source location. Its element type stays null until the first
        // addElem.
        super(SourceLoc.noLoc, new SetType(null));
        elems = new TermList();
    }

/**
 * Creates a SetDisplay out of an existing list of terms.
 * Type checking is performed on the list of terms; if
 * the types mismatch an exception is thrown.
 */
    public SetDisplay(TermList members, SourceLoc loc) throws TypeConflict {
        // The element type is settled as members are read. An included type is unified into the
        // current one, a wider type replaces it, and otherwise the common type of the two is used.
        // An empty list leaves the element type null.
        super(loc);
        TermEnumeration e = members.elements();
        ScalarType elemType = null;
        Term t;
        while(e.hasMoreElements()) {
            t = e.nextTerm();
            Type ty = t.getType();
            // Every member must be scalar. If the first member is not, the expected type in the
            // error is null.
            if (! (ty instanceof ScalarType))
                throw new TypeConflict(ty, elemType,
                    "Non-scalar element (type %1) in set display, expected %2");
            if(elemType == null) {
                elemType = (ScalarType)ty;
            } else if(elemType.equiv(ty)) {
                elemType.unify((ScalarType)ty);
            } else if(elemType.includes(ty)) {
                // allow non-identical subsets to unify
                elemType.unify((ScalarType)ty);
            } else if(ty.includes(elemType)) {
                // allow non-identical subsets to unify
                elemType.unify((ScalarType)ty);
                elemType = (ScalarType) ty;
            } else {
                // No common type means the members are incompatible.
                if (elemType.common((ScalarType) ty) == null) {
                    throw new TypeConflict(elemType, ty,
                        "type mismatch in set display, expected %1, got %2");
                }
                elemType = elemType.common((ScalarType) ty);
            }
        }
        elems = members.copy();
        type = new SetType(elemType);
        debug_init();
    }

/**
 * Creates a SetDisplay of the given set type without type checking
 * its members.  The caller must ensure that (1) the source location is
 * accurate and (2) type checking on the members has been performed.
 */
    SetDisplay(TermList members, SetType stype, SourceLoc loc) {
        // Skips the member type checks done by the public constructor.
        super(loc, stype);
        elems = members.copy();
        debug_init();
    }

/**
 * Updates the source location, e.g. after addition of elements.
 */
    public void updateLocation(SourceLoc loc) {
        // The new location is merged into the current one rather than replacing it.
        location = getLocation().merge(loc);
        debug_init();
    }

/**
 * Gets an enumeration of the members of the set.
 */
    public TermEnumeration elements() {
        return elems.elements();
    }

/**
 * Adds a term to the set.  Performs type-checking
 * on the new element.
 */
    public void addElem(Term elem) throws TypeConflict {
        // The cached text is cleared before any check, so even a rejected element forces a rebuild
        // of the string.
        _str = null; /* no longer cached */
        SetType stype = (SetType)getType();
        // Both TypeConflicts are thrown before the element is added or the element type changed,
        // so a rejected element leaves the set as it was.
        if (! (elem.getType() instanceof ScalarType))
            throw new TypeConflict(elem.getType(), stype.elemType(),
                "Non-scalar element (type %1) in set display, expected %2");
        ScalarType etype = (ScalarType)elem.getType();
        if(stype.elemType() == null) {
            stype.setElemType(etype);
        } else if(stype.elemType().equiv(etype)) {
            etype.unify(stype.elemType());
        } else if(stype.elemType().includes(etype)) {
            //  allow non-identical subsets to unify
            etype.unify(stype.elemType());
        } else if(etype.includes(stype.elemType())) {
            // A wider new type is unified with the set's element type and then replaces it.
            etype.unify(stype.elemType());
            stype.setElemType(etype);
        } else {
            if (etype.common(stype.elemType()) == null) {
                throw new TypeConflict(stype.elemType(), etype,
                    "type mismatch in set display, expected %1, got %2");
            }

            stype.setElemType(etype.common(stype.elemType()));
        }
        elems.addTerm(elem);
    }

/**
 * Returns the precedence of a set display.
 */
    public int precedence() {
	return 0;
    }

/**
 * Returns a list of all the variables mentioned in the contained set.
 */
    public VariableList vars() {
        VariableList vl = new VariableList();
        TermEnumeration e = elements();
        while(e.hasMoreElements()) {
            Term t = e.nextTerm();
            vl = vl.union(t.vars());
        }
        return vl;
    }

/**
 * Returns a list of all the first-class valued terms that are
 * referenced in this term, including this term.
 */
    public TermList terms() {
        // The display itself is the first entry, followed by the terms of its members.
        TermList tl = new TermList(this);
        TermEnumeration e = elements();
        while(e.hasMoreElements()) {
            Term t = e.nextTerm();
            tl = tl.union(t.terms());
        }
        return tl;
    }

/**
 * Does this set display ultimately depend on the given variable?
 */
    public boolean dependsOn(Variable var, DerivedVars dv) {
        TermEnumeration e = elements();
        while(e.hasMoreElements()) {
            Term t = e.nextTerm();
            if(t.dependsOn(var, dv))
                return true;
        }
        return false;
    }

/**
 * Returns the union of the constraints of all members.
 */
    public FormulaList constraints() {
        FormulaList fl = new FormulaList();
        TermEnumeration e = elements();
        while(e.hasMoreElements()) {
            Term t = e.nextTerm();
            fl = fl.union(t.constraints());
        }
        return fl;
    }

/**
 * Returns a copy of this SetDisplay.
 */
    public Term copy() {
        // Members are re-added through addElem, so the copy's element type is rebuilt from its
        // members and it has no source location. A member that fails the type check is reported as
        // an internal error and left out.
        SetDisplay sd = new SetDisplay();
        Term t;
        TermEnumeration e = elements();
        while(e.hasMoreElements()) {
            t = e.nextTerm();
            try { sd.addElem(t.copy()); }
            catch (TypeConflict tc) {
                ErrorReporter.internalError(getLocation(), tc);
            }
        }
        return sd;
    }

/**
 * Returns the standard textual description of this set.
 */
    public String toString() {
        if(_str != null)
            return _str;
        // Members are separated by ", ", e.g. "{ a, b }"; an empty set prints "{}". The text stays
        // cached in _str until addElem clears it.
        String sd = "{ ";
        boolean first = true;
        TermEnumeration e = elements();
        while(e.hasMoreElements()) {
            Term t = e.nextTerm();
            if(first)
                first = false;
            else
                sd = sd + ", ";
            sd = sd + t.toString();
        }
        if(first)
            _str = "{}";
        else
            _str = sd + " }";
        return _str;
    }

/**
 * Return a copy of this SetDisplay with all the variables renamed
 * according to the supplied renaming.
 */
    public Term rename(Renaming r) {
        // Built the same way as copy, through addElem and with no source location.
        SetDisplay sd = new SetDisplay();
        TermEnumeration e = elements();
        while (e.hasMoreElements()) {
            Term t = e.nextTerm();
            try { sd.addElem(t.rename(r)); }
            catch (TypeConflict tc) {
                ErrorReporter.internalError(getLocation(), tc);
            }
        }
        return sd;
    }

/**
 * Predicate that indicates whether we contain any primed variables.
 * For the moment, this returns true iff any contained value is primed.
 */
    public boolean isPrime() {
        TermEnumeration e = elements();
        while (e.hasMoreElements()) {
            Term t = e.nextTerm();
            if (t.isPrime())
                return true;
        }
        return false;
    }

/* Predicate that indicates whether we are primable or not:
 * true iff any contained value is primable. */
    public boolean isPrimable() {
        TermEnumeration e = elements();
        Term t;
        while (e.hasMoreElements()) {
            t = e.nextTerm();
            if (t.isPrimable())
                return true;
        }
        return false;
    }

/* Returns a version of this set where all the members have
 * been primed (wherever permitted to be).
 */
    public Term prime() {
        // Built the same way as copy, through addElem and with no source location.
        SetDisplay sd = new SetDisplay();
        TermEnumeration e = elements();
        while (e.hasMoreElements()) {
            Term t = e.nextTerm();
            try { sd.addElem(t.prime()); }
            catch (TypeConflict tc) {
                ErrorReporter.internalError(getLocation(), tc);
            }
        }
        return sd;
    }

/**
 * This method overrides the setType() method
 * of Term in order to make sure that the members of the set
 * are also assumed to be of the correct type.
 */
    public void setType(Type newType) throws TypeConflict {
        // Members receive the element type only after the set's own type is set. A null element
        // type leaves them untouched.
        super.setType(newType);
	SetType st = (SetType)newType;
	ScalarType etype = st.elemType();
	if (etype == null)
	    return;
	Term t;
	TermEnumeration e = elements();
	while (e.hasMoreElements()) {
	    t = e.nextTerm();
	    t.setType(etype);
	}
    }

/**
 * Overrides setElemType() similarly to setType().
 */
    public void setElemType(ScalarType newType) throws TypeConflict {
        super.setElemType(newType);
	if (newType == null)
	    return;
	Term t;
	TermEnumeration e = elements();
	while (e.hasMoreElements()) {
	    t = e.nextTerm();
	    t.setType(newType);
	}
    }

/**
 * Returns true iff each set contains the same elements.
 */
    public boolean equiv(Tree other) {
        // Set equality: every member must have an equivalent in the other set and the other way
        // round, ignoring order and repetition, e.g. { a, a, b } matches { b, a }. The cost grows
        // with the product of the two sizes.
        if (other.getClass() != getClass()) {
            return false;
        }
        SetDisplay otherSD = (SetDisplay)other;
        Term t, t2;
        TermEnumeration e, e2;
        e = elements();
        while (e.hasMoreElements()) {
            t = e.nextTerm();
            e2 = otherSD.elements();
            boolean found = false;
            while (e2.hasMoreElements()) {
                t2 = e2.nextTerm();
                if (t.equiv(t2)) {
                    found = true;
                    break;
                }
            }
            if (! found) {
                return false;
            }
        }
        e = otherSD.elements();
        while (e.hasMoreElements()) {
            t = e.nextTerm();
            e2 = elements();
            boolean found = false;
            while (e2.hasMoreElements()) {
                t2 = e2.nextTerm();
                if (t.equiv(t2)) {
                    found = true;
                    break;
                }
            }
            if (! found) {
                return false;
            }
        }
        return true;
    }

    public TermIndex index() {
        return new TermIndex(this);
    }

    int equivHashCode(int hashSize) {
        // A non-negative eqHashCode is a cached value.
        if (eqHashCode >= 0) {
            return eqHashCode;
        }
        int hc = 0;
        Term t;
        TermEnumeration e = elements();
        while (e.hasMoreElements()) {
            t = e.nextTerm();
            // The member codes are summed and kept below hashSize, so member order does not
            // matter. With hashSize 10, codes 7 then 8 give 7, then 5.
            hc += t.equivHashCode(hashSize);
            hc = hc % hashSize;
        }
        eqHashCode = hc;
        return hc;
    }

}
