package ladybug.parse;

import ladybug.engine.Value;

/**
 * Token for the name of an enumerated constant, such as a named element of a given type.
 */
public class ConstantToken extends Token {

  /**
   * Construct a token with the constant's text, its value and its location.
   */
  public ConstantToken(String s, Value v, SourceLoc loc)
  {
    super(s, loc);
    value = v;
  }

  /**
   * Returns the value the name stands for.
   */
  public Value getValue()
  {
    return value;
  }

  private Value value;
}
