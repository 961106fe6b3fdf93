package ladybug.parse;

import ladybug.engine.DerivedVars;

/**
 * A term which represents a universal set.
 *
 * @see ladybug.parse.Term
 */


public final class UnivTerm extends Term {


    /** Create a UnivTerm object. You must pass it the type
      * argument so that the type will be known.
      */

    public UnivTerm(Type t, SourceLoc loc) {
        // The type is given straight to the Term constructor, so the set-or-relation check in
        // setType is not applied here.
        super(loc, t); // the std Term constructor sets the type
        debug_init();
    }


    public int precedence () {
        return 0;
    }


    public VariableList vars() {
        return new VariableList();
    }


    public TermList terms() {
        return new TermList (this);
    }


    public boolean dependsOn(Variable v, DerivedVars dv) {
        return false;
    }


    public FormulaList constraints() {
        return new FormulaList();
    }


    public Term copy() {
        return new UnivTerm(type, location);
    }


    public String toString() {
        if (_str != null) {
            return _str;
        }
        // A set type prints as its element type. Any other type, or a set type with no element
        // type yet (not cached), prints as "Un".
        if (getType() != null && getType().isSet()) {
            SetType st = (SetType) getType();
            if (st.elemType() != null)
                _str = st.elemType().toString();
            else
                return "Un";
        } else
            _str = "Un";
        return _str;
    }


    public Term rename(Renaming r) {
        return copy();
    }


    public boolean isPrime() {
        return false;
    }


    public boolean isPrimable() {
        return false;
    }


    public Term prime() {
        return copy();
    }


    /** Try to set the types for this term. Throw TypeConflict if
      * this type is inappropriate for this term.
      */
    public void setType (Type newType) throws TypeConflict {

	// Only relation and set types are accepted, and newType must not be null here.
	if (!newType.isRelation() && !newType.isSet())
	    throw new TypeConflict (newType, null,
			"Invalid type %1 for universal term");

        super.setType (newType);
    }


    public boolean equiv(Tree other) {
        if (other.getClass() != getClass())
            return false;
        UnivTerm ut = (UnivTerm)other;
        // Two universal terms are equivalent exactly when their types are.
        return type.equiv (ut.type);
    }


    public TermIndex index() {
        return new TermIndex (this);
    }


    int equivHashCode(int hashSize) {
        // Every universal term has the same hash, which agrees with equiv comparing only types.
        return 1;
    }

}
