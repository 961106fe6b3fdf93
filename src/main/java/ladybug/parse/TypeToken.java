package ladybug.parse;

/**
 * A subclass of Token that keeps an actual type, in which case "string" is
 * the string representation of the type.
 */
public class TypeToken extends Token {
  /**
   * Construct a token with a given type and location.
   */
  public TypeToken(GivenType t, SourceLoc loc)
  {
    // The string is fixed here, so assigning a new type afterwards does not change what toString
    // returns.
    super(t.toString(), loc);
    type = t;
  }
  
  /** Typed type: */
  public GivenType type;  
}
