package ladybug.parse;

import ladybug.engine.Scope;

/** Classes derived from Type represent Z types. */
public abstract class Type
{
  /** Produces a string representation of the type */
  public abstract String toString();
  
  /** Whether they are functionally equivalent */
  public abstract boolean equiv(Type t);
  
  /** Returns true if the argument is included in the type. Types
   * must be complete (see isComplete) before being queried with
   * includes() otherwise the results may be wrong.
   */
  public abstract boolean includes(Type t);
  
  /** 
   * Returns true if the type is the argument or is built over it.
   */
  public abstract boolean usesType(Type t);
  
  /** 
   * Returns the number of values in the type.
   */
  public abstract long numValues(Scope s);
  
  /** Type classes are defined to check if a variable association 
   * should take place */
  public abstract int getTypeClass();
  
  /** This is a bit of a cheat--it helps to know the
      variable the type is for, at least sometimes. */
  void varUsesType(Variable v) throws VarConflict
  {}
  
  /** Type is RelationType */
  public boolean isRelation()
  {
    // Each subclass overrides the one predicate that matches it; the base class answers false to
    // all of them.
    return false;
  }
  
  /** Type is a chain */
  public boolean isChain() 
  {
    return false;
  }
  
  /** Type is SetType */
  public boolean isSet()
  {
    return false;
  }
  
  /** Type is GivenType */
  public boolean isGivenType()
  {
    return false;
  }
    
  /** Type is IntType */
  public boolean isIntType()
  {
    return false;
  }
  
  /** Type is categorized as a scalar type */
  public boolean isScalarType()
  {
    return false;
  }
  
  /** Type is PartitionType, the type of the blocks of a partition */
  public boolean isPartition()
  {
    return false;
  }
  
  /** 
   * Returns whether the type is complete.  The type cannot
   * be used to test queries such as includes() until
   * it is complete.
   */
  public boolean isComplete()
  {
    // Types are complete unless a subclass says otherwise.
    return true;
  }
  
  public static final int RelationTypeClass = 1;
  public static final int SetTypeClass = 2;
  public static final int GivenTypeClass = 3;
  public static final int IntTypeClass = 4;
  public static final int ChainTypeClass = 5;
  /**
   * Class codes run from 1 to ChainTypeClass, so this equals the highest code. An array indexed by
   * class code needs numTypeClasses + 1 slots.
   */
  public static final int numTypeClasses = ChainTypeClass;
  
  /** 
   * Returns factorial of base.
   */
  protected static long fact(long base)
  {
    // A base of 1 or less gives 1, e.g. fact(5) = 120. Results above fact(20) wrap silently in a
    // long.
    long answer = 1;
    for (int i=2; i<=base; i++)
      answer *= i;
    return answer;
  }
  
  /** Returns base raised to exponent, as in base^exponent */
  protected static long pow(long base, int exponent)
  {
    // An exponent of 0 or less gives 1, e.g. pow(3, 4) = 81. Overflow wraps silently.
    long answer = 1;
    for (int i=0; i<exponent; i++)
      answer *= base;
    return answer;
  }
  
  /** Returns the smaller of two integers */
  protected static int min(int first, int second)
  {
    // On a tie the first argument is returned.
    if (first <= second) return first;
    else                 return second;
  }
}
