/*
 * Holds a mutable integer scalar together with a lower bound, min, so callers can read or set it
 * either raw or as an offset from that bound. Arithmetic writes into a caller-supplied answer
 * instead of allocating a new value.
 */
package ladybug.engine;

import ladybug.parse.ScalarType;

public final
class ScalarValue extends Value {

    private int value;
    private int min;
    
    public ScalarValue(ScalarType type, Scope scope, int val)
    {
        super(type);
        // min comes from the scope, so getAdjValue gives a zero-based position; for example min 2
        // and value 5 give 5 - 2 = 3.
        min = type.minValue(scope);
        setValue(val);
    }

    public ScalarValue(ScalarType type, Scope scope)
    {
        super(type);
        min = type.minValue(scope);
        setValue(0);
    }

    public ScalarValue(ScalarType type, int val)
    {
        super(type);
        // With no scope the bound is 0, so raw and adjusted values are the same.
        min = 0;
        setValue(val);
    }

    private ScalarValue(ScalarType type, int val, int minimum)
    {
        super(type);
        min = minimum;
        setValue(val);
    }

    public int getValue()
    {
        return value;
    }

    public int getAdjValue()
    {
        return value - min;
    }

    public void setValue(int val)
    {
        value = val;
    }
    
    public void setAdjValue(int val)
    {
        // The inverse of getAdjValue: with min 2, setAdjValue(3) stores 5.
        value = val + min;
    }
    
    /**
     * Equality and ordering compare raw values only; type and min are not consulted.
     */
    public boolean equals(ScalarValue other)
    {
        return getValue() == other.getValue();
    }

    public boolean equals(Value other)
    {
        if (other instanceof ScalarValue)
            return equals((ScalarValue) other);
        return false;
    }

    public boolean lessThan(ScalarValue other)
    {
        return getValue() < other.getValue();
    }

    public boolean lessEqual(ScalarValue other)
    {
        return getValue() <= other.getValue();
    }

    public void plus(ScalarValue other, ScalarValue answer)
    {
        answer.setValue(getValue() + other.getValue());
    }

    public void minus(ScalarValue other, ScalarValue answer)
    {
        answer.setValue(getValue() - other.getValue());
    }

    public Value copy()
    {
        // Uses the private constructor so the copy keeps this min rather than computing it again
        // from a scope.
        return new ScalarValue((ScalarType) getType(), value, min);
    }

    public
    String toString()
    {
        return ((ScalarType) getType()).getElementName(getValue());
    }

}
