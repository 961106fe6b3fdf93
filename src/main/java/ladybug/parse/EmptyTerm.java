/*
 * Represents the empty set literal "{}" as a term with no variables, no constraints and no
 * dependence on any variable. Its copy, rename and prime each return a new empty term with the
 * same type and location, and its type may only be set to a set or relation type.
 */
package ladybug.parse;

import ladybug.engine.DerivedVars;

public final
class EmptyTerm extends Term
{
    public EmptyTerm(Type t, SourceLoc loc)
		{
		super(loc,t);
		this.debug_init();
		}

    public Term copy()
		{
		return new EmptyTerm(type,location);
		}

    public void setType(Type newType)
	throws TypeConflict
		{
		// Any type that is neither a relation nor a set raises TypeConflict before the superclass
		// sees it, so the term keeps its previous type.
		if (newType.isRelation() == false && newType.isSet() == false)
			throw new TypeConflict(newType,null,
				"Setting the type of an empty term to a non-set or relation type %1");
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
			_str = "{}";
		return _str;
		}

    public Term rename(Renaming r) { return copy(); }

    public boolean isPrime() { return false; }
    public boolean isPrimable() { return false; }
    public Term prime() { return copy(); }

    public boolean equiv(Tree other)
		{
		// The class check runs first so the casts below cannot fail. Two empty terms match when
		// both lack a type or both have equivalent types; location is ignored.
		if (other.getClass() != this.getClass()) return false;
		if (this.getType() == null) return ((Term)other).getType() == null;
		if (((Term)other).getType() == null) return false;
		return this.getType().equiv(((Term)other).getType());
		}

    public TermIndex index()
		{
		return new TermIndex(this);
		}

    /**
     * A constant hash is consistent with equiv, since equivalent empty terms must land in the same
     * bucket.
     */
    int equivHashCode(int hashSize) { return 2; }
}
