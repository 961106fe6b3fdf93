package ladybug.parse;

import ladybug.engine.DerivedVars;
import ladybug.engine.Value;

/**
 * A constant written in the specification, such as an element of an enumerated type. It has
 * no variables, constraints or dependencies.
 */
public final
class ConstantTerm extends Term
{
    private Value value;

    public ConstantTerm(Type t, Value v, SourceLoc loc)
		{
		super(loc,t);
		value = v;
		this.debug_init();
		}

    /**
     * Returns the value of the constant.
     */
    public Value getValue() { return value; }

    public Term copy()
		{
		return new ConstantTerm(type,value,location);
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

    public String toString()
		{
		if (_str == null)
			_str = value.toString();
		return _str;
		}

    public Term rename(Renaming r) { return copy(); }

    public boolean isPrime() { return false; }
    public boolean isPrimable() { return false; }
    public Term prime() { return copy(); }

    /**
     * Two constant terms match when their values are equal.
     */
    public boolean equiv(Tree other)
		{
		if (other.getClass() != this.getClass()) return false;
		return value.equals(((ConstantTerm)other).value);
		}

    public TermIndex index()
		{
		return new TermIndex(this);
		}

    int equivHashCode(int hashSize)
		{
		if (eqHashCode < 0)
			eqHashCode = (toString().hashCode() >>> 1) % hashSize;
		return eqHashCode;
		}
}
