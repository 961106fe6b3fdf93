package ladybug.parse;

import ladybug.engine.Scope;

/**
 * The type of sets of a scalar type. The element type may be unknown (null) until type checking
 * supplies it, and the size of the sets may be capped (a "one T" declaration caps it at 1).
 */
public class SetType extends Type
{
  private ScalarType elem;
  /** Largest number of elements, or -1 for no cap. */
  private int maxCard;

  /** Creates the type of sets of elem; elem may be null when it is not known yet. */
  public SetType(ScalarType elem)
  {
    this.elem = elem;
    maxCard = -1;
  }

  /** Returns the element type, or null if it is not known yet. */
  public ScalarType elemType()
  {
    return elem;
  }

  /** Replaces the element type. */
  public void setElemType(ScalarType t) throws TypeConflict
  {
    elem = t;
  }

  /** Caps the number of elements of the sets of this type. */
  public void setMaxCard(int max)
  {
    maxCard = max;
  }

  /** Whether the number of elements is capped. */
  public boolean hasMaxCard()
  {
    return maxCard >= 0;
  }

  /** Returns the cap on the number of elements (meaningful when hasMaxCard()). */
  public int maxCard()
  {
    return maxCard;
  }

  public boolean isSet()
  {
    return true;
  }

  public int getTypeClass()
  {
    return SetTypeClass;
  }

  /** Complete once the element type is known. */
  public boolean isComplete()
  {
    return elem != null;
  }

  /** Prints "set T", or "one T" for sets capped at one element; "?" stands for an unknown T. */
  public String toString()
  {
    return new StringBuffer(maxCard == 1 ? "one " : "set ")
      .append(elem == null ? "?" : elem.toString()).toString();
  }

  /** Equivalent to another set type with an equivalent element type and the same cap. */
  public boolean equiv(Type t)
  {
    if (t == null || !t.isSet())
      return false;
    SetType st = (SetType) t;
    if (elem != st.elem && (elem == null || !elem.equiv(st.elem)))
      return false;
    return maxCard == st.maxCard;
  }

  /**
   * Includes a set type whose elements this element type includes (an unknown element type here
   * includes any) and whose cap is no larger than this one's.
   */
  public boolean includes(Type t)
  {
    if (t == null || !t.isSet())
      return false;
    SetType st = (SetType) t;
    if (elem != null && !elem.includes(st.elem))
      return false;
    if (hasMaxCard() && (!st.hasMaxCard() || st.maxCard > maxCard))
      return false;
    return true;
  }

  /** True for an equivalent type or a type the element type uses. */
  public boolean usesType(Type t)
  {
    return equiv(t) || (elem != null && elem.usesType(t));
  }

  /**
   * Counts the subsets of the element type, or with a cap m the subsets of at most m elements:
   * C(n,0) + ... + C(n,m). For n = 4 that is 16 uncapped and 5 with a cap of 1.
   */
  public long numValues(Scope s)
  {
    long n = elem.numValues(s);
    if (!hasMaxCard() || maxCard >= n)
      return pow(2, (int) n);
    long sum = 1;
    long c = 1;
    for (int k = 0; k < maxCard; k++) {
      c = c * (n - k) / (k + 1);
      sum += c;
    }
    return sum;
  }
}
