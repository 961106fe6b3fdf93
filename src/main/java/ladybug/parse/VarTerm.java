/*
 * Wraps a single Variable as a term, typed from the variable when it is built. Dependencies are
 * followed through derived variables via DerivedVars, renaming swaps in whole replacement terms,
 * and priming swaps in the variable's primed version. The type setters refuse to replace a type
 * part that is already known with one that is not equivalent.
 */
package ladybug.parse;

import ladybug.engine.DerivedVars;

/** An expression which is a single variable.
  *
  * @see ladybug.parse.Term
  */


public final class VarTerm extends Term {

    /**
     * Shared with copies, never cloned; equiv and dependsOn rely on this object's identity.
     */
    private Variable var;

    public static final boolean show_schema = false;


    /** Create a VarTerm object.  Type it based on the type
      * of the variable.
      */
    public VarTerm (Variable var, SourceLoc loc) {
        // The initial type may be null when the variable has no type yet.
        super (loc, var.getType());
        this.var = var;
        debug_init();
    }


    /** Create a VarTerm object, assuming no source location info
      * is available.
      */
    public VarTerm (Variable var) {
        super (SourceLoc.noLoc, var.getType());
        this.var = var;
        debug_init();
    }


    public int precedence () {
        return 0;
    }


    public VariableList vars() {
        VariableList vl = new VariableList(var);
	// A partition-typed variable also depends on its partition function, so that function is
	// listed too. An undeclared name has no type.
	if (getType() != null && getType().isPartition ()) {
	    // A partition-typed variable also depends on its partition function, which is listed
	    // alongside it.
	    PartitionType pt = (PartitionType) getType ();
	    vl.addVar (pt.partFunction ());
	}
        return vl;
    }


    public TermList terms() {
        return new TermList(this);
    }


    public boolean dependsOn(Variable v, DerivedVars dv) {
        // Compared by identity, so a copied or primed variable with a similar name does not count.
        if (var == v)
            return true;
        // A derived variable depends on whatever its defining term depends on, followed
        // recursively.
        if (dv.isDerived(var))
            return dv.findEquiv(var).dependsOn(v, dv);
        return false;
    }


    public FormulaList constraints() {
        return new FormulaList();
    }


    public Term copy() {
        return new VarTerm(var, location);
    }


    /** Return the variable for this term. */
    public Variable getVariable() {
        return var;
    }


    public boolean isPrime() {
        return getVariable().isPrime();
    }


    public boolean isPrimable() {
        return getVariable().isPrimable();
    }


    public String toString() {
        if (_str == null) {
            _str = getVariable().getName();
        }
        return _str;
    }


    public void setType (Type newType) throws TypeConflict {
        // Throws only when a type is already known, the new one differs and the new one is
        // complete; incomplete types pass through without a check.
        if (getType() != null && !getType().equiv (newType)
	        && newType.isComplete())
            throw new TypeConflict(getType(), newType,
                        "resetting the type of " + toString() + " from %1 to %2"
                        );
        super.setType(newType);
    }

    public void setDomain (Type newType) throws TypeConflict {
        if (newType == null)
	    return;
        if (getType() != null && getType().isRelation()) {
	    RelationType rtype = (RelationType) getType ();
	    // A conflict arises only when the current type is a relation whose domain is already set
	    // to something not equivalent.
	    if (rtype.domain() != null && !rtype.domain().equiv (newType))
        	throw new TypeConflict(getType(), newType,
                        "resetting the domain of " + toString() + " from %1 to %2"
                        );
	}
        super.setType(newType);
    }

    public void setRange (Type newType) throws TypeConflict {
        if (newType == null)
	    return;
        if (getType() != null && getType().isRelation()) {
	    RelationType rtype = (RelationType) getType ();
	    if (rtype.range() != null && !rtype.range().equiv (newType))
        	throw new TypeConflict(getType(), newType,
                        "resetting the range of " + toString() + " from %1 to %2"
                        );
	}
        super.setType(newType);
    }

    public void setElemType (Type newType) throws TypeConflict {
        if (newType == null)
	    return;
        if (getType() != null && getType().isSet()) {
	    SetType stype = (SetType) getType ();
	    if (stype.elemType() != null && !stype.elemType().equiv (newType))
        	throw new TypeConflict(getType(), newType,
                        "resetting the element type of " + toString() + " from %1 to %2"
                        );
	}
        super.setType(newType);
    }


    public Term rename(Renaming r) {
        // An unmapped variable yields a plain copy, and a mapped one is replaced by the mapped
        // term as is.
        Term t = r.get(getVariable());
        return (t == null ? copy() : t);
    }


    public Term prime() {
        if (!isPrimable())
            return copy();
        // Variable.prime caches its primed variable, so priming the same VarTerm twice gives terms
        // that are equiv. The new term has no source location.
        return new VarTerm (getVariable().prime());
    }


    public boolean equiv(Tree other) {
        if (other.getClass() != getClass()) {
            return false;
        }
        VarTerm otherVT = (VarTerm) other;
        return otherVT.getVariable() == getVariable();
    }


    public TermIndex index() {
        return new TermIndex (this);
    }


    int equivHashCode(int hashSize) {
        if (eqHashCode < 0) {
            // The >>> 1 clears the sign bit so the remainder stays between 0 and hashSize - 1.
            // Equal names give equal hashes, which agrees with equiv.
            eqHashCode = (toString().hashCode() >>> 1) % hashSize;
        }
        return eqHashCode;
    }

}
