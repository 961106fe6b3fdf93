package ladybug.engine;

import ladybug.parse.ScalarType;
import ladybug.parse.SetType;

/**
 * A set over a scalar domain stored as an int bitmask, where bit i stands for the element whose
 * adjusted value is i. Java uses only the low five bits of an int shift count, so indices must be
 * 0 to 31.
 */
public final
class SetValue extends Value {

    // this will be the internal representation -- a bit string
    int value;

    // the max number of elements in the domain
    int maxElem;

    int min;

    // The type of the element of this set (can be different from the
    // overall type)
    ScalarType elemType;

    public SetValue(SetType type, int maxElement)
    {
        super(type);
        elemType = type.elemType();
        maxElem = maxElement;
        init();
    }

    public SetValue(SetType type, Scope scope)
    {
        // The domain size comes from how many values the element type has in this scope.
        this(type, (int) type.elemType().numValues(scope));
    }

    public Value copy()
    {
        SetValue sv = new SetValue((SetType) getType(), maxElem);
        sv.value = value;
        return sv;
    }

    public int card()
    {
        // Only the low maxElem bits are counted.
        return numbits(value, maxElem);
    }

    public void card(ScalarValue answer)
    {
        answer.setValue(numbits(value, maxElem));
    }
    
    public boolean isEmpty()
    {
        return value == 0;
    }
    
    /**
     * Max elem.
     */
    public int maxElem()
    {
        return maxbit(value, maxElem);
    }

    /**
     * Check for membership.
     */
    
    public boolean hasElement(int i)
    {
        return (value & (1 << i)) != 0;
    }
    
    public boolean hasElement(ScalarValue val)
    {
        // The adjusted value is used, so the scalar's minimum maps to bit 0.
        return (value & (1 << val.getAdjValue())) != 0;
    }
    
    /**
     * Add element.
     */
    
    public void addElement(int i)
    {
        value |= 1 << i;
    }
    
    public void addElement(ScalarValue val)
    {
        addElement(val.getAdjValue());
    }
    
    /**
     * Remove element.
     */
    
    public void removeElement(int i)
    {
        value &= ~(1 << i);
    }
    
    public void removeElement(ScalarValue val)
    {
        removeElement(val.getAdjValue());
    }
    
    public boolean equals(SetValue other)
    {
        return value == other.value;
    }
    
    public boolean equals(Value other)
    {
        if (other instanceof SetValue)
            return equals((SetValue) other);
        return false;
    }
    
    /**
     * Determine if this set contains another.
     */
    
    public boolean contains(SetValue other)
    {
        // Subset test: no bit of other may lie outside this set. For example, this 0b0110 and
        // other 0b0010 give ~0110 & 0010 = 0, which is true.
        return ((~value & other.value) == 0);
    }

    /**
     * Determine if this set properly contains another.
     */

    public boolean containsPlus(SetValue other)
    {
        // Same subset test, with an equal bitmask excluded.
        return value != other.value && (~value & other.value) == 0;
    }

    public void union(SetValue other, SetValue answer)
    {
        answer.value = value | other.value;
    }
    
    public void intersect(SetValue other, SetValue answer)
    {
        answer.value = value & other.value;
    }
    
    public void diff(SetValue other, SetValue answer)
    {
        answer.value = value & ~other.value;
    }
    
    /**
     * Reset or copy the contents.
     */
    
    public void init()
    {
        value = 0;
    }
    
    public void init(SetValue sv)
    {
        value = sv.value;
    }
    
    public void fullSet()
    {
        // Sets the low maxElem bits. For example, maxElem 3 gives 0b111, which is 7; a long shift
        // keeps maxElem 32 from wrapping to an empty set.
        value = (int)((1L << maxElem) - 1);
    }

    public String toString()
    {
        String s = "{ ";
        boolean first = true;
        // Names are listed by bit position from low to high; an empty set prints "{  }".
        for (int v = value, i = 0; v != 0; v >>>= 1, i++)
            if ((v & 1) == 1) {
                if (first) first = false;
                else s += ", ";
                s += elemType.getElementName(i);
            }
        return s + " }";
    }

    public int bits()
    {
        return value;
    }

    public void setBits(int bits)
    {
        value = bits;
    }

    public void addBits(int bits)
    {
        value |= bits;
    }

}
