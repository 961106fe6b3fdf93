/*
 * A token holding identifier text and its source location.
 */
package ladybug.parse;

public class IdentToken extends Token {

  public IdentToken (String s, SourceLoc loc) {
    super(s, loc);
  }

}
