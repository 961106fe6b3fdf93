package ladybug.parse;

import ladybug.engine.DerivedVars;

/**
 * A scalar constant given by its number within a scalar type, such as the tag of a partition
 * block. It has no variables, constraints or dependencies.
 */
public final
class ScalarConstTerm extends Term
{
    private int value;

    public ScalarConstTerm(int value, ScalarType type, SourceLoc loc)
		{
		super(loc,type);
		this.value = value;
		debug_init();
		}

    /**
     * Returns the number of the constant within its type.
     */
    public int getValue() { return value; }

    public Term copy()
		{
		return new ScalarConstTerm(value,(ScalarType)type,location);
		}

    /**
     * A constant keeps its type: a type that is not equivalent to it is a conflict.
     */
    public void setType(Type newType)
	throws TypeConflict
		{
		if (getType() != null && newType != null && getType().equiv(newType) == false)
			throw new TypeConflict(getType(), newType,
				"resetting the type of " + toString() + " from %1 to %2");
		super.setType(newType);
		}

    public int precedence() { return 0; }

    public VariableList vars() { return new VariableList(); }

    public TermList terms() { return new TermList(this); }

    public boolean dependsOn(Variable v, DerivedVars dv) { return false; }

    public FormulaList constraints() { return new FormulaList(); }

    /**
     * Prints the type's name for the element.
     */
    public String toString()
		{
		if (_str == null)
			_str = ((ScalarType)type).getElementName(value);
		return _str;
		}

    public Term rename(Renaming r) { return copy(); }

    public boolean isPrime() { return false; }
    public boolean isPrimable() { return false; }
    public Term prime() { return copy(); }

    /**
     * Two scalar constants match when they have the same number and equivalent types.
     */
    public boolean equiv(Tree other)
		{
		if (other.getClass() != getClass()) return false;
		ScalarConstTerm sc = (ScalarConstTerm)other;
		if (sc.value != value) return false;
		if (getType() == null) return sc.getType() == null;
		return getType().equiv(sc.getType());
		}

    public TermIndex index()
		{
		return new TermIndex(this);
		}

    /**
     * The number alone, which agrees with equiv.
     */
    int equivHashCode(int hashSize)
		{
		return (value & 0x7fffffff) % hashSize;
		}
}
