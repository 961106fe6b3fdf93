package ladybug.parse;

import ladybug.engine.Scope;

/**
 * A type whose values are single elements numbered from minValue upwards: a given type or an
 * integer type. Sets and relations are built over scalar types.
 */
public abstract class ScalarType extends Type
{
  /** Scalar types answer true. */
  public boolean isScalarType()
  {
    return true;
  }

  /** Returns the lowest value of the type under the given scope. */
  public abstract int minValue(Scope s);

  /** Makes this type and the argument one type, where the subclass supports it. */
  public abstract void unify(ScalarType other);

  /**
   * Returns the narrowest type that includes both this type and the argument, or null when the
   * two are unrelated.
   */
  public abstract ScalarType common(ScalarType other);

  /** Returns the printed name of the element with index i. */
  public abstract String getElementName(int i);

  /** Returns the name of the type. */
  public abstract String getName();
}
