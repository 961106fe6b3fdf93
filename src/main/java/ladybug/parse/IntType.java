package ladybug.parse;

import ladybug.engine.Scope;

/**
 * An integer type with optional min and max bounds.  Types unified with
 * another IntType refer to it through sameAs.
 */
public final class IntType extends ScalarType {
  
  /**
   * Each constructor takes the next value of a shared counter, which gives the type its "IntN"
   * name.
   */
  public IntType (int minValue, int maxValue) {
    max = maxValue;  min = minValue;  maxScope = null;
    typeNumber = numIntTypes++;
    sameAs = null;
  }
  /**
   * Bounds run from 0 to the size of maxScopeType in the given scope; maxValue ignores max while
   * maxScope is set.
   */
  public IntType (ScalarType maxScopeType) {
    maxScope = maxScopeType;
    max = Integer.MAX_VALUE;  min = 0;
    typeNumber = numIntTypes++;
    sameAs = null;
  }
  public IntType () {
    max = Integer.MAX_VALUE;  min = Integer.MIN_VALUE;  maxScope = null;
    typeNumber = numIntTypes++;
    sameAs = null;
  }

  public boolean usesType (Type other) {
    if (other instanceof IntType) {
      return true;
    }
    return false;
  }

  public boolean isIntType () {  return true;  }
  public int getTypeClass () {  return IntTypeClass;  }

  public int minValue (Scope s) {  return min;  }

  /**
   * The int cast truncates when the scope type has more values than an int holds.
   */
  public int maxValue (Scope s) {
    if (maxScope != null) {
      return (int) maxScope.numValues(s);
    }
    return max;
  }

  /**
   * Inclusive count: bounds 3..7 give 5 values.
   */
  public long numValues (Scope s) {
    return ((long) maxValue(s) - minValue(s) + 1);
  }

  /** Merges other into this type: other's representative then refers to this one's. */
  public void unify (ScalarType other) {
    IntType iother = (IntType) other;
    if (baseType() == iother.baseType()) {
      return;
    }
    iother.baseType().sameAs = baseType();
  }

  public String getElementName (int i) {
    return String.valueOf(i);
  }

  /**
   * A unified type reports the name of the type it was merged into.
   */
  public String getName () {
    if (sameAs != null) {
      return sameAs.getName();
    }
    return "Int" + String.valueOf(typeNumber);
  }

  public String toString () {
    if (maxScope != null) {
      return getName()+"="+min+"..#"+maxScope.getName();
    }
    if (min == Integer.MIN_VALUE) {
      if (max == Integer.MAX_VALUE) {
        return getName();
      }else {
        return getName()+"="+".."+max;
      }
    }else if (max == Integer.MAX_VALUE) {
      if (min == 0){
        return getName()+"="+"Nat";
      }
      return getName()+"="+min+"..";
    }
    return getName()+"="+min+".."+max;
  }

  /**
   * Any two IntTypes are equivalent whatever their bounds; includes is the method that compares
   * bounds.
   */
  public boolean equiv (Type other) {
    return (other instanceof IntType);
  }

  public boolean includes (Type other) {
    if (!(other instanceof IntType)) {
      return false;
    }
    IntType iother = (IntType) other;
    // Uses the stored min and max, not the size of maxScope.
    return (iother.max <= max && iother.min >= min);
  }

  /**
   * The "range" of this type, where the ScalarType is the domain of a
   * relation which has all of it's Int mappings as possibilities.  This
   * call returns NULL if the two types are not related.
   */
  public ScalarType common (ScalarType other) {
    if (other.isIntType()) {  return baseType();  }
    return null;
  }

  private IntType baseType () {
    if (sameAs == null) {  return this;  }
    return sameAs.baseType();
  }

  private static int numIntTypes = 0;
  private int typeNumber;

  private int max;
  private int min;
  private ScalarType maxScope;
  private IntType sameAs;

}
