package ladybug.parse;

/**
 * Tokens represent items occuring in the token stream returned by the
 * lexical analyzer.
 */
public class Token extends SourceObject
{
  /**
   * Construct a token with a given string and location.
   */
  public Token(String s, SourceLoc loc)
  {
    string = s;
    location = loc;
  }

  /**
   * Returns the string of the token as toString.
   */
  public String toString()
  {
    return string;
  }

  /**
   * Public and mutable; toString returns whatever is stored here, including null.
   */
  public String    string;  // the original text of a token
}
